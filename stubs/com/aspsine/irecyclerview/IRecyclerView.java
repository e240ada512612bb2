// Stand-in for IRecyclerView (com.aspsine.irecyclerview): a support RecyclerView whose adapter is
// wrapped with a pull-to-refresh header, a header container, a footer container and a load-more
// footer. Layouts may set app:refreshEnabled, app:loadMoreEnabled, app:refreshHeaderLayout and
// app:loadMoreFooterLayout (attributes declared by the app's resources; read by name).
package com.aspsine.irecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public class IRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private final FrameLayout refreshHeaderContainer;
    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final FrameLayout loadMoreFooterContainer;
    private View refreshHeaderView;
    private View loadMoreFooterView;

    private Adapter iAdapter;
    private WrapperAdapter wrapperAdapter;
    private float lastY = -1;
    private boolean dragging;
    private ValueAnimator animator;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("refreshEnabled".equals(name)) {
                    refreshEnabled = attrs.getAttributeBooleanValue(i, false);
                } else if ("loadMoreEnabled".equals(name)) {
                    loadMoreEnabled = attrs.getAttributeBooleanValue(i, false);
                } else if ("refreshHeaderLayout".equals(name)) {
                    int layout = attrs.getAttributeResourceValue(i, 0);
                    if (layout != 0) {
                        setRefreshHeaderView(LayoutInflater.from(context).inflate(layout, refreshHeaderContainer, false));
                    }
                } else if ("loadMoreFooterLayout".equals(name)) {
                    int layout = attrs.getAttributeResourceValue(i, 0);
                    if (layout != 0) {
                        setLoadMoreFooterView(LayoutInflater.from(context).inflate(layout, loadMoreFooterContainer, false));
                    }
                }
            }
        }
        setLoadMoreEnabled(loadMoreEnabled);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setIAdapter(Adapter adapter) {
        iAdapter = adapter;
        wrapperAdapter = new WrapperAdapter(adapter);
        setAdapter(wrapperAdapter);
    }

    public Adapter getIAdapter() {
        return iAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (wrapperAdapter != null) {
            wrapperAdapter.fitSpans(layout);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        loadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderContainer.removeAllViews();
        refreshHeaderView = view;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            refreshHeaderContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, Gravity.BOTTOM));
        }
    }

    public View getRefreshHeaderView() {
        return refreshHeaderView;
    }

    public void setLoadMoreFooterView(View view) {
        loadMoreFooterContainer.removeAllViews();
        loadMoreFooterView = view;
        if (view != null) {
            loadMoreFooterContainer.addView(view);
        }
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public LinearLayout getFooterContainer() {
        return footerContainer;
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    public void addFooterView(View view) {
        footerContainer.addView(view);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true shows the header and asks the listener to refresh; false ends a refresh and hides the header. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing && refreshEnabled && refreshHeaderView != null) {
            if (trigger() != null) {
                trigger().onStart(true, headerHeight(), headerHeight());
            }
            startRefresh();
        } else if (!refreshing && this.refreshing) {
            this.refreshing = false;
            if (trigger() != null) {
                trigger().onComplete();
            }
            animateHeaderTo(0, true);
        }
    }

    private void startRefresh() {
        refreshing = true;
        animateHeaderTo(headerHeight(), false);
        if (trigger() != null) {
            trigger().onRefresh();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private RefreshTrigger trigger() {
        return refreshHeaderView instanceof RefreshTrigger ? (RefreshTrigger) refreshHeaderView : null;
    }

    private int headerHeight() {
        ViewGroup.LayoutParams lp = refreshHeaderView.getLayoutParams();
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        if (refreshHeaderView.getMeasuredHeight() == 0) {
            refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return refreshHeaderView.getMeasuredHeight();
    }

    private int containerHeight() {
        return refreshHeaderContainer.getLayoutParams().height;
    }

    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeaderContainer.setLayoutParams(lp);
    }

    private void animateHeaderTo(int target, final boolean resetAtEnd) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(containerHeight(), target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContainerHeight((Integer) animation.getAnimatedValue());
            }
        });
        if (resetAtEnd) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!refreshing && trigger() != null) {
                        trigger().onReset();
                    }
                }
            });
        }
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (refreshEnabled && !refreshing && refreshHeaderView != null
                        && refreshHeaderContainer.getParent() != null && !canScrollVertically(-1)
                        && (dy > 0 || containerHeight() > 0)) {
                    if (!dragging) {
                        dragging = true;
                        if (trigger() != null) {
                            trigger().onStart(false, headerHeight(), headerHeight());
                        }
                    }
                    setContainerHeight(containerHeight() + (int) (dy / 2));
                    if (trigger() != null) {
                        trigger().onMove(false, false, containerHeight());
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (dragging) {
                    dragging = false;
                    if (containerHeight() >= headerHeight()) {
                        if (trigger() != null) {
                            trigger().onRelease();
                        }
                        startRefresh();
                    } else {
                        animateHeaderTo(0, true);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || refreshing || onLoadMoreListener == null || wrapperAdapter == null) {
            return;
        }
        int last = -1;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        if (last >= 0 && last >= wrapperAdapter.getItemCount() - 1 && iAdapter.getItemCount() > 0) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private static class ContainerHolder extends ViewHolder {
        ContainerHolder(View view) {
            super(view);
        }
    }

    /** Puts the refresh header and header container before the app's items, the footers after them. */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 2, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 2, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 2, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 2, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean isSpecial(int type) {
            return type >= TYPE_REFRESH_HEADER && type <= TYPE_LOAD_MORE_FOOTER;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 2) {
                return TYPE_FOOTER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 2);
        }

        @Override
        public long getItemId(int position) {
            int type = getItemViewType(position);
            return isSpecial(type) ? type : adapter.getItemId(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    return new ContainerHolder(detach(refreshHeaderContainer));
                case TYPE_HEADER:
                    return new ContainerHolder(detach(headerContainer));
                case TYPE_FOOTER:
                    return new ContainerHolder(detach(footerContainer));
                case TYPE_LOAD_MORE_FOOTER:
                    return new ContainerHolder(detach(loadMoreFooterContainer));
                default:
                    return adapter.onCreateViewHolder(parent, viewType);
            }
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isSpecial(getItemViewType(position))) {
                adapter.onBindViewHolder(holder, position - 2);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isSpecial(getItemViewType(position))) {
                adapter.onBindViewHolder(holder, position - 2, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            fitSpans(recyclerView.getLayoutManager());
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (holder instanceof ContainerHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        /** In a grid the headers and footers take a whole row; the app's items keep their own span sizes. */
        void fitSpans(LayoutManager layout) {
            if (layout instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layout;
                final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
                if (inner instanceof FullRowLookup) {
                    return;
                }
                grid.setSpanSizeLookup(new FullRowLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isSpecial(getItemViewType(position)) ? grid.getSpanCount() : inner.getSpanSize(position - 2);
                    }
                });
            }
        }
    }

    private abstract static class FullRowLookup extends GridLayoutManager.SpanSizeLookup {
    }
}
