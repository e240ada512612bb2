/*
 * Lists contact Person entries with an avatar, name, birthday text and an add button, and turns a
 * tap on that button into either a buddy upload or a launch of AddBirthActivity. setData fills the
 * shown list from a source list, filtering by birthday, lock state and the ignored-person
 * preference when not in add mode. applyUpdate later merges returned entries, matched by
 * timestamp, into those same Person objects. Avatars load off the main thread through
 * BitmapLoadTask and a cache shared across rows, and markPendingDone locks the person last handed
 * to AddBirthActivity.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.AddActivity;
import com.talnedor.tlpzbw.AddBirthActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.ItemMapHolder;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AxAscComparator;
import com.talnedor.app.utils.ContactsHelper;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BirthdayAdapter  extends BaseAdapter {

	/**
	 * items is what the list shows; allItems is the full list last given to setData, which
	 * applyUpdate searches when not in add mode.
	 */
	ArrayList<Person> items = new ArrayList<Person>();
	
	ArrayList<Person> allItems = new ArrayList<Person>();
	Activity activity;
	Drawable cloudIcon;
	/**
	 * Directory on external storage where a contact's photo is written when the person has no link
	 * URL yet.
	 */
	String headIconDir = Environment.getExternalStorageDirectory().toString()+"/tlpzbw/headIcon";
	/**
	 * Maps a contact id to its loaded photo; it is locked on itself because background loads read
	 * it while onPostExecute writes it.
	 */
	private HashMap<Long, Bitmap> bitmapCache = new HashMap<Long, Bitmap>();
	
	/**
	 * Compared with AddActivity.TYPE_ADD: in that mode every person is shown unfiltered and
	 * applyUpdate only updates rows already shown.
	 */
	int mode;
	public BirthdayAdapter(Activity activity,int mode) {
		super();
		this.activity = activity;
		this.cloudIcon = activity.getResources().getDrawable(R.drawable.cloud);
		this.cloudIcon.setBounds(0, 0, cloudIcon.getMinimumWidth(), cloudIcon.getMinimumHeight());
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void setData(ArrayList<Person> birthdays) {
		// Null or empty input clears the shown rows but leaves allItems unchanged.
		if (birthdays==null||birthdays.size()==0) {
			items.clear();
		}else{
			
			// The caller's list object itself is kept, so later changes to it are seen by
			// applyUpdate.
			allItems = birthdays;
			items.clear();
			
			if(mode==AddActivity.TYPE_ADD){
				items.addAll(birthdays);
			}else{
				
				// A person is hidden when their first valid file URL appears in this stored list.
				ArrayList<String> existIds =  AppPrefs.getIgnoredPersons(activity);
				
				for (Person birth : birthdays) {
					
					// Outside add mode, only people who have a birthday, are not locked and are
					// not ignored are shown.
					if(birth.hasBirthday() && !birth.isLocked() && !existIds.contains(birth.getFirstValidFileUrl()) ){
						
						items.add(birth);
					}
				}
			}
			
			
		}
		notifyDataSetChanged();
	}

	public ArrayList<Person> getItems() {
		return items;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.add_item_layout, null);
			holder.indexText=(TextView)view.findViewById(R.id.index);
			// The avatar id is taken from a library R class rather than the app's own R.
			holder.avatar=(ImageView)view.findViewById(com.netease.nim.uikit.R.id.avatar);
			holder.nameText=(TextView)view.findViewById(R.id.name);
			holder.birthText=(TextView)view.findViewById(R.id.birth);
			holder.actionIcon=(ImageView)view.findViewById(R.id.action);
			holder.actionLayout=(LinearLayout)view.findViewById(R.id.actionLayout);
			
			
			view.setTag(holder);
			
		} else{
			view = convertView;
			holder=(ViewHolder) view.getTag();
		}

		final Person birth = items.get(position);
		
		// A new task starts on every bind; it first shows the default avatar, then the cached or
		// freshly loaded contact photo.
		new BitmapLoadTask(birth.getContactId(), holder.avatar).execute();
		holder.nameText.setText(birth.getDisplayName());
		// The cloud icon appears to the right of the name only for entries marked "yab", the
		// marker that applyUpdate sets on merged entries.
		holder.nameText.setCompoundDrawables(null,null, "yab".equals(birth.getMediaUrl())?cloudIcon:null,null);
		// The "show" extra is the text that applyUpdate builds from the file URL and the birthday
		// text.
		holder.birthText.setText(birth.getExtra("show"));
		holder.indexText.setText(birth.getAlias());
		
		// The alias header appears on the first row and wherever the alias differs from the
		// previous row, so aliases A, A, B show it on rows 0 and 2; this relies on equal aliases
		// being adjacent.
		if(position==0){
			holder.indexText.setVisibility(View.VISIBLE);
		}else{
			String lastAlias = items.get(position-1).getAlias();
			String currentAlias = birth.getAlias();
			
			if(lastAlias.equals(currentAlias)){
				holder.indexText.setVisibility(View.GONE);
			}else{
				holder.indexText.setVisibility(View.VISIBLE);
			}
		}
		
		// Locked rows show the check icon and drop any listener left on a recycled row; other rows
		// show the add icon and get a listener bound to this person.
		if(birth.isLocked()){
			 setAddState(true,holder);
			 // 复用的行不能保留其他人的点击事件
			 holder.actionLayout.setOnClickListener(null);
		}else{
			setAddState(false,holder);
			holder.actionLayout.setOnClickListener(new AddClickListener(birth, holder));
		}
		
		
		
		return view;
	}
	
	class AddClickListener implements View.OnClickListener{

		public AddClickListener(Person birth,ViewHolder holder) {
			super();
			this.birth=birth;
			this.holder=holder;
		}
		Person birth;
		ViewHolder holder;
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);

			// Once a person is locked, further taps on a stale listener do nothing.
			if(birth.isLocked()) return;
			if(StringUtils.isEmpty(birth.getLinkUrl())){
				File dir = new File(headIconDir);    
				if(!dir.exists())dir.mkdirs();
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			    String filename = dateFormat.format(new Date())+System.currentTimeMillis()+ ".png";
			    String filepath =  headIconDir+"/"+filename;
				
			    Bitmap bitmap = new ContactsHelper().getContactPhoto(activity.getContentResolver(),birth.getContactId());
				
				if (bitmap != null) {
				
					try {
						ImageUtils.saveJpeg(bitmap,filepath);
						birth.setLinkUrl("file://"+filepath);
					} catch (IOException e) {
						 // On a write failure the link stays empty and the add continues without a
						 // photo.
						 e.printStackTrace();
					}
				}
			}
			
			// The reminder mask is the bitwise OR of the three in-advance options, so all three
			// are enabled together.
			birth.setRemindMask( AlarmOption.IN_ADVANCE_0.getMask()| AlarmOption.IN_ADVANCE_1.getMask()|AlarmOption.IN_ADVANCE_7.getMask());
			birth.setState(-1);
			
			
				
			// People with a birthday are uploaded directly and locked when the upload succeeds;
			// others open AddBirthActivity with type 0 and are remembered in pendingBirth so
			// markPendingDone can lock them.
			if(birth.hasBirthday()){
				
				BuddiesHelper.getInstance().uploadBuddy(birth,new BuddiesHelper.StringListCallback(){

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(ArrayList<String> result) {
						Toast toast = Toast.makeText(activity, "添加成功！",	Toast.LENGTH_SHORT);
						toast.show();
						VdsAgent.showToast(toast);
						// Reminder data is flagged as changed before the row is locked and the
						// list is redrawn.
						ReminderDao.getInstance().notifyChanged();
						
						birth.setLocked(true);
						notifyDataSetChanged();
					}

					@Override
					public void onError(ApiException e) {
						
					}
					
				});
				
			}else{
				Intent intent = new Intent();
				intent.setClass(activity, AddBirthActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("data", birth);
				pendingBirth =birth;
				activity.startActivityForResult(intent,0);
	    	}
		}
		
	}
	private void setAddState(boolean isOpen,ViewHolder holder) {
		if(isOpen){
			holder.actionIcon.setBackgroundResource(R.drawable.e_duigou);
		}else{
			holder.actionIcon.setBackgroundResource(R.drawable.e_add);
		}
	}

	/**
	 * For each returned entry, finds people with the same timestamp, marks them "yab", copies the
	 * stats, and rebuilds "show" as the first valid file URL, a space, then the birthday text
	 * (local "a" and birthday "b" give "a b"). The link URL is copied only when the person has no
	 * local path and the returned entry has one.
	 */
	public void applyUpdate(ItemMapHolder holder) {
		 Map<Long, Person> itemsMap = holder.getItemsById();
		 Iterator<Long> iterator = itemsMap.keySet().iterator();
		 // In add mode only the shown rows are searched, and nothing is added or re-sorted.
		 if(mode==AddActivity.TYPE_ADD){
			 while(iterator.hasNext()){
				 long timestamp = iterator.next();
				 Person birthNew = itemsMap.get(timestamp);
				 for (Person birth : items) {
						if(birth.getTimestamp()==birthNew.getTimestamp()){
							birth.setMediaUrl("yab");
							birth.copyStatsFrom(birthNew.snapshotStats());
							String local = birth.getFirstValidFileUrl();
							String extra = birth.hasBirthday()?birth.getBirthdayText():"";
							if(!StringUtils.isEmpty(local)){
								extra = local+" "+extra;
							}
							birth.putExtra("show", extra);
							if(StringUtils.isEmpty(birth.getLocalPath())){
								if(StringUtils.isNotEmpty(birthNew.getLocalPath())){
									birth.setLinkUrl(birthNew.getLinkUrl());
								}
							}
						}
				}
			 }
		 }else{
			 while(iterator.hasNext()){
				 long timestamp = iterator.next();
				 Person birthNew = itemsMap.get(timestamp);
				 // The ignored list is read again for every returned entry.
				 ArrayList<String> existIds =  AppPrefs.getIgnoredPersons(activity);
				 
				 for (Person birth : allItems) {
						if(birth.getTimestamp()==birthNew.getTimestamp()){
							// Locked or ignored people are skipped, so this merge never brings
							// them back into view.
							if(birth.isLocked() || existIds.contains(birth.getFirstValidFileUrl())) continue;
							
							birth.setMediaUrl("yab");
							birth.copyStatsFrom(birthNew.snapshotStats());
							String local = birth.getFirstValidFileUrl();
							String extra = birth.hasBirthday()?birth.getBirthdayText():"";
							if(!StringUtils.isEmpty(local)){
								extra = local+" "+extra;
							}
							birth.putExtra("show", extra);
							if(StringUtils.isEmpty(birth.getLocalPath())){
								if(StringUtils.isNotEmpty(birthNew.getLocalPath())){
									birth.setLinkUrl(birthNew.getLinkUrl());
								}
							}

							// The contains check keeps a person from being added twice when they
							// are already shown.
							if(!items.contains(birth)) items.add(birth);
						}
					}
			 }
				 
			 // Sorting with AxAscComparator after the merge places newly added people among the
			 // existing rows, keeping equal aliases adjacent for the header logic.
			 Collections.sort(items,new AxAscComparator());
		 }
		 
		 notifyDataSetChanged();
	}
	
	class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
		long birthId;
		ImageView imageView;
		BitmapLoadTask(long birthId, ImageView imageView) {
			this.birthId = birthId;
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the main thread before the load, clearing any photo left on a recycled
			// view and showing the default avatar.
			imageView.setImageBitmap(null);
			imageView.setBackgroundResource(R.drawable.default_avator);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);

		}

		protected Bitmap loadBitmap(Void... params) {
			// A cache hit returns without querying contacts; the query itself runs outside the
			// lock.
			synchronized (bitmapCache) {
				if (bitmapCache.containsKey(birthId)) {
					return bitmapCache.get(birthId);
				}
			}
			// With no activity there is no content resolver, so no photo is loaded.
			if(activity==null)return null;
			return new ContactsHelper().getContactPhoto(activity.getContentResolver(), birthId);
		}

		protected void showBitmap(Bitmap result) {
			super.onPostExecute(result);
			synchronized (bitmapCache) {
				// The result is cached even when it is null, so later binds for that id return
				// null from the cache without querying again.
				bitmapCache.put(birthId, result);
			}
			imageView.setImageBitmap(result);
		}

	}

	
	/**
	 * Holds the person last sent to AddBirthActivity; it is not cleared, so another
	 * markPendingDone call locks the same person again.
	 */
	Person pendingBirth;
	public void markPendingDone() {
		if(pendingBirth!=null){
			pendingBirth.setLocked(true);
			notifyDataSetChanged();
		}
	}

	
	class ViewHolder{
		TextView indexText,nameText,birthText;
		LinearLayout actionLayout;
		ImageView avatar,actionIcon;
	}
}
