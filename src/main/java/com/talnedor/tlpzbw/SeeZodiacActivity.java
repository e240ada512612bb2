/*
 * Lets the user pick a date and shows that date in solar and lunar form, together with its zodiac
 * animal and constellation. The picker callback sets the time field and calls showZodiac.
 * showZodiac reveals the four result views and fills them. It also lets a tap on the zodiac line
 * switch between a Spring Festival based and a Start of Spring based reckoning. Page start and end
 * events are sent to the analytics agent in onResume and onPause.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnedor.app.entity.Birthday;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class SeeZodiacActivity extends BaseActivity {
    /**
     * Name reported to the analytics agent for this screen; the start and end calls must use the
     * same value.
     */
    String pageName = "SeeZodiacActivity";

    private TextView solarView;
    private TextView lunarView;
    private TextView zodiacView;
    private TextView constellationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seezodiac_layout);
        setTitle("生肖星座查询");
        solarView = (TextView) findViewById(R.id.solar);
        lunarView = (TextView) findViewById(R.id.lunar);
        zodiacView = (TextView) findViewById(R.id.shengxiao);
        constellationView = (TextView) findViewById(R.id.xingzuo);
        final TextView timeView = (TextView) findViewById(R.id.time);
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                new BirthdayPickerDialog(SeeZodiacActivity.this)
                        .show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
                            @Override
                            public void onClick(Birthday birthday) {
                                // A lunar pick is labelled by its festival name, a solar pick by
                                // its Chinese date text.
                                if (birthday.isLunar()) {
                                    timeView.setText(birthday.getFestivalName());
                                } else {
                                    timeView.setText(birthday.getChineseDate());
                                }
                                showZodiac(birthday);
                            }
                        });
            }
        });
    }

    /**
     * Ignores a null birthday. Otherwise it makes the result views visible and fills them, using
     * birthday.toSolar() for both zodiac variants.
     */
    public void showZodiac(final Birthday birthday) {
        if (birthday == null) {
            return;
        }

        solarView.setVisibility(View.VISIBLE);
        lunarView.setVisibility(View.VISIBLE);
        zodiacView.setVisibility(View.VISIBLE);
        constellationView.setVisibility(View.VISIBLE);

        solarView.setText("公历(阳历)：" + birthday.getChineseDate());
        lunarView.setText("农历(阴历)" + ':' + birthday.getFestivalName());
        zodiacView.setText("生肖（按春节）：" + CalendarUtils.getZodiac(birthday.toSolar(), false));
        // The tag records which zodiac mode is shown: "a" for the Spring Festival label, "lichun"
        // for the Start of Spring label.
        zodiacView.setTag("a");
        zodiacView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Each tap flips the mode. The Start of Spring label is paired with getZodiac(...,
                // true) and the Spring Festival label with false.
                if (zodiacView.getTag().equals("lichun")) {
                    zodiacView.setText("生肖（按春节）：" + CalendarUtils.getZodiac(birthday.toSolar(), false));
                    zodiacView.setTag("a");
                } else {
                    zodiacView.setText("生肖（按立春）：" + CalendarUtils.getZodiac(birthday.toSolar(), true));
                    zodiacView.setTag("lichun");
                }
            }
        });

        // The constellation is always computed from a solar month and day, so a lunar date is
        // converted to solar first.
        if (birthday.isLunar()) {
            SolarDate solarDate = birthday.toSolar();
            constellationView.setText("星座：" + CalendarUtils.getConstellation(solarDate.getMonth(), solarDate.getDay()));
        } else {
            constellationView.setText("星座：" + CalendarUtils.getConstellation(birthday.getMonth(), birthday.getDay()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics agent can time visits to this page.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
