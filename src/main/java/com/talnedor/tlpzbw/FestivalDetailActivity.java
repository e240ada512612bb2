/*
 * Shows one festival's detail: background image, name, origin, lunar date, good and bad lines, a
 * countdown and a date line. The data comes either from the intent's data URI or from an Address
 * passed as the "festivalInfo" extra. For the URI, the JSON is matched by label against the
 * application's Address list. The Address getters are read as festival fields: getCategory gives
 * the date, getZip the image, getPhone the origin, getEmail the lunar date, and getAddress and
 * getCity the good and bad lines.
 */
package com.talnedor.tlpzbw;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.api.parser.BirthdayMatcher;
import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.Address;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FestivalDetailActivity extends BaseActivity {

    private ImageView backButton, background;
    private TextView festivalName, titleView, dateView, lunarDate, countdown, origin,
            good,bad;

    /**
     * Holds the "r" query parameter when the URI carries a non-empty one; otherwise it stays null.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_detail);

        initViews();
        // initData writes into the views that initViews looks up, so this order is required.
        initData();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_detail_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        background = (ImageView) findViewById(R.id.iv_bg_festival);
        festivalName = (TextView) findViewById(R.id.tv_festival);
        countdown = (TextView) findViewById(R.id.tv_countdown);
        dateView = (TextView) findViewById(R.id.tv_date);
        origin = (TextView) findViewById(R.id.tv_origin);
        lunarDate = (TextView) findViewById(R.id.tv_lunar_date);
        good = (TextView) findViewById(R.id.tv_good);
        bad = (TextView) findViewById(R.id.tv_bad);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    public void initData() {
        Uri uri = getIntent().getData();
        // A data URI takes precedence; the extra is read only when there is no URI.
        if (uri != null) {
            loadFromUri(uri);
        }
        else {
            Address festivalInfo = (Address) getIntent().getSerializableExtra("festivalInfo");
            // With neither a URI nor the extra there is nothing to show, so the screen toasts and
            // closes.
            if (festivalInfo == null) {
                showShortToast("没有查询到节日或节气");
                finish();
                return;
            }
            SolarDate solar = festivalInfo.getCategory();
            LunarDate ld = solar.toLunar();

            StringBuilder counterBuilder = new StringBuilder();
            // Offsets 0, 1 and 2 become today, tomorrow and the day after. Any other offset is
            // shown by its magnitude, so both 10 and -10 read "还有10天".
            int offset = solar.daysBetween(SolarDate.today());
            if (offset == 0) {
                counterBuilder.append("今天");
            }
            else if (offset == 1) {
                counterBuilder.append("明天");
            }
            else if (offset == 2) {
                counterBuilder.append("后天");
            }
            else {
                counterBuilder.append("还有" + Math.abs(offset) + "天");
            }
            countdown.setText(counterBuilder.toString());

            // Joins the Chinese solar date, a "|", the year name for the absolute year, "年", and
            // the lunar month and day names.
            dateView.setText(solar.toChineseString()
                    + "|"
                    + CalendarUtils.getYearName(Math.abs(solar.getYear()))
                    + "年" + ld.getMonthName() + ld.getDayName());
            // showFestival repeats the null check; the URI path relies on it when the label lookup
            // misses.
            showFestival(festivalInfo);

        }
    }

    private void showFestival(Address festivalInfo) {
        if (festivalInfo == null) {
            showShortToast("没有查询到节日或节气");
            finish();
            return;
        }
        // The default background shows while the image loads, and fitCenter scales the image to
        // fit inside the view.
        com.bumptech.glide.Glide.with(this).load(festivalInfo.getZip()).placeholder(R.drawable.bg_festival_default).fitCenter().into(
                background);
        titleView.setText(festivalInfo.getName());
        festivalName.setText(festivalInfo.getName());
        origin.setText(festivalInfo.getPhone());
        lunarDate.setText(festivalInfo.getEmail());
        good.setText(festivalInfo.getAddress());
        bad.setText(festivalInfo.getCity());
    }

    private void loadFromUri(Uri data) {
        // "intent" is URL-encoded JSON with days, label and dayLabel. A missing parameter or bad
        // JSON throws into the catch below, which closes the screen with a toast.
        String intent = data.getQueryParameter("intent");
        if (StringUtils.isNotEmpty(data.getQueryParameter("r"))) {
            source = data.getQueryParameter("r");
        }
        try {
            String decode = URLDecoder
                    .decode(intent, "utf-8");
            JSONObject json = new JSONObject(decode);
            // optInt returns 0 when "days" is absent, so a missing value displays as "今天".
            int days = json.optInt("days");
            final String label = json.optString("label");
            String dayLabel = json.optString("dayLabel");


            StringBuilder builder = new StringBuilder();
            if (days == 0) {
                builder.append("今天");
            }
            else if (days == 1) {
                builder.append("明天");
            }
            else if (days == 2) {
                builder.append("后天");
            }
            else {
                builder.append("还有" + Math.abs(days) + "天");
            }
            countdown.setText(builder.toString());
            dateView.setText(dayLabel);

            // A non-empty cached list is searched right away. Otherwise loadFestival is called,
            // and the same lookup runs on the list passed to onMatched.
            final ArrayList<Address> birthdays = MyApplication.getInstance().getAddresses();
            if (birthdays != null && birthdays.size() > 0) {
                // A label with no match yields null, and showFestival then toasts and closes the
                // screen.
                Address festivalInfo = findFestival(label, birthdays);
                showFestival(festivalInfo);
            }
            else {
                MyApplication.getInstance().loadFestival(new BirthdayMatcher.MatchListener() {
                    @Override
                    public void onMatched(ArrayList<Address> data) {
                        Address festivalInfo = findFestival(label, data);
                        showFestival(festivalInfo);
                    }
                });
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            showShortToast("没有查询到节日或节气");
            finish();
        }
    }

    /**
     * Returns the first Address whose name equals label exactly. It returns null for an empty
     * label or when nothing matches, so label "" always gives null.
     */
    private Address findFestival(String label, final ArrayList<Address> birthdays) {
        if (TextUtils.isEmpty(label))
            return null;

        for (Address b : birthdays) {
            if (label.equals(b.getName())) {
                return b;
            }
        }
        return null;
    }
}
