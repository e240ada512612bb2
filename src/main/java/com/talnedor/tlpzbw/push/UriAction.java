/*
 * Starts an activity for the URI set through setUri, using an Intent that carries only that data
 * and FLAG_ACTIVITY_NEW_TASK.
 */
package com.talnedor.tlpzbw.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talnedor.app.utils.StringUtils;

public class UriAction extends PushAction {

	public UriAction(int type) {
		super(type);
	}


	@Override
	public void perform(Context context) {
		 
		setContext(context);
		try {
			// An empty URI returns early, but the finally block still calls notifyFinished. It
			// does the same after any exception from startActivity, which is logged.
			if(StringUtils.isEmpty(getUri()))
				return;
			Intent intent = new Intent();
			intent.setData(Uri.parse(getUri()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		} catch (Exception e) {
			Log.e("push", e.getMessage());
		} finally {
			notifyFinished();
		}
	}
}
