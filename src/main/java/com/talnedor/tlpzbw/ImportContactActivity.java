package com.talnedor.tlpzbw;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talnedor.app.adapter.ContactSelectAdapter;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ContactLoader;

import java.util.ArrayList;

/**
 * 从手机通讯录选一个联系人（有生日的显示生日），点中后以 extra "data" 返回给调用页面。
 */
public class ImportContactActivity extends BaseActivity {
    private static final int REQUEST_CONTACTS = 1;

    private ArrayList<Person> contacts = new ArrayList<Person>();
    private ContactSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择联系人");
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactSelectAdapter(this, contacts);
        listView.setAdapter(adapter);
        setContentView(listView);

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
            ArrayList<Person> list = new ContactLoader().loadAllContacts(getContentResolver());
            for (Person p : list) {
                p.setVisible(p.hasBirthday());
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result) {
            dismissLoading();
            if (isFinishing()) {
                return;
            }
            contacts.clear();
            contacts.addAll(result);
            adapter.notifyDataSetChanged();
            if (contacts.isEmpty()) {
                showShortToast("通讯录中没有联系人");
            }
        }
    }
}
