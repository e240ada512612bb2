package com.talnedor.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talnedor.analytics.StatManager;
import com.talnedor.api.ContactGroup;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.Summary;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.tlpzbw.FragmentContainerActivity;
import com.talnedor.tlpzbw.IMChatActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.NewSearchResultActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.ShopConsultMessageActivity;
import com.talnedor.tlpzbw.SystemMessageActivity;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.tlpzbw.utils.DialogListeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 常用工具：尺寸换算、统计、链接跳转、动画、格式化等。
 */
public class CommonUtils {

    /** 七牛图片样式后缀 */
    public static final String suffixM3 = "?imageView2/2/w/300";
    public static final String suffixM4 = "?imageView2/2/w/400";
    public static final String suffixW6 = "?imageView2/2/w/640";

    /** 应用内链接的 scheme（旧的 birthdayplus:// 会被改写成它） */
    public static final String SCHEME = "interlocution";
    private static final String WEB_HOST = "https://www.birthday-app.example";
    private static final String MODULE_CONFIG_FILE = "module_config";
    private static final String PREFS = "common_utils";

    private static final HashMap<String, Class<?>> HOSTS = new HashMap<>();
    /** 由 FragmentContainerActivity 显示的 host 及其 fragment */
    private static final HashMap<String, String> FRAGMENTS = new HashMap<>();

    static {
        HOSTS.put("imchat", IMChatActivity.class);
        HOSTS.put("systemmsg", SystemMessageActivity.class);
        HOSTS.put("search", NewSearchResultActivity.class);
        HOSTS.put("consultgoodsmsg", ShopConsultMessageActivity.class);
        HOSTS.put("happybirthday", FragmentContainerActivity.class);
        FRAGMENTS.put("happybirthday", "HappyBirthdayFragment");
    }

    private static long lastClickTime = 0;

    public interface ActivitySelectListener {
        void onActivitySelected(Activity activity);
    }

    private static Context appContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    // ---------------------------------------------------------------- 尺寸

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * (context == null ? appContext() : context).getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDip(Context context, float px) {
        return px2dip(context, px);
    }

