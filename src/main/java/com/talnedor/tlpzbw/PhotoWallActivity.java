/*
 * Lets the user pick photos from a grid and returns their paths to the caller. It first loads up
 * to 100 of the most recently modified JPEG/PNG images from the media store. If the launching
 * intent carries code 100 and a folderPath, it swaps in that folder's image files instead. The
 * adapter tracks selections by position, so each refill of photoPaths clears the selection first.
 * Confirm maps the selected positions back to paths and returns them under "data" with RESULT_OK;
 * back just finishes.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.app.adapter.PhotoWallAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity {

    private GridView photoGrid;

    private PhotoWallAdapter photoAdapter;

    /**
     * Assigned only in onCreate and afterwards refilled in place by reloadPhotos, so the adapter
     * built from it keeps the same list object.
     */
    private ArrayList<String> photoPaths;

    private TextView titleView; // 当前页的标题

    private boolean showingRecent = true;  // 标识当前显示的是"最近的照片"还是特定文件夹的照片

    private String folderPath = null;  // 当前（文件夹+照片）页的文件夹路径

    private boolean initialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall);

        titleView = (TextView) findViewById(R.id.topbar_title_tv);
        titleView.setText("最近照片");
        ImageView leftBackBtn = (ImageView) findViewById(R.id.topbar_left_btn);
        Button rightBtn = (Button) findViewById(R.id.topbar_right_btn);

        leftBackBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("确定");
        rightBtn.setVisibility(View.VISIBLE);

        photoGrid = (GridView) findViewById(R.id.photo_wall_grid);
        // 状态初始化
        photoPaths = queryRecentImages(100);
        // The maxSize extra defaults to 9 when the caller sends none and is handed to the adapter
        // as maxChoice.
        int maxChoice = getIntent().getIntExtra("maxSize", 9);
        photoAdapter = new PhotoWallAdapter(this, photoPaths, maxChoice);
        photoGrid.setAdapter(photoAdapter);

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Null when nothing is selected, so the caller can receive a null "data" extra.
                ArrayList<String> checkedPaths = getCheckedPhotos();
                Intent i = new Intent();
                i.putExtra("data", checkedPaths);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        leftBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishActivity();
            }
        });


        // 100 means show the folder named by the folderPath extra; 200 means show recent photos;
        // -1 (absent) keeps the recent list loaded above.
        int option = getIntent().getIntExtra("code", -1);
        if (option==100) {  // 查看文件夹
            String passFolderPath = getIntent().getStringExtra("folderPath");
            // showingRecent is always true at this point in a new instance, so a code 100 request
            // always reloads with the passed folder.
            if (showingRecent || (passFolderPath != null && !passFolderPath.equals(folderPath))) { // 如果是同一文件夹就不刷新
                folderPath = passFolderPath;
                reloadPhotos(100, folderPath);
                showingRecent = false;
            }
        } else if (option == 200 && !showingRecent) { // 切换回"最近照片"
            reloadPhotos(200, null);
            showingRecent = true;
        }
    }

    // 结束当前Activity
    private void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    // 重新装入照片数据（两种情况，文件夹，最近照片）
    private void reloadPhotos(int type, String dir) {
        photoPaths.clear();
        // Selection flags are keyed by grid position, so leftover flags would point at different
        // photos once the list changes.
        photoAdapter.clearSelection();
        photoAdapter.notifyDataSetChanged();
        if (type == 100) {
            // Takes the text after the last separator, e.g. "/sdcard/DCIM/Camera" gives the title
            // "Camera".
            String folderName = dir.substring(dir.lastIndexOf(File.separator) + 1);  // 截取 '文件夹' 形式的名字
            titleView.setText(folderName);
            ArrayList<String> files = listImagesInFolder(dir);
            // A null result (unreadable or empty folder) leaves the grid empty.
            if (files != null) photoPaths.addAll(files);
        } else if (type == 200) {
            titleView.setText("最近照片");
            photoPaths.addAll(queryRecentImages(100));
        }
        photoAdapter.notifyDataSetChanged();
        // Scrolls back to the top only when there is at least one photo.
        if (photoPaths.size() > 0) photoGrid.smoothScrollToPosition(0);
    }

    private ArrayList<String> listImagesInFolder(String folderPath) {
        File folder = new File(folderPath);
        String[] files = folder.list();
        // Returns null, not an empty list, when the folder can't be listed or has no entries.
        if (files == null || files.length == 0) return null;
        ArrayList<String> paths = new ArrayList<String>();
        // Walks the names from last to first, so photos appear in the reverse of the order
        // File.list returned them.
        for (int i=files.length-1; i>=0; i--) {
            if (CommonUtils.isImageFile(files[i])) {
                paths.add(folderPath + File.separator + files[i]);
            }
        }
        return paths;
    }

    // 从系统媒体中获取最近图片的路径
    private ArrayList<String> queryRecentImages(int count) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};

        String selection = MediaStore.Images.ImageColumns.MIME_TYPE +
                "=? or "+  MediaStore.Images.ImageColumns.MIME_TYPE+
                "=? or "+ MediaStore.Images.ImageColumns.MIME_TYPE +"=?";
        String[] selectionArgs = {"image/jpg", "image/jpeg", "image/png"};
        // Ascending by modification date, so the newest image is the last row.
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED;
        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        ArrayList<String> paths = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToLast()) {  // 指向查询结果的最后（最近修改日期）
                do {
                    paths.add(cursor.getString(0));
                } while (paths.size() < count && cursor.moveToPrevious());
            }
            cursor.close();
        }
        // Empty when the query fails or finds no matching image.
        return paths;
    }

    private ArrayList<String> getCheckedPhotos() {
        SparseBooleanArray flags = photoAdapter.getSelected();
        if (flags.size() == 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        // Only positions flagged true are copied; flags {0:true, 3:true} yield photoPaths entries
        // 0 and 3 in grid order.
        for (int i=0; i<photoPaths.size(); i++) {
            if (flags.get(i)) {
                list.add(photoPaths.get(i));
            }
        }
        return list;
    }

}
