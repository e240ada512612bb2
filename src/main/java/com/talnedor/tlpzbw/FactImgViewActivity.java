/*
 * Shows the images named in the "imgs" extra as swipeable pages, starting at the "position" extra.
 * showImages inflates one page per entry in list order, so an index from the detail screen maps to
 * the same page. Long-pressing a page loads the full bitmap with Glide, inserts it into the
 * MediaStore, shows the returned URI in a toast, and asks the media scanner to index the file path
 * resolved from that URI.
 */
package com.talnedor.tlpzbw;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.adapter.ViewPagerAdapter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FactImgViewActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fact_img_view_layout);
        ButterKnife.bind(this);
        // A missing "position" extra defaults to page 0.
        showImages(getIntent().getStringArrayListExtra("imgs"), getIntent().getIntExtra("position", 0));
    }

    private void showImages(ArrayList<String> imgs, int position) {
        ArrayList<View> views = new ArrayList<>();
        // Each page gets its own LongClickSaver holding its URL, so a long press saves the image
        // that is shown.
        for (String s : imgs) {
            View v = getLayoutInflater().inflate(R.layout.fact_detail_img_item_layout, null);
            ImageView img = (ImageView) v.findViewById(R.id.img);
            img.setOnLongClickListener(new LongClickSaver(s));
            Glide.with(this).load(s).into(img);
            views.add(v);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    class LongClickSaver implements View.OnLongClickListener {
        String imgUrl;

        public LongClickSaver(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public boolean onLongClick(View v) {
            // Uses the application context, so the load is not tied to this activity's lifecycle.
            Glide.with(getApplicationContext()).
                    load(imgUrl).
                    asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    try {
                        String url = MediaStore.Images.Media.insertImage(getContentResolver(), resource, System.currentTimeMillis() + "", "塔罗牌占卜屋生成的贺卡");
                        // A null URI becomes an exception caught below, so no success toast
                        // appears.
                        if (url == null) {
                            throw new IllegalStateException("Media store insert returned no URI.");
                        }
                        showShortToast("成功保存到了" + url);
                        // Passes the file path resolved from the URI to the scanner; the scan
                        // result is ignored.
                        MediaScannerConnection.scanFile(FactImgViewActivity.this, new String[]{getRealPath(Uri.parse(url))},
                                new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returning false leaves the long press unconsumed, so other handlers may still
            // receive it.
            return false;
        }
    }

    /**
     * Returns null for a null URI or for any result other than exactly one row, throws if the
     * query itself returns null, and otherwise reads the DATA column. The finally block closes the
     * cursor on every path after the query.
     */
    private String getRealPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                return path;
            }
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
        return path;
    }
}
