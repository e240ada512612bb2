package com.talnedor.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.talnedor.app.entity.Person;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 通讯录：读取联系人及其生日，读取并保存联系人头像。
 */
public class ContactsHelper {

    public interface PhotoSaveCallback {
        void onStart();

        void onSuccess(String localPath);

        void onFailed();
    }

    /**
     * 加载所有联系人（含生日、纪念日与电话）。
     */
    public ArrayList<Person> loadContacts(ContentResolver resolver) {
        return new ContactLoader().loadAllContacts(resolver);
    }

    /**
     * 联系人头像，没有头像或无法读取时为 null。
     */
    public Bitmap getContactPhoto(ContentResolver resolver, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = null;
        try {
            input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
            if (input == null) {
                return null;
            }
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 通讯录中是否有联系人；没有读取权限时查询失败，也视为没有。
     */
    public boolean hasContacts(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean hasContactsPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 在后台读取联系人头像并存为本地文件，成功时回调 "file://" 开头的路径。
     */
    public void saveContactPhoto(final long contactId, final Activity activity, final PhotoSaveCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                callback.onStart();
            }

            @Override
            protected String doInBackground(Void... params) {
                Bitmap photo = getContactPhoto(activity.getContentResolver(), contactId);
                return ContactLoader.saveHeadIcon(photo, String.valueOf(contactId));
            }

            @Override
            protected void onPostExecute(String localPath) {
                if (activity.isFinishing()) {
                    return;
                }
                if (StringUtils.isNotEmpty(localPath)) {
                    callback.onSuccess(localPath);
                } else {
                    callback.onFailed();
                }
            }
        }.execute();
    }
}
