/*
 * Empty abstract base type that PayGroup extends; it declares no fields or methods.
 */
package com.talnedor.tlpzbw.homeComponents;

abstract public class PayBase {

}
