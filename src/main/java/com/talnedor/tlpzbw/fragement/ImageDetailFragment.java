/*
 * Fragment that shows one image loaded from a URL through UrlTouchImageView, passing the suffix
 * and watermark along with it. Tapping the image finishes the host activity. onCreate reads the
 * arguments before onCreateView uses them, and the lifecycle overrides forward hidden, pause,
 * resume and visibility changes to VdsAgent.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.view.UrlTouchImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class ImageDetailFragment extends Fragment {

    private String url;
    private String suffix;
    private String watermark;

    public static ImageDetailFragment newInstance(String url, String suffix, String watermark){
        ImageDetailFragment f = new ImageDetailFragment();

        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("suffix", suffix);
        // The watermark key is upper case, and onCreate reads it back with the same key.
        b.putString("WATERMARK", watermark);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each field is null when the fragment has no arguments, and setUrl then receives those
        // nulls.
        url = getArguments() != null ? getArguments().getString("url") : null;
        suffix = getArguments() != null ? getArguments().getString("suffix") : null;
        watermark = getArguments() != null ? getArguments().getString("WATERMARK") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false the container adds the view itself.
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        UrlTouchImageView imageView = (UrlTouchImageView) view.findViewById(R.id.touchImage);
        imageView.setUrl(url, suffix, watermark);
        imageView.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Skips the finish call when a tap arrives after the fragment has detached.
                if(getActivity() != null)
                    getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints go to VdsAgent in the same way as the other lifecycle overrides.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
