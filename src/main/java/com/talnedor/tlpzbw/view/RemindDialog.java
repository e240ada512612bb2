/*
 * Seeds remindMode from the Birthday at construction, with dual mode taking precedence over the
 * lunar flag. show() inflates the sheet and ticks the calendar boxes and the seven day boxes from
 * that mode and the remindDays bitmask. It also wires the boxes so that the no-remind box and the
 * day boxes exclude each other and at least one calendar stays ticked. On save, the ticked boxes
 * are read back into a mode (0, 1 or 2) and an AlarmOption bitmask for the listener, then the
 * dialog is dismissed. Tapping outside dismisses without reporting anything.
 */
package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talnedor.app.entity.Birthday;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Bottom sheet for picking which calendar a reminder follows and how many days ahead it fires. The
 * result goes only to OnRemindSelectedListener on save; the Birthday passed in is only read.
 */
public class RemindDialog {

    private Activity activity;
    private Birthday reminder;
    /**
     * 0 means solar only, 1 lunar only and 2 both calendars. It is set from the Birthday here and
     * overwritten by each save.
     */
    int remindMode = 0;
    private boolean showRemindFlags;
    /**
     * Only picks which of two labels the same-day box shows.
     */
    private boolean birthdayMode = true;

    public RemindDialog(Activity activity, Birthday reminder, boolean showRemindFlags) {
        this(activity, reminder, showRemindFlags, true);
    }

    /**
     * A dualMode of 1 or more wins over isLunar, so a dual Birthday always starts in mode 2.
     */
    public RemindDialog(Activity activity, Birthday reminder, boolean showRemindFlags, boolean birthdayMode) {
        this.activity = activity;
        this.reminder = reminder;
        this.showRemindFlags = showRemindFlags;
        this.birthdayMode = birthdayMode;
        if (reminder.getDualMode() >= 1) {
            remindMode = 2;
        } else if (reminder.isLunar()) {
            remindMode = 1;
        } else {
            remindMode = 0;
        }
    }

