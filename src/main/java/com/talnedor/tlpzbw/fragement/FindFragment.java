/*
 * Hosts a web page in a fragment and fetches a list of navigation tabs whose entries are URLs for
 * that page. It also exposes a small JavaScript bridge that lets the page change the title bar and
 * its menu. onActivityCreated configures the web view and then clearHandlers requests the tabs,
 * falling back to a bundled asset when the request fails or returns nothing. renderTabs turns each
 * entry into a tab whose click loads its URL. Page requests to go full screen or to set a menu end
 * up on menuHandler, which changes the layout and calls releaseWebView to redraw the menu from the
 * shared menuItems list and answer the page through oibridge callbacks.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.device.DeviceInfo;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.JavaScriptToolsActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.LogStorage;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.CustomWebView;
import com.talnedor.tlpzbw.view.FontTab;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView, pageUrl and the helpers handleRequest, sendResult, getCallback, decodeParams,
 * getParamsArray and escapeJs are not declared here and come from the base fragment; this class
 * wires them to the page and the title bar.
 */
public class FindFragment extends BaseJSFragment {
    View rootView;
    private ProgressBar progressBar;
    private FrameLayout actionLayout;
    private TextView actionText;
    private LinearLayout menuLayout;
    private ImageView actionImage;
    private final int defaultMode = 1;
    private RelativeLayout titleLayout;
    private View gapView;
    private String pageDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. rootView is kept because later callbacks
        // (showNetworkError, renderTabs, onPageFinished) look up their views through it.
        rootView = inflater.inflate(R.layout.find_layout_ori, null);
        webView = (CustomWebView) rootView.findViewById(R.id.user_agreement);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // The bar starts hidden unless showProgress is set; mWebChromeClient applies the same rule
        // when progress later drops below 100.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        actionLayout = (FrameLayout) rootView.findViewById(R.id.actionLayout);
        actionText = (TextView) rootView.findViewById(R.id.actionLayoutWord);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.topMenuLinearLyout);
        actionImage = (ImageView) rootView.findViewById(R.id.actionLayoutImg);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
        // Setting a listener makes the title bar clickable, so taps on it are consumed there; the
        // body only reports the click to the analytics agent.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        gapView = rootView.findViewById(R.id.gapView);
        return rootView;
    }
    /**
     * Pending upload callback set by openFileChooser. onActivityResult answers it once and clears
     * it, and a new chooser overwrites any callback still waiting.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * True once the navigation request has returned any server result, even one that fell back to
     * cached tabs. The refresh button refetches tabs only while this is false, and onResume resets
     * it when the city changes.
     */
    private boolean tabsLoaded;
    /**
     * Key sent with the navigation request: read from the "r" argument with "gift_tab" as the
     * default, and left null when the fragment has no arguments.
     */
    private String tabKey;

    /**
     * City id from the last tab load; onResume compares it with the stored city to decide whether
     * to reload the tabs.
     */
    private int cityId;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Bundle bundle = getArguments();
        if (bundle != null) {
            tabKey = bundle.getString("r", "gift_tab");
        }

        cityId = AppPrefs.getCityInfo(null).getCityId();
        webView.setDownloadListener(new FileDownloadListener());
        WebSettings settings = webView.getSettings();
        StringBuffer mobileName = new StringBuffer();
        // The platform default user agent gets a suffix of the form " BRA/<tag> chn/<channel>
        // UDID/<udid>", which the loaded pages receive with their requests.
        mobileName.append("BRA/" + DeviceInfo.getBraTag(MyApplication.getInstance().getApplicationContext())).append(" chn/" + DeviceInfo.getChannel(MyApplication.getInstance().getApplicationContext()));
        mobileName.append(" UDID/" + DeviceInfo.getUdid(MyApplication.getInstance().getApplicationContext()));
        settings.setUserAgentString(settings.getUserAgentString() + " " + mobileName.toString());
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);// 设置支持Javascript
        // Geolocation data goes under the app's private "database" directory. A failure to set
        // this path is ignored so the rest of the setup still runs.
        String dir = MyApplication.getInstance().getApplicationContext().getDir(
                "database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        try {
            settings.setGeolocationDatabasePath(dir);
        }catch (Exception e){

        }

        settings.setDomStorageEnabled(true);

        // Two bridges are registered. "local" receives the page description after each load, and
        // "oiwvjsbridge" exposes this fragment's @JavascriptInterface methods, such as fullScreen,
        // setMenu and setMenu2, to the page.
        webView.addJavascriptInterface(new DescriptionBridge(MyApplication.getInstance().getApplicationContext()), "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        // The same chrome client instance is given to the web view and registered with the
        // analytics agent.
        WebChromeClient chromeClient = new mWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL not starting with "http" (which also covers https) is handed to the
                // system as a VIEW intent, for example a "tel:" link. When no app handles it the
                // exception is swallowed, and true is still returned so the web view never loads
                // that scheme itself.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
                // http and https links are loaded in place and reported to the analytics agent;
                // returning true tells the web view the URL was handled here.
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // showNetworkError decides from the error code whether the no-network panel
                // appears.
                showNetworkError(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page hides the no-network panel only when the network is back, so a
                // page that ends while offline leaves the panel showing.
                if (isNetworkAvailable() && rootView != null) {
                    rootView.findViewById(R.id.nowangLayout).setVisibility(View.GONE);
                }
                // Reads the content of the first element named "description" and passes it to
                // DescriptionBridge.getDescription; the same script string is also reported to the
                // analytics agent.
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                VdsAgent.loadUrl(view, "javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");

            }
        });
        // The tab request starts only after the web view is configured, since tab clicks load
        // their URLs into it.
        clearHandlers();
    }

    /**
     * Requests the tab list for tabKey. An empty or unparsable body, or a renderTabs failure,
     * falls back to loadCachedTabs. A transport error does the same but leaves tabsLoaded false,
     * so a later refresh tries again. Callbacks that arrive after the fragment has left its
     * activity do nothing else.
     */
    private void clearHandlers() {
        BirthdayApi.getGiftNavigation(tabKey, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException exception) {
                if (getActivity() == null) {
                    return;
                }
                loadCachedTabs();
            }

            @Override
            public void onResult(int statusCode, ParamRequest result) {
                // Set before the activity check, so even a result that is dropped counts as
                // loaded.
                tabsLoaded = true;
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONArray items = new JSONObject(result.getBody()).optJSONArray("items");
                    // A body without an "items" array, or with an empty one, is treated like a
                    // failure; for example {"items":[]} shows the cached tabs.
                    if (items == null || items.length() == 0) {
                        loadCachedTabs();
                    } else {
                        renderTabs(items);
                    }
                } catch (Exception e) {
                    loadCachedTabs();
                }
            }
        });
    }

    /**
     * Reads the bundled find_tab_cache.json asset and renders its "items" array. A JSON parse
     * error is only logged, leaving the tab strip as it was.
     */
    private void loadCachedTabs() {
        String content = LogStorage.readAssetText(getActivity(), "find_tab_cache.json");
        try {
            renderTabs(new JSONObject(content).optJSONArray("items"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ShareInfo per item, storing the item's "title" as the category and its "url" as
     * the title, so getTitle() later returns the URL to load. Only the first tab is created
     * enabled, and every tab starts unselected with sort order -1. A non-object element leaves
     * item null and throws; in onResult that exception is caught and the cached tabs are shown.
     */
    private void renderTabs(JSONArray items) {
        FontTab fontTab = (FontTab) rootView.findViewById(R.id.menuContainer);
        ArrayList<ShareInfo> options = new ArrayList<ShareInfo>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            ShareInfo option = new ShareInfo();
            option.setEnabled(i == 0);
            option.setCategory(item.optString("title"));
            option.setTitle(item.optString("url"));
            option.setSelected(false);
            option.setSortOrder(-1);
            options.add(option);
        }
        fontTab.setOnItemClickLitener(new FontTab.OnItemClickListener() {
            @Override
            public void onItemClick(ShareInfo option, boolean isSelected) {
                // A tab with an empty URL loads nothing; otherwise its URL is loaded and
                // remembered in pageUrl.
                if (webView != null && StringUtils.isNotEmpty(option.getTitle())) {
                    webView.loadUrl(option.getTitle());
                    pageUrl = option.getTitle();
                }
                // Only a selected tab whose title matches one of the two known categories sends a
                // tab_gift_action event, with "choice" or "present" as its value; any other title
                // sends nothing.
                if (isSelected) {
                    String name = "";
                    if (option.getCategory().equals("精选")) {
                        name = "choice";
                    } else if (option.getCategory().equals("送礼")) {
                        name = "present";
                    }
                    if (StringUtils.isNotEmpty(name)) {
                        MobclickAgent.onEvent(getActivity(), "tab_gift_action", name);
                    }
                }
            }
        });
        fontTab.setTabs(options, getActivity());
    }

    /**
     * Shows the no-network panel only for ERROR_HOST_LOOKUP and hides it for every other error
     * code. Each call also rebinds the refresh button.
     */
    public void showNetworkError(int errorCode) {
        // 网络错误，显示文字图片提醒
        rootView.findViewById(R.id.nowangLayout).setVisibility(
                errorCode == WebViewClient.ERROR_HOST_LOOKUP ? View.VISIBLE
                        : View.GONE);
        rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Refresh rechecks connectivity first and keeps the panel while offline. Once
                // online, it refetches tabs if none were ever loaded, and otherwise reloads the
                // web view's current URL.
                rootView.findViewById(R.id.nowangLayout).setVisibility(
                        isNetworkAvailable() ? View.GONE
                                : View.VISIBLE);
                if (!isNetworkAvailable()) {
                    return;
                }
                if (!tabsLoaded) {
                    clearHandlers();
                } else if (webView != null) {
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here is paired with the page end logged in onPause. If the stored city
        // changed while the fragment was away, say from id 10 to 12, the new id is remembered and
        // the tabs are fetched again.
        MobclickAgent.onPageStart("main_findFragment");
        int tmpCityId = AppPrefs.getCityInfo(null).getCityId();
        if (tmpCityId != cityId) {
            cityId = tmpCityId;
            tabsLoaded = false;
            clearHandlers();
        }
    }

    /**
     * True when the current menu came from setMenu2, which is drawn as a row of buttons and
     * answered with setMenu2Ret. False for setMenu, which uses a single action slot and is
     * answered with setMenuRet.
     */
    private boolean isSecondMenu;
    /**
     * Runs page-requested layout changes on the looper of the thread that created the fragment.
     * Message code 6, the code fullScreen sends, is the only one handled; arg1 holds the mode, and
     * arg2 is 0 for a good request or 1 when the request could not be parsed.
     */
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                int typeMode = msg.arg1;
                // A failed parse leaves the layout untouched but still falls through to the reply
                // below, carrying errCode 1.
                if (msg.arg2 != 0) {
                    // 参数错误，保持当前布局
                } else if (typeMode == 1) {//全屏
                    // Mode 1 hides the title bar and gap and moves the progress bar to the top
                    // edge; unlike modes 0 and 2 it does not redraw the menu.
                    titleLayout.setVisibility(View.GONE);
                    gapView.setVisibility(View.GONE);
                    ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = 0;
                } else if (typeMode == 0) {//普通
                    // Mode 0 stops here, with no reply to the page, when the fragment is no longer
                    // attached.
                    if (getActivity() == null) {
                        return;
                    }
                    isLightTheme = true;
                    // Shows the title bar with its normal background and places the progress bar
                    // just below it, using the bar's current measured height. releaseWebView then
                    // redraws the menu and answers the menu callback.
                    titleLayout.setVisibility(View.VISIBLE);
                    gapView.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = titleLayout.getHeight();
                    titleLayout.setBackgroundResource(R.drawable.actionbar_bg);
                    releaseWebView();
                } else if (typeMode == 2) {//透明化
                    // Mode 2 keeps the title bar over the page with a half-transparent black
                    // background. It hides the gap and offsets the progress bar by a fixed 48dp
                    // instead of the measured height.
                    isLightTheme = true;
                    gapView.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = CommonUtils.dipToPx(MyApplication.getInstance().getApplicationContext(), 48f);
                    titleLayout.setBackgroundResource(0);
                    titleLayout.setBackgroundColor(Color.parseColor("#80000000"));
                    releaseWebView();
                }
                // Apart from the detached mode-0 case, each message is answered, including an
                // unknown mode such as 5 that changes nothing. The reply is a JSON such as
                // {"ret":{"mode":1},"errCode":0}, passed through escapeJs and wrapped in single
                // quotes for fullScreenRet.
                JSONObject json = new JSONObject();
                JSONObject back = new JSONObject();
                try {
                    back.put("mode", typeMode);
                    json.put("ret", back);
                    json.put("errCode", msg.arg2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.loadUrl("javascript:oibridge.fullScreenRet('" + escapeJs(json.toString()) + "')");
            }
        }
    };

    /**
     * One menu entry as sent by the page. On click, javascript is used when present and uri
     * otherwise. icon is a key for getMenuIcon and, when present, is shown instead of label.
     */
    class PageMenuItem {
        String label;
        String javascript;
        String icon;
        /**
         * Popup text color: zero means white, and any other value is made opaque before use.
         */
        long color;
        String uri;
        String route;
    }

    /**
     * Shared menu state. setMenu and setMenu2 clear and refill it, and the runnable in
     * releaseWebView and showMorePopup read it when drawing.
     */
    ArrayList<PageMenuItem> menuItems = new ArrayList<>();
    /**
     * When true, menu text and icons are white; otherwise they use the red color resource. Both
     * layout modes that redraw the menu set it to true first.
     */
    private boolean isLightTheme = true;

    /**
     * Redraws the title-bar menu from menuItems and answers the page. The work is posted to
     * menuHandler; the runnable first sends errCode 0 to setMenu2Ret or setMenuRet, depending on
     * isSecondMenu, and then draws. If posting throws, a second runnable answers with errCode 1
     * instead.
     */
    public void releaseWebView() {
        try {
            menuHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A detached fragment gets neither a reply nor a redraw.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("errCode", 0);
                        if (isSecondMenu) {
                            webView.loadUrl("javascript:oibridge.setMenu2Ret('" + escapeJs(json1.toString()) + "')");
                        } else {
                            webView.loadUrl("javascript:oibridge.setMenuRet('" + escapeJs(json1.toString()) + "')");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Second menu: the single action slot is hidden and each item becomes its own
                    // cell in menuLayout, which is hidden when the list is empty.
                    if (isSecondMenu) {
                        actionLayout.setVisibility(View.GONE);
                        menuLayout.setVisibility(View.VISIBLE);
                        if (menuItems.size() == 0) {
                            menuLayout.setVisibility(View.GONE);
                        }
                        menuLayout.removeAllViews();
                        for (final PageMenuItem item : menuItems) {
                            // Items with neither icon nor label are skipped, and an icon, when
                            // present, is shown in place of the label.
                            if (StringUtils.isEmpty(item.icon) && StringUtils.isEmpty(item.label)) {
                                continue;
                            }
                            LinearLayout linearLayout = new LinearLayout(getActivity());
                            linearLayout.setBackgroundResource(R.drawable.btn_alpha_selector);
                            linearLayout.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            linearLayout.setLayoutParams(params);
                            if (StringUtils.isNotEmpty(item.icon)) {
                                ImageView img = new ImageView(getActivity());
                                img.setImageBitmap(getMenuIcon(item.icon, (isLightTheme ? Color.WHITE : getResources().getColor(R.color.red))));
                                linearLayout.addView(img);
                            } else {
                                TextView textView = new TextView(getActivity());
                                textView.setText(item.label);
                                // The 10dp side padding is converted to pixels for this screen and
                                // keeps adjacent text buttons apart.
                                int paddingDp10 = CommonUtils.dipToPx(MyApplication.getInstance().getApplicationContext(), 10f);
                                textView.setPadding(paddingDp10, 0, paddingDp10, 0);
                                textView.setTextColor((isLightTheme ? Color.WHITE : getResources().getColor(R.color.red)));
                                textView.setGravity(Gravity.CENTER);
                                linearLayout.addView(textView);
                            }
                            linearLayout.setOnClickListener(new MenuItemClickListener(item));
                            menuLayout.addView(linearLayout);
                        }
                    } else {
                        // First menu: 0 items hides the action slot. 1 item shows that item's icon
                        // with empty text, or else its label. 2 or more show a menu icon and open
                        // showMorePopup on click.
                        actionLayout.setVisibility(View.VISIBLE);
                        menuLayout.setVisibility(View.GONE);
                        if (menuItems.size() == 0) {
                            actionLayout.setVisibility(View.GONE);
                        } else if (menuItems.size() == 1) {
                            final PageMenuItem item = menuItems.get(0);
                            actionText.setTextColor((isLightTheme ? Color.WHITE : getResources().getColor(R.color.red)));
                            if (StringUtils.isNotEmpty(item.icon)) {
                                actionImage.setImageBitmap(getMenuIcon(item.icon, (isLightTheme ? Color.WHITE : getResources().getColor(R.color.red))));
                                actionText.setText("");
                            } else {
                                // The image is cleared so an icon left from an earlier single-item
                                // menu does not sit beside the label.
                                actionImage.setImageBitmap(null);
                                actionText.setText(item.label);
                            }
                            actionLayout.setOnClickListener(new MenuItemClickListener(item));
                        } else {
                            actionText.setText("");
                            actionText.setTextColor((isLightTheme ? Color.WHITE : getResources().getColor(R.color.red)));
                            // The key "more" matches none of the named cases in getMenuIcon, so
                            // this draws its default menu drawable.
                            actionImage.setImageBitmap(getMenuIcon("more", (isLightTheme ? Color.WHITE : getResources().getColor(R.color.red))));
                            actionLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    showMorePopup(menuItems);
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback reply when posting fails: errCode 1 goes to the same callback the success
            // path would have used.
            menuHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("errCode", 1);
                        if (isSecondMenu) {
                            webView.loadUrl("javascript:oibridge.setMenu2Ret('" + escapeJs(json1.toString()) + "')");
                        } else {
                            webView.loadUrl("javascript:oibridge.setMenuRet('" + escapeJs(json1.toString()) + "')");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Maps an icon key to a drawable tinted with color. The known keys are share, add, call,
     * cancel, search, help and info. null is treated as the empty key and, like any other unknown
     * key, gets the default menu drawable.
     */
    public Bitmap getMenuIcon(String key, int color) {
        if (key == null) {
            key = "";
        }
        if (key.equals("share")) {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_share, color);
        } else if (key.equals("add")) {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.icon_birth_top_add, color);
        } else if (key.equals("call")) {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_phone, color);
        } else if (key.equals("cancel")) {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.web_close_red, color);
        } else if (key.equals("search")) {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_zoom, color);
        } else if (key.equals("help")) {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_ask, color);
        } else if (key.equals("info")) {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_info, color);
        } else {
            return ThemeUtils.createTintedBitmapFromResource(MyApplication.getInstance().getApplicationContext(), R.drawable.web_menu_red, color);
        }
    }

    /**
     * Last popup built by showMorePopup, kept so a menu item click can dismiss it.
     */
    PopupWindow menuPopup;

    /**
     * Builds one padded text button per item, in list order and without skipping empty labels,
     * inside the inflated menu layout. It then shows the result as a focusable drop-down under
     * actionText.
     */
    public void showMorePopup(ArrayList<PageMenuItem> items) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View menuView = inflater.inflate(R.layout.layout_web_menu, null);

        LinearLayout linearLayout = (LinearLayout) menuView.findViewById(R.id.menuLayout);
        linearLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            PageMenuItem menuItem = items.get(i);
            TextView button = new TextView(MyApplication.getInstance().getApplicationContext());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int paddingPx15 = CommonUtils.dipToPx(MyApplication.getInstance().getApplicationContext(), 15f);
            int paddingPx10 = CommonUtils.dipToPx(MyApplication.getInstance().getApplicationContext(), 10f);
            button.setPadding(paddingPx15, paddingPx10, paddingPx15, paddingPx10);
            button.setGravity(Gravity.CENTER);
            button.setLayoutParams(params1);
            button.setBackgroundResource(R.drawable.btn_alpha_selector);
            // For example, a color of 0x3366CC becomes 0xFF3366CC after the OR and the cast to
            // int, while 0 falls back to white.
            if (menuItem.color != 0) {
                // force an opaque alpha channel on the configured color
                button.setTextColor((int) (0xffffffffff000000L | menuItem.color));
            } else {
                button.setTextColor(Color.WHITE);
            }
            button.setText(menuItem.label);
            button.setOnClickListener(new MenuItemClickListener(menuItem));
            linearLayout.addView(button);
        }
        menuPopup = new PopupWindow(menuView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setAnimationStyle(R.style.ModePopupAnimation);
        // A non-null background drawable lets the popup close on touches outside it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        // The drop-down is anchored to the action text, inside the action slot whose click opened
        // this popup.
        menuPopup.showAsDropDown(actionText);
        VdsAgent.showAsDropDown(menuPopup, actionText);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("main_findFragment");
    }

    /**
     * Gates showing the progress bar, both at creation and in onProgressChanged.
     */
    private boolean showProgress = false;

    /**
     * Called by the page on the web view's bridge thread rather than the UI thread, so the layout
     * work is sent to menuHandler as message 6. The argument is URL-decoded as UTF-8 and parsed as
     * a JSON object, and a missing "mode" reads as 0. For example, %7B%22mode%22%3A2%7D decodes to
     * {"mode":2} and selects the transparent title bar; text that fails to decode or parse sends
     * arg2 = 1.
     */
    @JavascriptInterface
    public void fullScreen(String url) {
        Message message = menuHandler.obtainMessage();
        message.what = 6;
        try {
            url = URLDecoder.decode(url, "utf-8");
            JSONObject json = new JSONObject(url);
            message.arg2 = 0;
            message.arg1 = json.optInt("mode");
            menuHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            message.arg2 = 1;
            menuHandler.sendMessage(message);
        }
    }

    /**
     * Menu request from the page, passed to handleRequest, which reports back through the
     * callbacks below. onAccepted rebuilds menuItems as a first menu; an empty array or a parse
     * error answers with code 1, while a good list is drawn by releaseWebView, whose setMenuRet
     * reply is the answer. onDecided answers 3 when true and 2 when false, and onFailed answers 1.
     */
    @JavascriptInterface
    public void setMenu(final String params) {
        Log.e("centerFragment", "setMenu: ");
        handleRequest(decodeParams(params), "setMenu", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onAccepted() {
                isSecondMenu = false;
                // The list is cleared before parsing, so a failed request also drops the previous
                // items.
                menuItems.clear();
                try {
                    JSONArray array = getParamsArray(params);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        PageMenuItem menuItem = new PageMenuItem();
                        menuItem.label = item.optString("label");
                        menuItem.javascript = item.optString("javascript");
                        menuItem.uri = item.optString("uri");
                        menuItem.icon = item.optString("icon");
                        menuItem.route = item.optString("r");
                        menuItems.add(menuItem);
                    }
                    if (menuItems.size() == 0) {
                        sendResult(getCallback("setMenu"), null, 1);
                        return;
                    }
                    releaseWebView();
                } catch (Exception e) {
                    sendResult(getCallback("setMenu"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean decided) {
                sendResult(getCallback("setMenu"), null, decided ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallback("setMenu"), null, 1);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Drives the progress bar from load progress and handles the page's file chooser and
     * geolocation prompts.
     */
    public class mWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            VdsAgent.onProgressChangedStart(view, progress);
            super.onProgressChanged(view, progress);
            // At 100 the bar is hidden. Below that it is only made visible again when showProgress
            // allows, but its value is updated either way.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE && showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            VdsAgent.onProgressChangedEnd(view, progress);
        }

        /**
         * Each openFileChooser overload funnels into the two-argument one and ignores its accept
         * type, so the chooser always asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            this.openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            // Stores the callback and opens the system picker for openable images with request
            // code 0x01, which equals the 1 that onActivityResult checks.
            fileCallback = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择图片"), 0x01);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Without an activity no dialog can be shown, so the origin is denied and the decision
            // is not retained.
            if (getActivity() == null) {
                callback.invoke(origin, false, false);
                return;
            }
            // Otherwise the origin and callback are passed to DialogUtils.askGeolocation.
            DialogUtils.askGeolocation(getActivity(), origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // the pending chooser callback must always be answered, with null when cancelled
        if (requestCode == 1 && fileCallback != null) {
            // A missing intent also yields null. Clearing the field afterwards keeps a later
            // result from reaching a callback that was already answered.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    /**
     * Hands each download to the system as a VIEW intent on its URL. User agent, disposition, MIME
     * type and length are not used, and if no app can open the URL the failure is swallowed and
     * nothing is downloaded.
     */
    public class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {


            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Click handler shared by the single action slot, the second-menu cells and the popup buttons.
     */
    class MenuItemClickListener implements View.OnClickListener {

        PageMenuItem item;

        MenuItemClickListener(PageMenuItem item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            String uri = item.uri;
            String javascript = item.javascript;
            // javascript takes priority over uri. An item with javascript "share()" runs
            // javascript:oibridge.share() in the page, and only an item with empty javascript
            // opens its uri through CommonUtils.handleUrl.
            if (StringUtils.isNotEmpty(javascript)) {
                webView.loadUrl("javascript:oibridge." + javascript);
            } else if (StringUtils.isNotEmpty(uri)) {
                CommonUtils.handleUrl(getActivity(), uri);
            }
            // Any open overflow popup closes after either action.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }
    }

    /**
     * Second-menu request from the page. It arrives on the bridge thread and is posted to
     * menuHandler, so parsing and drawing happen there.
     */
    @JavascriptInterface
    public void setMenu2(String json) {
        final String raw = json;
        menuHandler.post(new Runnable() {
            @Override
            public void run() {
                applySecondMenu(raw);
            }
        });
    }

    /**
     * Marks the menu as the second kind and rebuilds menuItems from a URL-decoded JSON array. An
     * empty argument or an empty array returns with no reply and no redraw. A bad array, or a
     * non-object element that leaves item null, posts a setMenu2Ret reply with errCode 1.
     * Otherwise releaseWebView draws the row and sends errCode 0.
     */
    private void applySecondMenu(String json) {
        isSecondMenu = true;
        menuItems.clear();
        if (StringUtils.isEmpty(json)) {
            return;
        }
        // The single-argument decode uses the platform default charset, unlike the explicit UTF-8
        // decode in fullScreen.
        json = URLDecoder.decode(json);
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                PageMenuItem menuItem = new PageMenuItem();
                menuItem.label = item.optString("label");
                menuItem.javascript = item.optString("javascript");
                menuItem.uri = item.optString("uri");
                menuItem.icon = item.optString("icon");
                menuItem.route = item.optString("r");
                menuItems.add(menuItem);
            }
            if (menuItems.size() == 0) {
                return;
            }
            releaseWebView();
        } catch (Exception e) {
            menuHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("errCode", 1);
                        webView.loadUrl("javascript:oibridge.setMenu2Ret('" + escapeJs(json1.toString()) + "')");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Receives the page description from the script injected in onPageFinished. Only the first
     * non-empty value is kept, so later pages never overwrite pageDescription.
     */
    public class DescriptionBridge {
        Context context;

        DescriptionBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getDescription(String description) {
            if (StringUtils.isEmpty(pageDescription)) {
                pageDescription = description;
            }
        }
    }
}
