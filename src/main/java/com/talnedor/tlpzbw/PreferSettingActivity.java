/*
 * Shows and edits three personal preferences kept in AppPrefs. They are the special birthday smart
 * adjustment, whether the zodiac year turns at Lichun or at the Spring Festival, and whether ages
 * count as nominal age or full years. onCreate applies the theme, sets layout and title, then
 * initViews loads each stored value into its control and installs a listener that saves the user's
 * choice at once. The zodiac and age choices are also tracked as initial and current codes, which
 * onDestroy compares before telling ReminderDao that its data changed.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * 偏好设置
 */
public class PreferSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme comes before super.onCreate so the theme is in place when the window and
		// content are built.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prefer_setting_layout);

		setTitle("个人偏好");

		initViews();

	}

	private void initViews() {
		initSpecialBirthdayToggle();
		initZodiacAndAgeViews();
	}

	private void initSpecialBirthdayToggle() {
		boolean isChecked = AppPrefs.isSpecialBirthday(this);

	    // Declared final because the listener and both dialog callbacks capture it to set its
	    // state.
	    final ToggleButton toggle = (ToggleButton) this.findViewById(R.id.specialBirthday);
	    
	    // The stored value is set before the listener is attached, so restoring it does not
	    // trigger onSpecialBirthdayToggled or the warning dialog.
	    toggle.setChecked(isChecked);

	    toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				onSpecialBirthdayToggled(isChecked, toggle);
			}
	    });
	}

	private final String birthdayWarning = "关闭特殊生日智能调整后,有可能出现您的好友一年内没有生日的情况哦,比如公历闰月2月29日,每4年才出现一次";

	/**
	 * Turning the toggle on saves true at once. Turning it off saves nothing yet; instead it shows
	 * a warning with two buttons, and each button sets both the toggle and the preference ("keep
	 * it on" gives true, "confirm off" gives false). "Keep it on" calls setChecked(true) while the
	 * listener is attached, which re-enters this method with isChecked true and saves true again.
	 * "Confirm off" sets the toggle to false, which it already is, so no callback follows.
	 */
	public void onSpecialBirthdayToggled(boolean isChecked, final ToggleButton toggle) {
		if (!isChecked) {
			DialogUtils.showTwoButtonDialogWithTitle(this, "", birthdayWarning, "还是开着吧", new DialogListeners.ButtonClickListener() {

				@Override
				public void onClick(int button) {
					toggle.setChecked(true);
					AppPrefs.setSpecialBirthday(PreferSettingActivity.this, true);
				}
			}, "确定关闭", new DialogListeners.ButtonClickListener() {

				@Override
				public void onClick(int button) {
					toggle.setChecked(false);
					AppPrefs.setSpecialBirthday(PreferSettingActivity.this, false);
				}
			});
		} else {
			AppPrefs.setSpecialBirthday(this, true);
		}
	}

	private void initZodiacAndAgeViews() {
		LinearLayout zodiacLayout = (LinearLayout)findViewById(R.id.zodiacLayout);
		zodiacText = (TextView)findViewById(R.id.zodiac_tv);
		boolean zodiacTypeIsLichun = AppPrefs.isLichun(getApplicationContext());
		// Code 0 means by Lichun and 1 means by Spring Festival. These match the order of the
		// labels in the choice dialog below.
		initialZodiac = currentZodiac = zodiacTypeIsLichun ? 0 : 1;
		zodiacText.setText(zodiacTypeIsLichun ? "按立春" : "按春节");
		zodiacLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
				MobclickAgent.onEvent(PreferSettingActivity.this, "find_settings", "animal");
				// The labels are listed as Lichun then Spring Festival, and the switch maps case 0
				// to the first and case 1 to the second. The int array is passed to DialogUtils as
				// is. Any other buttonType leaves the preference, code and text unchanged.
				DialogUtils.showChoiceDialog(PreferSettingActivity.this, "", new String[] {"按立春", "按春节"}, new int[] {-1, -2}, new DialogListeners.ButtonClickListener() {

					@Override
					public void onClick(int buttonType) {
						switch (buttonType) {
						case 0:
							AppPrefs.setLichun(getApplicationContext(), true);
							// currentZodiac is updated so onDestroy can tell whether the setting
							// ends up different from when the screen opened. Picking Spring
							// Festival and then Lichun again, starting from Lichun, leaves 0 and
							// 0, so no notice is sent.
							currentZodiac = 0;
							zodiacText.setText("按立春");
							break;
						case 1:
							AppPrefs.setLichun(getApplicationContext(), false);
							currentZodiac = 1;
							zodiacText.setText("按春节");
							break;
						default:
							break;
						}

					}
				});
			}
		});


		// Declared final so the age callback can update it; unlike zodiacText it is not kept in a
		// field.
		final TextView ageText = (TextView)findViewById(R.id.age_tv);
		boolean ageTypeIsNominal = AppPrefs.isNominalAge(getApplicationContext());
		// Code 0 is nominal age and 1 is full years, in the same order as the dialog labels.
		initialAgeType = currentAgeType = ageTypeIsNominal ? 0 : 1;
		ageText.setText(ageTypeIsNominal ? "按虚岁" : "按周岁");

		LinearLayout ageLayout = (LinearLayout)findViewById(R.id.ageLayout);
		ageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
				DialogUtils.showChoiceDialog(PreferSettingActivity.this, "", new String[] {"按虚岁", "按周岁"}, new int[] {-1, -2}, new DialogListeners.ButtonClickListener() {

					@Override
					public void onClick(int buttonType) {

						switch (buttonType) {
						case 0:
							ageText.setText("按虚岁");
							AppPrefs.setNominalAge(getApplicationContext(), true);
							currentAgeType = 0;
							break;
						case 1:
							ageText.setText("按周岁");
							AppPrefs.setNominalAge(getApplicationContext(), false);
							currentAgeType = 1;
							break;
						default:
							break;
						}

					}
				});
			}
		});


	}

	private TextView zodiacText;
	/**
	 * The initial codes are set once in initZodiacAndAgeViews, while the current codes follow each
	 * pick.
	 */
	private int initialZodiac = 0;
	private int currentZodiac = 0;
	private int initialAgeType = 0;
	private int currentAgeType = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a net change triggers the notice: for example, initialZodiac 0 with currentZodiac 1
		// notifies, while 0 with 0 does not. The special birthday toggle is not part of this
		// check.
		if (initialZodiac != currentZodiac ||
		    initialAgeType != currentAgeType) {
			ReminderDao.getInstance().notifyChanged();
		}
	}
}
