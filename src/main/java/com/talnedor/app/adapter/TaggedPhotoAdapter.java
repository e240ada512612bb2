/*
 * Drives a grid where the user picks photos and tags each one with a category. Cells whose
 * isAddAction is true open a choice between the camera and the album. Every other cell shows its
 * image and opens a tag picker built from the categories that loadTags loaded. The hosting
 * Activity must forward its activity results to onImageResult. The picked paths are then scaled on
 * a CompressTask, and onPostExecute rebuilds the grid with the images followed by a new cell whose
 * action is "add". getPickedImages returns the non-add cells, each with its chosen tag value in
 * target and its label in extra.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.PhotoAlbumActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Operation;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.MyGridView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaggedPhotoAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Side length in pixels of each square cell, computed once in the constructor.
     */
    private int itemSize;
    /**
     * Distinguishes the album picker's result from the camera's result in onImageResult.
     */
    private final int albumRequestCode = 2001;
    private ArrayList<Operation> imageItems = new ArrayList<>();
    /**
     * Filled by loadTags and shared by reference with each TagAdapter that the dialog creates.
     */
    private ArrayList<Operation> tagItems = new ArrayList<>();
    private final int cameraRequestCode = 232;  //相机返回requestcode
    /**
     * startCamera overwrites this with the captured photo's full file path. The camera branch of
     * onImageResult reads it afterwards.
     */
    String imageDir = Environment.getExternalStorageDirectory()
            .toString() + "/tlpzbw/images/";

    public TaggedPhotoAdapter(Activity activity, int gridWidth) {
        this.activity = activity;
        // Four cells per row after 50dp of total spacing. For example, a 1080px grid where dipToPx
        // returns 150 gives (1080 - 150) / 4 = 232px per cell.
        itemSize = (gridWidth - CommonUtils.dipToPx(activity, 50.0F)) / 4;
    }

    /**
     * Without an albumType array the current tags stay. Otherwise they are fully replaced, with
     * image mapped to action, label to target and value to payload. No notify is sent because the
     * tags only appear in the dialog.
     */
    public void loadTags(JSONObject object) {
        JSONArray array = object.optJSONArray("albumType");
        if (array == null) {
            return;
        }
        tagItems.clear();
        for (int i = 0; i < array.length(); i++) {
            Operation operation = new Operation();
            JSONObject item = array.optJSONObject(i);
            operation.setAction(item.optString("image"));
            operation.setTarget(item.optString("label"));
            operation.setPayload(item.optString("value"));
            tagItems.add(operation);
        }
    }

    @Override
    public int getCount() {
        return imageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new view is inflated for each position, and its container's LinearLayout params are
     * resized to itemSize.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(
                R.layout.restaurant_img_item, null);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        final Operation item = imageItems.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView tagView = (TextView) view.findViewById(R.id.tags);
        // Add cells show the pick drawable as a background and hide the tag label.
        if (item.isAddAction()) {
            imageView.setBackgroundResource(R.drawable.add_anni_pick);
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(activity)
                    .load(item.getAction())
                    .placeholder(R.drawable.default_img).into(imageView);
            // An untagged photo shows the prompt text until a tag is chosen in the dialog.
            tagView.setText(StringUtils.isEmpty(item.getExtra()) ? "+分类" : item.getExtra());
        }
        container.setOnClickListener(new PhotoClickListener(item));
        return view;
    }

    /**
     * Full-screen translucent dialog, where FLAG_DIM_BEHIND with dimAmount 0 leaves the screen
     * behind it undimmed. Tapping outside cancels it.
     */
    private void showTagDialog(final Operation operation) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.0F;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.restaurant_tag_item);
        MyGridView gridView = (MyGridView) dialog.findViewById(R.id.tagGv);
        gridView.setAdapter(new TagAdapter(tagItems, activity));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The chosen tag's payload becomes the photo's target and its label the photo's
                // extra, which getView shows after the refresh.
                operation.setTarget(tagItems.get(position).getPayload());
                operation.setExtra(tagItems.get(position).getTarget());
                dialog.dismiss();
                notifyDataSetChanged();

            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Leaves a single new Operation, with no action set, as the only cell.
     */
    public void resetImages() {
        imageItems.clear();
        Operation item = new Operation();
        imageItems.add(item);
        notifyDataSetChanged();
    }

    class PhotoClickListener implements View.OnClickListener {
        Operation photo;

        public PhotoClickListener(Operation photo) {
            this.photo = photo;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Index 0 starts the camera and index 1 opens the album; any other index does nothing.
            if (photo.isAddAction()) {
                DialogUtils.showListDialog(activity, "选择", new String[]{"拍照", "从相册选择"}, new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0:
                                startCamera();
                                break;
                            case 1:
                                openAlbum();
                                break;
                        }
                    }
                });
            } else {
                showTagDialog(photo);
            }
        }


    }

    /**
     * The two checks run independently. The album branch needs a non-null intent carrying a "data"
     * string list, while the camera branch ignores the intent and uses the path that startCamera
     * stored.
     */
    public void onImageResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == albumRequestCode && resultCode == Activity.RESULT_OK && intent != null) {
            ArrayList<String> paths = intent.getStringArrayListExtra("data");
            if (paths == null) {
                return;
            }
            new CompressTask(paths).execute();
        }
        // imageDir holds the full path of the file the camera wrote to, not the folder.
        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(imageDir);
            new CompressTask(paths).execute();
        }

    }

    /**
     * Returns a new list, but the Operations in it are the same objects the grid holds.
     */
    public ArrayList<Operation> getPickedImages() {
        ArrayList<Operation> images = new ArrayList<>();
        for (Operation item : imageItems) {
            if (!item.isAddAction()) {
                images.add(item);
            }
        }
        return images;
    }

    private void startCamera() {//启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Ensures the folder exists and names the file by the current time in yyyyMMddHHmmss
        // format plus .jpg. The camera is told to write there through EXTRA_OUTPUT.
        imageDir = Environment.getExternalStorageDirectory()
                .toString() + "/tlpzbw/images";
        String fileName = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()) + ".jpg";
        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(imageDir, fileName);
        // From here on imageDir names the file rather than the folder, which onImageResult depends
        // on.
        imageDir = imageDir + "/" + fileName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(intent, cameraRequestCode);
    }

    private void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoAlbumActivity.class);
        activity.startActivityForResult(intent, albumRequestCode);
    }

    /**
     * Keeps the given list and overwrites its entries in place with the compressed paths.
     */
    class CompressTask extends AsyncTask<Void, Void, ArrayList<String>> {
        ArrayList<String> paths;

        public CompressTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The toast is skipped when the Activity is already finishing.
            if (activity != null && !activity.isFinishing()) {
                Toast toast = Toast.makeText(activity, "请稍等，正在处理图片...", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                // Adding i to the current millis keeps names in one batch apart while the clock
                // does not go back, e.g. millis 1000 gives 1000anni.jpg, then 1001anni.jpg.
                String fileName = System.currentTimeMillis() + i + "anni.jpg";
                String result = ImageUtils.zoomAndSave(path, Environment.getExternalStorageDirectory()
                        .toString() + "/tlpzbw/images/", fileName);
                // An empty result keeps the original path, so the image is still added when
                // compression yields nothing.
                if (StringUtils.isNotEmpty(result)) {
                    paths.set(i, result);
                }
            }
            return paths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> aVoid) {
            super.onPostExecute(aVoid);
            // Existing add cells are removed first, so the new "add" cell is appended after all
            // the images.
            Iterator<Operation> iterator = imageItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isAddAction()) {
                    iterator.remove();
                }
            }
            for (String path : aVoid) {
                Operation item = new Operation();
                item.setAction("file://" + path);
                imageItems.add(item);
            }
            Operation item = new Operation();
            item.setAction("add");
            imageItems.add(item);
            notifyDataSetChanged();

        }
    }
}
