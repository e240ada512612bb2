/*
 * Edits a person's birth date and birth time and returns the edited Person to the caller. onCreate
 * reads the Person extra (or creates one), fills the form, wires the listeners and asks the server
 * for the age status. The date and time pickers open only after that status reports "1". When the
 * user is logged in, the age toggle sends each change to the server. A failed request flips the
 * toggle back, guarded by revertingAge so the revert is not sent again. Save requires a date or a
 * time and ends with RESULT_OK.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.TimePickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetBirthActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ageLayout)
    LinearLayout ageLayout;
    @BindView(R.id.ageToggle)
    ToggleButton ageToggle;

    /**
     * The person being edited; the pickers write into it and returnResult hands it back.
     */
    private Person person;
    /**
     * True only when the server's "status" parameter was "1". Until that response arrives, taps on
     * the date and time fields do nothing.
     */
    private boolean ageOn;
    /**
     * Set while revertAgeToggle flips the toggle back, so the listener does not submit that flip
     * as a new request.
     */
    private boolean revertingAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birth);
        ButterKnife.bind(this);

        // A missing extra yields a blank Person, so the form starts empty.
        person = (Person) getIntent().getSerializableExtra("person");
        if (person == null) {
            person = new Person();
        }

        fillForm();
        setupListeners();
        loadAgeStatus();
    }

    private void fillForm() {
        // The date field is filled only when the person already has a birthday; otherwise it keeps
        // its current text.
        if (person.hasBirthday()) {
            tvBirth.setText(person.snapshotStats().getDateText());
        }
        // A time is shown when either hour or minute is above zero. For example, 0:00 leaves
        // the field as it was.
        if (person.getHour() > 0 || person.getMinute() > 0) {
            tvTime.setText(person.getTimeText());
        }
    }

    private void setupListeners() {
        tvBirth.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String birth = tvBirth.getText().toString().trim();
                String time = tvTime.getText().toString().trim();
                // Saving needs at least one field: a date alone, a time alone or both pass; both
                // blank shows a toast.
                if (TextUtils.isEmpty(birth) && TextUtils.isEmpty(time)) {
                    showShortToast("请设置生日或时辰");
                    return;
                }
                returnResult();
            }
        });

        // The age switch is shown only to logged-in users.
        ageLayout.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
        ageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Ignores the programmatic flip made by revertAgeToggle.
                if (revertingAge) {
                    return;
                }
                submitAgeFlag(isChecked);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    /**
     * Fetches the age setting status. It shows the server's "msg" text when there is one and sets
     * ageOn from "status".
     */
    private void loadAgeStatus() {
        BirthdayApi.checkBirthday(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                dismissLoading();
                if (isFinishing() || response == null) {
                    return;
                }

                String info = response.getParam("msg");
                if (!TextUtils.isEmpty(info)) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(response.getParam("msg"));
                } else {
                    tvInfo.setVisibility(View.GONE);
                }

                String status = response.getParam("status");
                // Any status other than "1", including a missing one, leaves the pickers disabled.
                ageOn = "1".equals(status);
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                if (!isFinishing()) {
                    showShortToast("加载失败，请稍后重试");
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Both field taps are blocked until ageOn is true.
        if (!ageOn) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_birth:
                pickBirthDate();
                break;
            case R.id.tv_time:
                pickBirthTime();
                break;
        }
    }

    private void pickBirthDate() {
        new BirthdayPickerDialog(this, person)
                .show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
                    @Override
                    public void onClick(Birthday birthday) {
                        SolarDate solarDate = birthday.toSolar();
                        // Dates after today are rejected with a toast and the person is left
                        // unchanged; a null solar conversion skips this check.
                        if (solarDate != null && solarDate.isAfter(SolarDate.today())) {
                            showShortToast("日期不能大于今天哦~");
                            return;
                        }

                        if (person != null) {
                            // Copies the picked birthday into the person. fillForm then re-renders
                            // the date and time fields from it.
                            person.copyStatsFrom(birthday);
                            tvBirth.setText(person.getDisplayName());
                            fillForm();
                        }
                    }
                });
    }

    private void pickBirthTime() {
        new TimePickerDialog(this, person.getHour(), person.getMinute())
                .setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int hour, int minute, String shichen) {
                        // The time is stored on the person first so that getTimeText and fillForm
                        // render the new value.
                        person.setTime(hour, minute);
                        tvTime.setText(person.getTimeText());
                        fillForm();
                    }
                });
    }

    /**
     * Gets a token, then sends the age flag. Token failure and request failure both revert the
     * toggle; a null token or a finishing screen returns without reverting.
     */
    private void submitAgeFlag(final boolean flag) {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (isFinishing() || token == null) {
                    return;
                }

                BirthdayApi.setShowAge(flag, token.getToken(), token.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, ParamRequest response) {
                        dismissLoading();
                        if (isFinishing() || response == null) {
                            return;
                        }

                        // On success the server's "msg" is shown as the toast text.
                        showShortToast(response.getParam("msg"));
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        revertAgeToggle(flag);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                revertAgeToggle(flag);
            }
        });
    }

    /**
     * Sets the toggle back to its state before the failed change. For example, a failed switch-on
     * (flag=true) sets it to false, with the guard raised so no second request goes out.
     */
    private void revertAgeToggle(boolean flag) {
        if (isFinishing()) {
            return;
        }
        revertingAge = true;
        ageToggle.setChecked(!flag);
        revertingAge = false;
        showShortToast("设置失败，请稍后重试");
    }

    /**
     * The caller receives the edited person under "person" with RESULT_OK.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("person", person);
        setResult(RESULT_OK, data);
        finish();
    }

}
