/*
 * Drives the daily fortune card. update accepts a ShareConfig carrying scores and colour strings,
 * a DetailList for the tab row, or anything else, which clears the scores; every call refreshes.
 * Without scores, bindHolder shows the date and a login or birthday prompt. With scores,
 * fillScores fills three bars and a progress ring, and when the ring reports its target value
 * playScoreAnimation crossfades from the date layout to the bars. The animationPlayed flag, set
 * when that crossfade ends and cleared by the next ShareConfig, keeps later binds from restarting
 * it.
 */
package com.talnedor.app.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.BirthInfoActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.OneActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.DetailList;
import com.talnedor.api.ShareConfig;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.LabelSet;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.ProgressRing;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 运势模块
 */
public class LuckyModuleAdapter extends BaseModule {

    /**
     * Factory with no arguments; the prompt layout shows until update delivers a ShareConfig.
     */
    public static LuckyModuleAdapter newInstance() {
        return new LuckyModuleAdapter();
    }
    /**
     * Set true only when the score crossfade finishes, and reset only when a new ShareConfig
     * arrives. While true, bindHolder skips the score part of the scored branch so that rebinding
     * does not replay the ring and swap the layouts back.
     */
    private boolean animationPlayed=false;//是否已经执行过动画

    /**
     * Today's scores and colour strings; null selects the prompt layout in bindHolder.
     */
    private ShareConfig dailyLuck;
    /**
     * Tab entries, kept across updates and shown only while dailyLuck is non-null.
     */
    private DetailList tabData;

    @Override
    public void update(Object item) {
        // A new ShareConfig clears animationPlayed so its scores animate once.
        if (item != null && item instanceof ShareConfig) {
            animationPlayed=false;
            dailyLuck = (ShareConfig) item;
        }else if (item != null && item instanceof DetailList) {
            tabData = (DetailList) item;
        }else {
            // Null or any other type clears the scores but keeps tabData, so the prompt layout
            // returns on the refresh below.
            dailyLuck=null;
        }
        refresh();
    }

    @Override
    protected IViewHolder createHolder(ViewGroup parent) {
        // Inflated with no parent; all view lookups and the horizontal tab manager are set up here
        // once per holder rather than in LuckyViewHolder.
        View view = View.inflate(activity, R.layout.movement_module_lucky, null);
        LuckyViewHolder holder = new LuckyViewHolder(view);
        holder.defaultLayout= (LinearLayout) view.findViewById(R.id.defaultLayout);
        holder.infoText = (TextView) view.findViewById(R.id.tv_info);
        holder.dateText = (TextView) view.findViewById(R.id.tv_date);
        holder.luckyLayout = (LinearLayout) view.findViewById(R.id.luckyLayout);
        holder.loveBar = (ProgressBar) view.findViewById(R.id.progress_love);
        holder.careerBar = (ProgressBar) view.findViewById(R.id.progress_career);
        holder.wealthBar = (ProgressBar) view.findViewById(R.id.progress_wealth);
        holder.divider =  view.findViewById(R.id.divider);
        holder.scoreLayout = (RelativeLayout) view.findViewById(R.id.scoreLayout);
        holder.scoreRing = (ProgressRing) view.findViewById(R.id.progress_score);
        holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
        holder.tabList = (RecyclerView) view.findViewById(R.id.list_tab);
        holder.clickLayout = (RelativeLayout) view.findViewById(R.id.rl_click);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.tabList.setLayoutManager(manager);
        return holder;
    }

