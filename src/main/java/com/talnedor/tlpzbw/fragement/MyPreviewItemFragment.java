/*
 * Shows one image full screen in a zoomable ImageViewTouch, loaded with Glide from a URL passed in
 * through the fragment arguments. newInstance stores the URL under "args_item" and onViewCreated
 * reads it back, so the fragment must be built through newInstance or given that key. A single tap
 * finishes the hosting activity and a long press opens SaveImgDialog for the same URL.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnedor.tlpzbw.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class MyPreviewItemFragment extends BaseFragment {

    /**
     * Keeping the URL in the arguments bundle lets it survive the fragment being recreated, where
     * constructor parameters would be lost.
     */
    public static MyPreviewItemFragment newInstance(String item) {
        final MyPreviewItemFragment fragment = new MyPreviewItemFragment();

        Bundle args = new Bundle();
        args.putString("args_item", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_forum, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();
        final String url = bundle.getString("args_item");

        final ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.image_view);
        // FIT_TO_SCREEN scales the loaded image to fit the view before the user zooms.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // The test is case-sensitive and has no dot, so "a.gif" loads animated while "a.GIF" takes
        // the static branch; the animated branch caches the source data on disk.
        if (url.endsWith("gif")) {
            Glide.with(getActivity()).load(url).asGif().placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            Glide.with(getActivity()).load(url).centerCrop().placeholder(R.drawable.default_img).into(imageView);

        }
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // The null check skips the call when the fragment is no longer attached to an
                // activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so that no click is delivered after the
                // dialog opens.
                SaveImgDialog dialog = SaveImgDialog.newInstance(url);
                dialog.show(getActivity().getSupportFragmentManager());
                return true;
            }
        });
    }
}
