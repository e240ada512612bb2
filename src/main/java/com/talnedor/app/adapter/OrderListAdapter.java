package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.CenterAskOtherActivity;
import com.talnedor.tlpzbw.IMChatActivity;
import com.talnedor.tlpzbw.MasterDivinationDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Shipment;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.view.CountDownView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for order rows. How each row is drawn depends on the tab's status string:
 * "asking", "finish", or anything else.
 */
public class OrderListAdapter extends RecyclerView.Adapter {
    private List<Shipment> entities = new ArrayList<>();

    private Activity activity;
    private String status;
    private OnDeleteListener deleteListener;
    private List<RecentContact> recentContacts = new ArrayList<>();

    /**
     * status must not be null, because bindStatusButtons switches on it.
     */
    public OrderListAdapter(Activity activity, String status) {
        entities.clear();
        this.activity = activity;
        this.status = status;
    }

    /**
     * This does not trigger a redraw. The list refreshes on the next appendData or
     * setRecentContacts.
     */
    public void clearData() {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities.clear();
        if (recentContacts != null) {
            recentContacts.clear();
        }
    }

    /**
     * Appends to the existing rows rather than replacing them, then redraws the whole list.
     */
    public void appendData(List<Shipment> data) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Copies the contacts into the adapter's own list, so later changes to the caller's list are
     * not seen. Redraws to update the red dots.
     */
    public void setRecentContacts(List<RecentContact> recentContacts) {
        this.recentContacts.clear();
        this.recentContacts.addAll(recentContacts);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OrderViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_center_myask_layout, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderViewHolder) holder, position);
    }

    /**
     * Rows with a null entry are left as the recycled view last drew them.
     */
    public void bindHolder(OrderViewHolder holder, int position) {
        if (entities.get(position) != null) {
            // Holders are reused, so every action button is hidden first. Otherwise one left over
            // from another row's status would stay visible.
            hideActionButtons(holder);
            if (entities.get(position).getCarrier() != null) {
                // Runs before bindStatusButtons. It hides the timer and sets the name, and the
                // status code may then show the countdown or overwrite the name text.
                bindItemDetail(holder, position);
            }
            holder.itemView.setOnClickListener(new OrderItemClickListener(this, holder, position));

            // Long press asks for confirmation. Only the "删除" button calls deleteItem; "取消" has no
            // action.
            holder.itemView.setOnLongClickListener(view -> {
                DialogUtils.showTwoButtonDialogWithTitle(activity,
                        "提示", "是否删除？",
                        "删除",
                        which -> deleteItem(position),
                        "取消",
                        null);
                return true;
            });
            bindStatusButtons(holder, position);
        }

    }

    /**
     * Hides the unread dot before opening the chat. The chat gets the entry's label and its rank
     * as a string.
     */
    final void onItemClick(OrderViewHolder holder, int position, View view) {
        holder.redDot.setVisibility(View.GONE);
        IMChatActivity.startOrderChat(activity, entities.get(position).getLabel(), entities.get(position).getRank() + "");
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Returns silently if position is past the end or the entry is null. The listener receives the
     * rank, not the list position.
     */
    private void deleteItem(int position) {
        if (position >= entities.size() || entities.get(position) == null) {
            return;
        }
        int rank = entities.get(position).getRank();
        if (deleteListener != null) {
            deleteListener.onDelete(rank);
        }
    }

    private void bindStatusButtons(OrderViewHolder holder, int position) {
        // "asking" and "finish" show the price, and "asking" also shows a countdown. Any other
        // status picks its buttons from the entry's numeric status 0 to 4.
        switch (status) {
            case "asking":
                holder.answerText.setVisibility(View.VISIBLE);
                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!TextUtils.isEmpty(entities.get(position).getNote())) {
                            CommonUtils.handleUrl(activity, entities.get(position).getNote());
                            holder.redDot.setVisibility(View.GONE);
                        }
                    }
                });
                bindCountdown(entities.get(position), 0, holder);

                if (!TextUtils.isEmpty(entities.get(position).getTrackingCode())) {
                    holder.typeText.setText(entities.get(position).getTrackingCode());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                // weight is read as an amount in hundredths, e.g. 1999 shows "￥19.99".
                holder.priceText.setText("￥" + (double) (entities.get(position).getWeight()) / 100);
                break;

            case "finish":
                // Status 4 shows checkMarkText and status 3 shows waitMarkText. Any other status
                // shows neither button.
                if (entities.get(position).getStatus() == 4) {
                    holder.checkMarkText.setVisibility(View.VISIBLE);
                    holder.waitMarkText.setVisibility(View.GONE);
                    setCallClickListener(holder.checkMarkText, position);
                } else if (entities.get(position).getStatus() == 3) {
                    holder.checkMarkText.setVisibility(View.GONE);
                    holder.waitMarkText.setVisibility(View.VISIBLE);
                    setCallClickListener(holder.waitMarkText, position);
                }
                if (!TextUtils.isEmpty(entities.get(position).getTrackingCode())) {
                    holder.typeText.setText(entities.get(position).getTrackingCode());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("￥" + (double) (entities.get(position).getWeight()) / 100);
                break;
            default:
                // Replaces the nickname set by bindItemDetail with the tracking code. The price is
                // appended only when weight > 0, e.g. 2500 gives "code ￥25.0".
                if (!TextUtils.isEmpty(entities.get(position).getTrackingCode())) {
                    holder.nameText.setText(entities.get(position).getTrackingCode());
                    if (entities.get(position).getWeight() > 0) {
                        float f = (float) entities.get(position).getWeight() / 100;
                        holder.nameText.setText(holder.nameText.getText().toString() + " ￥" + f);
                    }
                }
                if (entities.get(position).getCarrier() != null && !TextUtils.isEmpty(entities.get(position).getCarrier().getNickname())) {
                    holder.typeText.setText(entities.get(position).getCarrier().getNickname());
                }
                switch (entities.get(position).getStatus()) {
                    // Status 0 uses handleUrl. Statuses 1 to 3 open the note through
                    // openUrlWithRequest with request code 1. In every case nothing happens when
                    // the note is empty.
                    case 0:
                        //支付
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("支付");
                        setCallClickListener(holder.answerText, position);
                        // Mode 2 draws the countdown in red. Modes 0 and 1 draw it in white.
                        bindCountdown(entities.get(position), 2, holder);
                        break;
                    case 1:
                        //开始咨询
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("开始咨询");
                        holder.answerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                if (!TextUtils.isEmpty(entities.get(position).getNote())) {
                                    CommonUtils.openUrlWithRequest(1, activity, entities.get(position).getNote());
                                }
                            }
                        });
                        break;
                    case 2:
                        //咨询
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("咨询");
                        holder.answerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                if (!TextUtils.isEmpty(entities.get(position).getNote())) {
                                    CommonUtils.openUrlWithRequest(1, activity, entities.get(position).getNote());
                                }
                            }
                        });
                        bindCountdown(entities.get(position), 1, holder);
                        break;

                    case 3:
                        //评价
                        holder.checkMarkText.setVisibility(View.VISIBLE);
                        holder.checkMarkText.setText("评价");
                        holder.checkMarkText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                if (!TextUtils.isEmpty(entities.get(position).getNote())) {
                                    CommonUtils.openUrlWithRequest(1, activity, entities.get(position).getNote());
                                }
                            }
                        });
                        break;
                    case 4:
                        holder.historyText.setVisibility(View.VISIBLE);
                        setCallClickListener(holder.historyText, position);

                        break;

                }
                break;
        }
    }

    private void hideActionButtons(OrderViewHolder holder) {
        holder.answerText.setVisibility(View.GONE);
        holder.checkMarkText.setVisibility(View.GONE);
        holder.historyText.setVisibility(View.GONE);
        holder.waitMarkText.setVisibility(View.GONE);
    }

    /**
     * pos only picks the colour: 2 is red and anything else is white.
     */
    private void bindCountdown(Shipment shipment, int pos, OrderViewHolder holder) {
        int color = activity.getResources().getColor(R.color.white);
        if (pos == 2) {
            color = activity.getResources().getColor(R.color.red);
        }
        // Clears the countdown and label left from a previous bind, so recycled rows do not stack
        // them.
        holder.timerLayout.removeAllViews();

        CountDownView countDownView = new CountDownView(activity);
        final View countView = countDownView.createView();
        holder.timerLayout.addView(countView);
        countDownView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        countDownView.setBorderColor(activity.getResources().getColor(R.color.transparent));
        countDownView.setTextColor(color);
        countDownView.setDotColor(color);
        countDownView.setScale(CommonUtils.dipToPx(activity, 14));

        countDownView.setOnFinishListener(new CountDownView.OnCountDownFinishListener() {
            @Override
            public void onFinish() {
                // When the countdown ends, the pager is reloaded only if the host is a
                // CenterAskOtherActivity.
                if (activity instanceof CenterAskOtherActivity) {
                    ((CenterAskOtherActivity) activity).initPager();
                }
            }
        });

        long mSecond = shipment.getAttempts();
        countDownView.startCountDown(mSecond);
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(color);
        textView.setText("后结束");
        holder.timerLayout.addView(textView);

        // A value of 0 from getAttempts hides the whole timer, including the "后结束" label.
        if (mSecond == 0) {
            holder.timerLayout.setVisibility(View.GONE);
        } else {
            holder.timerLayout.setVisibility(View.VISIBLE);
        }

    }

    private void setCallClickListener(View view, int pos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (!TextUtils.isEmpty(entities.get(pos).getNote())) {
                    CommonUtils.handleUrl(activity, entities.get(pos).getNote());
                }
            }
        });
    }


    /**
     * Expects a non-null carrier; bindHolder checks this before calling.
     */
    private void bindItemDetail(OrderViewHolder holder, int position) {
        // The avatar opens the detail page only on tabs other than "finish" and "asking". The uid
        // is passed as a string extra.
        if (!status.equals("finish") && !status.equals("asking")) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Intent intent = new Intent(activity, MasterDivinationDetailActivity.class);
                    intent.putExtra("uid", entities.get(position).getCarrier().getUid() + "");
                    activity.startActivity(intent);
                }
            });
        }
        if (!TextUtils.isEmpty(entities.get(position).getCarrier().getAvatar())) {
            com.bumptech.glide.Glide.with(activity).load(entities.get(position).getCarrier().getAvatar()).centerCrop().crossFade().into(holder.avatar);
        }
        if (!TextUtils.isEmpty(entities.get(position).getCarrier().getNickname())) {
            holder.nameText.setText(entities.get(position).getCarrier().getNickname());
        }
        if (!TextUtils.isEmpty(entities.get(position).getDestination())) {
            holder.dateText.setText(entities.get(position).getDestination());
        }
        holder.orderIdText.setText("订单编号：" + entities.get(position).getRank());
        holder.timerLayout.setVisibility(View.GONE);

        // The red dot shows when the contact whose id equals the entry's label has unread
        // messages.
        holder.redDot.setVisibility(getUnreadCount(entities.get(position).getLabel()) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the unread count of the first contact whose id matches. Returns 0 when the contact
     * list is empty, the id is empty, or nothing matches.
     */
    private int getUnreadCount(String id) {
        if (recentContacts.size() != 0) {
            if (!TextUtils.isEmpty(id)) {
                int count = 0;
                for (RecentContact c : recentContacts) {
                    if (id.equals(c.getContactId())) {
                        count = c.getUnreadCount();
                        break;
                    }
                }
                return count;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Receives the order rank of the long-pressed row.
     */
    public interface OnDeleteListener {
        void onDelete(int id);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView orderIdText; // 订单编号
        private CircleImageView avatar; // 头像
        private TextView nameText;   // 名前
        private TextView typeText;   // 方式
        private TextView priceText;  // 价格
        private TextView dateText;   // 日时
        private TextView checkMarkText;   // 确定
        private TextView historyText;   // 履历
        private TextView answerText;   // 解答
        private TextView waitMarkText;  // 等待评价
        private View redDot; // 红点
        private LinearLayout timerLayout; // 倒数计时器

        public OrderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            orderIdText = (TextView) itemView.findViewById(R.id.tv_id);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ_head);

            nameText = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);

            checkMarkText = (TextView) itemView.findViewById(R.id.tv_check_mark);
            historyText = (TextView) itemView.findViewById(R.id.tv_history);
            answerText = (TextView) itemView.findViewById(R.id.tv_answer);
            waitMarkText = (TextView) itemView.findViewById(R.id.tv_wait_mark);

            timerLayout = (LinearLayout) itemView.findViewById(R.id.ll_timer);

            redDot = itemView.findViewById(R.id.view_red_dot);
        }
    }
}
