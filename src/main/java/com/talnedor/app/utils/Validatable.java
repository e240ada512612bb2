/*
 * Single-method contract for objects that report whether their state is valid.
 */
package com.talnedor.app.utils;

public interface Validatable {
   boolean isValid();
}
