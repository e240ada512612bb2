/*
 * Posts a notification that, when tapped, starts ActionService with the nested PushAction payload
 * under "action". With alertMode 0 or a null payload nothing is posted, but notifyFinished is
 * called either way.
 */
package com.talnedor.tlpzbw.push;

import android.content.Context;
import android.content.Intent;

import com.talnedor.tlpzbw.service.ActionService;

public class ServiceAction extends PushAction {


	private static final long serialVersionUID = -4559726864573866552L;

	public ServiceAction(int type) {
		super(type);
	}
	
	@Override
	public void perform(Context context) {
		setContext(context);
		
		PushAction action = (PushAction)getPayload();
		Intent intent = new Intent();
		 
		if(action != null){
			intent.putExtra("action", action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, ActionService.class);
			 
			notifyWithService(intent, getAlertMode(), getMessage());
		}
		
		notifyFinished();		
			 
	}
}
