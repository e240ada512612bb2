package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnedor.tlpzbw.PhotoAlbumActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.PhotoPicker;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class PhotoGridAdapter extends BaseAdapter {

    private Activity activity;
    ArrayList<String> photos = new ArrayList<>();
    /**
     * Resized copies of picked photos are written here on external storage.
     */
    String photoDir = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images/";
    private PhotoPicker imageSelector;
    private PhotoGridListener listener;

    public PhotoGridAdapter(ArrayList<String> photos, Activity activity, int width, PhotoPicker selector) {
        // Tile size is the width minus CommonUtils.dipToPx(activity, 110), split into three
        // columns. For example, if that call gives 330 for a width of 1080, each tile is 250 px.
        this.itemSize = (width - CommonUtils.dipToPx(activity, 110)) / 3;
        this.activity = activity;
        this.imageSelector = selector;
        this.photos.clear();
        // The given paths are copied into this adapter's own list. An "add" tile is appended only
        // when there are fewer than 9, so an empty or null list yields just ["add"].
        if (photos == null || photos.size() == 0) {
            this.photos.add("add");
        } else if (photos.size() < 9) {
            this.photos.addAll(photos);
            this.photos.add("add");
        } else {
            this.photos.addAll(photos);
        }
    }

    class PhotoLongClickListener implements View.OnLongClickListener {

        String path;

        public PhotoLongClickListener(String path) {
            this.path = path;
        }

        @Override
        public boolean onLongClick(View view) {
            showPhotoMenu(path);
            // Returns false, so the long press is not consumed. The menu itself ignores the "add"
            // tile.
            return false;
        }
    }

    public void setListener(PhotoGridListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the "add" sentinel. Returns "" when there are no real photos or when putting a path
     * throws, otherwise a JSON array string such as ["a.jpg","b.jpg"].
     */
    public String getPhotosJson() {
        JSONArray array = new JSONArray();
        for (String photo : photos) {
            try {
                if (!photo.equals("add")) {
                    array.put(photo);
                }
            } catch (Exception e) {
                return "";
            }
        }
        if (array.length() != 0) {
            return array.toString();
        } else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Callbacks run on the UI thread. onLoadStart and onLoadFinished bracket a copy task, and
     * onPhotosChanged follows any change made by the menu or the task.
     */
    public interface PhotoGridListener {
        public abstract void onPhotosChanged();
        public abstract void onLoadStart();
        public abstract void onLoadFinished();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new tile is inflated on every call, and the recycled view is not used.
        View convertView = activity.getLayoutInflater().inflate(R.layout.anniversary_pic_item, null);

        ImageView photo = (ImageView) convertView.findViewById(R.id.img);
        FrameLayout container = (FrameLayout) convertView.findViewById(R.id.container);
        ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
        ImageView mask = (ImageView) convertView.findViewById(R.id.mask);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        container.setLayoutParams(params);

        String path = photos.get(position);

        container.setOnClickListener(new PhotoClickListener(path));
        container.setOnLongClickListener(new PhotoLongClickListener(path));
        if (path.equals("add")) {
            photo.setImageBitmap(null);
            photo.setBackgroundResource(R.drawable.add_anni_add);
            mask.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
        } else {
            String photoPath = path;
            if (StringUtils.isNotEmpty(path) && path.startsWith("file")) {
                if (path.length() > 7) {
                    photoPath = path.substring(7);
                }
            }
            Glide.with(activity).load(photoPath).placeholder(R.drawable.default_img).into(photo);
            // The cover badge goes on the first real photo: index 1 when the "add" tile sits at
            // index 0, otherwise index 0.
            if ((photos.get(0).equals("add") && position == 1) || (!photos.get(0).equals("add") && position == 0)) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
            mask.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled, matching PhotoClickListener. The picked paths come from
        // the "data" string-list extra, and any missing piece ends the call silently.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<String> pickedPhotos = data.getStringArrayListExtra("data");
                    if (pickedPhotos != null) {
                        new CopyPhotosTask(pickedPhotos).execute();
                    }
                }
            }
        }
    }

    public void addPhoto(String path) {
        // With a single entry, path is inserted before it, so ["add"] becomes [path, "add"].
        // Otherwise the entry at index 0 is replaced, so [a, b, "add"] becomes [path, b, "add"].
        if (photos.size() != 1) {
            photos.remove(0);
        }
        photos.add(0, path);
        notifyDataSetChanged();
    }

    private int itemSize;

    class PhotoClickListener implements View.OnClickListener {

        String path;

        public PhotoClickListener(String path) {
            this.path = path;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (path.equals("add")) {
                Intent intent = new Intent();
                intent.setClass(activity, PhotoAlbumActivity.class);
                // The count includes the "add" tile, so 3 photos plus "add" gives 10 - 4 = 6,
                // which allows 9 photos in total.
                intent.putExtra("maxSize", 10 - photos.size());
                activity.startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Menu item 0 moves the path to the front, which makes it the cover. Item 1 removes it.
     * remove(Object) drops only the first equal entry.
     */
    private void showPhotoMenu(final String path) {
        if (path.equals("add")) {
            return;
        }
        DialogUtils.showListDialog(activity, "", new String[]{"设为封面", "删除"}, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    photos.remove(path);
                    photos.add(0, path);
                    notifyDataSetChanged();
                } else if (position == 1) {
                    photos.remove(path);
                    // After a delete, the "add" tile comes back when at most 8 entries remain and
                    // none is "add". For example, deleting from 9 photos leaves 8, and "add" is
                    // appended.
                    if (photos.size() <= 8 && !photos.contains("add")) {
                        photos.add("add");
                    }
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onPhotosChanged();
                }
            }
        });
    }

    class CopyPhotosTask extends AsyncTask<Void, Void, ArrayList<String>> {

        ArrayList<String> paths;

        public CopyPhotosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        protected ArrayList<String> copyPhotos(Void... params) {
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                // currentTimeMillis() + i is a long sum taken before the text is joined, so each
                // file in one batch gets a distinct number. For example, 1000 + 2 gives
                // "1002anni.jpg".
                String name = System.currentTimeMillis() + i + "anni.jpg";
                String newPath = ImageUtils.zoomAndSave(path, photoDir, name);
                // The picked list is changed in place. When zoomAndSave returns an empty result,
                // the original path is kept for that entry.
                if (StringUtils.isNotEmpty(newPath)) {
                    paths.set(i, newPath);
                }
            }
            return paths;
        }

        protected void applyCopiedPhotos(ArrayList<String> paths) {
            // Runs on the UI thread from onPostExecute. this.paths is the same list that
            // copyPhotos returned.
            super.onPostExecute(paths);
            // Every "add" tile is removed before appending, so the new photos land after the
            // existing ones and the sentinel can be re-added last.
            Iterator<String> iterator = photos.iterator();
            while (iterator.hasNext()) {
                String photo = iterator.next();
                if (photo.equals("add")) {
                    iterator.remove();
                }
            }
            for (String path : this.paths) {
                photos.add("file://" + path);
            }
            // Appending is not capped, and the "add" tile returns only while the list holds fewer
            // than 9 entries.
            if (photos.size() < 9) {
                photos.add("add");
            }
            notifyDataSetChanged();
            // onPhotosChanged is called before onLoadFinished.
            if (listener != null) {
                listener.onPhotosChanged();
                listener.onLoadFinished();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before any copying starts, then shows a short waiting toast.
            if (listener != null) {
                listener.onLoadStart();
            }
            Toast toast = Toast.makeText(activity, "请稍等，正在处理图片...", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return this.copyPhotos(params);
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths) {
            this.applyCopiedPhotos(paths);
        }
    }
}
