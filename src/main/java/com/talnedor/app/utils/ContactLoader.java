/*
 * Reads data rows from the Android contacts provider and turns them into Person objects carrying a
 * name, phone numbers, a birthday that may be lunar or leap lunar, an anniversary and, in
 * loadContact, a saved head photo. The static loadContact walks every row of one raw contact and
 * fills a single Person. loadAllContacts and loadContactsFromCursor walk rows for many contacts
 * and start a new Person each time the contact id changes. Dates come from
 * StringUtils.parseBirthday or the local parseBirthday; lunar and leap state comes from DATA15,
 * the event type or the custom mime type in uri. Later rows can overwrite fields set by earlier
 * ones, so results depend on the order in which the provider returns rows.
 */
package com.talnedor.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds static helpers and stateless instance methods, so an instance can be created just to call
 * loadAllContacts or loadContactsFromCursor.
 */
public class ContactLoader{

	/**
	 * 得到有生日信息的联系人
	 */
	public static Set<String> getContactIdsWithEvents(Context context) {
		// Ids go into a set, so a contact with several qualifying rows appears once; a null
		// context or a null cursor yields an empty set rather than null.
		Set<String> contactIds = new HashSet<String>();
		if (context == null) {
			return contactIds;
		}
		// Matches rows whose mime type is either the standard Event type or the custom type in
		// uri, and reads only RAW_CONTACT_ID, which is the id loadContact filters on.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.RAW_CONTACT_ID }, 
				ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'" + " OR "
				+ ContactsContract.Data.MIMETYPE + " = " + "'" + ContactLoader.uri + "'", 
				null, null);
		if (cursor == null) {
			return contactIds;
		}
		try {
			while (cursor.moveToNext()) {
				contactIds.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return contactIds;
	}
	
	/**
	 * Custom mime type for lunar birthday rows: part of the selection in getContactIdsWithEvents,
	 * and the branch in both per-row loaders that forces the parsed date to lunar.
	 */
	public  static final String uri = "vnd.com.miui.cursor.item/lunarBirthday";
	/**
	 * 通过联系人得到联系人的详细信息
	 */
	public static Person loadContact (Context context,String contactId){
		// Passes includePhoto as true, so any photo row is decoded and written to external
		// storage.
		return loadContact(context, contactId, true);
	}
	public static Person loadContact (Context context,String contactId, boolean includePhoto){
		Person contact = new Person();
		
		// Column 1 is DATA1, which holds the name, phone number, event date, email or note text
		// depending on the row's mime type; column 3 is DATA15, read as the lunar tag for events
		// and as the photo blob for photo rows.
		Cursor cursor = context.getContentResolver().query (ContactsContract.Data.CONTENT_URI, new String[]{
               ContactsContract.Data.MIMETYPE,//0
                ContactsContract.CommonDataKinds.Phone.NUMBER,//1
    			ContactsContract.CommonDataKinds.Event.TYPE,//2
    			ContactsContract.Data.DATA15,//3
    			"sort_key",//4
    			ContactsContract.Data.DATA4,//5
    			ContactsContract.Data.DATA5,//6
    			ContactsContract.Data.DATA6,//7
    			ContactsContract.Data.DATA7,//8
    			ContactsContract.Data.CONTACT_ID//9
    	},
		ContactsContract.Data.RAW_CONTACT_ID + "=?",	
		new String[]{contactId}, null);
		
		// A failed query returns null, while a query with no rows still returns a Person carrying
		// only the defaults set after the loop.
		if (cursor == null) {
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				String mime = cursor.getString(0);
				
				if(mime.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)){
					contact.setTitle(cursor.getString(1));
				}
				else if(mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
					String mobile = cursor.getString(1);
					// The first number is kept; a later one replaces it only when the stored
					// number fails isValidMobile and the new one passes.
					if(contact.getFirstValidFileUrl().equals("")){
						contact.setSingleFileUrl(mobile);
					}else{
						if(!StringUtils.isValidMobile(contact.getFirstValidFileUrl())){
							if(StringUtils.isValidMobile(mobile)){
								contact.setSingleFileUrl(mobile);
							}
						}
					}
				}
				else if(mime.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)){
					Birthday generator = StringUtils.parseBirthday(cursor.getString(1));
					int type = cursor.getInt(2);
					boolean withLunarTag = false;
					boolean isLeapLunar = false;
					
					// DATA15 of 1 marks a lunar date and 2 a leap lunar one; a null column leaves
					// both flags false.
					if(!cursor.isNull(3)){
						if(cursor.getInt(3) == 1 ) withLunarTag = true;
					}
					
					if(!cursor.isNull(3)){
						if(cursor.getInt(3) == 2 ){
							withLunarTag = true;
							isLeapLunar = true;
						}
					}
					
					if (type == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY ){
						contact.copyStatsFrom(generator);
						if(withLunarTag){
							contact.setLunarFlag(1);
							if(isLeapLunar){
								// For a leap lunar date the offset is negated when it equals
								// CalendarUtils.dayNumberOf of the date, so an offset of 5 becomes
								// -5 when dayNumberOf returns 5.
								if(CalendarUtils.dayNumberOf(contact.getDate()) == contact.getOffset()){
									contact.setOffset(contact.getOffset()* -1);
								}
							}
						}
						
						// the date fields only apply when all four columns are present
						if (cursor.isNull(5)||cursor.isNull(6)||cursor.isNull(7)|| cursor.isNull(8) ){
							;
						}else{
							// Only a contact still without a date takes these columns: DATA4
							// becomes the date field, DATA6 the mode, a nonzero DATA7 sets the
							// lunar flag, and DATA5 becomes the offset, negated when DATA7 is 2;
							// DATA5 = 3 with DATA7 = 2 gives -3.
							if (!contact.hasDate()){
								contact.setDateField(cursor.getInt(5));
								contact.setMode(cursor.getInt(7));
								contact.setLunarFlag(cursor.getInt(8)==0 ? 0 : 1);
								contact.setOffset(cursor.getInt(8)==2 ? -1* cursor.getInt(6) : cursor.getInt(6));
							}
						}
					}
					else if(type == ContactsContract.CommonDataKinds.Event.TYPE_OTHER){
						// Other-type events change only a contact for which isActive holds; with
						// no lunar tag, the date just copied is cleared by resetDate and the lunar
						// flag is still set to 1.
						if(contact.isActive()){
							contact.copyStatsFrom(generator);
							if(withLunarTag){
								contact.setLunarFlag(1);
								if(isLeapLunar){
									if(CalendarUtils.dayNumberOf(contact.getDate()) == contact.getOffset()){
										contact.setOffset(contact.getOffset()* -1);
									}
								}
							}else{
								contact.resetDate();
								contact.setLunarFlag(1);
							}
						}
						
					}
					else {
						if(contact.isActive()){
							contact.copyStatsFrom(generator);
							if(withLunarTag){
								contact.setLunarFlag(1);
								if(isLeapLunar){
									if(CalendarUtils.dayNumberOf(contact.getDate()) == contact.getOffset()){
										contact.setOffset(contact.getOffset()* -1);
									}
								}
							}
						}
					}
				}else if(mime.equals(ContactLoader.uri)){
					// Custom lunar rows overwrite the date whatever earlier event rows set, with
					// no isActive check.
					Birthday birthday = StringUtils.parseBirthday(cursor.getString(1));
					birthday.setLunar(1);
					contact.copyStatsFrom(birthday);
					
				}else if (mime.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE) && includePhoto) {
					// A null blob throws on photo.length and, like a failed decode or save, leaves
					// the link URL empty.
					byte[] photo = cursor.getBlob(3);
					try{
						contact.setLinkUrl(saveHeadIcon(BitmapFactory.decodeByteArray(photo, 0, photo.length), contactId));
					}catch(java.lang.Exception exception){
						contact.setLinkUrl("");
					}
				} else if(mime.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)){
					contact.setEmail(cursor.getString(1));
					
				}else if(mime.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)){
					contact.setNote(cursor.getString(1));
					
				}else if(mime.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE) && TextUtils.isEmpty(contact.getTitle())){
					contact.setTitle(cursor.getString(1));
				}
				// These run for every row, so the sort key and contact id of the last row are the
				// ones kept.
				contact.setShortTitle(cursor.getString(4));
				contact.setCreatedAt(cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
			}
		} finally {
			cursor.close();
		}
		contact.setTimestamp(System.currentTimeMillis());
		// The key prefixes the raw id with ab, so contactId 42 gives ab42; the mask ORs the masks
		// of three AlarmOption values.
		contact.setUniqueKey("ab" + contactId);
		contact.setCategoryMask(
				AlarmOption.IN_ADVANCE_0.getMask() | 
				AlarmOption.IN_ADVANCE_1.getMask() |
				AlarmOption.IN_ADVANCE_7.getMask() 
		);
		
		return contact;
	}

	/**
	 * 加载所有联系人
	 */
	public ArrayList<Person> loadAllContacts(ContentResolver resolver){
		ArrayList<Person> persons = new ArrayList<Person>();
		Person person = null; 

		// Phone.NUMBER and Event.TYPE are the DATA1 and DATA2 columns, which is why the lookups on
		// Data.DATA1 and Data.DATA2 below find them.
		String [] projection = {
				Data.MIMETYPE,Phone.NUMBER,Event.TYPE,Data.CONTACT_ID,
				Data.DISPLAY_NAME,Data.RAW_CONTACT_ID,Data.DATA14};
		//只加载这7个字段值

        Cursor contactsCursor = resolver.query(
        		Data.CONTENT_URI,
                projection, 
                null,
                null, 
                Data.CONTACT_ID);
        
        // Sorting by CONTACT_ID keeps each contact's rows adjacent, which the change-of-id
        // grouping depends on; a null cursor returns an empty list.
        if (contactsCursor != null) {
        	// The -1000 here matches the value the grouping check treats as no row applied yet, so
        	// this Person is not added before its first row.
        	person = new Person();
            person.setCreatedAt(-1*1000L);
            person.setUniqueKey("ab");
            
			int phoneIndex = contactsCursor.getColumnIndex(Data.DATA1);
        	int cntIDIndex = contactsCursor.getColumnIndex(Data.CONTACT_ID);
        	int mimeIndex = contactsCursor.getColumnIndex(Data.MIMETYPE);
        	int displayNameIndex = contactsCursor.getColumnIndex(Data.DISPLAY_NAME);
        	int typeIndex = contactsCursor.getColumnIndex(Data.DATA2);
        	int dataIndex = contactsCursor.getColumnIndex(Data.DATA14);
        	int rawIdIndex = contactsCursor.getColumnIndex(Data.RAW_CONTACT_ID);
        	
            // Starts at the current time and rises by one per row, so three rows from a start T
            // carry T+1, T+2 and T+3, and each Person keeps the value of its last row.
            long timestamp = (new Date()).getTime();
        	
            while (contactsCursor.moveToNext()) {
            	timestamp++;
            	// mimetype holds the DATA1 value, the phone number or event date, while mime holds
            	// the row's mime type.
            	String mimetype = contactsCursor.getString(phoneIndex);
            	long newCntId = contactsCursor.getLong(cntIDIndex);
            	String mime = contactsCursor.getString(mimeIndex);
            	String info = contactsCursor.getString(displayNameIndex);
            	String type = contactsCursor.getString(typeIndex);
            	String data14 = contactsCursor.getString(dataIndex);
            	long rawId = contactsCursor.getLong(rawIdIndex);
            	// A change of contact id closes the current Person and starts a new one before
            	// this row is applied.
            	if(newCntId != person.getContactId() && person.getContactId() != -1*1000){
            		persons.add(person);
            		person =  new Person();
            	}
            	
            	person.setCreatedAt(newCntId);
            	person.setUpdatedAt(rawId);
            	person.setTimestamp(timestamp);
            	if(mime.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)){
            		person.setTitle(info);
    			}else if(mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
    				String phoneNumber =  StringUtils.extractPhone(mimetype);
					if(StringUtils.isNotEmpty(phoneNumber)) {
						person.addFileUrl(phoneNumber);
					}
					
    			}else if(mime.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)){
    				// Type "3" or "4" goes through fillContactEvent, with a sub label when DATA14
    				// is non-empty; type "1" sets the anniversary.
    				if(isBirthdayEvent(type))
    					fillContactEvent(mimetype, type, StringUtils.isNotEmpty(data14), person);
    				if(isAnniversaryEvent(type))
    					applyDate(mimetype, person);
    			}
            	// The last row flushes the final Person; an empty cursor never reaches it and
            	// returns an empty list.
            	if (contactsCursor.isLast()) persons.add(person);
            }
            contactsCursor.close();
        }
		return persons;
	}
	
	/**
	 * Any parse failure, including a null string, gives 0, so "x" and "0" both return 0.
	 */
	public int parseIntSafe(String s){
		int res = 0;
		try{
			res = Integer.parseInt(s);
		}catch(Exception ignored){
		}
		return res;
	}
	/**
	 * "1990-05-12" gives year 1990, month 5, day 12; "05-12" gives year 0, month 5, day 12; null,
	 * empty or any other number of parts gives 0, 0, 0.
	 */
	public Birthday parseBirthday(String date){
		if( date == null || date.equals("")){
			return new Birthday(0, 0, 0);
		}
		String[] array = date.split("-");
		if(array == null) return new Birthday(0, 0, 0);
		
		int month = 0;
		int day = 0;
		int year = 0;
		if(array.length == 2){
        	month = parseIntSafe(array[0]);
        	day = parseIntSafe(array[1]);
        }
        else if(array.length == 3){
        	year = parseIntSafe(array[0]);
        	month = parseIntSafe(array[1]);
        	day = parseIntSafe(array[2]);
        }
        // A zero month or day, or either out of range, zeroes the whole date.
        if(month == 0 || day == 0 || month < -12|| month > 12 || day > 31 || day < 0){
        	day = month = 0;
        	year = 0;
        }
        
        // A year of 0 or outside 1902 to 2049 is dropped but the month and day stay, so
        // "1850-03-04" gives 0, 3, 4.
        if(year == 0 || year > 2049 || year < 1902){
        	year = 0;
        	month = Math.abs(month);
        }
        
        return new Birthday (year, month, day);
	}
	
	public void fillContactEvent(String data, String type, boolean hasSubLabel, Person ref){
		// A Person that already has both a date and a year keeps it, so the first complete
		// birthday wins.
		if(ref.hasDate() && ref.hasYear()) {
			return;
		}
		
		Birthday birthday = parseBirthday(data);
		boolean withLunar = false;
		// Type "4" marks the event lunar, and toggleCalendar is called only when the parsed
		// birthday is not already lunar.
		withLunar = StringUtils.isNotEmpty(type) ? type.equals("4") : false;
		if(withLunar && !birthday.isLunar()){
			birthday.toggleCalendar();
		}
		ref.copyStatsFrom(birthday);
		// A non-empty sub label resets the date field to 0 after the copy.
		if(hasSubLabel) ref.setDateField(0);
		ref.setLunarFlag(withLunar ? 1 : 0);
	}
	
	public boolean isBirthdayEvent(String data){
		// True only for the numeric strings "3" and "4"; null, empty or non-numeric input gives
		// false.
		return (!StringUtils.isEmpty(data)) && StringUtils.isNumeric(data) ? data.equals("3") || data.equals("4") : false;
	}
	
	public boolean isAnniversaryEvent(String data){
		return (!StringUtils.isEmpty(data)) && StringUtils.isNumeric(data) ? data.equals("1") : false;
	}
	
	public void applyDate(String date, Person ref){
		ref.setAnniversary(parseBirthday(date));
	}
	
	/**
	 * The cursor must hold rows grouped by CONTACT_ID, because a new Person starts whenever the id
	 * changes.
	 */
	public ArrayList<Person> loadContactsFromCursor(Cursor cursor) {
        ArrayList<Person> persons =new ArrayList<Person>();
        Person person = null;
        long timestamp = 0;
        long newCntId = 0;

        // DATA15 is read by position 9 below, so the caller's cursor is expected to have these
        // columns in this order.
        String[] projection = {
            Data.CONTACT_ID,
            Data.MIMETYPE,
            Data.DISPLAY_NAME,
            Data.DATA1, // phone number or date
            Data.DATA2, // type
            Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7,
            Data.DATA15, // 1 lunar, 2 leap lunar
            "sort_key",
            Data.RAW_CONTACT_ID,
        };

        // A null or empty cursor gives an empty list; otherwise the first Person is marked with
        // -10000, the value the grouping check treats as no row applied yet.
        if (cursor == null || cursor.getCount() == 0) return persons;
        person = new Person();
        timestamp = (new Date()).getTime();
        person.setCreatedAt(-1*10000L);
        while (cursor.moveToNext()){
        	timestamp++;
            String mime = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
            String displayName = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
            String data = cursor.getString(cursor.getColumnIndex(Data.DATA1));
            int type = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
            int year = cursor.getInt(cursor.getColumnIndex(Data.DATA4));
            int month = cursor.getInt(cursor.getColumnIndex(Data.DATA5));
            int day = cursor.getInt(cursor.getColumnIndex(Data.DATA6));
            int andrOption = cursor.getInt(cursor.getColumnIndex(Data.DATA7));
            newCntId = cursor.getLong(cursor.getColumnIndex(Data.CONTACT_ID));
            long raw_cnt_id = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
            String headImageUrl = cursor.getString(cursor.getColumnIndex("sort_key"));
            
            if(newCntId != person.getContactId() && person.getContactId() != -1*10000){
        		persons.add(person);
        		person = new Person();
            }
            
            person.setCreatedAt(newCntId);
            person.setTimestamp(timestamp);
            person.setUpdatedAt(raw_cnt_id);
            person.setUniqueKey("ab");
            // The sort_key value read into headImageUrl becomes the cover URL, taken from the last
            // row of each contact.
            person.setCoverUrl(headImageUrl);
            
            if(mime.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)){
            	person.setTitle(displayName);
			}else if(mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
				String phoneNumber =  StringUtils.extractPhone(data);
				if(StringUtils.isNotEmpty(phoneNumber)) {
					person.addFileUrl(phoneNumber);
				}
			} else if(mime.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)){
				Birthday generator = StringUtils.parseBirthday(data); 
				boolean isNormal3LunarTag = false, isNormal3LeapLunarTag = false;
				
				if( !cursor.isNull(9)){
					if(cursor.getInt(9) == 1 ){
						isNormal3LunarTag = true;
					}
				}
				
				if( !cursor.isNull(9)){
					if(cursor.getInt(9) == 2 ){
						isNormal3LunarTag = true;
						isNormal3LeapLunarTag = true;
					}
				}
				
				// type 4 counts as both lunar and leap lunar
				if(type == 4){
					isNormal3LunarTag = true;
					isNormal3LeapLunarTag = true;
				}
				
				// Only types 3 and 2 have their own branches, so a type 4 row, now flagged lunar
				// and leap, falls to the final branch.
				if(type == 3){
					person.copyStatsFrom(generator);
					if(isNormal3LunarTag){
						person.setLunarFlag(1);
						if(isNormal3LeapLunarTag){
							if(CalendarUtils.dayNumberOf(person.getDate()) == person.getOffset()){
								person.setOffset(person.getOffset()* -1);
							}
						}
					}
					
					// the date fields only apply when all four columns are present
					if (cursor.isNull(cursor.getColumnIndex(Data.DATA4)) || 
							cursor.isNull(cursor.getColumnIndex(Data.DATA5)) ||
							cursor.isNull(cursor.getColumnIndex(Data.DATA6)) ||
							cursor.isNull(cursor.getColumnIndex(Data.DATA7))
							){
						;
					}else{
						// Uses the same mapping as loadContact: DATA4 to the date field, DATA6 to
						// the mode, DATA7 to the lunar flag and DATA5 to the offset, negated when
						// DATA7 is 2.
						if (!person.hasDate()){
							person.setDateField(year);
							person.setMode(day);
							person.setLunarFlag(andrOption==0 ? 0 : 1);
							person.setOffset(andrOption == 2 ? -1* month : month);
						}
					}
				}else if(type == 2){
					// Type 2 changes only a Person for which isActive holds; with no lunar tag its
					// date is cleared and the lunar flag set to 1.
					if(person.isActive()){
						person.copyStatsFrom(generator);
						if(isNormal3LunarTag){
							person.setLunarFlag(1);
							if(isNormal3LeapLunarTag){
								if(CalendarUtils.dayNumberOf(person.getDate()) == person.getOffset()){
									person.setOffset(person.getOffset()* -1);
								}
							}
						}else{
							person.resetDate();
							person.setLunarFlag(1);
						}
					}
					
				}else{
					if(person.isActive()){
						person.copyStatsFrom(generator);
						if(isNormal3LunarTag){
							person.setLunarFlag(1);
							if(isNormal3LeapLunarTag){
								if(CalendarUtils.dayNumberOf(person.getDate()) == person.getOffset()){
									person.setOffset(person.getOffset()* -1);
								}
							}
						}
					}
					// Every event outside types 3 and 2 also sets the anniversary from the same
					// date, whether or not isActive holds.
					applyDate(data, person);
				}
			} else if(mime.equals(ContactLoader.uri)){
				// Custom lunar rows force the lunar flag and overwrite the date, with no isActive
				// check.
				Birthday generator = StringUtils.parseBirthday(data);
				generator.setLunar(1);
				person.copyStatsFrom(generator);
			}
            
            if (cursor.isLast())
            	persons.add(person);
        }
        return persons;
	}
	
	
	/**
	 * A null bitmap returns an empty string; otherwise the image goes under headIcon on external
	 * storage, and the directory is created if missing.
	 */
	public static String saveHeadIcon(Bitmap image, String contactId) {
		if(image == null) {return "";}
		String storageDir = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/headIcon";
		File file = new File(storageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// File names follow yyyyMMddHHmmss_contactId.jpg, so two saves for one contact within the
		// same second share a name.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String imageFileName = timeStamp + "_" + contactId + ".jpg";
		String res = storageDir + "/" + imageFileName;
		try {
			ImageUtils.saveJpeg(image, res);
			res = "file://" +res;
		} catch (IOException e) {
			res = "";
			e.printStackTrace();
		}
		
		return res;
	}
}
