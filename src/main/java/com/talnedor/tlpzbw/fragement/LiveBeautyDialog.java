/*
 * Runs a bottom-sheet dialog where the user sets three beauty sliders, a beauty on/off toggle and
 * a three-step level. Each change goes to a BeautyCallback, and the final choices are saved
 * through AppPrefs. setupViews wires every control, reloads the saved switch state, level and
 * slider values, and pushes the restored level and switch state to the callback. The slider,
 * switch and level handlers keep the fields lightening, smoothness, redness, level and switchOn
 * current. saveAndDismiss, reached from the close icon, writes those five fields back in one call.
 * The callback has to be set before setupViews runs, or the restored state never reaches it.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @Description: 美颜控制弹框
 */
public class LiveBeautyDialog extends BottomDialog {

    private ImageView ivClose;
    private SeekBar seekLightening;
    private SeekBar seekSmoothness;
    private SeekBar seekRedness;
    private TextView lighteningValue;
    private TextView smoothnessValue;
    private TextView rednessValue;

    //美颜开关
    TextView tvOn;
    TextView tvOff;

    //美颜等级选择
    TextView tvLow;
    TextView tvMiddle;
    TextView tvHigh;

    /**
     * Slider values are stored as fractions (progress divided by 100). They start at 0 but are
     * overwritten from AppPrefs in setupViews before the user can move anything.
     */
    private float lightening = 0f, smoothness = 0f, redness = 0f; //美白，磨皮，红润
    /**
     * Selected level: 0 is low, 1 middle, 2 high. These match the values passed to onLevelSelected
     * and stored by saveAndDismiss.
     */
    private int level = 0; //等级
    private boolean switchOn = false;

    /**
     * Receives live changes. It may stay null, and every call site checks for null first.
     */
    private BeautyCallback callback;

    public void setCallback(BeautyCallback c) {
        callback = c;
    }

    /**
     * Builds the dialog with no arguments; all of its state comes from AppPrefs when the views are
     * set up.
     */
    public static LiveBeautyDialog newInstance() {

        LiveBeautyDialog liveBeautyDialog = new LiveBeautyDialog();
        return liveBeautyDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_beauty;
    }

