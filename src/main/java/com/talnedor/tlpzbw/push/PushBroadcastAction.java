/*
 * For a type-7 push with operation 0, sends an ordered broadcast built from the IntentPayload plus
 * this action's message, alert mode and fromNotify flag. Other operations send nothing.
 * notifyFinished runs right after sending and does not wait for receivers.
 */
package com.talnedor.tlpzbw.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PushBroadcastAction extends PushAction {


	private static final long serialVersionUID = 6659260290139310179L;

	public PushBroadcastAction(int type) {
		super(type);
	}
	
	@Override
	public void perform(Context context) {
		setContext(context); 
		
		IntentPayload payload = (IntentPayload)getPayload();
		if(payload.getOperation() == 0){
			Intent intent = payload.createIntent();
			intent.setAction("com.talnedor.tlpzbw.action.PUSH"); 
			intent.putExtra("msg", getMessage());
			intent.putExtra("alert", getAlertMode());
			intent.putExtra("fromNotify", getFromNotify());
			// The activity name takes precedence over the service name under "compontentName", and
			// when both are empty the extra is left out.
			if(!TextUtils.isEmpty(payload.getActivity()))
				intent.putExtra("compontentName", payload.getActivity());
			else if(!TextUtils.isEmpty(payload.getService()))
				intent.putExtra("compontentName", payload.getService());
			 
			// With a null permission, any receiver registered for this action can receive it.
			getContext().sendOrderedBroadcast(intent, null); 
		}
		
		notifyFinished();
	}
}