    public void show(final OnRemindSelectedListener listener) {
        // Each call inflates a fresh view tree, so every box's state comes from the seeding below
        // rather than from an earlier showing.
        View contentView = activity.getLayoutInflater().inflate(R.layout.add_remind_layout, null);
        LinearLayout radioGroup = (LinearLayout) contentView.findViewById(R.id.remind_radio_group);
        final CheckBox caSolarcb = (CheckBox) contentView.findViewById(R.id.remind_only_solar);
        final CheckBox caRlunarcb = (CheckBox) contentView.findViewById(R.id.remind_only_lunar);

        LinearLayout remindFlagLayout = (LinearLayout) contentView.findViewById(R.id.remindflag_layout);
        // remindflag_layout and the no-remind box have opposite visibility: showRemindFlags shows
        // the layout and hides the box.
        remindFlagLayout.setVisibility(showRemindFlags ? View.VISIBLE : View.GONE);

        final CheckBox ca0 = (CheckBox) contentView.findViewById(R.id.remind_the_day);
        final CheckBox ca1 = (CheckBox) contentView.findViewById(R.id.remind_before_one);
        final CheckBox ca3 = (CheckBox) contentView.findViewById(R.id.remind_before_three);
        final CheckBox ca5 = (CheckBox) contentView.findViewById(R.id.remind_before_five);
        final CheckBox ca7 = (CheckBox) contentView.findViewById(R.id.remind_before_seven);
        final CheckBox ca15 = (CheckBox) contentView.findViewById(R.id.remind_before_fifteen);
        final CheckBox ca30 = (CheckBox) contentView.findViewById(R.id.remind_before_thirty);

        final CheckBox noRemindCb = (CheckBox) contentView.findViewById(R.id.noremind);
        noRemindCb.setVisibility(showRemindFlags ? View.GONE : View.VISIBLE);
        // Ticking any day box unticks the no-remind box through CheckBoxUncheckListener.
        ca0.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        ca1.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        ca3.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        ca5.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        ca7.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        ca15.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        ca0.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        ca30.setOnCheckedChangeListener(new CheckBoxUncheckListener(noRemindCb));
        // Holds all seven day boxes so the no-remind box can clear them in one pass.
        final ArrayList<CheckBox> checkedBoxes = new ArrayList<>();
        checkedBoxes.add(ca0);
        checkedBoxes.add(ca1);
        checkedBoxes.add(ca3);
        checkedBoxes.add(ca5);
        checkedBoxes.add(ca7);
        checkedBoxes.add(ca15);
        checkedBoxes.add(ca30);
        noRemindCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                // Unticking the day boxes here does not re-enter this listener, because
                // CheckBoxUncheckListener only acts on a tick.
                if (b) {
                    for (CheckBox cb : checkedBoxes) {
                        cb.setChecked(false);
                    }
                } else {
                    // This runs both when the user unticks no-remind and when ticking a day box
                    // unticks it. So ticking, for example, the 7-day box while no-remind is on
                    // also ticks the same-day box.
                    ca0.setChecked(true);
                }
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {//API 级别低于 17 时加大左侧偏移
            caSolarcb.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            caRlunarcb.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            ca0.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            ca1.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            ca3.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            ca5.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            ca7.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            ca15.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            ca30.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
            noRemindCb.setPadding(CommonUtils.dipToPx(activity, 35), 0, 0, 0);
        } else {
            caSolarcb.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            caRlunarcb.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            ca0.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            ca1.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            ca3.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            ca5.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            ca7.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            ca15.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            ca30.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
            noRemindCb.setPadding(CommonUtils.dipToPx(activity, 15), 0, 0, 0);
        }

        // Mode 2 ticks both calendar boxes; otherwise only the box for the Birthday's own calendar
        // is ticked.
        if (remindMode == 2) {
            caSolarcb.setChecked(true);
            caRlunarcb.setChecked(true);
        } else if (this.reminder.isLunar()) {
            caRlunarcb.setChecked(true);
            caSolarcb.setChecked(false);
        } else {
            caSolarcb.setChecked(true);
            caRlunarcb.setChecked(false);
        }

        ca0.setText(birthdayMode ? "生日当天" : "纪念日当天");

        // Each day box mirrors one AlarmOption bit of remindDays. Bits outside these seven masks
        // are not shown, and they are dropped on save because the flag is rebuilt from the boxes
        // alone.
        ca0.setChecked((reminder.getRemindDays() & AlarmOption.IN_ADVANCE_0.getMask()) != 0);
        ca1.setChecked((reminder.getRemindDays() & AlarmOption.IN_ADVANCE_1.getMask()) != 0);
        ca3.setChecked((reminder.getRemindDays() & AlarmOption.IN_ADVANCE_3.getMask()) != 0);
        ca5.setChecked((reminder.getRemindDays() & AlarmOption.IN_ADVANCE_5.getMask()) != 0);
        ca7.setChecked((reminder.getRemindDays() & AlarmOption.IN_ADVANCE_7.getMask()) != 0);
        ca15.setChecked((reminder.getRemindDays() & AlarmOption.IN_ADVANCE_15.getMask()) != 0);
        ca30.setChecked((reminder.getRemindDays() & AlarmOption.IN_ADVANCE_30.getMask()) != 0);

        //若未知出生年，只显示当前历法的选项
        if (reminder.isYearUnknown()) {
            if (reminder.isLunar()) {
                caSolarcb.setVisibility(View.GONE);
                caRlunarcb.setVisibility(View.VISIBLE);
            } else {
                caSolarcb.setVisibility(View.VISIBLE);
                caRlunarcb.setVisibility(View.GONE);
            }
        } else {
            caSolarcb.setVisibility(View.VISIBLE);
            caRlunarcb.setVisibility(View.VISIBLE);
        }

        // Returning true consumes the touch so the box cannot toggle. With solar ticked and lunar
        // not, a touch on solar is swallowed, while a touch on lunar returns false and ticks it;
        // after that, either box can be unticked.
        caSolarcb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !caRlunarcb.isChecked();//另一项未选中时拦截触摸，保证至少选中一项
            }
        });
        caRlunarcb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !caSolarcb.isChecked();//另一项未选中时拦截触摸，保证至少选中一项
            }
        });

        // Full-screen translucent window anchored to the bottom, with the area behind dimmed by
        // half. A tap outside cancels without calling the listener.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);

        contentView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // If neither calendar box is ticked, no branch matches and the previous remindMode
                // is kept. The touch guards above prevent that case from arising through touch.
                if (caSolarcb.isChecked() && caRlunarcb.isChecked()) {
                    remindMode = 2;
                } else if (caRlunarcb.isChecked() && !caSolarcb.isChecked()) {
                    remindMode = 1;
                } else if (caSolarcb.isChecked() && !caRlunarcb.isChecked()) {
                    remindMode = 0;
                }

                // Starts at 0 so the result holds only the ticked boxes. Same-day plus 7 days
                // ahead gives IN_ADVANCE_0's mask OR IN_ADVANCE_7's mask. With no-remind ticked,
                // every day box is off and the flag is 0.
                int flag = 0;
                if (ca0.isChecked()) {
                    flag = flag | AlarmOption.IN_ADVANCE_0.getMask();
                }
                if (ca1.isChecked()) {
                    flag = flag | AlarmOption.IN_ADVANCE_1.getMask();
                }
                if (ca3.isChecked()) {
                    flag = flag | AlarmOption.IN_ADVANCE_3.getMask();
                }
                if (ca5.isChecked()) {
                    flag = flag | AlarmOption.IN_ADVANCE_5.getMask();
                }
                if (ca7.isChecked()) {
                    flag = flag | AlarmOption.IN_ADVANCE_7.getMask();
                }
                if (ca15.isChecked()) {
                    flag = flag | AlarmOption.IN_ADVANCE_15.getMask();
                }
                if (ca30.isChecked()) {
                    flag = flag | AlarmOption.IN_ADVANCE_30.getMask();
                }
                // Without a listener the choice is discarded, but the dialog still closes.
                if (listener != null) {
                    listener.onRemindSelected(remindMode, flag);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * One-way link: ticking the observed box unticks the given checkbox. Unticking does nothing,
     * so this listener never ticks anything back.
     */
    class CheckBoxUncheckListener implements CompoundButton.OnCheckedChangeListener {
        CheckBox checkBox;

        public CheckBoxUncheckListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        @Instrumented
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            VdsAgent.onCheckedChanged(this, compoundButton, b);
            if (b) {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * remindMode is 0, 1 or 2 as for the field above, and remindFlag is the OR of the ticked
     * AlarmOption masks.
     */
    public interface OnRemindSelectedListener {
        //提醒选项发生了变化
        public void onRemindSelected(int remindMode, int remindFlag);
    }
}
