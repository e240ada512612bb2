/*
 * Shows a date picker that lets the user choose one year, one month, or a start and end day, and
 * returns the choice to the calling activity. The mode field selects which of four Person objects
 * the three wheels edit. Tapping the tvMode label cycles through year, month and day modes, and in
 * day mode the start and end tabs switch between the two ends of the range. Each wheel selection
 * goes through updateDate into the current Person and its label, and year and month changes also
 * rebuild the month and day lists. Confirming puts the chosen Person values into the result
 * Intent, while closing finishes without a result.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.tlpzbw.view.CustomWheelView;
import com.talnedor.tlpzbw.view.DateListHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseDateActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.tv_startDate)
    TextView tvStartDate;
    @BindView(R.id.tv_endDate)
    TextView tvEndDate;

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.wheel_year)
    CustomWheelView wheelYear;
    @BindView(R.id.wheel_month)
    CustomWheelView wheelMonth;
    @BindView(R.id.wheel_day)
    CustomWheelView wheelDay;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.startLayout)
    LinearLayout startLayout;
    @BindView(R.id.endLayout)
    LinearLayout endLayout;
    @BindView(R.id.divider_start)
    View dividerStart;
    @BindView(R.id.divider_end)
    View dividerEnd;

    /**
     * Mode codes. They must stay final with constant initializers because the switch statements
     * use them as case labels.
     */
    private final int modeYear = 1;
    private final int modeMonth = 2;
    private final int modeDayStart = 3;
    private final int modeDayEnd = 4;

    /**
     * Month mode is shown first. setupViews calls updateMode before setupWheels, which works
     * because updateMode only changes labels and visibility.
     */
    private int mode = modeMonth;
    /**
     * There is one Person per mode. updateMode creates each one the first time that mode is shown
     * and then keeps it, so leaving a mode and coming back restores the earlier choice.
     */
    private Person yearDate;
    private Person monthDate;
    private Person startDate;
    private Person endDate;
    /**
     * Created once in setupWheels. After that, only their value lists are swapped.
     */
    private YearAdapter yearAdapter;
    private MonthAdapter monthAdapter;
    private DayAdapter dayAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_data);
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        updateMode(mode);
        setupWheels();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finishSelection(false);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finishSelection(true);
            }
        });


        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The tabs respond only in day mode. In year and month mode the end tab is hidden
                // and the start tab just shows the single value.
                if (mode == modeYear || mode == modeMonth) return;
                mode = modeDayStart;
                updateMode(mode);
                scrollWheels();
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mode == modeYear || mode == modeMonth) return;
                mode = modeDayEnd;
                updateMode(mode);
                scrollWheels();
            }
        });
        tvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cycles year to month to day start and back to year. Both day modes return to
                // year.
                switch (mode) {
                    case modeYear:
                        mode = modeMonth;
                        break;
                    case modeMonth:
                        mode = modeDayStart;
                        break;
                    case modeDayStart:
                    case modeDayEnd:
                        mode = modeYear;
                        break;
                }
                updateMode(mode);
                // Must run after updateMode, since updateMode may have just created the Person
                // that scrollWheels reads.
                scrollWheels();
            }
        });
    }

    /**
     * Moves each wheel to the stored value of the current mode's Person and skips any field that
     * is zero or less. Years become indices by subtracting 2018, so 2020 gives index 2. Months and
     * days are 1-based, so March gives month index 2.
     */
    private void scrollWheels() {
        Person date = getSelectedDate();
        if (date.getYear() > 0) {
            wheelYear.setCurrentItem(date.getYear() - 2018);
        }
        if (date.getMonth() > 0) {
            wheelMonth.setCurrentItem(date.getMonth() - 1);
        }
        if (date.getDay() > 0) {
            wheelDay.setCurrentItem(date.getDay() - 1);
        }
    }

    /**
     * Lazily creates the Person for the mode, sets the mode label, shows only the wheels that mode
     * needs, and writes the stored date into the start or end label.
     */
    private void updateMode(int mode) {
        SolarDate today = SolarDate.today();
        switch (mode) {
            case modeYear:
                if (yearDate == null) {
                    yearDate = new Person();
                    yearDate.setYear(today.getYear());
                }
                tvMode.setText("按年选择");
                divider.setVisibility(View.GONE);
                endLayout.setVisibility(View.GONE);
                setDateText(tvStartDate, yearDate.getYear() + "年");
                highlightTab(true);
                wheelYear.setVisibility(View.VISIBLE);
                wheelMonth.setVisibility(View.GONE);
                wheelDay.setVisibility(View.GONE);
                break;
            case modeMonth:
                if (monthDate == null) {
                    monthDate = new Person();
                    monthDate.setYear(today.getYear());
                    monthDate.setMonth(today.getMonth());
                }
                tvMode.setText("按月选择");
                divider.setVisibility(View.GONE);
                endLayout.setVisibility(View.GONE);
                setDateText(tvStartDate, monthDate.getYear() + "年" + monthDate.getMonth() + "月");
                highlightTab(true);
                wheelYear.setVisibility(View.VISIBLE);
                wheelMonth.setVisibility(View.VISIBLE);
                wheelDay.setVisibility(View.GONE);
                break;
            case modeDayStart:
                if (startDate == null) {
                    // Start and end are created together, so the end tab already has a date when
                    // day mode first opens.
                    startDate = new Person(today.getYear(), today.getMonth(), today.getDay());
                    endDate = new Person(today.getYear(), today.getMonth(), today.getDay());
                }
                tvMode.setText("按日选择");
                divider.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                setDateText(tvStartDate, startDate.getChineseDate());
                highlightTab(true);
                wheelYear.setVisibility(View.VISIBLE);
                wheelMonth.setVisibility(View.VISIBLE);
                wheelDay.setVisibility(View.VISIBLE);
                break;
            case modeDayEnd:
                if (endDate == null) {
                    // Fallback for when only startDate exists. It builds a new Person from the
                    // start's fields, so editing the end does not change the start.
                    endDate = new Person(startDate.getYear(), startDate.getMonth(), startDate.getDay());
                }
                tvMode.setText("按日选择");
                divider.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                // A year of zero or less shows the placeholder label instead of a date.
                boolean ok = endDate.getYear() > 0;
                setDateText(tvEndDate, ok ? endDate.getChineseDate() : "结束日期");
                highlightTab(false);
                wheelYear.setVisibility(View.VISIBLE);
                wheelMonth.setVisibility(View.VISIBLE);
                wheelDay.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setDateText(TextView tvDate, String text) {
        tvDate.setText(text);
    }

    /**
     * Colours the active tab's divider and text blue_anni and the inactive tab grey_main.
     */
    private void highlightTab(boolean start) {
        if(start){
            dividerStart.setBackgroundColor(getResources().getColor(R.color.blue_anni));
            tvStartDate.setTextColor(getResources().getColor(R.color.blue_anni));
            dividerEnd.setBackgroundColor(getResources().getColor(R.color.grey_main));
            tvEndDate.setTextColor(getResources().getColor(R.color.grey_main));
        } else {
            dividerStart.setBackgroundColor(getResources().getColor(R.color.grey_main));
            tvStartDate.setTextColor(getResources().getColor(R.color.grey_main));
            dividerEnd.setBackgroundColor(getResources().getColor(R.color.blue_anni));
            tvEndDate.setTextColor(getResources().getColor(R.color.blue_anni));
        }
    }

    /**
     * Fills the three wheels with year, month and day lists for today and then chains them: a year
     * change reloads the months, and a month change reloads the days.
     */
    private void setupWheels() {
        SolarDate today = SolarDate.today();
        if (yearAdapter == null) {
            yearAdapter = new YearAdapter();
            yearAdapter.setValues(DateListHelper.getYears());
            wheelYear.setAdapter(yearAdapter);
        }
        if (monthAdapter == null) {
            monthAdapter = new MonthAdapter();
            monthAdapter.setValues(DateListHelper.getMonths(today.getYear()));
            wheelMonth.setAdapter(monthAdapter);
        }
        if (dayAdapter == null) {
            dayAdapter = new DayAdapter();
            dayAdapter.setValues(DateListHelper.getDays(today.getYear(), today.getMonth()));
            wheelDay.setAdapter(dayAdapter);
        }
        wheelYear.setOnItemSelectedListener(new CustomWheelView.ItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // getValue would throw for an index past the list, so such selections are ignored.
                // Negative indices are not checked.
                if (index > yearAdapter.getItemCount() - 1) {
                    return;
                }
                int year = yearAdapter.getValue(index);
                // Passing 0 for month and day leaves only the year to apply to the current mode's
                // Person.
                updateDate(year, 0, 0);
                monthAdapter.setValues(DateListHelper.getMonths(year));
                // keep the selected month within the new month list
                index = getSelectedDate().getMonth() > monthAdapter.getItemCount()
                    ? monthAdapter.getItemCount()
                    : getSelectedDate().getMonth();
                // Keeps the current month on the new list. With the selected month at 12 and five
                // entries in the list, the index becomes 5 and then 4, the last entry. A month of
                // 0 gives -1, and the month wheel is left as it is.
                index--;
                if(index >= 0){
                    wheelMonth.setCurrentItem(index);
                }
            }
        });
        wheelMonth.setOnItemSelectedListener(new CustomWheelView.ItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index > monthAdapter.getItemCount() - 1) {
                    return;
                }
                int month = monthAdapter.getValue(index);
                updateDate(0, month, 0);
                // Rebuilds the day list from the current Person's year and the new month.
                dayAdapter.setValues(DateListHelper.getDays(getSelectedDate().getYear(), month));
                // Same clamp for days. Day 31 against a 30-entry list gives index 30, then 29, the
                // last entry.
                if(getSelectedDate().getDay() > dayAdapter.getItemCount()){
                    index = dayAdapter.getItemCount();
                } else {
                    index = getSelectedDate().getDay();
                }
                index--;
                if(index >= 0){
                    wheelDay.setCurrentItem(index);
                }
            }
        });
        wheelDay.setOnItemSelectedListener(new CustomWheelView.ItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index > dayAdapter.getItemCount() - 1) {
                    return;
                }
                int day = dayAdapter.getValue(index);
                updateDate(0, 0, day);
            }
        });
        // Runs after the listeners are registered and selects the last year in the list.
        wheelYear.setCurrentItem(yearAdapter.getItemCount() - 1);
    }

    /**
     * Writes the given fields into the current mode's Person and refreshes its label. Callers pass
     * 0 for the fields they did not change. Year mode ignores month and day, and month mode
     * ignores day.
     */
    private void updateDate(int year, int month, int day) {
        switch (mode) {
            case modeYear:
                yearDate.setYearIfNonZero(year);
                setDateText(tvStartDate, yearDate.getYear() + "年");
                break;
            case modeMonth:
                monthDate.setYearIfNonZero(year);
                monthDate.setMonthIfNonZero(month);
                setDateText(tvStartDate, monthDate.getYear() + "年" + monthDate.getMonth() + "月");
                break;
            case modeDayStart:
                startDate.setYearIfNonZero(year);
                startDate.setMonthIfNonZero(month);
                startDate.setDayIfNonZero(day);
                setDateText(tvStartDate, startDate.getChineseDate());
                break;
            case modeDayEnd:
                endDate.setYearIfNonZero(year);
                endDate.setMonthIfNonZero(month);
                endDate.setDayIfNonZero(day);
                setDateText(tvEndDate, endDate.getChineseDate());
                break;
        }
    }

    /**
     * Any mode value outside the four codes gets a new Person for today, which is not stored.
     */
    private Person getSelectedDate() {
        if (mode == modeYear) {
            return yearDate;
        } else if (mode == modeMonth) {
            return monthDate;
        } else if (mode == modeDayStart) {
            return startDate;
        } else if (mode == modeDayEnd) {
            return endDate;
        }

        SolarDate today = SolarDate.today();
        return new Person(today.getYear(), today.getMonth(), today.getDay());
    }

    // a day range may span at most six months
    private boolean isRangeTooLong(){
        // Without both ends there is no range to measure, so the check passes.
        if (startDate == null || endDate == null) {
            return false;
        }
        return startDate.distanceTo(endDate) > 6;
    }

    private void finishSelection(boolean ok) {
        if (ok) {
            Intent data = new Intent();
            ArrayList<Person> dates = new ArrayList<>();
            if (mode == modeYear) {
                dates.add(yearDate);
            } else if (mode == modeMonth) {
                dates.add(monthDate);
            } else if(mode == modeDayStart || mode == modeDayEnd) {
                // Shows a toast and returns before finish, so the activity stays open and the user
                // can adjust the range.
                if(isRangeTooLong()){
                    showToast("按日选择的时间跨度为6个月");
                    return;
                }
                // Puts the earlier date first. Equal dates take the else branch, so the order is
                // then end, start.
                if(startDate.toDate().isBefore(endDate.toDate())){
                    dates.add(startDate);
                    dates.add(endDate);
                } else {
                    dates.add(endDate);
                    dates.add(startDate);
                }
            }
            // The caller reads the list under the "dates" key: one entry for year or month mode,
            // two for day mode.
            data.putExtra("dates", dates);
            setResult(Activity.RESULT_OK, data);
            // Stores today's month through AppPrefs, not the month that was chosen.
            AppPrefs.setBillMonth(this, SolarDate.today().getMonth());
        }
        // A cancel skips setResult, so the caller gets Android's default RESULT_CANCELED.
        finish();

    }

    /**
     * Wheel data source for years. setValues replaces the list reference and notifies the wheel,
     * and getValue throws on an out-of-range index, which is why the listeners check the count
     * first.
     */
    class YearAdapter extends CustomWheelView.WheelDataSource {

        private ArrayList<Integer> values = new ArrayList<>();

        public void setValues(ArrayList<Integer> values) {
            this.values = values;
            notifyDataChanged();
        }

        public int getValue(int index) {
            return values.get(index);
        }

        @Override
        protected int getItemCount() {
            return values.size();
        }

        @Override
        protected String getItemText(int position) {
            return String.valueOf(values.get(position)) + "年";
        }
    }

    /**
     * Same as YearAdapter, but each entry's label ends in 月.
     */
    class MonthAdapter extends CustomWheelView.WheelDataSource {
        private ArrayList<Integer> values = new ArrayList<>();

        public void setValues(ArrayList<Integer> values) {
            this.values = values;
            notifyDataChanged();
        }

        public int getValue(int index) {
            return values.get(index);
        }

        @Override
        protected int getItemCount() {
            return values.size();
        }

        @Override
        protected String getItemText(int position) {
            return String.valueOf(values.get(position)) + "月";
        }
    }

    /**
     * Same as YearAdapter, but each entry's label ends in 日.
     */
    class DayAdapter extends CustomWheelView.WheelDataSource {

        private ArrayList<Integer> values = new ArrayList<>();

        public void setValues(ArrayList<Integer> values) {
            this.values = values;
            notifyDataChanged();
        }

        public int getValue(int index) {
            return values.get(index);
        }

        @Override
        protected int getItemCount() {
            return values.size();
        }

        @Override
        protected String getItemText(int position) {
            return String.valueOf(values.get(position)) + "日";
        }
    }

}
