/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package com.talnedor.tlpzbw.fragement;

public class AllPostFragment extends BaseFragment {
}
