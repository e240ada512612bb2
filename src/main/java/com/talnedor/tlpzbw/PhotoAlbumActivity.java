package com.talnedor.tlpzbw;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnedor.app.adapter.AlbumAdapter;
import com.talnedor.app.entity.PhotoFolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选择相册：第一行是“最近照片”，其后每个含图片的文件夹一行。点开后在 PhotoWallActivity 里勾选照片，
 * 选中的路径以 extra "data"（ArrayList&lt;String&gt;）返回给调用方；"maxSize" 限制可选张数。
 */
public class PhotoAlbumActivity extends BaseActivity {
    private static final int REQUEST_PHOTOS = 1;

    private ArrayList<PhotoFolder> albums = new ArrayList<PhotoFolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择相册");
        ListView listView = new ListView(this);
        loadAlbums();
        listView.setAdapter(new AlbumAdapter(this, albums));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
                if (position == 0) {
                    intent.putExtra("code", 200);
                } else {
                    intent.putExtra("code", 100);
                    intent.putExtra("folderPath", albums.get(position).getDirPath());
                }
                intent.putExtra("maxSize", getIntent().getIntExtra("maxSize", 9));
                startActivityForResult(intent, REQUEST_PHOTOS);
            }
        });
        setContentView(listView);
    }

    /**
     * 按文件夹归并系统媒体库里的图片，最新的在前；每个文件夹取最新一张作封面。
     */
    private void loadAlbums() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
        LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
        String latest = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, sortOrder);
        } catch (Exception e) {
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                if (latest == null) {
                    latest = path;
                }
                String dir = new File(path).getParent();
                if (!folders.containsKey(dir)) {
                    folders.put(dir, new ArrayList<String>());
                }
                folders.get(dir).add(path);
            }
            cursor.close();
        }
        albums.add(new PhotoFolder("最近照片", latest, -1));
        for (String dir : folders.keySet()) {
            ArrayList<String> paths = folders.get(dir);
            albums.add(new PhotoFolder(dir, paths.get(0), paths.size()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTOS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