    /**
     * 设计稿（750 宽）上的像素换算成当前屏幕的像素。
     */
    public static int designPxToPx(Context context, float px) {
        return (int) (px * getScreenWidth(context) / 750f + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    // ---------------------------------------------------------------- 统计

    public static void trackEvent(Context context, String eventId) {
        StatManager.getInstance().onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        StatManager.getInstance().onEventLabel(context, eventId, label);
    }

    public static void trackEvent(Context context, String eventId, String label, String label2) {
        StatManager.getInstance().onEventLabelDetail(context, eventId, label, label2);
    }

    public static void onEvent(Context context, String eventId, String label) {
        trackEvent(context, eventId, label);
    }

    // ---------------------------------------------------------------- 链接

    /**
     * 打开应用内链接（interlocution://host?intent=...）或网页：
     * 已知的 host 打开对应页面，其余 host 交给 manifest 中声明的 intent-filter；
     * http(s) 链接在应用的网页页面中打开。
     */
    public static void handleUrl(Context context, String url) {
        Intent intent = buildUrlIntent(context, url);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openLink(Context context, String url) {
        handleUrl(context, url);
    }

    public static void openUrlWithRequest(int requestCode, Activity activity, String url) {
        Intent intent = buildUrlIntent(activity, url);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把链接变成启动页面的 Intent；空链接返回 null。
     */
    public static Intent buildUrlIntent(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        if (url.startsWith("birthdayplus://")) {
            url = SCHEME + url.substring("birthdayplus".length());
        }
        Intent intent = new Intent();
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            intent.setClass(context, WebBrowserActivity.class);
            intent.putExtra("url", url);
            return intent;
        }
        Uri uri = Uri.parse(url);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (SCHEME.equals(uri.getScheme()) && uri.getHost() != null) {
            Class<?> target = HOSTS.get(uri.getHost().toLowerCase(Locale.US));
            if (target != null) {
                intent.setClass(context, target);
                intent.putExtra("name", FRAGMENTS.get(uri.getHost().toLowerCase(Locale.US)));
            } else {
                intent.setPackage(context.getPackageName());
            }
        }
        return intent;
    }

    /**
     * 给链接加上来源参数 r。
     */
    public static String appendReferrer(String url, String referrer) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(referrer)) {
            return url;
        }
        try {
            return url + (url.contains("?") ? "&" : "?") + "r=" + URLEncoder.encode(referrer, "utf-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * 网络图片加上样式后缀；已有参数的链接或本地路径不变。
     */
    public static String appendSuffix(String url, String suffix) {
        if (url == null || !url.startsWith("http") || url.contains("?")) {
            return url;
        }
        return url + suffix;
    }

    public static String getAuthGuideUrl() {
        return WEB_HOST + "/help/auth_guide.html";
    }

    public static String getRemindUrl() {
        return WEB_HOST + "/help/remind.html";
    }

    public static String buildShippingUrl(int cityId, int goodsId, String address) {
        String url = WEB_HOST + "/shipping?city_id=" + cityId + "&goods_id=" + goodsId;
        try {
            url += "&address=" + URLEncoder.encode(address == null ? "" : address, "utf-8");
        } catch (Exception e) {
        }
        return url;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- 动画

    public static int getZoomInAnim(Context context) {
        return R.anim.zoom_in;
    }

    public static int getZoomOutAnim(Context context) {
        return R.anim.zoom_out;
    }

    public static int getNoAnimIn(Context context) {
        return 0;
    }

    public static int getNoAnimOut(Context context) {
        return 0;
    }

    public static int enterAnim(Context context) {
        return R.anim.anim_right_in;
    }

    public static int exitAnim(Context context) {
        return R.anim.fade_out;
    }

    public static int backEnterAnim(Context context) {
        return R.anim.fade_in;
    }

    public static int backExitAnim(Context context) {
        return R.anim.anim_right_out;
    }

    public static int getCloseEnterAnim(Context context) {
        return R.anim.fade_in;
    }

    public static int getCloseExitAnim(Context context) {
        return R.anim.anim_right_out;
    }

    // ---------------------------------------------------------------- 格式化

    /** 整数不带小数，否则最多两位小数 */
    public static String formatOptionalDecimal(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatTwoDecimals(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String formatOneDecimal(double value) {
        return new DecimalFormat("0.0").format(value);
    }

    /** 秒数格式化为 mm:ss，满一小时为 h:mm:ss */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static int toColorInt(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    /**
     * A colour value without alpha (0xRRGGBB) is made opaque.
     */
    public static int toColorInt(int color) {
        return (color >>> 24) == 0 ? color | 0xff000000 : color;
    }

    public static int getDrawableId(String name) {
        Context context = appContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // ---------------------------------------------------------------- 账号

    /**
     * 当前用户绑定的某类第三方账号，没有时返回 null。
     */
    public static SnsAccount findBoundAccount(int type) {
        UserAccount account = AppPrefs.getUserAccount(appContext());
        if (account == null || account.getSocialAccounts() == null) {
            return null;
        }
        for (SnsAccount info : account.getSocialAccounts()) {
            if (info.getType() == type) {
                return info;
            }
        }
        return null;
    }

    public static SnsAccount getAccountByType(int type) {
        return findBoundAccount(type);
    }

    public static SnsAccount getBoundAccount(int type) {
        return findBoundAccount(type);
    }

    /** 生日和性别都已填写 */
    public static boolean isProfileComplete() {
        Context context = appContext();
        return AppPrefs.getUserBirthday(context).getYear() > 0 && AppPrefs.getGender(context) != -1;
    }

    // ---------------------------------------------------------------- 首页模块配置

    public static ContactGroup loadModuleConfig(Context context) {
        File file = new File(context.getFilesDir(), MODULE_CONFIG_FILE);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return (ContactGroup) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                else if (fis != null) fis.close();
            } catch (Exception e) {
            }
        }
    }

    public static void saveModuleConfig(Context context, ContactGroup config) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), MODULE_CONFIG_FILE)));
            out.writeObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    // ---------------------------------------------------------------- 系统

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotIntelCpu() {
        String abi = Build.CPU_ABI == null ? "" : Build.CPU_ABI.toLowerCase(Locale.US);
        return !abi.contains("x86");
    }

    public static boolean isOppoOrVivoBelowO() {
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return (brand.contains("oppo") || brand.contains("vivo")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 两次调用间隔小于 interval 毫秒时返回 true（防止重复点击）。
     */
    public static synchronized boolean isRapidRepeat(int interval) {
        long now = System.currentTimeMillis();
        boolean repeat = now - lastClickTime < interval;
        lastClickTime = now;
        return repeat;
    }

    /**
     * 记下今天的日期，今天第一次调用时返回 true；hourOffset 为每天开始的钟点。
     */
    public static boolean isNewDaySince(int hourOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -hourOffset);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
        SharedPreferences sp = appContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String last = sp.getString("last_day", "");
        if (today.equals(last)) {
            return false;
        }
        sp.edit().putString("last_day", today).apply();
        return true;
    }

    /**
     * 某个提示是否第一次出现；第一次调用后记下，之后都返回 false。
     */
    public static boolean isFirstShow(String key) {
        SharedPreferences sp = appContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean(key, false)) {
            return false;
        }
        sp.edit().putBoolean(key, true).apply();
        return true;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 已有全部权限时返回 true，否则向系统申请并返回 false。
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    public static boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        return requestPermissions(activity, requestCode, permissions);
    }

    public static Notification.Builder buildNotification(Context context, String title, String text,
                                                         boolean autoCancel, PendingIntent intent) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(autoCancel)
                .setContentIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager nm = (android.app.NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new android.app.NotificationChannel("tlpzbw", "提醒",
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("tlpzbw");
        }
        return builder;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- 界面

    public static void applyImmersiveMode(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void toggleSoftInput(EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static TextView createColoredText(Context context, int colorRes, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(colorRes));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static TextView createColoredTextView(Context context, int colorRes, int textSizeSp) {
        return createColoredText(context, colorRes, textSizeSp);
    }

    public static void setTabIndicatorMargin(TabLayout tabLayout, int left, int right) {
        setTabMargins(tabLayout, left, right);
    }

    /**
     * 给 TabLayout 的每个 tab 设置左右外边距（指示条随 tab 变窄）。
     */
    public static void setTabMargins(TabLayout tabLayout, int left, int right) {
        if (tabLayout == null || tabLayout.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    public static void showRepeatingToast(Activity activity, String text, int duration) {
        final Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
        toast.show();
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    public static void showUploadSuccessToast(Activity activity) {
        Toast toast = Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showRateDialog(final Activity activity) {
        DialogUtils.showDialog(activity, "喜欢塔罗牌占卜屋吗？给我们打个分吧", "去评分", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
                }
            }
        }, "以后再说", null);
    }

    public static void showContactsPermissionDialog(final Activity activity) {
        DialogUtils.showDialog(activity, "需要通讯录权限", "请在设置中允许读取通讯录", "去设置",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }, "取消", null);
    }

    /**
     * 确认后由 listener 发起语音通话。
     */
    public static void confirmCall(Activity activity, DialogListeners.ButtonClickListener listener) {
        if (!requestPermissions(activity, 1, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        DialogUtils.showDialog(activity, "确定要发起语音通话吗？", "呼叫", listener, "取消", null);
    }

    public static void startPhoneCall(Activity activity, DialogListeners.ButtonClickListener listener) {
        confirmCall(activity, listener);
    }

    public static void showZoomImageDialog(Activity activity, Summary data) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        Glide.with(activity).load(data.getLabel()).into(imageView);
        dialog.show();
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 本地图片的宽、高和高宽比（键 width、height、scale）。
     */
    public static HashMap<String, Float> getImageScale(Context context, String path) {
        HashMap<String, Float> result = new HashMap<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float width = options.outWidth > 0 ? options.outWidth : 1;
        float height = options.outHeight > 0 ? options.outHeight : 1;
        result.put("width", width);
        result.put("height", height);
        result.put("scale", height / width);
        return result;
    }

    public static boolean isImageFile(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    public static Bitmap captureWebView(View webView) {
        int width = Math.max(webView.getWidth(), 1);
        int height = Math.max(webView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把界面存成图片，返回文件路径；失败返回 null。
     */
    public static String saveViewAsImage(View view, String fileName) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveBitmap(bitmap, fileName);
    }

    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg");
    }

    private static String saveBitmap(Bitmap bitmap, String fileName) {
        File dir = new File(AppConstants.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