    @Override
    public void setupViews(View v) {
        ivClose = v.findViewById(R.id.iv_close);
        // Closing through this icon is the only shown path that saves the settings; saveAndDismiss
        // writes them before dismissing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveAndDismiss();
            }
        });


        seekLightening = v.findViewById(R.id.seek_lightening);
        seekSmoothness = v.findViewById(R.id.seek_smoothness);
        seekRedness = v.findViewById(R.id.seek_redness);

        lighteningValue = v.findViewById(R.id.lightening_value);
        smoothnessValue = v.findViewById(R.id.smoothness_value);
        rednessValue = v.findViewById(R.id.redness_value);

        // One shared listener serves all three bars and tells them apart by view id.
        seekLightening.setOnSeekBarChangeListener(progressListener);
        seekSmoothness.setOnSeekBarChangeListener(progressListener);
        seekRedness.setOnSeekBarChangeListener(progressListener);


        //美颜开关
        tvOn = v.findViewById(R.id.tv_on);
        tvOn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Highlights "on" and un-highlights "off", so exactly one of the pair looks
                // selected. The restore block at the end of setupViews repeats these same four
                // calls.
                tvOn.setTextColor(getResources().getColor(R.color.white));
                tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));
                tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right));
                tvOff.setTextColor(getResources().getColor(R.color.blue_anni));

                // The callback is told before the field changes; nothing in between reads
                // switchOn.
                if (null != callback) callback.onSwitchChanged(true);
                switchOn = true;
            }
        });
        tvOff = v.findViewById(R.id.tv_off);
        tvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                tvOff.setTextColor(getResources().getColor(R.color.white));
                tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));
                tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left));
                tvOn.setTextColor(getResources().getColor(R.color.blue_anni));

                if (null != callback) callback.onSwitchChanged(false);
                switchOn = false;
            }
        });

        //美颜等级选择
        tvLow = v.findViewById(R.id.tv_low);
        tvLow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // All three buttons are cleared first because the chosen one is highlighted
                // afterwards. Reversing the order would leave every button looking unselected.
                resetLevelButtons();

                tvLow.setTextColor(getResources().getColor(R.color.white));
                tvLow.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));

                // The first argument, a group number, is always 0 in this dialog.
                if (null != callback) callback.onLevelSelected(0, 0);
                level = 0;
            }
        });

        tvMiddle = v.findViewById(R.id.tv_middle);
        tvMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                resetLevelButtons();

                tvMiddle.setTextColor(getResources().getColor(R.color.white));
                tvMiddle.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_middle_on));

                if (null != callback) callback.onLevelSelected(0, 1);
                level = 1;
            }
        });

        tvHigh = v.findViewById(R.id.tv_high);
        tvHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                resetLevelButtons();
                tvHigh.setTextColor(getResources().getColor(R.color.white));
                tvHigh.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));

                if (null != callback) callback.onLevelSelected(0, 2);
                level = 2;

            }
        });

        //数据恢复
        switchOn = AppPrefs.isBeautyOpen();
        level = AppPrefs.getBeautyCon();
        lightening = AppPrefs.getBeautyLight();
        smoothness = AppPrefs.getBeautySmooth();
        redness = AppPrefs.getBeautyRed();

        //恢复等级选择
        switch (level) {
            case 0:
                resetLevelButtons();

                tvLow.setTextColor(getResources().getColor(R.color.white));
                tvLow.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));

                if (null != callback) callback.onLevelSelected(0, 0);
                break;
            case 1:
                resetLevelButtons();
                tvMiddle.setTextColor(getResources().getColor(R.color.white));
                tvMiddle.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_middle_on));

                if (null != callback) callback.onLevelSelected(0, 1);
                break;
            case 2:
                resetLevelButtons();
                tvHigh.setTextColor(getResources().getColor(R.color.white));
                tvHigh.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));

                if (null != callback) callback.onLevelSelected(0, 2);
                break;
        }

        //恢复滚动条
        seekLightening.setProgress((int) (100 * lightening));
        seekRedness.setProgress((int) (100 * redness));
        seekSmoothness.setProgress((int) (100 * smoothness));

        //恢复开关
        if (switchOn) {
            tvOn.setTextColor(getResources().getColor(R.color.white));
            tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left_on));
            tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right));
            tvOff.setTextColor(getResources().getColor(R.color.blue_anni));
        } else {
            tvOff.setTextColor(getResources().getColor(R.color.white));
            tvOff.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right_on));
            tvOn.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left));
            tvOn.setTextColor(getResources().getColor(R.color.blue_anni));
        }

        // Unlike the level, the switch state is pushed to the callback whichever branch ran.
        if (null != callback) callback.onSwitchChanged(switchOn);

    }

    /**
     * Paints all three level buttons with their unselected backgrounds and blue text; callers then
     * highlight the chosen one.
     */
    private void resetLevelButtons() {

        tvLow.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_left));
        tvLow.setTextColor(getResources().getColor(R.color.blue_anni));

        tvMiddle.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_middle));
        tvMiddle.setTextColor(getResources().getColor(R.color.blue_anni));

        tvHigh.setBackground(getResources().getDrawable(R.drawable.round_live_switcher_right));
        tvHigh.setTextColor(getResources().getColor(R.color.blue_anni));
    }

    /**
     * Created in a field initializer, so the listener exists before setupViews registers it on the
     * bars.
     */
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            // Maps progress to a fraction, e.g. 37 becomes 0.37, and a bar at 100 gives 1.0.
            float progress = (float) i * 1.0f / 100f;
            String value = StringUtils.formatDecimal(progress);
            switch (seekBar.getId()) {
                case R.id.seek_lightening:
                    lighteningValue.setText(value);
                    // The callback receives the bar's id and the fraction. The label text is set
                    // whether or not a callback exists.
                    if (null != callback) {
                        callback.onSeekChanged(R.id.seek_lightening, progress);
                        lightening = progress;
                    }
                    break;
                case R.id.seek_redness:
                    rednessValue.setText(value);
                    if (null != callback) {
                        callback.onSeekChanged(R.id.seek_redness, progress);
                        redness = progress;
                    }
                    break;
                case R.id.seek_smoothness:
                    smoothnessValue.setText(value);
                    if (null != callback) {
                        callback.onSeekChanged(R.id.seek_smoothness, progress);
                        smoothness = progress;
                    }
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only forwards the end of a drag to VdsAgent; no dialog state changes here.
            VdsAgent.onStopTrackingTouch(this, seekBar);
        }
    };


    /**
     * 保存并关闭
     */
    private void saveAndDismiss() {
        // Argument order is light, smooth, red, level, switch. It has to stay aligned with the
        // AppPrefs getters read back in setupViews.
        AppPrefs.setBeautyParams(lightening, smoothness, redness, level, switchOn);
        dismiss();
    }

    /**
     * Package-private, so implementations must live in this package. onSeekChanged gets a seek
     * bar's view id and a fraction, onLevelSelected a group number (0 here) and a level from 0 to
     * 2, and onSwitchChanged the new toggle state.
     */
    interface BeautyCallback {

        void onSeekChanged(int id, float progress);

        void onLevelSelected(int groupNo, int level);

        void onSwitchChanged(boolean isOn);
    }

}
