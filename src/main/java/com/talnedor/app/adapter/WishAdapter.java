/*
 * Fills a list with wishes, one WishMoment per row. getView picks a holder class from the row's
 * type and reuses the recycled view only when its tag is the matching holder class. It then sets
 * the common name and avatar and the type-specific title, content, red packet tap or card image. A
 * red packet tap opens a full-screen dialog that is built once and refilled for each wish, and a
 * card tap opens the card's URI through an implicit intent.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.WishMoment;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The row layout follows getType(): 2 uses the red packet layout, 3 the card layout, and any
 * other value the text layout. toMe switches the dialog's wording, background and margins.
 */
public class WishAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Selects the recipient-side wording, background and margins in the red packet dialog; nothing
     * else reads it.
     */
    private boolean toMe;
    /**
     * Created on the first red packet tap and reused for every later one.
     */
    private Dialog dialog;

    /**
     * Replaced by the constructor's list, which is kept by reference.
     */
    private ArrayList<WishMoment> items = new ArrayList<WishMoment>();

    public WishAdapter(Activity activity, boolean toMe, ArrayList<WishMoment> items) {
        this.activity = activity;
        this.toMe = toMe;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.items.get(position).getType();
        // This placeholder holder is replaced in every branch of the switch, since each branch
        // either creates a new holder or reads one from the tag.
        BaseHolder holder = new BaseHolder();
        switch (type) {
            default:
                // The tag class check makes a recycled view from another layout get replaced
                // instead of being cast to the wrong holder.
                if (convertView == null || !(convertView.getTag() instanceof TextHolder)) {
                    convertView = View.inflate(activity, R.layout.item_wish_text, null);
                    holder = new TextHolder();
                    holder.avatar = (CircleImageView) convertView.findViewById(R.id.avator);
                    ((TextHolder) holder).nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    ((TextHolder) holder).contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    convertView.setTag(holder);
                } else {
                    holder = (BaseHolder) convertView.getTag();
                }
                break;
            case 2:
                if (convertView == null || !(convertView.getTag() instanceof RedPacketHolder)) {
                    convertView = View.inflate(activity, R.layout.item_wish_redpacket, null);
                    holder = new RedPacketHolder();
                    holder.avatar = (CircleImageView) convertView.findViewById(R.id.avator);
                    ((RedPacketHolder) holder).nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    ((RedPacketHolder) holder).hongbaoIcon = (ImageView) convertView.findViewById(R.id.iv_hongbao);
                    convertView.setTag(holder);
                } else {
                    holder = (BaseHolder) convertView.getTag();
                }
                break;
            case 3:
                if (convertView == null || !(convertView.getTag() instanceof CardHolder)) {
                    convertView = View.inflate(activity, R.layout.item_wish_card, null);
                    holder = new CardHolder();
                    holder.avatar = (CircleImageView) convertView.findViewById(R.id.avator);
                    ((CardHolder) holder).nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    ((CardHolder) holder).cardImage = (ImageView) convertView.findViewById(R.id.iv_card);
                    convertView.setTag(holder);
                } else {
                    holder = (BaseHolder) convertView.getTag();
                }
                break;
        }
        final WishMoment item = this.items.get(position);
        // nameView lives in BaseHolder, so this works for every layout; each branch above has
        // already filled it.
        holder.nameView.setText(item.getNickname());
        com.bumptech.glide.Glide.with(activity).load(item.getAvatar()).error(R.drawable.default_avator).crossFade().into(holder.avatar);
        // Only type 1 sets title and content text; other types that fall back to the text layout
        // get just the name and avatar here.
        switch (type) {
            case 1:
                holder.titleView.setText(item.getBlessingTitle());
                ((TextHolder) holder).contentView.setText(item.getBlessingContent());
                break;
            case 2:
                holder.titleView.setText(item.getRedpacketTitle());
                ((RedPacketHolder) holder).hongbaoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showHongbaoDialog(item);
                    }
                });
                break;
            case 3:
                holder.titleView.setText(item.getCardTitle());
                com.bumptech.glide.Glide.with(activity).load(item.getCardImage()).crossFade().placeholder(R.drawable.default_img).into(((CardHolder) holder).cardImage);
                ((CardHolder) holder).cardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openUrl(item.getCardUri());
                    }
                });
                break;
            default:
                break;
        }


        return convertView;
    }

    /**
     * A single dialog per adapter is built on first use and refilled on every call.
     */
    private void showHongbaoDialog(final WishMoment moment) {
        if (dialog == null) {
            // A translucent, title-less theme with a match-parent window, centred and dimming what
            // is behind it by 0.7, makes the dialog cover the whole screen.
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.dialog_show_hongbao);
            // Touches outside do not dismiss it; the close icon is the only dismiss wired here.
            dialog.setCanceledOnTouchOutside(false);
        }
        // Views are looked up again on every call because the same content view is reused for each
        // wish.
        RelativeLayout redLayout = (RelativeLayout) dialog.findViewById(R.id.redLayout);
        LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.contentLayout);
        CircleImageView avatar = (CircleImageView) dialog.findViewById(R.id.avatar);
        ImageView closeView = (ImageView) dialog.findViewById(R.id.iv_close);
        TextView nameView = (TextView) dialog.findViewById(R.id.tv_name);
        TextView infoView = (TextView) dialog.findViewById(R.id.tv_info);
        TextView valueView = (TextView) dialog.findViewById(R.id.tv_value);
        TextView wishView = (TextView) dialog.findViewById(R.id.tv_wish);
        TextView bottomView = (TextView) dialog.findViewById(R.id.tv_bottom);
        com.bumptech.glide.Glide.with(activity).load(moment.getAvatar()).crossFade().into(avatar);
        nameView.setText(moment.getNickname());
        infoView.setText(toMe ? "给你发了一个生日红包" : "给寿星发了一个生日红包");
        // The fee is wrapped in two nested big tags and followed by the unit character; for
        // example, a fee of 8.8 renders as a large 8.8 with 元 after it.
        valueView.setText(Html.fromHtml("<big><big>" + moment.getFee() + "</big></big>元"));
        wishView.setText(moment.getWishText());
        redLayout.setBackgroundResource(toMe ? R.drawable.icon_hongbao_shouxing : R.drawable.icon_dialog_hongbao);
        // toMe pushes the close icon down 95 dp and the content 150 dp; otherwise the offsets are
        // 0 and 55 dp, each converted to pixels by dipToPx.
        if (toMe) {
            RelativeLayout.LayoutParams closeParam = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
            closeParam.topMargin = CommonUtils.dipToPx(activity, 95);
            closeView.setLayoutParams(closeParam);
            RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentParam.topMargin = CommonUtils.dipToPx(activity, 150);
            contentLayout.setLayoutParams(contentParam);
        } else {
            RelativeLayout.LayoutParams closeParam = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
            closeParam.topMargin = CommonUtils.dipToPx(activity, 0);
            closeView.setLayoutParams(closeParam);
            RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentParam.topMargin = CommonUtils.dipToPx(activity, 55);
            contentLayout.setLayoutParams(contentParam);
        }
        // The listener is replaced on every call but always does the same thing: dismiss the
        // shared dialog.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        // show is skipped when the dialog is already visible, though its views have still been
        // refilled above.
        if (!dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Builds an intent carrying only the parsed URI, with no action set; any exception from
     * parsing or starting is swallowed, so a failed launch does nothing.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the views shared by all three layouts; each subclass adds the one view specific to its
     * layout and also serves as the tag class that getView checks.
     */
    class BaseHolder {
        CircleImageView avatar;
        TextView nameView;
        TextView titleView;
    }

    class TextHolder extends BaseHolder {
        TextView contentView;
    }

    class RedPacketHolder extends BaseHolder {
        ImageView hongbaoIcon;
    }

    class CardHolder extends BaseHolder {
        ImageView cardImage;
    }

}
