/*
 * A plain holder that wraps one wheel item view and adds nothing.
 */
package com.talnedor.tlpzbw.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class WheelViewHolder extends RecyclerView.ViewHolder {

  WheelViewHolder(View itemView) {
    super(itemView);
  }
}
