/*
 * Opens PushDialogActivity at once with the DialogInfo payload under "dialogInfo".
 * ApkUpdateAction, by contrast, only posts a notification for such a dialog.
 */
package com.talnedor.tlpzbw.push;

import android.content.Context;
import android.content.Intent;

import com.talnedor.tlpzbw.PushDialogActivity;

public class DialogAction extends PushAction {

	private static final long serialVersionUID = 4553990322874531872L;

	public DialogAction(int type) {
		super(type);
	}

	@Override
	public void perform(Context context) {
		 
		setContext(context);
		Intent intent = new Intent(context, PushDialogActivity.class);
		intent.putExtra("dialogInfo", (DialogInfo) getPayload());
		// Android requires this flag when the context starting the activity is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		notifyFinished();
	}
}
