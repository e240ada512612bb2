/*
 * Empty abstract base over BaseAdapter that adds nothing to it.
 */
package com.talnedor.tlpzbw.view;

import android.widget.BaseAdapter;

public abstract class ListAdapterBase extends BaseAdapter {
}
