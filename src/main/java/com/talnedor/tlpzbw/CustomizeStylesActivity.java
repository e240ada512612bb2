/*
 * Shows a two-column grid of template previews taken from the intent's "data" extra, and marks the
 * one whose getTotal() equals the "id" extra. onCreate reads the extras and opens a zoom dialog on
 * item taps. loadPreviewImage then loads the first item's image to learn its aspect ratio. The
 * adapter is attached to the grid only when that load answers, so every cell can be sized from the
 * shared previewHeight field.
 */
package com.talnedor.tlpzbw;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnedor.app.entity.Summary;
import com.talnedor.app.http.ImageManager;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CustomizeStylesActivity extends BaseActivity {

    /**
     * onCreate replaces this with the list from the intent, which may be null; the initial empty
     * list only covers the time before that.
     */
    ArrayList<Summary> items = new ArrayList<>();

    GridView gridView;

    StyleAdapter adapter;

    int templateId;
    String pageName = "CustomizeStylesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customizestyle_layout);

        templateId = getIntent().getIntExtra("id",0);

        setTitle("选择模板");
        gridView = (GridView) findViewById(R.id.gv);

        items = (ArrayList<Summary>) getIntent().getSerializableExtra("data");
        adapter = new StyleAdapter();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // A null entry in the list is skipped rather than passed to the dialog.
                Summary data = items.get(position);
                if(data == null){
                    return;
                }

                CommonUtils.showZoomImageDialog(CustomizeStylesActivity.this,data);
            }
        });

        // This must run after the adapter exists, because its callbacks attach that adapter to the
        // grid.
        loadPreviewImage();
    }

    /**
     * Row height in pixels for every cell; 0 means no bitmap size was learned, so cells keep their
     * layout height.
     */
    int previewHeight = 0;

    public void loadPreviewImage() {

        // With no items nothing is loaded and the adapter is never attached, so the grid stays
        // empty.
        if(items == null || items.size() == 0){
            return;
        }

        Summary data = items.get(0);

        ImageManager.getInstance().loadImage(data.getLabel(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load still shows the grid, just without a fixed row height.
                gridView.setAdapter(adapter);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                if (response == null || response.getBitmap() == null) {
                    gridView.setAdapter(adapter);
                    return;
                }

                Bitmap bitmap = response.getBitmap();

                int previewHeight1 = bitmap.getHeight();
                int previewWidth = bitmap.getWidth();

                // Two columns: keep the first image's aspect ratio at half the screen width
                int itemWidth = (getScreenWidth() - 20) / 2;
                // Multiplying before dividing keeps integer precision: a screen width of 1080
                // gives itemWidth 530, and a 600x900 bitmap gives 900*530/600 = 795.
                previewHeight = previewHeight1 * itemWidth / previewWidth;

                gridView.setAdapter(adapter);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }


    /**
     * Builds one cell per entry of items and reuses inflated cells through the ViewHolder stored
     * as each view's tag.
     */
    class StyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.customizestyle_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.img);
                holder.border = (FrameLayout) convertView.findViewById(R.id.border);
                holder.mask = (ImageView) convertView.findViewById(R.id.mask);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The layout params are changed in place, so a recycled view keeps the height it was
            // given earlier.
            if(previewHeight != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.border.getLayoutParams();
                params.height = previewHeight;
            }

            Summary data = items.get(position);
            // getLabel() serves as the image address here, as in loadPreviewImage; the placeholder
            // shows until Glide delivers the image.
            com.bumptech.glide.Glide.with(getApplicationContext()).load(data.getLabel()).placeholder(R.drawable.default_img).into(holder.image);

            // Both branches are set explicitly because views are reused, and a recycled cell would
            // otherwise keep its old mask state.
            holder.mask.setVisibility(data.getTotal() == templateId ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class ViewHolder {

            ImageView image;
            FrameLayout border;
            ImageView mask;
        }
    }
}
