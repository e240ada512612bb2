package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talnedor.app.adapter.ContactSelectAdapter;
import com.talnedor.app.entity.Person;

/**
 * 从手机通讯录选一个联系人（有生日的显示生日），点中后以 extra "data" 返回给调用页面。
 */
public class ImportContactActivity extends ContactListActivity {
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

        loadContacts();
    }

    @Override
    protected void showContacts() {
        for (Person p : contacts) {
            p.setVisible(p.hasBirthday());
        }
        adapter.notifyDataSetChanged();
    }
}
