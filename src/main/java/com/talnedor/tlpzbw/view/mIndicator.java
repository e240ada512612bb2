/*
 * Horizontally scrolling row of filter tabs built from a list of ShareInfo entries, one tab per
 * entry, each showing its category and a state icon. A selected entry shows a filter icon;
 * otherwise sort order 0 shows a down arrow, -1 shows nothing and any other value an up arrow.
 * updateItems rebuilds every tab from scratch whenever the current position changes, through
 * setCurrentPosition or a tab click. A click also updates the clicked entry's sort order and
 * notifies the OnItemSelectedListener. Nothing is drawn until items is filled and the view sits
 * under an Activity context.
 */
package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class mIndicator extends HorizontalScrollView {


    /**
     * Inner row holding the tab views, kept as the scroll view's single direct child.
     */
    private LinearLayout container;
    /**
     * Activity found under the context; it inflates tabs and tints icons, and updateItems does
     * nothing while it is null.
     */
    private Activity activity;

    /**
     * Width from the last measure, shared among the visible tabs; 0 until onMeasure runs.
     */
    private int measuredWidth = 0;
    /**
     * Index into items of the highlighted tab.
     */
    private int currentPosition = 0;


    ArrayList<ShareInfo> items;
    private OnItemSelectedListener listener;


    public mIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setHorizontalScrollBarEnabled(false);
        Context base = context;
        // Unwraps ContextWrapper layers until an Activity is reached or the chain ends; a context
        // with no Activity leaves activity null.
        while (!(base instanceof Activity) && base instanceof ContextWrapper)
            base = ((ContextWrapper) base).getBaseContext();
        if (base instanceof Activity) activity = (Activity) base;
        container = new LinearLayout(context);
        addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        this.updateItems(false);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
    }

    private void updateItems(boolean animation) {
        if (items == null || items.size() == 0 || activity == null) return;
        if (container == null) return;
        // Before the first measure, tabs are sized against a 200dp fallback width.
        if (measuredWidth == 0)
            measuredWidth = CommonUtils.dipToPx(MyApplication.getInstance().getApplicationContext(), 200.0F);

        Drawable arrowUp = getResources().getDrawable(R.drawable.filter_arrow_up);
        Drawable arrowDown = getResources().getDrawable(R.drawable.filter_arrow_down);
        // Grey-tinted copies of the arrows mark tabs that are not current.
        Drawable arrowUpGrey = ThemeUtils.createTintedDrawable(activity, R.drawable.filter_arrow_up, R.color.grey);
        Drawable arrowDownGrey = ThemeUtils.createTintedDrawable(activity, R.drawable.filter_arrow_down, R.color.grey);
        Drawable filter = getResources().getDrawable(R.drawable.filter_filter);
        Drawable red = getResources().getDrawable(R.drawable.filter_red);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each one is given
        // its minimum size.
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        filter.setBounds(0, 0, filter.getMinimumWidth(), filter.getMinimumHeight());
        red.setBounds(0, 0, red.getMinimumWidth(), red.getMinimumHeight());
        arrowUpGrey.setBounds(0, 0, arrowUpGrey.getMinimumWidth(), arrowUpGrey.getMinimumHeight());
        arrowDownGrey.setBounds(0, 0, arrowDownGrey.getMinimumWidth(), arrowDownGrey.getMinimumHeight());

        // Up to four tabs share the width evenly; with more, each tab takes half the width and the
        // row scrolls. For example, at 600px wide, 3 items give 200px tabs, while 6 items give
        // 300px tabs and an 1800px row.
        int numOfFragments = items.size() <= 4 ? items.size() : 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                measuredWidth / numOfFragments, LinearLayout.LayoutParams.MATCH_PARENT);
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ShareInfo item = items.get(i);
            View indicatorItem = activity.getLayoutInflater().inflate(R.layout.layout_filter_indicator_item, null);
            TextView tabText = (TextView) indicatorItem.findViewById(R.id.tab);
            // This local container is the tab's own background holder and shadows the field; the
            // tab is added to the field through this.container below.
            LinearLayout container = (LinearLayout) indicatorItem.findViewById(R.id.tabContainer);
            tabText.setText(item.getCategory());
            tabText.setTextColor(getResources().getColor(currentPosition == i ? R.color.red : R.color.grey));
            int sortOrder = item.getSortOrder();

            // Icon choice, in order: a selected entry gets the filter icon, sort order -1 gets
            // none, 0 a down arrow, any other value an up arrow. Arrows are the plain or grey
            // variant depending on whether this tab is current.
            tabText.setCompoundDrawables(null, null, item.isSelected() ? filter : sortOrder == -1 ? null : sortOrder == 0 ?
                    ((currentPosition == i) ? arrowDown : arrowDownGrey) : (currentPosition == i ? arrowUp : arrowUpGrey), null);

            container.setBackgroundResource(currentPosition == i ? R.drawable.theme_red_tab_selected : R.drawable.theme_red_tab_unselected);
            tabText.setOnClickListener(new TabClickListener(item, i));
            // Only when animation is true is the first entry reported as selected during the
            // rebuild; clicks and setCurrentPosition pass false.
            if (i == 0 && listener != null && animation) listener.onItemSelected(item);
            this.container.addView(indicatorItem, params);
        }
        postInvalidate();
    }

    /**
     * Click handler bound to one entry and its index at build time; each rebuild creates fresh
     * ones.
     */
    class TabClickListener implements OnClickListener {

        ShareInfo item;
        int index;

        public TabClickListener(ShareInfo item, int index) {
            this.item = item;
            this.index = index;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A repeat click on the current tab whose order is -1 changes nothing and sends no
            // callback. For example, a click on the current tab at order 0 sets it to 1 and shows
            // the up arrow, while a click on another tab keeps that tab's stored order and only
            // moves the highlight.
            if (currentPosition == index && item.getSortOrder() == -1) return;
            // Clicking the current tab again toggles its sort order
            item.setSortOrder(currentPosition == index ? (item.getSortOrder() == 0 ? 1 : 0) : item.getSortOrder());
            currentPosition = index;
            // The listener runs before the rebuild, with currentPosition and the sort order
            // already updated.
            if (listener != null) listener.onItemSelected(item);
            updateItems(false);
        }
    }

    /**
     * The listener is read at click time, so it can be set before or after the tabs are built.
     */
    public void setOnItemClickLitener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ShareInfo item);
    }

}
