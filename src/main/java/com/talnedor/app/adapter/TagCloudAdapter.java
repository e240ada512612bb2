/*
 * Supplies the views for a 3D tag cloud and shows a detail popup for the tapped tag. getView
 * builds each tag view with its name and icon. A tap on a tag pauses the cloud through
 * TagCloudView and opens the popup anchored on the icon, and dismissing the popup resumes the
 * cloud. showDetailPopup creates a new PopupWindow on every tap and stores its views in fields,
 * which fillDetail then fills from the same Dice entry. getColorIndex and applyScrollEffect
 * override the base adapter to give each position a color slot and a depth-based tint.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnedor.app.entity.Dice;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.view.ThreeDTagCloud.BaseTagCloudAdapter;
import com.talnedor.tlpzbw.view.ThreeDTagCloud.TagCloudView;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TagCloudAdapter extends BaseTagCloudAdapter {

    /**
     * The constructor replaces this with its own list, kept by reference.
     */
    private List<Dice> tags = new ArrayList<>();
    private boolean touchEnabled = true;
    private Context context;
    private TagCloudView tagCloudView;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private View dialogView;
    private CircleImageView avatarView;
    private TextView nameView;
    private FlexboxLayout keywordLayout;
    private TextView detailView;

    public TagCloudAdapter(Context context, List<Dice> tags, TagCloudView tagCloudView) {
        this.context = context;
        this.tags = tags;
        this.tagCloudView = tagCloudView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public View getView(final Context context,
                        final int position, ViewGroup parent) {
        // Inflated against parent without attaching it, so the parent's layout params apply to the
        // tag view.
        View view = LayoutInflater.from(context).inflate(R.layout.tag_item_view, parent, false);

        final TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        if (textView != null && tags.get(position).getName() != null) {
            textView.setText(tags.get(position).getName());
        }

        final CircleImageView avatar = (CircleImageView) view.findViewById(R.id.iv);
        // Stops manual scrolling and sets the touch flag on the cloud before the popup opens. The
        // popup's dismiss listener reverses both.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tagCloudView.setManualScroll(false);
                tagCloudView.setOnTouch(true);
                showDetailPopup(position, avatar);
            }
        });
        // Without an icon view, the tag view is returned with its text only.
        if (avatar == null) {
            return view;
        }

        // The icon comes from the resource id that CommonUtils.getDrawableId returns for the tag's
        // img value. A null img leaves the layout's own image.
        if (tags.get(position).getImg() != null) {
            int drawableId = CommonUtils.getDrawableId(tags.get(position).getImg());
            avatar.setImageResource(drawableId);
        }


        return view;
    }

    private void showDetailPopup(int position, View parentView) {
        // Each tap inflates a new dialog and PopupWindow and overwrites these fields, so
        // fillDetail always fills the newest popup.
        dialogView = inflater.inflate(R.layout.dialog_dicenew_hint, null, false);
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touches allowed, a tap outside the popup dismisses it,
        // which runs onDismiss.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagCloudView.setManualScroll(true);
                tagCloudView.setOnTouch(false);
            }
        });
        avatarView = (CircleImageView) dialogView.findViewById(R.id.iv_icon);
        nameView = (TextView) dialogView.findViewById(R.id.tv_dice_name);
        keywordLayout = (FlexboxLayout) dialogView.findViewById(R.id.lv_keyword);
        detailView = (TextView) dialogView.findViewById(R.id.tv_detail);

        fillDetail(position);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            // On API 24 the popup is placed below the anchor at screen x minus 86dp. Other versions
            // drop it down from the anchor with a -86dp x offset. Both use -13dp vertically.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                // Example at a density of 2: an anchor at screen position (300, 800) with height
                // 100 gives x = 300 - 172 = 128 and y = 800 + 100 - 26 = 874.
                int offsetX = x - CommonUtils.dipToPx(context, 86);
                int offsetY = y + parentView.getHeight() + CommonUtils.dipToPx(context, -13);
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, offsetX, offsetY);
                // VdsAgent receives the same window, anchor and offsets as the show call.
                VdsAgent.showAtLocation(popupWindow, parentView, Gravity.NO_GRAVITY, offsetX, offsetY);
            } else {
                int offsetX = -CommonUtils.dipToPx(context, 86);
                int offsetY = CommonUtils.dipToPx(context, -13);
                popupWindow.showAsDropDown(parentView, offsetX, offsetY);
                VdsAgent.showAsDropDown(popupWindow, parentView, offsetX, offsetY);
            }


        }
    }

    /**
     * Must run after showDetailPopup has looked up avatarView, nameView, keywordLayout and
     * detailView.
     */
    private void fillDetail(int position) {
        int drawableId = CommonUtils.getDrawableId(tags.get(position).getImg());
        avatarView.setImageResource(drawableId);
        nameView.setText(tags.get(position).getName());
        detailView.setText(tags.get(position).getDesc());

        keywordLayout.removeAllViews();

        // Each keyword becomes a pink 10sp label with a 10dp right margin, so the keywords "a" and
        // "b" appear as "#a" and "#b" in the flex layout.
        for (int i = 0; i < tags.get(position).getKeywords().size(); i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.rightMargin = CommonUtils.dipToPx(context, 10);
            textView.setLayoutParams(textParams);
            textView.setTextColor(context.getResources().getColor(R.color.pink));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText("#" + tags.get(position).getKeywords().get(i));
            keywordLayout.addView(textView);
        }
    }

    @Override
    public int getColorIndex(int position) {
        // Maps positions onto slots 0 to 6 in a repeating cycle; position 9 gives 2.
        return position % 7;
    }

    @Override
    public void applyScrollEffect(View view, int position, float cos) {
        // Alpha falls as cos rises. cos 1 gives 0; cos 0.5 gives 127.5, which truncates to 127;
        // cos 0 gives 255.
        int alpha = (int) ((1 - cos) * 255);
        int cc = Color.argb(alpha, 255, 255, 255);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv);
        if (imageView != null) {
            // The single-color setColorFilter tints with SRC_ATOP, so a higher alpha makes more of
            // the icon white.
            imageView.setColorFilter(cc);
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

}
