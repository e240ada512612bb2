/*
 * A RecyclerView adapter for a wheel list. The item count is the data count plus sideCount blank
 * items at each end; for example, sideCount 2 and 10 entries give 14. Each item is a bare View of
 * fixed size, and text is looked up through getItemText instead of being bound.
 */
package com.talnedor.tlpzbw.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能：滚轮列表的适配器，首尾各留 sideCount 个占位项
 */
class WheelAdapter extends RecyclerView.Adapter<WheelViewHolder>  {
  final int itemWidth;
  final int itemHeight;
  final int sideCount;
  private final int paddingItemCount;
  CustomWheelView.WheelDataSource dataSource;

  WheelAdapter(int itemWidth, int itemHeight, int sideCount) {
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
    this.sideCount = sideCount;
    this.paddingItemCount = sideCount * 2;
  }

  @Override
  public int getItemCount() {
    return paddingItemCount + (dataSource == null ? 0 : dataSource.getItemCount());
  }

  @Override
  public WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = new View(parent.getContext());
    itemView.setLayoutParams(DateListHelper.createLayoutParams(itemWidth, itemHeight));
    return new WheelViewHolder(itemView);
  }

  String getItemText(int position) {
    // The position is passed unchanged to the data source, with no sideCount offset; with no
    // source it returns "".
    return dataSource == null ? "" : dataSource.getItemText(position);
  }

  @Override
  public void onBindViewHolder(WheelViewHolder holder, int position) {
  }
}
