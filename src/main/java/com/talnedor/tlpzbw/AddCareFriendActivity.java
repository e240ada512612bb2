/*
 * Shows a form for adding a Person as a cared-for friend, or, when launched with type 1, for
 * editing one, and then uploads it. onCreate binds the views, and in edit mode initData fills them
 * from the Person passed in the intent. The birthday picker, the contact import screen and direct
 * typing all update the shared friend object, and refreshFields copies it back into the views.
 * save validates the name and birthday, writes the form into friend and passes it to submitFriend.
 * submitFriend uploads it and closes the screen with RESULT_OK once the server replies.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.BackupResult;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

public class AddCareFriendActivity extends BaseActivity {
    @BindView(R.id.inputName)
    EditText inputName;
    @BindView(R.id.contact)
    ImageView contact;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;
    @BindView(R.id.genderGroup)
    RadioGroup genderGroup;
    @BindView(R.id.selectBirth)
    TextView selectBirth;
    @BindView(R.id.selectTime)
    TextView selectTime;
    @BindView(R.id.selectPhone)
    EditText selectPhone;
    @BindView(R.id.ok)
    Button ok;
    /**
     * The single Person edited by the whole screen; it starts empty in add mode and is replaced by
     * the intent's Person in edit mode.
     */
    Person friend = new Person();
    private final int initialType = 1;
    /**
     * Taken from the intent extra "type": 1 means edit mode, and any other value (default 0) means
     * add mode. save turns it into the subtype sent to the server.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcare_layout);
        // Binding must follow setContentView so the bound views exist.
        ButterKnife.bind(this);

        setTitle("添加好友");
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setTitle("修改");
            // Edit mode expects a serialized Person under the "data" extra.
            friend = (Person) getIntent().getSerializableExtra("data");
            inputName.setText(friend.getTitle());
            // Gender is stored in state: 0 selects female and any other value selects male, the
            // same mapping that save writes back.
            genderGroup.check(friend.getState() == 0 ? R.id.female : R.id.male);
            selectBirth.setText(friend.getDisplayName());
            selectTime.setText(formatTime(friend.getMinutes()));
            selectPhone.setText(friend.getFirstValidFileUrl());
        }
        inputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text equals the same prompt string that save shows as a toast for an
                // empty name, it is drawn in the lighter color; any other text uses the normal
                // dark color.
                if (s.toString().equals("请输入姓名")){
                    inputName.setTextColor(getResources().getColor(R.color.dark_light));
                }else {
                    inputName.setTextColor(getResources().getColor(R.color.dark));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.selectBirth)
    public void selectBirth() {

        // copyStatsFrom copies the chosen birthday into friend before the label is refreshed, and
        // this is what later lets isDateComplete pass in save.
        new BirthdayPickerDialog(this, friend).show(false, true, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday birthday) {
                friend.copyStatsFrom(birthday);
                selectBirth.setText(friend.getDisplayName());
            }
        });
    }

    @OnClick(R.id.selectTime)
    public void selectTime() {
        // Starts the picker from the stored minutes of day split into hour and minute; for
        // example, 545 opens at hour 9, minute 5.
        TimePickerDialog dialog = new TimePickerDialog(this, friend.getMinutes() / 60, friend.getMinutes() % 60);
        dialog.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, String value) {
                // Stores the choice back as minutes since midnight; for example, 9 and 5 become 9
                // * 60 + 5 = 545.
                friend.setMinutes(hour * 60 + minute);
                selectTime.setText(formatTime(friend.getMinutes()));
            }
        });
    }

    @OnClick(R.id.contact)
    public void chooseContact() {
        Intent intent = new Intent(this, ImportContactActivity.class);
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.ok)
    public void save() {
        // The name is checked first, then the birthday; each failure shows a toast and returns
        // before friend is changed.
        String name = inputName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            showShortToast("请输入姓名");
            return;
        }
        if (!friend.isDateComplete()) {
            showShortToast("请完善生日信息");
            return;
        }
        friend.setTitle(name);
        friend.setMediaUrl("tlpzbw");
        friend.setMediaType(1);
        // Writes gender as 0 for female and 1 otherwise, so a group with nothing checked (id -1)
        // is saved as 1.
        friend.setState(genderGroup.getCheckedRadioButtonId() == R.id.female ? 0 : 1);
        String phone = selectPhone.getText().toString();
        // An empty phone field leaves any phone already on friend unchanged rather than clearing
        // it.
        if (StringUtils.isNotEmpty(phone)) {
            friend.setSingleFileUrl(phone);
        }
        // Edit mode sends subtype 2 and add mode sends subtype 1.
        friend.setSubType(type == 1 ? 2 : 1);

        submitFriend(friend);
    }

    private void submitFriend(Person bi) {
        // The upload API takes a list, so the single friend is wrapped in one.
        List<Person> friendList = new ArrayList<>();
        friendList.add(bi);
        BirthdayApi.uploadContacts(friendList, new ResultCallback<BackupResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, BackupResult birthdayWrapper) {
                showShortToast("添加成功");
                setResult(Activity.RESULT_OK);
                finish();

            }

            @Override
            public void onError(ApiException error) {
                // On error the screen stays open with the form intact, so the user can retry.
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * Rewrites every form field from friend, including the gender selection, so the views match
     * friend after a contact import.
     */
    private void refreshFields() {
        inputName.setText(friend.getTitle());
        selectBirth.setText(friend.getDisplayName());
        genderGroup.check(friend.getState() == 0 ? R.id.female : R.id.male);
        selectTime.setText(formatTime(friend.getMinutes()));
        selectPhone.setText(friend.getFirstValidFileUrl());
    }

    /**
     * Formats minutes since midnight as hours and minutes without zero padding; for example, 545
     * gives hour 545 / 60 = 9 and minute 545 % 60 = 5. A value of -1 means no time is set and
     * yields an empty string.
     */
    public String formatTime(int minute) {
        if (minute == -1) {
            return "";
        }
        int hour = minute / 60;
        minute = minute % 60;
        return hour + "时" + minute + "分";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the contact picker. Only the contact's name and
        // first phone are copied into friend; the birthday and time already chosen stay.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Person contactBean = (Person) data.getSerializableExtra("data");
            friend.setTitle(contactBean.getTitle());
            friend.setSingleFileUrl(contactBean.getFirstValidFileUrl());
            refreshFields();

        }
    }
}
