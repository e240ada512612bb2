package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Zoomable image loaded from a URL, with a spinner until it arrives. The suffix is appended to
 * the URL (image processing parameters); a non-empty watermark is written in the lower right.
 */
public class UrlTouchImageView extends RelativeLayout {
    private final TouchImageView imageView;
    private final ProgressBar progressBar;
    private final TextView watermarkView;
    private SimpleTarget<GlideDrawable> target;

    public UrlTouchImageView(Context context) {
        this(context, null);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new TouchImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(progressBar, lp);
        watermarkView = new TextView(context);
        watermarkView.setTextColor(Color.parseColor("#99FFFFFF"));
        watermarkView.setGravity(Gravity.END);
        LayoutParams wl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wl.addRule(ALIGN_PARENT_RIGHT);
        wl.addRule(ALIGN_PARENT_BOTTOM);
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        wl.setMargins(margin, margin, margin, margin);
        addView(watermarkView, wl);
        watermarkView.setVisibility(GONE);
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public void setUrl(String url, String suffix, String watermark) {
        watermarkView.setText(watermark);
        watermarkView.setVisibility(TextUtils.isEmpty(watermark) ? GONE : VISIBLE);
        if (target != null) {
            Glide.clear(target);
            imageView.setImageDrawable(null);
            target = null;
        }
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(GONE);
            return;
        }
        progressBar.setVisibility(VISIBLE);
        target = Glide.with(getContext()).load(url + (suffix == null ? "" : suffix)).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
