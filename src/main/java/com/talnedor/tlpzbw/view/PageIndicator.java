/*
 * Builds one dot view per page inside a LinearLayout, with the first dot 20 dp wide and the rest 3
 * dp wide. It then registers a ViewPager listener that resizes the dots while pages scroll. The
 * listener compares each scroll offset with the previous one to tell the direction, then shrinks
 * one dot and grows its neighbour.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 功能：指示器，小圆点儿
 */
public class PageIndicator {
  /**
   * Index in this list matches the page position.
   */
  private ArrayList<android.view.View> dots = new ArrayList<>();
  /**
   * The offset from the previous scroll callback; an equal offset changes no widths.
   */
  private float lastOffset;
  /**
   * Kept so that a second setup can remove the old listener before adding the new one.
   */
  private ViewPager.OnPageChangeListener listener;
  public static PageIndicator create() {
    return new PageIndicator();
  }
  public void setupIndicator(final Context context, ViewPager viewPager, LinearLayout root, final int count) {
    // With a null pager or root, nothing is built and no listener is attached.
    if (viewPager == null || root == null) {  return; }
    dots.clear();
    root.removeAllViews();
    for (int i = 0; i < count; ++i) {
      View dot = new View(context);
      // The dot is added before reading its params, so the LinearLayout has given it
      // LinearLayout.LayoutParams for the cast below.
      root.addView(dot);
      dot.setBackgroundResource(R.drawable.circle_indicator_red);
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
      lp.leftMargin = CommonUtils.dipToPx(context, 3);
      lp.rightMargin = CommonUtils.dipToPx(context, 3);
      lp.height = CommonUtils.dipToPx(context, 3);
      lp.width = CommonUtils.dipToPx(context, i == 0 ? 20 : 3);
      dot.setLayoutParams(lp);
      dots.add(dot); //添加若干圆点
    }

    if (listener != null) { viewPager.removeOnPageChangeListener(listener); }
    listener = new ViewPager.OnPageChangeListener() {
      //图在我左边叫往后翻，又叫做正序滚动
      //图在我右边叫往前翻，叫做逆序滚动
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A position equal to the dot count has no dot and is ignored.
        if (position == dots.size()) { return; }
        // Once the scroll settles, the current dot is 20 dp wide and every other dot is 3 dp.
        if (positionOffset == 0 && positionOffsetPixels == 0) {  //页面停止滚动时
          View dot = dots.get(position);
          LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
          lp.width = CommonUtils.dipToPx(context, 20);
          dot.setLayoutParams(lp);

          for (int i = 0; i < dots.size(); ++i) {
            if (i != position) {
              dot = dots.get(i);
              lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
              lp.width = CommonUtils.dipToPx(context, 3);
              dot.setLayoutParams(lp);
            }
          }

        } else if (positionOffset - lastOffset > 0) {  //说明是正序滚动,即，大红点儿变小，后一个点儿变大，其余点儿为3
          View dot = dots.get(position);
          LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
          // At 1 px per dp and offset 0.5, this dot becomes 20 - 8.5 = 11 and the next becomes 3 +
          // 8.5 = 11, so their total width stays near 23.
          lp.width = (int) (CommonUtils.dipToPx(context, 20) - CommonUtils.dipToPx(context, 17) * positionOffset);
          dot.setLayoutParams(lp);

          int nextIndex = position + 1;
          if (nextIndex < dots.size()) {
            dot = dots.get(nextIndex);
            lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
            lp.width = (int) (CommonUtils.dipToPx(context, 3) + CommonUtils.dipToPx(context, 17) * positionOffset);
            dot.setLayoutParams(lp);
          }
          for (int i = 0; i < dots.size(); ++i) {
            if (i != position && i != nextIndex) {
              dot = dots.get(i);
              lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
              lp.width = CommonUtils.dipToPx(context, 3);
              dot.setLayoutParams(lp);
            }
          }

        } else if (positionOffset - lastOffset < 0) {  //说明是逆序滚动,即，后一个由大变小，当前的由小变大，其余的还是3
          int nextIndex = position + 1;
          if (nextIndex < dots.size()) {
            View dot = dots.get(nextIndex);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
            // At offset 0.25 the next dot becomes 20 - 12.75 = 7 and the current dot becomes 3 +
            // 12.75 = 15.
            lp.width = (int) (CommonUtils.dipToPx(context, 20) - CommonUtils.dipToPx(context, 17) * (1 - positionOffset));
            dot.setLayoutParams(lp);
          }
          View dot = dots.get(position);
          LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
          lp.width = (int) (CommonUtils.dipToPx(context, 3) + CommonUtils.dipToPx(context, 17) * (1 - positionOffset));
          dot.setLayoutParams(lp);

          for (int i = 0; i < dots.size(); ++i) {
            if (i != position && i != nextIndex) {
              dot = dots.get(i);
              lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
              lp.width = CommonUtils.dipToPx(context, 3);
              dot.setLayoutParams(lp);
            }
          }
        }

        // Saved so the next callback can tell the direction from the sign of the difference.
        lastOffset = positionOffset;
      }
      @Override
      public void onPageSelected(int position) { }
      @Override
      public void onPageScrollStateChanged(int state) { }
    };
    viewPager.addOnPageChangeListener(listener);
  }
}
