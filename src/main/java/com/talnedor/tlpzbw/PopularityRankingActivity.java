package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RememberList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Match;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 人气排行：按服务器给出的顺序列出记了我生日的公开好友（隐私好友不显示），带名次。
 */
public class PopularityRankingActivity extends BaseActivity {
    private ArrayList<Match> friends = new ArrayList<Match>();
    private RankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("人气排行");
        ListView listView = new ListView(this);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        setContentView(listView);
        loadRanking();
    }

    private void loadRanking() {
        BirthdayApi.whoRemembersMe(new ResultCallback<RememberList>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍后");
            }

            @Override
            public void onResult(int statusCode, RememberList resp) {
                dismissLoading();
                if (isFinishing() || resp == null) {
                    return;
                }
                friends.clear();
                for (Match m : resp.getUsers()) {
                    Person p = m.getPartner();
                    if (p != null && StringUtils.isNotEmpty(p.getTitle())) {
                        friends.add(m);
                    }
                }
                adapter.notifyDataSetChanged();
                if (friends.isEmpty()) {
                    showShortToast("暂时还没有人记了你的生日");
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    class RankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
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
            Match m = friends.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText("第" + (position + 1) + "名  " + m.getPartner().getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(m.getPhone());
            return convertView;
        }
    }
}
