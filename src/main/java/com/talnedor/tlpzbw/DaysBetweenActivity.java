/*
 * Lets the user pick two dates with a picker dialog and shows the absolute number of days between
 * them. Each pick stores its Birthday, writes a label into the matching text view and calls
 * updateResult. updateResult shows a toast for whichever date is still missing; once both are set,
 * it fills in and reveals the result view.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnedor.app.entity.Birthday;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class DaysBetweenActivity extends BaseActivity {

    private TextView startDateView;
    private TextView endDateView;
    private TextView resultView;

    /**
     * Both dates stay null until picked, and updateResult needs both before it computes anything.
     */
    private Birthday startDate;
    private Birthday endDate;

    String pageName = "DaysBetweenActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daysbetween_layout);

        startDateView = (TextView) findViewById(R.id.data_one);
        endDateView = (TextView) findViewById(R.id.data_two);
        resultView = (TextView) findViewById(R.id.result);
        // Hidden until both dates exist, so no empty result is shown.
        resultView.setVisibility(View.GONE);

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                new BirthdayPickerDialog(DaysBetweenActivity.this).show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
                    @Override
                    public void onClick(Birthday birthday) {
                        startDate = birthday;
                        // A lunar pick is labelled with getFestivalName(), a solar one with
                        // getChineseDate().
                        if (birthday.isLunar()) {
                            startDateView.setText(birthday.getFestivalName());
                        } else {
                            startDateView.setText(birthday.getChineseDate());
                        }
                        // This runs after every pick, so choosing the start date first only brings
                        // up the end-date prompt.
                        updateResult();
                    }
                });
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                new BirthdayPickerDialog(DaysBetweenActivity.this).show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
                    @Override
                    public void onClick(Birthday birthday) {
                        endDate = birthday;
                        if (birthday.isLunar()) {
                            endDateView.setText(birthday.getFestivalName());
                        } else {
                            endDateView.setText(birthday.getChineseDate());
                        }
                        updateResult();
                    }
                });
            }
        });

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

    public void updateResult(){

        if(startDate == null){
            showShortToast("请选择开始日期");
            return;
        }

        if(endDate == null){
            showShortToast("请选择结束日期");
            return;
        }

        int days = computeDaysBetween();

        // Math.abs makes the order of the picks irrelevant: a result of -10 shows as 10 days.
        resultView.setText("查询结果："+Math.abs(days)+"天");
        resultView.setVisibility(View.VISIBLE);
    }

    public int computeDaysBetween(){

        // Returns -1 only when a date is missing; updateResult returns before calling this in that
        // case, so the value is never displayed.
        if(startDate == null || endDate == null){
            return -1;
        }

        // Both sides go through toSolar() before daysBetween, whichever calendar each date was
        // picked in.
        return startDate.toSolar().daysBetween(endDate.toSolar());

    }
}
