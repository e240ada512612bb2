/*
 * Shows one list row per photo folder, with the folder's first image and a label built from the
 * last segment of its directory path plus its image count. Rows are recycled through a ViewHolder
 * stored as the row view's tag, and every row draws its image through one ImageLoader that the
 * adapter creates from the screen size.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.PhotoFolder;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册分类信息的显示适配器
 */
public class AlbumAdapter extends BaseAdapter {

    private Context context = null;									// 上下文
    private ArrayList<PhotoFolder> items = null;						// 相册分类的数据列表
    private ImageLoader imageLoader = null;							// 图片异步加载器

    public AlbumAdapter(Context context, ArrayList<PhotoFolder> items) {
        super();
        this.context = context;
        this.items = items;
        // The loader is built once from the screen width and height and shared by every row this
        // adapter draws.
        this.imageLoader = new ImageLoader(CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
            holder.pathText = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The folder's first image path serves as its cover; the same path is set as the view tag
        // and passed to the loader.
        final String path = items.get(position).getFirstImagePath();

        // 给ImageView设置路径Tag,这是异步加载图片的小技巧
        holder.image.setTag(path);
        // 利用ImageLoader类异步加载图片
        imageLoader.display(4, path, holder.image);
        // 给TextView设置相册文件名
        holder.pathText.setText(buildTitle(items.get(position)));
        return convertView;
    }

    private String buildTitle(PhotoFolder item){
        String title = "";
        String dirPath = item.getDirPath();
        // lastIndexOf returns -1 when the path has no separator, so startIndex becomes 0 and the
        // whole path is kept; for "/sdcard/DCIM/Camera" the last separator is at 12, so the name
        // starts at 13 and reads "Camera".
        int startIndex = dirPath.lastIndexOf(File.separator) + 1;
        int selectedCount = item.getImageCount();
        // A count of -1 shows the name alone; any other count is appended, so 12 images give
        // "Camera(12)".
        if(selectedCount == -1){
            title = dirPath.substring(startIndex);
        } else {
            title = dirPath.substring(startIndex) + "(" + selectedCount + ")";
        }
        return title;
    }
    /**
     * 相册分类 Views cache类
     *
     */
    private class ViewHolder {
        ImageView image = null;
        TextView pathText = null;
    }

}
