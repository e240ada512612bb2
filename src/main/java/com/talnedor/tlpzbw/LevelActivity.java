/*
 * Screen built from level_layout that expects a MemberInfo under the "data" extra, with a
 * question-mark menu icon that opens a web page in WebBrowserActivity.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.talnedor.app.entity.MemberInfo;

public class LevelActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_layout);
        // If the extra is missing, a toast is shown and onCreate returns, but the activity stays
        // open.
        MemberInfo info = (MemberInfo) getIntent().getSerializableExtra("data");
        setTitle("");
        if (info == null) {
            showShortToast("请传递数据");
            return;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is how onOptionsItemSelected recognises this icon. It is always shown in the
        // bar.
        MenuItem itemQuestion = menu.add(Menu.NONE, 0, 0, "");
        itemQuestion.setIcon(R.drawable.icon_wenhao).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            Intent intentWeb = new Intent();
            intentWeb.setClass(this, WebBrowserActivity.class);
            // The page address is passed to WebBrowserActivity under the "url" extra.
            intentWeb.putExtra("url", "https://m.app.example/pages/activity/2017_circle_introduction");
            startActivity(intentWeb);
        }
        return super.onOptionsItemSelected(item);
    }
}
