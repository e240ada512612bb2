/*
 * Shows the images listed in a JSON array as square cells, each sized to a third of the screen
 * width after subtracting 50dp. Only the "url" field of each object is read, and each cell is
 * loaded through Glide with a suffix added to the URL, showing a placeholder until the load
 * finishes.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostImageAdapter extends BaseAdapter {

	public PostImageAdapter( Activity activity,JSONArray jsons) {
		this.activity = activity;
		
		// A null array leaves the list empty; an object with no "url" yields an empty string from
		// optString.
		if(jsons!=null){
			for(int i=0;i<jsons.length();i++){
				JSONObject json = jsons.optJSONObject(i);
				urls.add(json.optString("url"));
			}
		}
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ArrayList<String> urls = new ArrayList<String>();
	
	Activity activity;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated on every call, and convertView is not reused.
		convertView = activity.getLayoutInflater().inflate(R.layout.post_img_item, null);
	
		ImageView image = (ImageView)convertView.findViewById(R.id.img);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)image.getLayoutParams();
		
		lp.width=getItemWidth();
		// The height copies the width, so each cell is square.
		lp.height=lp.width;
		image.setLayoutParams(lp);
		// centerCrop fills the square cell, and default_img is shown until the image arrives.
		com.bumptech.glide.Glide.with(activity).load(CommonUtils.appendSuffix(urls.get(position), CommonUtils.suffixM4 )).centerCrop().placeholder(R.drawable.default_img).into(image);
		
		return convertView;
	}

	private int getItemWidth(){
		// For example, a 1080 px wide screen with 50dp at density 3 (150 px) gives (1080 - 150) /
		// 3 = 310 px per cell.
		return (getScreenWidth()-CommonUtils.dipToPx(activity, 50.0F))/3;
	}
	public int getScreenWidth(){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
