/*
 * Lets the user turn the daily fortune reminder on or off and choose its time, with both values
 * kept in AppPrefs. refreshView reads the flag and the stored minutes, shows them, and attaches a
 * toggle listener that saves the new flag and calls refreshView again. selectTime builds a picker
 * seeded from the stored time and saves the chosen time.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.tlpzbw.view.TimePickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LuckyRemindActivity extends BaseActivity {

    @BindView(R.id.toggle)
    ToggleButton toggle;
    @BindView(R.id.time)
    TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckyremind_layout);
        ButterKnife.bind(this);
        setTitle("每日运势提醒");
        refreshView();
    }

    @OnClick
    public void selectTime(){
        // The time can only be changed while the reminder is enabled.
        if(!toggle.isChecked()){
            showShortToast("请先打开提醒");
            return;
        }
        // Reminder time is stored as minutes of the day
        int mins=AppPrefs.getRemindTime();
        // For example, 510 gives hour 8 and minute 30.
        int hour=mins/60;
        int minute=mins%60;
        new TimePickerDialog(this, hour, minute)
                .setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int hour, int minute, String time) {
                        AppPrefs.setRemindTime(hour*60+minute);
                        AppPrefs.setLastRemind(0);
                        refreshView();
                    }
                });
    }

    private void refreshView(){
        boolean enabled=AppPrefs.isRemindMeLucky();
        int timeOffset=AppPrefs.getRemindTime();
        // setChecked runs before the listener is replaced; when this call comes from the listener,
        // the state already matches the saved flag, so no second callback fires.
        toggle.setChecked(enabled);
        // While the reminder is disabled, the stored time is hidden behind "未开启".
        time.setText(enabled?formatTime(timeOffset):"未开启");
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                AppPrefs.setRemindMeLucky(b);
                refreshView();
            }
        });

    }

    /**
     * -1 gives an empty string; other values are not zero-padded, so 510 gives "8时30分" and 65
     * gives "1时5分".
     */
    public String formatTime(int offset){
        if(offset==-1)return "";
        return (offset/60)+"时"+(offset%60)+"分";
    }
}
