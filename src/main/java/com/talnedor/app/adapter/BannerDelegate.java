/*
 * Shows a banner as one row of a module-based RecyclerView list. update stores a WeightedItems
 * payload and calls refresh; createHolder inflates the banner layout into a BannerHolder.
 * bindHolder then hands the items and a pixel amount derived from the screen width to a new
 * BannerController, which binds the pager and its indicator. The banner is hidden whenever no
 * payload has arrived or the payload has no items.
 */
package com.talnedor.app.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnedor.tlpzbw.R;
import com.talnedor.api.WeightedItems;
import com.talnedor.tlpzbw.homeComponents.PayGroup;
import com.talnedor.app.utils.BannerController;
import com.talnedor.tlpzbw.view.MyAutoSwitchPager;

public class BannerDelegate extends BaseModule {

    public static BannerDelegate create() {
        return new BannerDelegate();
    }

    private WeightedItems banner;

    private BannerController autoSwitcher;

    @Override
    public void update(Object data) {
        // Null and payloads of any other type are ignored, so the previously stored banner stays
        // in place.
        if (data != null && data instanceof WeightedItems) {
            this.banner = (WeightedItems) data;
            refresh();
        }
    }

    @Override
    protected com.aspsine.irecyclerview.IViewHolder createHolder(ViewGroup parent) {
        View view = View.inflate(activity, R.layout.component_slide_banner, null);
        return new BannerHolder(view);
    }

    @Override
    protected void bindHolder(com.aspsine.irecyclerview.IViewHolder h) {
        BannerHolder holder = (BannerHolder) h;
        // With no payload or an empty item list, the whole container is collapsed instead of being
        // bound.
        if (banner == null || banner.getItems().size() == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            PayGroup.PayGroupInfo groupinfo = new PayGroup().new PayGroupInfo();
            // The amount is the screen width in pixels times the banner weight; for example, a
            // 720-pixel screen and a weight of 2 give 1440. It is 0 when no activity is attached.
            groupinfo.setAmount(getScreenWidth() * banner.getWeight());
            groupinfo.setEntries(banner.getItems());
            // A new controller is built on every bind and replaces the previous one in the field.
            autoSwitcher = new BannerController(activity, false);
            autoSwitcher.bind(0, holder.container, holder.pager, holder.indicatorLayout, groupinfo);
        }
    }

    public int getScreenWidth() {
        // Without an attached activity there is no window to measure, so 0 is returned.
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    static class BannerHolder extends com.aspsine.irecyclerview.IViewHolder {

        RelativeLayout container;
        MyAutoSwitchPager pager;
        LinearLayout indicatorLayout;
        View divider;

        BannerHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.itemView);
            pager = (MyAutoSwitchPager) itemView.findViewById(R.id.banner);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.indicator);
            divider = itemView.findViewById(R.id.divider);
        }

    }

}
