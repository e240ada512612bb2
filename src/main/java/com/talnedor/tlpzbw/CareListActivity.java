package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talnedor.app.adapter.CareFriendAdapter;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 我关心的人：列出添加过的关心对象（AddCareFriendActivity 保存的，来源标记为 "tlpzbw"），
 * 长按可修改或删除，顶部按钮添加新的；添加或修改返回后重新加载。
 */
public class CareListActivity extends BaseActivity {
    private static final int REQUEST_EDIT = 1;

    private ArrayList<Person> friends = new ArrayList<Person>();
    private CareFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我关心的人");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button addButton = new Button(this);
        addButton.setText("添加关心的人");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivityForResult(new Intent(CareListActivity.this, AddCareFriendActivity.class), REQUEST_EDIT);
            }
        });
        root.addView(addButton);
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CareFriendAdapter(this, friends);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadFriends();
    }

    private void loadFriends() {
        BuddiesHelper.getInstance().loadBuddies(new BuddiesHelper.ListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ArrayList<Person> list) {
                if (isFinishing()) {
                    return;
                }
                friends.clear();
                for (Person p : list) {
                    if ("tlpzbw".equals(p.getMediaUrl())) {
                        friends.add(p);
                    }
                }
                adapter.notifyDataSetChanged();
                if (friends.isEmpty()) {
                    showShortToast("还没有关心的人，点上方按钮添加");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadFriends();
        }
    }
}
