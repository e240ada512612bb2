/*
 * Shows a grid of menu entries fetched from the server and opens the one that is tapped. loadMenu
 * fetches the list through BirthdayApi and installs a MenuAdapter only when the list is non-empty.
 * On a tap, a link that is not http is handed to the system as an implicit intent; an http link
 * waits for a session token and then opens in WebBrowserActivity. Badges are tracked through
 * AppPrefs: tapping a badged entry records its badgeId, and the adapter hides the badge of any
 * entry whose id is already recorded. Back and the home button both close the screen with the same
 * custom transition.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.BirthdayItem;
import com.talnedor.app.entity.BirthdayList;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class BirthMenuActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate. It has no adapter until loadMenu receives a non-empty
     * list, which is why the click listener checks for one.
     */
    @BindView(R.id.gv)
    GridView gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthmenu_layout);
        // Must run after setContentView, so the layout holding R.id.gv already exists when the
        // binding looks it up.
        ButterKnife.bind(this);

        setTitle("更多");

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The grid has no adapter until loadMenu succeeds, so earlier clicks are ignored.
                if(gv.getAdapter() == null) {
                    return;
                }
                final BirthdayItem item = (BirthdayItem)gv.getAdapter().getItem(position);
                // The badge id is recorded before navigating. refresh then re-reads AppPrefs, so
                // the badge disappears on the next draw even if the link fails to open.
                if(item.badged) {
                    AppPrefs.addBirthMoreId(item.badgeId);
                    ((MenuAdapter) gv.getAdapter()).refresh();
                }

                if(item == null) {
                    return;
                }
                String url = item.url;
                // An empty url, or one that does not start with "http" (for example an
                // app-specific scheme), is passed to the system as a bare data Uri. Any exception
                // from parsing or starting it, such as no matching activity, is swallowed, so the
                // tap does nothing.
                if(!StringUtils.isNotEmpty(url) || !url.startsWith("http")) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(item.url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return;
                }

                final String finalUrl = url;
                // Web pages get the current session token and user id appended
                TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(AuthToken authToken) {
                        String url = finalUrl;
                        AuthToken t = authToken;
                        if(url.contains("?")) {
                            url += "&token="+t.getToken()+"&uuid=" + t.getUserId();
                        } else {
                            url += "?token="+t.getToken()+"&uuid=" + t.getUserId();
                        }
                        Intent intent = new Intent();
                        intent.setClass(BirthMenuActivity.this, WebBrowserActivity.class);
                        intent.putExtra("url", url);
                        // With SINGLE_TOP, a WebBrowserActivity already on top receives the intent
                        // instead of a second copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // If the token cannot be obtained, only a toast is shown and the page is
                        // not opened.
                        showShortToast(e.getMessage());
                    }
                });


            }
        });

        loadMenu();
    }

    private void loadMenu() {
        BirthdayApi.getNavGrid(new ResultCallback<BirthdayList>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, BirthdayList birthdayList) {
                // The response can arrive after the user has left, so a finishing activity skips
                // its dialog and grid updates.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // A null or empty list leaves the grid without an adapter and shows no message.
                if(birthdayList != null && birthdayList.getItems() != null && birthdayList.getItems().size() != 0) {
                    gv.setAdapter(new MenuAdapter(birthdayList.getItems()));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    private void closeScreen() {
        finish();
        // Called right after finish so this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.zoom_out_left_top);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Every menu item is reported as handled, but only the home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }



    /**
     * Adapter over the fetched entries. Each cell is square and a third of the screen wide, so
     * three cells fill the width.
     */
    class MenuAdapter extends BaseAdapter {
        int columnWidth;
        ArrayList<BirthdayItem> items = new ArrayList<BirthdayItem>();
        /**
         * Copy of the seen badge ids, read from AppPrefs at construction and again in refresh.
         * getView checks only this copy.
         */
        ArrayList<Integer> badgeIds;

        public MenuAdapter(ArrayList<BirthdayItem> items) {
            this.items = items;

            // Integer division: on a 1080-pixel-wide screen each cell is 360 by 360, and any
            // remainder is dropped.
            columnWidth = getScreenWidth() / 3;
            badgeIds = AppPrefs.getBirthMoreIds();
        }

        public void refresh() {
            badgeIds = AppPrefs.getBirthMoreIds();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.birth_menu_item_layout, null);
            ImageView iv = (ImageView) view.findViewById(R.id.img);
            ImageView iv2 = (ImageView) view.findViewById(R.id.badge);
            final TextView titleView = (TextView) view.findViewById(R.id.title);
            LinearLayout layout;

            BirthdayItem item = items.get(position);
            Glide.with(BirthMenuActivity.this)
                    .load(item.iconUrl)
                    .fitCenter()
                    .into(iv);
            titleView.setText(item.title);
            // A textColor of -1 keeps the layout's default color.
            if(item.textColor != -1) {
                titleView.setTextColor(CommonUtils.toColorInt(item.textColor));
            }

            boolean hasRead = badgeIds.contains(item.badgeId);
            // The badge shows only when the entry is badged and its id is not yet in badgeIds.
            iv2.setVisibility((!hasRead && item.badged) ? View.VISIBLE : View.GONE);

            // Square cells, a third of the screen width each
            layout = (LinearLayout) view.findViewById(R.id.layout);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
            lp.width = columnWidth;
            lp.height = columnWidth;
            layout.setLayoutParams(lp);
            return view;
        }
    }
}
