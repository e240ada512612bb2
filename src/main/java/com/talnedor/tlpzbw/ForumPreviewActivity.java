/*
 * Shows a swipeable preview of images. The start page comes from the "position" extra and the URLs
 * from the "imgs" list. If the list is missing or empty the activity finishes at once. Otherwise
 * the pager is filled and a "n/total" label follows the current page.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.adapter.MyPreviewPagerAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ForumPreviewActivity extends AppCompatActivity {
    private int pageIndex;
    @BindView(R.id.pager_img)
    ViewPager imgPager;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    private MyPreviewPagerAdapter pagerAdapter;
    private ArrayList<String> imageUrls;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_img_preview);
        ButterKnife.bind(this);
        // If the extra is absent, the pager starts on the first image.
        this.pageIndex = this.getIntent().getIntExtra("position", 0);
        this.imageUrls = this.getIntent().getStringArrayListExtra("imgs");
        if (this.imageUrls != null && this.imageUrls.size() != 0) {
            this.setupPager();
        } else {
            this.finish();
        }
    }

    private void setupPager() {
        // 0 and 8 are View.VISIBLE and View.GONE. The counter shows only when there is more than
        // one image.
        this.tvPosition.setVisibility(this.imageUrls.size() > 1 ? 0 : 8);
        // Java evaluates this from left to right, so pageIndex + 1 is added as numbers before the
        // text is joined. Index 2 of 5 images shows "3/5".
        this.tvPosition.setText(this.pageIndex + 1 + "/" + this.imageUrls.size());
        this.pagerAdapter = new MyPreviewPagerAdapter(this.getSupportFragmentManager(), null);
        this.imgPager.setAdapter(this.pagerAdapter);
        // URLs are added after the adapter is attached and then announced, so the pager knows the
        // page count before setCurrentItem moves to the start page.
        this.pagerAdapter.addUrls(this.imageUrls);
        this.pagerAdapter.notifyDataSetChanged();
        this.imgPager.setCurrentItem(this.pageIndex);
        // A click on the pager closes the preview.
        this.imgPager.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ForumPreviewActivity.this.finish();
            }
        });
        this.imgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Keeps pageIndex in step with swipes so the label shows the page now selected.
                ForumPreviewActivity.this.pageIndex = position;
                ForumPreviewActivity.this.tvPosition.setText(ForumPreviewActivity.this.pageIndex + 1 + "/" + ForumPreviewActivity.this.imageUrls.size());
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
