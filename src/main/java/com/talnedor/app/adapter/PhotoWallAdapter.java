/*
 * Shows a grid of photo paths and lets the user select several, up to maxCount. The selected array
 * maps each position to a checked flag; getView redraws the check box and a half-alpha tint from
 * it, and each tap flips one entry through ItemClickListener. Images go through one ImageLoader
 * built from the screen size, with each ImageView tagged with its path before display.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ImageLoader;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 相册选择照片的适配器
 */

public class PhotoWallAdapter extends BaseAdapter {

    private Context context = null;											// 上下文
    private ArrayList<String> paths = null;									// ImageLoader实际加载的数据源
    private ImageLoader imageLoader = null;									// 图片异步加载器
    /**
     * Keyed by position, not path; a photo that is unchecked keeps an entry with the value false.
     */
    private SparseBooleanArray selected;									// 存储选中的数据的集合
    /**
     * The default of 9 is always replaced by the constructor argument.
     */
    private int maxCount = 9;												// 最大可选数目

    public PhotoWallAdapter(Context context, ArrayList<String> paths, int maxCount) {
        super();
        this.context = context;
        this.paths = paths;
        this.maxCount = maxCount;
        this.imageLoader = new ImageLoader(CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
        selected = new SparseBooleanArray();
    }

    @Override
    public int getCount() {

        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {

        // No null check is needed here, because getCount reports 0 rows when paths is null.
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final String path = (String) getItem(position);

        ViewHolder holder = null;

        if(convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.photo_wall_item_cb);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener on each bind captures this row's current position and views, so a
        // recycled row acts on the photo it now shows.
        holder.photo.setOnClickListener(new ItemClickListener(position, holder.photo, holder.checkBox));

        // The box and tint are redrawn from selected because a recycled view may still show the
        // state of another position.
        holder.checkBox.setBackgroundResource(selected.get(position) ? R.drawable.checkbox_checked :
                R.drawable.checkbox_unchecked);
        if (selected.get(position)) {
            holder.photo.setColorFilter(context.getResources().getColor(R.color.half_alpha));
        } else {
            holder.photo.setColorFilter(null);
        }

        holder.photo.setTag(path);

        imageLoader.display(4, path, holder.photo);

        return convertView;
    }

    /**
     * 照片点击的Listener
     *
     */
    class ItemClickListener implements View.OnClickListener {

        int position;
        ImageView photo;
        ImageView checkBox;

        public ItemClickListener(int position, ImageView photo, ImageView checkBox) {
            super();
            this.position = position;
            this.photo = photo;
            this.checkBox = checkBox;
        }


        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            // A position never tapped reads as false.
            boolean isChecked = selected.get(position);

            // 取消选中的项仍留在集合中，只统计真正选中的数目
            int checkedCount = 0;
            // Only true values are counted; for {0:true, 3:false, 5:true} the count is 2.
            for (int index = 0; index < getSelected().size(); index++) {
                if (getSelected().valueAt(index)) {
                    checkedCount++;
                }
            }

            // Only a new selection is blocked at the limit; with maxCount 9 and 9 checked, tapping
            // an unchecked photo shows a toast and returns, while unchecking is always allowed.
            if(!isChecked && (checkedCount == maxCount)){
                Toast toast = Toast.makeText(context, "所选数目已达上限", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }

            // The flag is flipped first, then the tint and box are updated to match the new value.
            selected.put(position, !isChecked);

            if(isChecked){

                photo.setColorFilter(null);
            } else {

                photo.setColorFilter(context.getResources().getColor(R.color.half_alpha));
            }

            checkBox.setBackgroundResource(selected.get(position) ? R.drawable.checkbox_checked :
                    R.drawable.checkbox_unchecked);
        }

    }

    /**
     * 返回选中照片的集合
     */
    public SparseBooleanArray getSelected() {
        // Returns the live array, which also holds false entries for photos that were unchecked.
        return selected;
    }

    /**
     * 清除选中照片的集合
     *
     */
    public void clearSelection() {
        // Rows are not redrawn here; they show the cleared state on their next getView.
        selected.clear();
    }


    // PhotoWallAdapter的 ViewHolder类，用来Cache每项view
    private class ViewHolder {
        ImageView photo;
        ImageView checkBox;
    }
}
