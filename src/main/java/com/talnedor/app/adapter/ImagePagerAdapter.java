/*
 * Pages through a list of image URLs. Each page is a full-size ImageView made in instantiateItem,
 * filled by Glide with a center-cropped image, added to the container and removed again in
 * destroyItem. The view itself is returned as the page key, which is why isViewFromObject compares
 * by identity.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播的adapter
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls = new ArrayList<>();

    /**
     * A null list leaves the adapter with zero pages.
     */
    public ImagePagerAdapter(Context context, List<String> images) {
        this.context = context;
        if (images != null) {
            imageUrls.clear();
            imageUrls.addAll(images);
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view;
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(context).load(imageUrls.get(position)).crossFade().centerCrop().into(imageView);
        view = imageView;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
