/*
 * Banner pager that auto-advances, draws pill-shaped page indicators, and asks for more data when
 * dragged past its last real page. The adapter's final page acts as a trailing load-more page.
 * Indicators cover count - 1 pages, auto-advance wraps to 0 before reaching the last page, and
 * settling on it pushes back to count - 2. Handler message 0 drives the auto-advance loop, and
 * touch pauses and resumes it. setIndicator needs the adapter set first, the adapter must be a
 * ViewPagerAdapter, and the load-more threshold needs setScrrenWidth.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.ViewPagerAdapter;
import com.talnedor.app.utils.CommonUtils;

import java.util.ArrayList;

public class LoadMoreViewPager extends ViewPager {
    /**
     * Milliseconds between auto-advances, and also the delay before advancing restarts after a
     * touch.
     */
    private long interval =4000;
    private boolean smoothScroll = true;
    private Handler autoScrollHandler;
    /**
     * Latest ViewPager scroll state (0 idle, 1 dragging, 2 settling); -1 until the first state
     * change.
     */
    private int scrollState  = -1;
    private LinearLayout indicatorLayout;
    private ArrayList<View> indicators = new ArrayList<>();
    /**
     * Offset from the previous onPageScrolled call, compared with the new one to tell scroll
     * direction.
     */
    private float lastOffset;
    /**
     * Expected to be the page width in pixels, so the load-more threshold falls a quarter page
     * past the last real page.
     */
    private int screenWidth;
    float touchX = 0.0F;
    float touchY = 0.0F;

    public LoadMoreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }


    private void initPager() {
        autoScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick advances and schedules the next, so one message keeps the loop running
                // until stopAutoScroll removes it.
                if (msg.what == 0) {
                    scrollToNext();
                    scheduleNext(interval);
                }
            }
        };
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
                if(adapter != null) {
                    int count = adapter.getCount();
                    // Landing on the load-more page animates back to the last real page.
                    if (position == count - 1) {
                        setCurrentItem(count - 2);
                    }
                    // The load-more page has no indicator, so indexing beyond the list is avoided.
                    if(position == indicators.size()){
                        return;
                    }
                    // Stretch the current indicator and shrink the others as the page moves
                    if(positionOffset == 0f && positionOffsetPixels ==0){
                        View selectedIndicator = indicators.get(position);
                        LinearLayout.LayoutParams selectedParam = (LinearLayout.LayoutParams) selectedIndicator.getLayoutParams();
                        selectedParam.width = CommonUtils.dipToPx(getContext(),20);
                        selectedIndicator.setLayoutParams(selectedParam);

                        for(int i=0;i< indicators.size();i++){
                            if(i == position){
                                continue;
                            }
                            View indicator = indicators.get(i);
                            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                            param.width = CommonUtils.dipToPx(getContext(),3);
                            indicator.setLayoutParams(param);
                        }
                    }else{
                        // Offset growing means moving toward the next page. The current pill
                        // shrinks from 20dp toward 3dp while the next one grows by the same
                        // amount. At offset 0.5 both are about 11.5dp.
                        if(positionOffset-lastOffset > 0){
                            View selectedIndicator = indicators.get(position);
                            LinearLayout.LayoutParams selectedParam = (LinearLayout.LayoutParams) selectedIndicator.getLayoutParams();
                            selectedParam.width = (int) (CommonUtils.dipToPx(getContext(),20) - CommonUtils.dipToPx(getContext(),17)*positionOffset);
                            selectedIndicator.setLayoutParams(selectedParam);

                            View nextIndicator;
                            if(position+1 < indicators.size() ){
                                nextIndicator = indicators.get(position+1);
                                LinearLayout.LayoutParams nextParam = (LinearLayout.LayoutParams) nextIndicator.getLayoutParams();
                                nextParam.width =(int) (CommonUtils.dipToPx(getContext(),3)+ CommonUtils.dipToPx(getContext(),17)*positionOffset);
                                nextIndicator.setLayoutParams(nextParam);
                            }

                        }else if(positionOffset-lastOffset < 0){
                            if(position+1 < indicators.size() ){
                                View nextIndicator = indicators.get(position+1);
                                LinearLayout.LayoutParams nextParam = (LinearLayout.LayoutParams) nextIndicator.getLayoutParams();
                                nextParam.width =(int) (CommonUtils.dipToPx(getContext(),20) - CommonUtils.dipToPx(getContext(),17)*(1-positionOffset));
                                nextIndicator.setLayoutParams(nextParam);
                            }
                            View selectedIndicator = indicators.get(position);
                            LinearLayout.LayoutParams selectedParam = (LinearLayout.LayoutParams) selectedIndicator.getLayoutParams();
                            selectedParam.width = (int)(CommonUtils.dipToPx(getContext(),3)+ CommonUtils.dipToPx(getContext(),17)*(1-positionOffset));
                            selectedIndicator.setLayoutParams(selectedParam);
                        }
                    }
                    lastOffset = positionOffset;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Returning to idle reopens the load-more gate, so a later over-scroll can request
                // more again.
                scrollState = state;
                if(state == 0){
                    loadingMore = false;
                }
            }
        });
    }


    public void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter != null) {
            int count = adapter.getCount();
            // With 0 or 1 pages there is nothing to advance to.
            if(count > 1){
                int next = currentItem + 1;
                if (next < 0) {
                    setCurrentItem(count-1, smoothScroll);
                } else if (next == count - 1) {
                    setCurrentItem(0, smoothScroll);
                } else {
                    setCurrentItem(next, true);
                }
            }
        }

    }


    private void scheduleNext(long delayTime) {
        // Removing first keeps at most one pending tick, so repeated calls do not stack faster
        // advances.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * Builds one 3dp-high dot per real page, with the first as the 20dp wide pill. Without an
     * adapter it changes nothing, including the stored layout's children.
     */
    public void setIndicator(LinearLayout indicator) {
        this.indicatorLayout = indicator;
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        if(adapter != null){
            indicators.clear();
            indicator.removeAllViews();
            for(int i =0;i< adapter.getCount()-1;i++){
                View view = new View(getContext());
                indicatorLayout.addView(view);
                view.setBackgroundResource(R.drawable.circle_indicator_normal);
                // The cast relies on the indicator container being a LinearLayout, which gives the
                // new child LinearLayout params on addView.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
                param.leftMargin= CommonUtils.dipToPx(getContext(),3);
                param.rightMargin= CommonUtils.dipToPx(getContext(),3);
                param.height= CommonUtils.dipToPx(getContext(),3);
                param.width= CommonUtils.dipToPx(getContext(),i==0?20:3);
                view.setLayoutParams(param);
                indicators.add(view);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Auto-scroll pauses while touched and restarts on ACTION_UP or ACTION_CANCEL.
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
            // Cancels the pending tick so the pager does not move under the finger.
            stopAutoScroll();
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            startAutoScroll();
        }
        return super.onTouchEvent(event);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeMessages(0);
    }

    public void startAutoScroll() {
        scheduleNext(interval);
    }

    public void setScrrenWidth(int width) {
        screenWidth = width;
    }

    /**
     * Set after a load-more request, so only one fires until the pager next goes idle.
     */
    boolean loadingMore =false;
    // Scrolling a quarter page past the last real page triggers a load-more
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        if(adapter != null) {
            int count = adapter.getCount();
            // Example: screenWidth 1080 and 5 items give a threshold of 1080 * 3 + 270 = 3510 px.
            // Passing it while not being dragged snaps back to item 3 and requests one load.
            if (l > (screenWidth*(count-2) + screenWidth/4) && scrollState != 1) {
                setCurrentItem(count-2);
                if(loadMoreListener!= null ){
                    if(!loadingMore) {
                        loadMoreListener.onLoadMore();
                        loadingMore = true;
                    }
                }
            }
        }
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){

        this.loadMoreListener = onLoadMoreListener;
    }
}
