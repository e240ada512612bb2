package com.talnedor.tlpzbw;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ContactLoader;

import java.util.ArrayList;

/**
 * 从手机通讯录选联系人的页面（ImportFromContactActivity、ImportContactActivity）共用的部分：
 * 没有权限时先申请，读到的联系人放进 contacts 后交给 showContacts 显示。
 */
abstract class ContactListActivity extends BaseActivity {
    private static final int REQUEST_CONTACTS = 1;

    protected ArrayList<Person> contacts = new ArrayList<Person>();

    /** 列表显示 contacts 的最新内容。 */
    protected abstract void showContacts();

    protected void loadContacts() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            new LoadTask().execute();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadTask().execute();
            } else {
                showShortToast("没有读取通讯录的权限");
            }
        }
    }

    class LoadTask extends AsyncTask<Void, Void, ArrayList<Person>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog("");
        }

        @Override
        protected ArrayList<Person> doInBackground(Void... voids) {
            return new ContactLoader().loadAllContacts(getContentResolver());
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result) {
            dismissLoading();
            if (isFinishing()) {
                return;
            }
            contacts.clear();
            contacts.addAll(result);
            showContacts();
            if (contacts.isEmpty()) {
                showShortToast("通讯录中没有联系人");
            }
        }
    }
}
