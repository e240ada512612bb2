/*
 * Shows a bottom-anchored dialog with year, month and day wheels for picking a birthday in the
 * solar or lunar calendar, optionally without a year. show builds the window, inflates the layout
 * and binds the views, then setupWheels wires the listeners and seeds the wheels from the held
 * Birthday. The solar and customMode flags are shared by every listener: wheel moves re-range the
 * day wheel, the calendar toggle converts the shown date, and the custom toggle hides or restores
 * the year wheel. Saving writes the wheel values into the held Birthday and passes it to the
 * listener.
 */
package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.entity.Birthday;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BirthdayPickerDialog {


    /**
     * Assigned only inside show, so setLunarDate and the other wheel helpers need show to have run
     * first.
     */
    private DateWheelView yearWheel, monthWheel, dayWheel;

    private CheckBox customToggle;
    private CheckBox lunarSolarToggle;
    private LinearLayout ignoreAgeLayout;
    private LinearLayout lunarSolarLayout;
    private TextView saveButton;
    private TextView cancelButton;
    /**
     * True when month and day are read as solar dates; kept as the inverse of lunarSolarToggle's
     * checked state.
     */
    boolean solar = true;
    /**
     * True when the year is unknown: the year wheel is hidden and a save stores year 0.
     */
    boolean customMode = false;

    public interface OnBirthdaySelectedListener {
        void onClick(Birthday day);
    }

    private Birthday birthday;

    private OnBirthdaySelectedListener listener = null;

    private Dialog dialog;
    private Context context;

    /**
     * When true, the wheels show 4 rows instead of 5, the background is not dimmed and a touch
     * outside cancels the dialog.
     */
    private boolean compact = false;



    public BirthdayPickerDialog(Context context) {
        // With no birthday given, the wheels start from 1990-01-01.
        this(context, new Birthday(1990, 1, 1));
    }

    public BirthdayPickerDialog(Context context, Birthday birthday) {
        this.context = context;
        this.birthday = birthday;
        // A null birthday falls back to the same 1990-01-01 default, so later code can read
        // birthday without a null check.
        if(this.birthday==null) {
            this.birthday = new Birthday(1990, 1, 1);
        }

    }

    /**
     * The month is read through getLunarMonthWithLeap for the selected year rather than
     * getCurrentMonth, unlike currentSolarDate.
     */
    private LunarDate currentLunarDate() {
        int year = yearWheel.getCurrentYear();
        return new LunarDate(year, monthWheel.getLunarMonthWithLeap(year), dayWheel.getCurrentDay());
    }

    private SolarDate currentSolarDate() {
        return new SolarDate(yearWheel.getCurrentYear(), monthWheel.getCurrentMonth(), dayWheel.getCurrentDay());
    }

    /**
     * Year, then month, then day are set in that order because the day wheel's range is built from
     * the year and month it is given; a null date leaves the wheels unchanged.
     */
    private void setSolarDate(SolarDate solarDate) {
        if(solarDate==null) return;
        yearWheel.setSolarYearWithDefault(solarDate.getYear());
        monthWheel.setSolarMonthWithDefault(solarDate.getMonth());
        dayWheel.setSolarDateWithDefault(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay());
    }

    /**
     * Unlike setSolarDate there is no null check, so findNextDate results are passed through as
     * they come.
     */
    public void setLunarDate(LunarDate lunarDate) {
        yearWheel.setLunarYearWithDefault(lunarDate.getYear());
        monthWheel.setLunarMonthOfYearWithDefault(lunarDate.getYear(), lunarDate.getMonth());
        dayWheel.setLunarDateWithDefault(lunarDate.getYear(), lunarDate.getMonth(), lunarDate.getDay());
    }

    /**
     * Only affects seeding on the next show; the save button writes into whichever instance is
     * held at the moment it is pressed.
     */
    public void setBirthday(Birthday birthday) {
        this.birthday = birthday;
    }

    public void show(OnBirthdaySelectedListener listener) {
        show(true, listener);
    }

    public void show(boolean ignoreAge, OnBirthdaySelectedListener listener) {
        show(ignoreAge, true, listener);
    }

    /**
     * A new Dialog and new views are built on every call, so the wheel and toggle fields always
     * refer to the latest shown dialog.
     */
    public void show(boolean ignoreAge, boolean showLunarSolarLayout, OnBirthdaySelectedListener listener) {

        this.listener = listener;

        //初始化dialog
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.BOTTOM;
        // dimAmount is set here, but FLAG_DIM_BEHIND is added later, after the content is set.
        params.dimAmount = compact ? 0 : 0.5f;

        dialog.getWindow().setAttributes(params);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        view = inflater.inflate(R.layout.selectbirthday, null);

        yearWheel = (DateWheelView) view.findViewById(R.id.year);
        monthWheel = (DateWheelView) view.findViewById(R.id.month);
        dayWheel = (DateWheelView) view.findViewById(R.id.day);

        yearWheel.setItemTextSize(CommonUtils.dipToPx(context,18.0F));
        monthWheel.setItemTextSize(CommonUtils.dipToPx(context,18.0F));
        dayWheel.setItemTextSize(CommonUtils.dipToPx(context,18.0F));

        customToggle = (CheckBox)view.findViewById(R.id.customToggle);
        lunarSolarToggle = (CheckBox)view.findViewById(R.id.lunarSolarToggle);

        ignoreAgeLayout = (LinearLayout)view.findViewById(R.id.ignoreAgeLayout);

        lunarSolarLayout = (LinearLayout)view.findViewById(R.id.lunarSolarLayout);

        // Set before setupWheels registers the toggle's listener, so this does not trigger a
        // calendar conversion; solar itself is set later in setupWheels.
        lunarSolarToggle.setChecked(birthday.isLunar());

        saveButton = (TextView)view.findViewById(R.id.save);
        cancelButton = (TextView)view.findViewById(R.id.cancel);

        // Hides the unknown-year row when ignoreAge is false; setupWheels can still make it
        // visible again if the stored birthday has no year.
        if(!ignoreAge) {
            ignoreAgeLayout.setVisibility(View.GONE);
        } else {
            ignoreAgeLayout.setVisibility(View.VISIBLE);
        }

        if(!showLunarSolarLayout) {
            lunarSolarLayout.setVisibility(View.GONE);
        } else {
            lunarSolarLayout.setVisibility(View.VISIBLE);
        }

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(compact);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);

        //设置日期滚轮
        setupWheels();

        // The dialog is only shown for a live Activity; with another Context type, or a finishing
        // Activity, it is built and wired but never appears.
        if(context instanceof Activity && !((Activity) context).isFinishing()) {
            Dialog shownDialog = dialog;
            shownDialog.show();
            VdsAgent.showDialog(shownDialog);
        }
    }

    private void setupWheels() {
        //默认选5个
        if (compact) {
            yearWheel.setVisibleItems(4);
            monthWheel.setVisibleItems(4);
            dayWheel.setVisibleItems(4);
        } else {
            yearWheel.setVisibleItems(5);
            monthWheel.setVisibleItems(5);
            dayWheel.setVisibleItems(5);
        }

        //循环滚动
        yearWheel.setCyclic(true);
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);

        // After a year move, the day wheel is rebuilt for the new year so that day ranges such as
        // February in a leap year stay correct.
        yearWheel.setItemMoveListener(new ItemMoveListener() {
            @Override
            public void onItemMoved(PickerItem item, int oldPos, int newPos) {
                int oldValue = yearWheel.getCurrentYear();
                int oldDayValue = dayWheel.getCurrentDay();
                if (solar) {
                    int monthValue = monthWheel.getCurrentMonth();
                    dayWheel.setSolarDateWithDefault(oldValue, monthValue, oldDayValue);
                } else {
                    // The year for this lookup is derived from the wheel position: oldPos 88 gives
                    // 88 + 1902 = 1990. Math.abs drops any sign from the returned month before it
                    // is used to rebuild the month and day wheels.
                    int monthValue = Math.abs(monthWheel.getLunarMonthWithLeap(oldPos+1902));
                    monthWheel.setLunarMonthOfYearWithDefault(oldValue, monthValue);
                    dayWheel.setLunarDateWithDefault(oldValue, monthValue, oldDayValue);
                }
            }
        });

        monthWheel.setItemMoveListener(new ItemMoveListener() {
            @Override
            public void onItemMoved(PickerItem item, int oldPos, int newPos) {
                // Month positions are zero-based: newPos 1 means month 2. In custom mode there is
                // no year, so the day range comes from the month alone.
                if (solar) {//公历模式
                    if (customMode) {
                        dayWheel.setSolarDayWithDefault(newPos + 1, dayWheel.getCurrentDay());
                    } else {
                        dayWheel.setSolarDateWithDefault(yearWheel.getCurrentYear(), newPos + 1, dayWheel.getCurrentDay());
                    }
                } else {//农历模式
                    // In lunar custom mode the day wheel is left as it is when the month changes.
                    if (!customMode) {
                        int year = yearWheel.getCurrentYear();
                        dayWheel.setLunarDaysInMonth(year, monthWheel.getLunarMonthWithLeap(year));
                    }
                }
            }
        });

        lunarSolarToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                solar = !isChecked;
                // Without a year there is no real date to convert, so custom mode only relabels
                // the current month and day in the other calendar. Otherwise the full date is
                // converted, for example the solar date to its lunar equivalent.
                if (isChecked) {//当前为公历,切换到农历
                    lunarSolarToggle.setSelected(true);
                    if (customMode) {
                        monthWheel.setLunarMonthWithDefault(monthWheel.getCurrentMonth());
                        dayWheel.setLunarDayWithDefault(dayWheel.getCurrentDay());
                    } else {
                        LunarDate lunarDate = currentSolarDate().toLunar();
                        setLunarDate(lunarDate);
                    }
                } else {//当前为农历，切换到公历
                    lunarSolarToggle.setSelected(false);
                    if (customMode) {
                        monthWheel.setSolarMonthWithDefault(monthWheel.getCurrentMonth());
                        dayWheel.setSolarDayWithDefault(monthWheel.getCurrentMonth(), dayWheel.getCurrentDay());
                    } else {
                        SolarDate date = currentLunarDate().toSolar();
                        setSolarDate(date);
                    }
                }
            }

        });

        customToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                customMode = isChecked;
                // Entering custom mode hides the year wheel but keeps the month and day,
                // re-ranging them without a year.
                if (customMode) {
                    yearWheel.setClickable(false);
                    yearWheel.setVisibility(View.GONE);
                    if (solar) {
                        monthWheel.setSolarMonthWithDefault(monthWheel.getCurrentMonth());
                        dayWheel.setSolarDayWithDefault(monthWheel.getCurrentMonth(), dayWheel.getCurrentDay());
                    } else {
                        monthWheel.setLunarMonthWithDefault(monthWheel.getLunarMonthWithLeap(yearWheel.getCurrentYear()));
                        dayWheel.setLunarDayWithDefault(dayWheel.getCurrentDay());
                    }
                } else {
                    yearWheel.setClickable(true);
                    yearWheel.setVisibility(View.VISIBLE);
                    // Leaving custom mode moves the wheels to the next occurrence of the chosen
                    // month and day, starting from the year wheel's current year.
                    int year = yearWheel.getCurrentYear();
                    int month = monthWheel.getCurrentMonth();
                    int day = dayWheel.getCurrentDay();
                    if(solar) {
                        SolarDate next = SolarDate.nextOccurrence(month, day, year, 0);
                        setSolarDate(next);
                    } else {
                        LunarDate next = LunarDate.findNextDate(month, day, year, 0);
                        setLunarDate(next);
                    }
                }
            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no listener, nothing is written and the dialog stays open, because the
                // return comes before dismiss.
                if(listener == null) return;

                // The calendar is stored as a flag: 1 for lunar and 0 for solar.
                birthday.setLunar(!solar ? 1 : 0);
                birthday.setDay(dayWheel.getCurrentDay());

                if (customMode) {
                    // Year 0 marks an unknown year; the month is saved as shown, without any leap
                    // lookup.
                    birthday.setYear(0);
                    birthday.setMonth(monthWheel.getCurrentMonth());
                } else {
                    birthday.setYear(yearWheel.getCurrentYear());
                    if(solar) {
                        birthday.setMonth(monthWheel.getCurrentMonth());
                    } else {
                        // The lunar month is read with its leap flag for the chosen year, matching
                        // currentLunarDate.
                        birthday.setMonth(monthWheel.getLunarMonthWithLeap(yearWheel.getCurrentYear()));
                    }
                }

                // The same Birthday instance given to the constructor or setBirthday is changed
                // in place and handed back.
                listener.onClick(birthday);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        // With no stored date, the wheels start at today's month and day in 1995. If that date is
        // invalid, the day is moved back one; for example, February 29 becomes February 28. The
        // same step is applied to today's lunar date.
        if(!birthday.hasDate()) {
            solar = !birthday.isLunar();
            customMode = false;
            int month = DateFormatUtils.getCurrentMonth();
            int day = DateFormatUtils.getCurrentDay();
            SolarDate solarDate = new SolarDate(1995, month, day);
            if(!solarDate.isValid()) solarDate = new SolarDate(1995, month, day - 1);

            LunarDate lunar = LunarDate.today();
            month = lunar.getMonth(); day = lunar.getDay();
            LunarDate lunarDate = new LunarDate(1995, month, day);
            if(!lunarDate.isValid()) lunarDate = new LunarDate(1995, month, day - 1);
            if(birthday.isLunar()) setLunarDate(lunarDate);
            else setSolarDate(solarDate);
        } else {
            solar = !birthday.isLunar();
            // A birthday with an unknown year opens in custom mode. setChecked(true) fires the
            // custom toggle listener registered above, and the wheels are then seeded with the
            // next occurrence from 1980.
            customMode = birthday.isYearUnknown();
            if(customMode) {
                ignoreAgeLayout.setVisibility(View.VISIBLE);
                customToggle.setChecked(true);
                yearWheel.setVisibility(View.GONE);
                if(solar) {
                    setSolarDate(SolarDate.nextOccurrence(birthday.getMonth(), birthday.getDay(), 1980, 0));
                } else {
                    setLunarDate(LunarDate.findNextDate(birthday.getMonth(), birthday.getDay(), 1980, 0));
                }
            } else {
                // A birthday with a known year is converted to the calendar its flag names and set
                // on the wheels directly.
                if(solar) {
                    setSolarDate(birthday.toSolar());
                } else {
                    setLunarDate(birthday.toLunar());
                }
            }
        }
    }
}
