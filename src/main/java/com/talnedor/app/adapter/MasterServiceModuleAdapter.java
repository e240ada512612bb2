/*
 * Shows a header icon and title above a swipeable set of grid pages of service entries, with a row
 * of indicator bars below. update takes only a BirthdayPage, keeps its items and owner, and calls
 * refresh. bindHolder then rebuilds everything from those fields. Items are cut into pages of
 * pageSize; each page is a four-column GridView whose BaseAdapter holds one slice, and a
 * PagerAdapter adds those same GridViews to the ViewPager. pageCount is set while pages are built
 * and then decides how many bars are drawn, so bars must come after pages.
 */
package com.talnedor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.api.BirthdayPage;
import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Category;
import com.talnedor.app.entity.Line;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class MasterServiceModuleAdapter extends BaseModule {
    /**
     * Entries per page. With four columns per GridView, this gives up to two rows on each page.
     */
    private int pageSize = 8;
    /**
     * Set by buildGridPages and read by addIndicatorDots. It is reset to 0 first, so with no items
     * there are no pages and no bars.
     */
    private int pageCount = 0;
    private PartialList<Line> services;
    private GridPagerAdapter pagerAdapter;
    private Category master;
    /**
     * Page views for the current bind. The list is cleared before each build, so pages from an
     * earlier bind are not kept.
     */
    private List<GridView> gridViews = new ArrayList<>();
    private BirthdayPage source;

    /**
     * The items, owner and source stay null until update is called.
     */
    public static MasterServiceModuleAdapter newInstance() {
        return new MasterServiceModuleAdapter();
    }

    @Override
    protected com.aspsine.irecyclerview.IViewHolder createHolder(ViewGroup parent) {
        // Inflated with parent but not attached, so the parent's layout params apply to the root
        // view.
        View view = LayoutInflater.from(activity).inflate(R.layout.movement_module_master, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    protected void bindHolder(com.aspsine.irecyclerview.IViewHolder holder0) {
        final ModuleViewHolder holder = (ModuleViewHolder) holder0;
        // A new pager adapter is made on every bind, before the pages are built. buildGridPages
        // calls setPages on it, so it must exist first.
        pagerAdapter = new GridPagerAdapter();
        if (master != null) {
            if (!TextUtils.isEmpty(master.getIconUrl())) {
                com.bumptech.glide.Glide.with(activity).load(master.getIconUrl()).centerCrop().crossFade().into(holder.headerIcon);
            }

            if (!TextUtils.isEmpty(master.getTitle())) {
                holder.titleText.setText(master.getTitle());
            }
        }
        gridViews.clear();
        buildGridPages();

        holder.viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // Page 0 is marked at first, because setAdapter starts the pager on the first page.
        addIndicatorDots(holder, 0);

        // Removing old listeners first keeps a rebound holder from collecting one listener per
        // bind, each of them redrawing the bars.
        holder.viewPager.clearOnPageChangeListeners();
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws all bars so the newly selected page gets the wide one.
                addIndicatorDots(holder, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds the indicator from scratch each time. The bar at currentIndex is 26dp wide and the
     * rest are 9dp, all 3dp high with 6dp right padding. With 3 pages and index 1, it adds bars of
     * 9dp, 26dp and 9dp.
     */
    private void addIndicatorDots(ModuleViewHolder holder, int currentIndex) {
        holder.indicatorLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView indicatorDot = new ImageView(activity);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == currentIndex) {
               params.width = CommonUtils.dipToPx(activity, 26);
                // FIT_XY stretches the dot image across the wider bar; the narrow bars keep
                // ImageView's default scale type.
                indicatorDot.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                params.width = CommonUtils.dipToPx(activity, 9);
            }
            params.height = CommonUtils.dipToPx(activity, 3);
            indicatorDot.setLayoutParams(params);
            indicatorDot.setPadding(0, 0, CommonUtils.dipToPx(activity, 6), 0);
            indicatorDot.setImageResource(R.drawable.circle_black_dot);
            holder.indicatorLayout.addView(indicatorDot);
        }
    }

    /**
     * The page count is the item count divided by pageSize, rounded up. For example, 17 items give
     * 17 / 8 = 2 with a remainder, so 3 pages, while 16 items give exactly 2. A missing list gives
     * 0 pages.
     */
    private void buildGridPages() {
        pageCount = 0;
        if (services != null && services.getItems() != null) {
            if (services.getItems().size() % pageSize == 0) {
                pageCount = services.getItems().size() / pageSize;
            } else {
                pageCount = services.getItems().size() / pageSize + 1;
            }

            for (int i = 0; i < pageCount; i++) {
                GridView gridView = new GridView(activity);
                // Each page gets its own adapter, which holds only the slice for index i.
                GridPageAdapter gridPagerAdapter = new GridPageAdapter(i);
                gridView.setNumColumns(4);
                gridView.setAdapter(gridPagerAdapter);
                gridPagerAdapter.notifyDataSetChanged();
                gridViews.add(gridView);
            }
        }
        // Runs even when no page was built, so the pager is given an empty page list.
        pagerAdapter.setPages(gridViews);

    }

    @Override
    public void update(Object data) {
        // A null value also fails instanceof. Any other type is ignored and leaves the earlier
        // data in place.
        if (data == null || !(data instanceof BirthdayPage)) {
            return;
        }
        source = (BirthdayPage) data;
        services = source.getItems();
        master = source.getOwner();
        refresh();
    }

    private class ModuleViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        private ViewPager viewPager;
        private LinearLayout indicatorLayout;
        private LinearLayout barLayout;
        private TextView titleText;
        private ImageView headerIcon;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.vp);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.ll_indicator);
            barLayout = (LinearLayout) itemView.findViewById(R.id.ll_bar);
            titleText = (TextView) itemView.findViewById(R.id.tv_text);
            headerIcon = (ImageView) itemView.findViewById(R.id.icon);

        }
    }

    /**
     * Serves the GridViews built in buildGridPages. Each page object is the view itself, which is
     * why isViewFromObject compares by identity.
     */
    private class GridPagerAdapter extends PagerAdapter {
        private List<GridView> pages = new ArrayList<>();

        /**
         * Keeps its own copy, so clearing gridViews at the next bind does not empty this pager.
         */
        void setPages(List<GridView> pages) {
            if (this.pages.size() > 0) {
                this.pages.clear();
            }
            this.pages.addAll(pages);
            notifyDataSetChanged();
        }

        public GridPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored GridView itself rather than a new view, so destroyItem removes the
            // same object it is handed.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class GridPageAdapter extends BaseAdapter {
        private List<Line> services = new ArrayList<>();

        /**
         * Copies the slice from pageIndex * pageSize up to, but not including, pageIndex *
         * pageSize + pageSize from the module's items, stopping early at the list's end. With 17
         * items, page 2 gets only index 16. The inner services field shadows the outer one, hence
         * the qualified references.
         */
        GridPageAdapter(int pageIndex) {
            int startIndex = pageIndex * pageSize;
            int endIndex = startIndex + pageSize;
            if (MasterServiceModuleAdapter.this.services != null && MasterServiceModuleAdapter.this.services.getItems() != null) {
                for (int index = startIndex; index < MasterServiceModuleAdapter.this.services.getItems().size(); index++) {
                    if (index < endIndex) {
                        this.services.add(MasterServiceModuleAdapter.this.services.getItems().get(index));
                    } else {
                        break;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // Cell views are inflated once and then recycled through the tag. The 80dp height is
            // set only at inflation and stays with the reused view.
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_master_services_grid, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv);
                holder.dotIcon = (ImageView) convertView.findViewById(R.id.iv_dot);
                convertView.setTag(holder);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                params.height = CommonUtils.dipToPx(activity, 80);
                convertView.setLayoutParams(params);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // Margins are set on every call: 5dp under the icon, and -10dp on the dot's left and
            // bottom, which pulls the dot 10dp left and down.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.icon.getLayoutParams();
            params.setMargins(0, 0, 0, CommonUtils.dipToPx(activity, 5));
            ViewGroup.MarginLayoutParams boderParams = (ViewGroup.MarginLayoutParams) holder.dotIcon.getLayoutParams();
            boderParams.setMargins(CommonUtils.dipToPx(activity, -10),
                    0, 0, CommonUtils.dipToPx(activity, -10));

            if (services != null && services.get(position) != null) {
                if (!TextUtils.isEmpty(services.get(position).getCode())) {
                    // getCode() is handed to Glide as the image source.
                    com.bumptech.glide.Glide.with(activity).load(services.get(position).getCode()).centerCrop().into(holder.icon);
                }

                if (!TextUtils.isEmpty(services.get(position).getLabel())) {
                    holder.label.setText(services.get(position).getLabel());
                }

                // A quantity of exactly 1 shows the dot and any other value hides it. Both
                // branches are needed because cell views are reused.
                if (services.get(position).getQuantity() == 1) {
                    holder.dotIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.dotIcon.setVisibility(View.GONE);
                }

                // The listener is replaced or cleared on every bind, so a recycled cell never
                // keeps the previous entry's action. The click reads the entry from this page's
                // slice by the captured position.
                if (!TextUtils.isEmpty(services.get(position).getNote())) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            CommonUtils.getImageScale(activity, services.get(position).getNote());
                        }
                    });
                } else {
                    convertView.setOnClickListener(null);
                }
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one grid cell, stored as that cell's tag.
     */
    private class GridItemHolder {
        private ImageView icon;
        private TextView label;
        private ImageView dotIcon;
    }
}
