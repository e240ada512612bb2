package com.talnedor.tlpzbw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ContactLoader;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 从手机通讯录导入一个联系人：列出姓名与生日（没有生日时显示电话），点中后以 extra "person" 返回。
 * 调用方传入 "multiple"（目前都为 false，只选一个）。
 */
public class ImportFromContactActivity extends BaseActivity {
    private static final int REQUEST_CONTACTS = 1;

    private ArrayList<Person> contacts = new ArrayList<Person>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("从通讯录导入");
        ListView listView = new ListView(this);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                intent.putExtra("person", contacts.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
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
            adapter.notifyDataSetChanged();
            if (contacts.isEmpty()) {
                showShortToast("通讯录中没有联系人");
            }
        }
    }

    class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Person person = contacts.get(position);
            TextView nameText = (TextView) convertView.findViewById(android.R.id.text1);
            TextView infoText = (TextView) convertView.findViewById(android.R.id.text2);
            nameText.setText(person.getTitle());
            if (person.hasBirthday()) {
                infoText.setText("生日：" + person.getBirthText());
            } else {
                infoText.setText(person.getFirstValidFileUrl());
            }
            return convertView;
        }
    }
}
