/*
 * Shows one image full screen. The static start method packs an image URL, an optional index label
 * and a target size into the intent. onCreate reads them, using 500x500 when no size is given, and
 * hides the label when it is empty. It first fetches a bitmap at that size by blocking, then
 * starts a normal load into the same view, as a GIF when the path ends with "gif".
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.BaseActivity;
import com.talnedor.tlpzbw.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PreviewItemDivineActivity extends BaseActivity {

    /**
     * These extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, String imageUrl, String index, int width, int height) {
        Intent intent = new Intent(context, PreviewItemDivineActivity.class);
        intent.putExtra("args_item",imageUrl);
        intent.putExtra("index",index);
        intent.putExtra("width",width);
        intent.putExtra("height",height);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_preview_divine);
        String imagePath = null;
        String strIndex = null;
        int width = 500;
        int height = 500;
        if (getIntent() != null){
             imagePath = getIntent().getStringExtra("args_item");
             strIndex = getIntent().getStringExtra("index");
             width = getIntent().getIntExtra("width",500);
             height = getIntent().getIntExtra("height",500);
        }
        // An empty string stands in for a missing URL, so the suffix check below always has a
        // string to test.
        if (imagePath == null)
            imagePath = "";
        ImageView promiseItemView = (ImageView)findViewById(R.id.image_view);
        ImageView closeView = (ImageView)findViewById(R.id.close);
        TextView itemIndex = (TextView)findViewById(R.id.tv_index);
        if (TextUtils.isEmpty(strIndex)){
            itemIndex.setVisibility(View.GONE);
        }else {
            itemIndex.setText("" +strIndex);
        }
        closeView.setOnClickListener(new PreviewItemClickListener(this));
        Bitmap bitmap = null;
        // get() blocks until the load ends; any failure is logged and leaves bitmap null, and the
        // load below can still fill the view.
        try {
            bitmap = Glide.with(this).load(imagePath).asBitmap().into(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            promiseItemView.setImageBitmap(bitmap);
        }

        // The suffix test is case-sensitive, so a path ending in "GIF" takes the static branch.
        // SOURCE caches the original data.
        if(imagePath.endsWith("gif")){
            Glide.with(this).load(imagePath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(promiseItemView);
        }else{
            Glide.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(promiseItemView);
        }
    }


    /**
     * Finishes only if the activity is not already finishing, so repeated taps don't finish it
     * twice.
     */
    final void onCloseClick(View v) {
        if (!isFinishing()) {
            finish();
        }
    }
}
