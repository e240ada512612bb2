/*
 * Applies a pushed contact change. The subType of the Person payload selects an upload, a single
 * upload or a sync through BuddiesHelper, and then a notification opening the activity named by
 * activityName is posted. notifyFinished runs right after the request starts and does not wait for
 * its callbacks.
 */
package com.talnedor.tlpzbw.push;

import android.content.Context;
import android.content.Intent;

import com.talnedor.api.ApiException;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;

import java.util.ArrayList;

public class ContactAction extends PushAction {


	private static final long serialVersionUID = -693068319890835422L;

	public ContactAction(int type){
		super(type);
	}

	@Override
	public void perform(Context context) {
		super.setContext(context);
		
		applyDatabaseOperation();

		Intent intent = createIntent();

		// createIntent returns null when activityName is empty, and an empty Intent is used
		// instead so a notification can still be posted. alertMode 0 posts none.
		notifyWithActivity(intent != null ? intent : new Intent(), getAlertMode(), getMessage());

		notifyFinished();
	}

	private void applyDatabaseOperation(){
			Person com = (Person) getPayload();
			// subType comes from the "oper" key in PushMessageParser.parseContact and is compared
			// with OperType ordinals, so reordering that enum changes which branch runs. A value
			// matching no ordinal does nothing.
			if(com.getSubType() == ReminderDao.OperType.OPER_ADD.ordinal()){
				BuddiesHelper.getInstance().uploadBuddy(com, new BuddiesHelper.StringListCallback() {

					@Override
					public void onStart() {
						
						
					}

					@Override
					 
					public void onError(ApiException ex) {
						
						
					}

					@Override
					public void onSuccess(ArrayList<String> strings) {
						// In all three branches the success callback calls
						// ReminderDao.notifyChanged, while onStart and onError do nothing.
						ReminderDao.getInstance().notifyChanged();
				 
						
					}
				});


				
			}
			else if(com.getSubType() == ReminderDao.OperType.OPER_MODIFY.ordinal()){
				BuddiesHelper.getInstance().uploadSingleBuddy(com, new BuddiesHelper.ActionCallback() {

					@Override
					public void onStart() {
						
					}

					@Override
					 
					public void onError(ApiException ex) {
						
					}

					@Override
					public void onSuccess() {
						ReminderDao.getInstance().notifyChanged();
						
					}
				});
				
			}
			else if(com.getSubType() == ReminderDao.OperType.OPER_DELETE.ordinal()){
				BuddiesHelper.getInstance().syncBuddy(com, new BuddiesHelper.SyncCallback() {
					
					@Override
					public void onSuccess() {
						ReminderDao.getInstance().notifyChanged();
						
					}
					
					@Override	
					public void onStart() {
						
					}
					
					@Override
					 
					public void onError(ApiException ex) {
						
					}
				});
				
				
			}
			
			
			
		
	}
}
