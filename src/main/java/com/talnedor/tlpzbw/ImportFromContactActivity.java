package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.app.entity.Person;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 从手机通讯录导入一个联系人：列出姓名与生日（没有生日时显示电话），点中后以 extra "person" 返回。
 * 调用方传入 "multiple"（目前都为 false，只选一个）。
 */
public class ImportFromContactActivity extends ContactListActivity {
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

        loadContacts();
    }

    @Override
    protected void showContacts() {
        adapter.notifyDataSetChanged();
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
