/*
 * Shows the details of one store, passed as a serializable ShareCard in the "entity" extra,
 * together with an order page for the "orderId" extra in a WebView. The web request is built from
 * that order id and the signed-in account's token. Two radio buttons switch between the web page
 * and a tip text view. The navigation button turns the card's comma-separated source into a geo
 * URI for a maps app. When the card's link is non-empty, a menu action offers to open the dialer
 * with that number. Page start and end events are sent to MobclickAgent on resume and pause.
 */
package com.talnedor.tlpzbw;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class CoopStoreDetailActivity extends BaseActivity {
    private TextView naviButton, titleView, addressView,tipView;
    private RadioButton optionOneButton,optionTwoButton;
    private ShareCard store;
    private WebView webView;
    private String orderId;
    /**
     * The same label goes to both MobclickAgent.onPageStart and onPageEnd, so those two calls pair
     * up.
     */
    String pageName =     "CoopStoreDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coopshop_detail);
        Intent intent = getIntent();
        // Views are bound before the extras are read, so showStoreInfo can fill them.
        bindViews();

        store = (ShareCard) intent.getSerializableExtra("entity");
        orderId = intent.getStringExtra("orderId");
        // Without an entity the activity shows a toast and closes. The return keeps every later
        // step from reading the null store.
        if (store == null) {
            showShortToast("参数错误");
            finish();
            return;
        }

        showStoreInfo();

        UserAccount p = MyApplication.getInstance().getAccount();
        // Both query values are passed through Uri.encode, so characters such as & or = in the
        // order id or token cannot split the query string.
        webView.loadUrl(String.format("https://api.store.example/shipping/viewOrderStore?orderId=%s&token=%s", new Object[]{Uri.encode(orderId), Uri.encode(p.getAuthToken())}));
    }

    private void showStoreInfo() {
        setTitle("门店详情");
        addressView.setText(store.getSummary());
        titleView.setText(store.getName());
        // Only the checked states are set here. Tab background colors change only in
        // tabClickListener, so until the first tap they come from the layout.
        optionOneButton.setChecked(true);
        optionTwoButton.setChecked(false);
    }

    private void bindViews() {
        naviButton = (TextView) findViewById(R.id.navi);
        titleView = (TextView) findViewById(R.id.title);
        addressView = (TextView) findViewById(R.id.address);
        tipView = (TextView)findViewById(R.id.tip);
        webView = (WebView) findViewById(R.id.webView);
        optionOneButton = (RadioButton) findViewById(R.id.option1);
        optionTwoButton = (RadioButton) findViewById(R.id.option2);
        naviButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                String source = store.getSource();
                // The source must contain a comma. The part after the comma is used as latitude
                // and the part before it as longitude, so "116.4,39.9" becomes
                // "geo:39.9,116.4?q=<name>".
                if (!TextUtils.isEmpty(source) && source.indexOf(",") != -1) {
                    String[] latlng = source.split(",");

                    String uri = String.format("geo:%s,%s?q=%s", latlng[1], latlng[0], Uri.encode(store.getName()));
                    Uri u = Uri.parse(uri);
                    Intent i = new Intent(Intent.ACTION_VIEW, u);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Uri gmmUri = Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(store.getSummary()));
                        Intent g = new Intent(Intent.ACTION_VIEW, gmmUri);
                        startActivity(g);
                    }

                }
            }
        });

        optionOneButton.setOnClickListener(tabClickListener);
        optionTwoButton.setOnClickListener(tabClickListener);
    }
    private View.OnClickListener tabClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // option1 shows the web page and hides the tip. Any other view id, in practice
            // option2, does the reverse and swaps the two highlight colors.
            if(v.getId()==R.id.option1){
                optionOneButton.setBackgroundColor(getResources().getColor(R.color.red));
                optionTwoButton.setBackgroundColor(getResources().getColor(R.color.red_light));
                webView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
            }else{
                optionTwoButton.setBackgroundColor(getResources().getColor(R.color.red));
                optionOneButton.setBackgroundColor(getResources().getColor(R.color.red_light));
                tipView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu item gets id 0 and is added only when a link exists, which matches the id check
        // in onOptionsItemSelected.
        if (!TextUtils.isEmpty(store.getLink())) {
            MenuItem item = menu.add(0, 0, 0, "联系门店");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == 0) {
            DialogUtils.showConfirmDialogWithTitle(this, String.format("是否拨打门店电话: %s", store.getLink()), "确定", new DialogListeners.ButtonClickListener() {
                public void onClick(int button) {
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // has to place the call.
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getLink()));
                    call.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(call);
                }
            });
        }
        // Every item, including id 0 after its dialog is shown, still goes on to the default
        // handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