    @Override
    protected void bindHolder(IViewHolder holder) {
        LuckyViewHolder luckyViewHolder = (LuckyViewHolder) holder;
        if (dailyLuck == null) {
            // Alpha is reset because an earlier crossfade may have left defaultLayout at 0.
            luckyViewHolder.defaultLayout.setAlpha(1f);
            luckyViewHolder.tabList.setVisibility(View.GONE);
            luckyViewHolder.divider.setVisibility(View.GONE);
            luckyViewHolder.scoreLayout.setVisibility(View.GONE);
            luckyViewHolder.luckyLayout.setVisibility(View.GONE);
            luckyViewHolder.defaultLayout.setVisibility(View.VISIBLE);
            // In this state dateText holds both calendars, the solar month-day, a slash, then 农历
            // and the lunar month-day; fillScores later splits them across infoText and dateText.
            String dateStr = SolarDate.today().toMonthDayString();
            String lunarStr = "农历" + LunarDate.today().getMonthDayName();
            luckyViewHolder.dateText.setText(dateStr + "/" + lunarStr);
            // A logged-in user who already has a birthday gets no new text or click handler here,
            // so those views keep their earlier state.
            if (MyApplication.getInstance().isLoggedIn()) {
                if (!MyApplication.getInstance().getUserInfo().hasBirthday()) {
                    luckyViewHolder.infoText.setText("完善资料查看今日运势");
                    luckyViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openBirthInfo();

                        }
                    });
                }
            }else {
                luckyViewHolder.infoText.setText( "登录查看今日运势");
                luckyViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openLogin();
                    }
                });
            }
        }else {
            // Once the crossfade has run for this ShareConfig, the holder is left showing the
            // score layout and only the tabs are refreshed.
            if (!animationPlayed) {
                // Restores the start of the crossfade: both alphas at 1, bars hidden and the date
                // layout visible, so the animation always begins from the same view.
                luckyViewHolder.divider.setVisibility(View.VISIBLE);
                luckyViewHolder.scoreLayout.setVisibility(View.VISIBLE);
                luckyViewHolder.luckyLayout.setAlpha(1f);
                luckyViewHolder.defaultLayout.setAlpha(1f);
                luckyViewHolder.luckyLayout.setVisibility(View.GONE);
                luckyViewHolder.defaultLayout.setVisibility(View.VISIBLE);
                fillScores(luckyViewHolder);
            }
            // getItems() must be non-null; an empty list hides the tab row just as a missing
            // DetailList does.
            if (tabData != null && tabData.getItems().size() > 0) {
                luckyViewHolder.tabList.setVisibility(View.VISIBLE);
                // A new TabAdapter is built on every bind from the current items.
                luckyViewHolder.tabList.setAdapter(new TabAdapter(tabData.getItems()));
            }else {
                luckyViewHolder.tabList.setVisibility(View.GONE);
            }
        }
    }

    private void fillScores(LuckyViewHolder luckyViewHolder) {

        // Guards direct calls; bindHolder already checks dailyLuck before calling.
        if (dailyLuck == null) return;
        luckyViewHolder.scoreRing.reset();
        // In the scored state infoText carries the solar date and dateText the lunar one.
        luckyViewHolder.infoText.setText(SolarDate.today().toMonthDayString());
        luckyViewHolder.dateText.setText("农历" + LunarDate.today().getMonthDayName());

        // Bars are filled from getHeight, getCount and getRank, the ring from getVersion; that
        // ring value is also the target the listener below waits for.
        luckyViewHolder.loveBar.setProgress(dailyLuck.getHeight());
        luckyViewHolder.careerBar.setProgress(dailyLuck.getCount());
        luckyViewHolder.wealthBar.setProgress(dailyLuck.getRank());
        luckyViewHolder.scoreRing.setProgress(dailyLuck.getVersion());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // colour strings must be valid, e.g. #RRGGBB. Foreground colours the click area and the
        // ring start, background the score text and the ring end.
        luckyViewHolder.scoreText.setTextColor(Color.parseColor(dailyLuck.getBackground()));
        luckyViewHolder.clickLayout.setBackgroundColor(Color.parseColor(dailyLuck.getForeground()));
        luckyViewHolder.scoreRing.setProgressStartColor(Color.parseColor(dailyLuck.getForeground()));
        luckyViewHolder.scoreRing.setProgressEndColor(Color.parseColor(dailyLuck.getBackground()));

        styleProgressBar(luckyViewHolder.loveBar);
        styleProgressBar(luckyViewHolder.careerBar);
        styleProgressBar(luckyViewHolder.wealthBar);

        luckyViewHolder.scoreRing.setProgressRingListener(new ProgressRing.ProgressRingListener() {

            @Override
            public void onProgressChanged(int curProgress) {
                luckyViewHolder.scoreText.setText(String.valueOf(curProgress));
                // Every reported value is written to scoreText first; dailyLuck is checked again
                // because update may clear it while the ring is still reporting.
                if (dailyLuck != null && curProgress == dailyLuck.getVersion()) {
                    playScoreAnimation(luckyViewHolder);
                }
            }
        });

        luckyViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // In the scored state a click opens OneActivity, replacing any login or birthday
                // handler set earlier on the same view.
                activity.startActivity(new Intent(activity, OneActivity.class));
            }
        });
    }

    private void styleProgressBar(ProgressBar progressBar) {
        // Expects the bar's progress drawable to be a LayerDrawable whose layer 1 is a
        // ScaleDrawable wrapping a GradientDrawable; any other drawable makes these casts throw
        // ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        ScaleDrawable scaleDrawable = (ScaleDrawable) layerDrawable.getDrawable(1);
        GradientDrawable bgDrawable = (GradientDrawable) scaleDrawable.getDrawable();
        bgDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // The gradient runs left to right from the foreground colour to the background colour;
        // dailyLuck must be non-null, which fillScores ensures before calling.
        int[] colors = {Color.parseColor(dailyLuck.getForeground()), Color.parseColor(dailyLuck.getBackground())};
        bgDrawable.setColors(colors);
        progressBar.setProgressDrawable(layerDrawable);
    }

    //播放分数动画
    private void playScoreAnimation(LuckyViewHolder luckyViewHolder) {
        // Two 500 ms steps: the date layout fades from 1 to 0, then the bars fade from 0 to 1,
        // about one second in all.
        ObjectAnimator defaultAnimator = ObjectAnimator.ofFloat(luckyViewHolder.defaultLayout, "alpha", 1f, 0f);
        defaultAnimator.setDuration(500);
        defaultAnimator.start();
        defaultAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Set before the bars appear, so a bind during the second fade leaves the score
                // views alone.
                animationPlayed=true;
                // luckyLayout is made visible at alpha 0 so it does not show fully opaque before
                // its fade starts.
                luckyViewHolder.luckyLayout.setAlpha(0f);
                luckyViewHolder.luckyLayout.setVisibility(View.VISIBLE);
                luckyViewHolder.defaultLayout.setVisibility(View.GONE);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(luckyViewHolder.luckyLayout, "alpha", 0f, 1f);
                animator2.setDuration(500);
                animator2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 打开生日信息页面
     */
    private void openBirthInfo() {
        showToast("请完善生日信息");
        Intent intent=new Intent(activity,BirthInfoActivity.class);
        // Passes type 1 as an extra to BirthInfoActivity.
        intent.putExtra("type",1);
        activity.startActivity(intent);
    }

    /**
     * 打开登陆页面
     */
    private void openLogin() {
        showToast("请先登录");
        Intent i = new Intent();
        i.setClass(activity,LoginActivity.class);
        activity.startActivity(i);
    }

    private void showToast(String message){
        Toast toast= Toast.makeText(activity, message, Toast.LENGTH_SHORT);

        toast.show();
        // The shown toast is also reported to the GrowingIO SDK through VdsAgent.
        VdsAgent.showToast(toast);
    }


    private void openUrl(String originUrl) {
        // Any exception thrown by handleUrl is caught and ignored, so a tab click whose URL it
        // cannot handle does nothing.
        try {
            CommonUtils.handleUrl(activity,originUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Its fields are filled in createHolder, not in the constructor, so a holder built any other
     * way has null views.
     */
    class LuckyViewHolder extends IViewHolder {
        LinearLayout defaultLayout;
        TextView infoText;
        TextView dateText;

        LinearLayout luckyLayout;
        ProgressBar loveBar;
        ProgressBar careerBar;
        ProgressBar wealthBar;
        View divider;
        RelativeLayout scoreLayout;
        ProgressRing scoreRing;
        TextView scoreText;
        RecyclerView tabList;
        RelativeLayout clickLayout;
        LuckyViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Its views are assigned in createTabViewHolder, not in the constructor.
     */
    class TabViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView nameText;
        LinearLayout itemLayout;
        View divider;
        TabViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lists LabelSet entries in the horizontal tab row: getSecond is the icon URL, getFirst the
     * label and getThird the URL opened on click.
     */
    class TabAdapter extends RecyclerView.Adapter {
        private ArrayList<LabelSet> items = new ArrayList<>();
        TabAdapter(ArrayList<LabelSet> items) {
            this.items = items;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabViewHolder(parent, viewType);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTabItem((TabViewHolder) holder, position);
        }
        public TabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(activity, R.layout.item_tab_lucky,null);
            TabViewHolder tabViewHolder = new TabViewHolder(view);
            tabViewHolder.itemLayout= (LinearLayout) view.findViewById(R.id.rl_click);
            tabViewHolder.icon = (CircleImageView) view.findViewById(R.id.iv_icon);
            // The name view's id comes from com.netease.nim.uikit.R rather than this app's R
            // class.
            tabViewHolder.nameText = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            tabViewHolder.divider = view.findViewById(R.id.divider);
            return tabViewHolder;
        }
        public void bindTabItem(TabViewHolder holder, int position) {
            final LabelSet item = items.get(position);
            LinearLayout.LayoutParams layoutParamsLeft= (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // Only the first tab gets a 30 dp left margin; the others are set to 0 so a recycled
            // first view loses it.
            if (position == 0) {
                layoutParamsLeft.leftMargin= CommonUtils.dipToPx(activity,30);
            }else {
                layoutParamsLeft.leftMargin=0;
            }
            holder.itemLayout.setLayoutParams(layoutParamsLeft);
            com.bumptech.glide.Glide.with(activity).load(item.getSecond()).crossFade().into(holder.icon);
            holder.nameText.setText(item.getFirst());
            // INVISIBLE rather than GONE hides the last divider while keeping its space.
            holder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openUrl(item.getThird());
                }
            });
        }
    }
}
