/*
 * Renders one module card that shows either today's tarot card or a prompt to draw one, plus an
 * optional horizontal strip of tabs. update accepts a TarotCard or a DetailList, stores it in the
 * matching field and calls refresh, so the two can arrive separately, in any order, and each
 * update keeps the other. Tapping the card opens the detail screen once a card is present, or the
 * draw screen before that. Tapping a tab passes its URL to CommonUtils.handleUrl.
 */
package com.talnedor.app.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.TarotDetailActivity;
import com.talnedor.tlpzbw.TarotGameActivity;
import com.talnedor.api.DetailList;
import com.talnedor.api.TarotCard;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.LabelSet;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TarotModuleAdapter extends BaseModule {
    private TarotCard tarot;
    private DetailList luckyTabs;

    /**
     * Both fields start null, so bindHolder shows the prompt until update supplies data.
     */
    public static TarotModuleAdapter newInstance() {
        return new TarotModuleAdapter();
    }

    @Override
    public void update(Object data) {
        // Any other type, including null, leaves both fields unchanged but still triggers a
        // refresh.
        if (data != null && data instanceof TarotCard) {
            tarot = (TarotCard) data;
        } else if (data != null && data instanceof DetailList) {
            luckyTabs = (DetailList) data;
        }
        refresh();
    }

    @Override
    protected com.aspsine.irecyclerview.IViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.movement_module_tarot, parent, false);
        TarotViewHolder viewHolder = new TarotViewHolder(view);
        viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.dateText = (TextView) view.findViewById(R.id.tv_date);
        viewHolder.signText = (TextView) view.findViewById(R.id.tv_sign);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_img);
        viewHolder.tabList = (RecyclerView) view.findViewById(R.id.list_tab);
        // The tab strip scrolls horizontally, set up once per created holder.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.tabList.setLayoutManager(llm);
        return viewHolder;
    }

    @Override
    protected void bindHolder(com.aspsine.irecyclerview.IViewHolder holder) {
        TarotViewHolder viewHolder = (TarotViewHolder) holder;
        // Read on every bind, so the date follows the device's current day whenever the card is
        // rebound.
        String date = SolarDate.today().toDotString();
        viewHolder.dateText.setText(date);
        if (tarot != null) {
            com.bumptech.glide.Glide.with(activity)
                    .load(tarot.getUrl())
                    .crossFade()
                    .into(viewHolder.imageView);
            StringBuilder builder = new StringBuilder();
            builder.append(tarot.getTitle());
            // Positions 1 and 2 add an upright or reversed suffix; any other value shows only the
            // title.
            if (tarot.getPosition() == 1) {
                builder.append("-正位");
            } else if (tarot.getPosition() == 2) {
                builder.append("-逆位");
            }
            viewHolder.titleText.setText(builder.toString());
            viewHolder.signText.setText("牌意解读");
        } else {
            // Without a card, the title is a two-line prompt built from HTML with a line break.
            viewHolder.titleText.setText(Html.fromHtml("获取你的<br/>专属塔罗日签"));
            viewHolder.signText.setText("求今日签");
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openTarot();
            }
        });
        // The strip needs a DetailList with at least one item, and a new LuckyTabAdapter is
        // created on every bind.
        if (luckyTabs != null && luckyTabs.getItems().size() > 0) {
            viewHolder.tabList.setVisibility(View.VISIBLE);
            viewHolder.tabList.setAdapter(new LuckyTabAdapter(luckyTabs.getItems()));
        } else {
            viewHolder.tabList.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the LabelSet tabs passed in, keeping that reference; the constructor replaces the
     * initial empty list.
     */
    class LuckyTabAdapter extends RecyclerView.Adapter<LuckyTabViewHolder> {
        private ArrayList<LabelSet> tabs = new ArrayList<>();

        LuckyTabAdapter(ArrayList<LabelSet> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @Override
        public LuckyTabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(activity, R.layout.item_tab_lucky, null);
            LuckyTabViewHolder viewHolder = new LuckyTabViewHolder(view);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.layout);
            viewHolder.iconView = (CircleImageView) view.findViewById(R.id.iv_icon);
            viewHolder.nameText = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            viewHolder.divider = view.findViewById(R.id.divider);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LuckyTabViewHolder viewHolder, int i) {
            final LabelSet tab = tabs.get(i);
            // Only the first tab gets a 30dp left margin so the strip starts indented; the others
            // reset it to 0 because holders are recycled.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.container.getLayoutParams();
            if (i == 0) {
                params.leftMargin = CommonUtils.dipToPx(activity, 30.0F);
            } else {
                params.leftMargin = 0;
            }
            viewHolder.container.setLayoutParams(params);
            // Each tab uses second as its icon URL, first as its name and third as its tap target.
            com.bumptech.glide.Glide.with(activity)
                    .load(tab.getSecond())
                    .crossFade()
                    .into(viewHolder.iconView);
            viewHolder.nameText.setText(tab.getFirst());
            // The last tab's divider is INVISIBLE, so it keeps its space; e.g. with 3 tabs only
            // index 2 hides it.
            viewHolder.divider.setVisibility(i == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openUrl(tab.getThird());
                }
            });
        }
    }

    class LuckyTabViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CircleImageView iconView;
        TextView nameText;
        View divider;

        LuckyTabViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TarotViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        TextView titleText;
        TextView dateText;
        TextView signText;
        ImageView imageView;
        RecyclerView tabList;

        TarotViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void openTarot() {
        // The event is recorded before either screen opens, so taps are counted in both cases.
        CommonUtils.trackEvent(activity, "qiuqian_count");
        if (tarot != null) {
            activity.startActivity(new Intent(activity, TarotDetailActivity.class));
        } else {
            activity.startActivity(new Intent(activity, TarotGameActivity.class));
        }
    }

    /**
     * Any exception from handleUrl is swallowed, so a tab that cannot be handled does nothing.
     */
    private void openUrl(String url) {
        try {
            CommonUtils.handleUrl(activity, url);
        } catch (Exception e) {

        }
    }
}
