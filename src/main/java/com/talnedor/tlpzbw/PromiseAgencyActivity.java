/*
 * Reads product details from the data URI of the launching Intent and builds a MediaInfo from
 * them. onCreate parses the "intent" query parameter as JSON into the three product fields, then
 * calls shareProduct whether or not parsing worked. shareProduct puts the name, the product URL as
 * the format, and the image URL in a one-item list into a MediaInfo, which it sets on a new
 * ItemHolder.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.talnedor.app.entity.ItemHolder;
import com.talnedor.app.entity.MediaInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class PromiseAgencyActivity extends Activity{

	String productName;
	String productImgUrl;
	String productUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if(uri != null){
			String jsonStr = uri.getQueryParameter("intent");
			try {
				// getQueryParameter has already decoded the value. A missing parameter or bad JSON
				// is only logged. The product fields then stay null.
				JSONObject json = new JSONObject(jsonStr);
				// optString returns an empty string for a missing key, so valid JSON without these
				// keys yields empty fields, not null ones.
				productName = json.optString("productName");
				productImgUrl = json.optString("productImgUrl");
				productUrl = json.optString("productUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		shareProduct();
	}
	
	
	public void shareProduct(){
		MediaInfo media = new MediaInfo();
		
		ArrayList<String> urls = new ArrayList<String>();
		// The list always holds exactly one entry, even when productImgUrl is null.
		urls.add(productImgUrl);
		media.setName(productName);
		media.setFormat(productUrl);
		media.setUrls(urls);
		ItemHolder holder = new ItemHolder();
		holder.setMedia(media);
	}

}
