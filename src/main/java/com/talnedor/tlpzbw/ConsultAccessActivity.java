/*
 * Shows a two-row list, one row for the service chat and one for message replies, where each row
 * is a Config whose name, value, note, retries (a drawable id) and enabled flag are copied into
 * the row views. onCreate binds the list, fills both rows, and then requests consultations from
 * the server. A non-empty reply stamps the second row with the first item's time and enables it. A
 * tap on row 0 calls onServiceClick, a tap on row 1 opens ShopConsultMessageActivity, and either
 * tap then clears that row's enabled flag. Back also runs exitToMain, which opens
 * MainFrameActivity first when the main frame has not started.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemListResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Config;
import com.talnedor.app.entity.SystemMessage;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.ThemeUtils;

import java.util.ArrayList;

public class ConsultAccessActivity extends BaseActivity {

    private ListView listView;
    private ConsultAdapter adapter;
    /**
     * Row order matters: setListeners maps position 0 to newMessageItem and position 1 to
     * replyItem, matching the order initData adds them.
     */
    private ArrayList<Config> items = new ArrayList<>();
    private Config newMessageItem = new Config();
    private Config replyItem = new Config();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place when the window and
        // content are created.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_access);
        // The adapter is created here, so this must run before initData, which calls
        // adapter.notifyDataSetChanged.
        initListView();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the current Config flags each time the activity comes back to the
        // front.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    public void initListView(){
        listView=(ListView)findViewById(R.id.listView);
        adapter=new ConsultAdapter();
        listView.setAdapter(adapter);
    }
    public void initData(){
        setTitle("商品咨询");
        newMessageItem.setName("管家客服");
        newMessageItem.setValue("[您收到新消息]");
        // The time shown on the service row comes from AppPrefs; its enabled flag is also read
        // from AppPrefs on each create, so a tap's cleared flag lasts only for this instance.
        newMessageItem.setNote(AppPrefs.getSobotMessageTime(this));
        // retries carries a drawable resource id, which getView passes to setImageResource.
        newMessageItem.setRetries(R.drawable.consult_sobot);
        newMessageItem.setEnabled(AppPrefs.isSobotMessage(getApplicationContext()));

        replyItem.setName("留言");
        replyItem.setValue("[您的留言有新回复]");
        // The reply row starts with its content and badge hidden until loadMessages finds at least
        // one item.
        replyItem.setEnabled(false);
        replyItem.setRetries(R.drawable.consult_leave);

        items.add(newMessageItem);
        items.add(replyItem);
        adapter.notifyDataSetChanged();
        loadMessages();
    }
    public void setListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        onServiceClick();
                        break;
                    case 1:
                        startActivity(new Intent(getApplicationContext(),ShopConsultMessageActivity.class));
                        break;
                }

                // Runs for any tapped row. Clearing enabled hides both the content text and the
                // new-message marker in getView.
                items.get(i).setEnabled(false);
                adapter.notifyDataSetChanged();

            }
        });
    }
    public void loadMessages() {
        BirthdayApi.getConsultations(null, "0", 5, new ResultCallback<ItemListResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                // On failure only a toast is shown, and the reply row stays disabled.
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int tag, ItemListResp messages) {
                // A null response, a null list or an empty list all leave the reply row unchanged.
                if (messages == null || messages.getItems() == null || messages.getItems().size() <= 0) {
                    return;
                }

                // Only the first returned item is used. It is cast to SystemMessage, and its
                // timestamp becomes the row's note text.
                String timestamp = DateFormatUtils.formatShortDateTime(((SystemMessage)messages.getItems().get(0)).getTimestamp());
                replyItem.setNote(timestamp);
                replyItem.setEnabled(true);
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    class ConsultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled row views are reused. A layout is inflated only when the list passes no
            // view to reuse.
            if(view==null){
                view=View.inflate(getApplicationContext(),R.layout.item_consult,null);
            }
            ImageView iconView=(ImageView)view.findViewById(R.id.iv_consult);
            TextView newView=(TextView)view.findViewById(R.id.info_new);
            TextView nameView=(TextView)view.findViewById(R.id.consult_name);
            TextView contentView=(TextView)view.findViewById(R.id.consult_content);
            TextView timeView=(TextView)view.findViewById(R.id.time);
            Config config=items.get(i);
            nameView.setText(config.getName());
            contentView.setText(config.getValue());
            timeView.setText(config.getNote());
            iconView.setImageResource(config.getRetries());
            // The enabled flag controls both the content line and the badge, while the name, time
            // and icon are always shown.
            contentView.setVisibility(config.isEnabled()?View.VISIBLE:View.GONE);
            newView.setVisibility(config.isEnabled()?View.VISIBLE:View.GONE);

            return view;
        }
    }

    public void exitToMain() {
        if (MyApplication.getInstance().isMainFrameStarted()) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from being treated as a user action,
            // so onUserLeaveHint is not called for it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        // The default back handling runs first, and exitToMain then decides whether the main frame
        // also needs to be launched.
        super.onBackPressed();
        exitToMain();
    }

    public void onServiceClick(){

    }
}
