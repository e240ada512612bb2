/*
 * Edits one Person record in one of three modes chosen by an integer type: 0 adds a new birthday
 * entry, 1 edits an entry fetched by uuid, and 2 edits the signed-in user's own profile. initData
 * resolves the mode and obtains the Person, and bindForm copies it into the views and installs
 * listeners that write edits straight back into the shared birthday field. Pickers and child
 * screens (city, contact, relation, more-info) report back through onActivityResult, keyed by
 * request codes 0 to 5, and change that same object. The save menu item runs saveForm, which
 * copies the remaining fields, validates them and sends the record by the path for the current
 * mode, then calls syncBirthday.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.ProfileSettings;
import com.talnedor.tlpzbw.api.parser.ProfileSettingsList;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Owner;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.EmotionPickerDialog;
import com.talnedor.tlpzbw.view.AutoCompleteNameEdit;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.HintTextView;
import com.talnedor.tlpzbw.view.RemindDialog;
import com.talnedor.tlpzbw.view.TimePickerDialog;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Relies on BaseActivity for showShortToast, the loading dialog, isNetworkAvailable, getTakePhoto
 * and the takeSuccess/takeFail photo callbacks that are overridden here.
 */
public class AddBirthActivity extends BaseActivity {
    /**
     * Log tag for the Log.e calls in the date, time and more-info result handlers.
     */
    String TAG = "AddBirthActivity";
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.et_name)
    AutoCompleteNameEdit etName;
    @BindView(R.id.del)
    Button del;
    //多个RadioButton分组
    @BindView(R.id.rg)
    RadioGroup genderGroup;
    /**
     * Clear button for the first phone field; bindPhones shows it only while that field has text.
     */
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.et_phone1)
    EditText etPhone1;
    @BindView(R.id.et_phone2)
    EditText etPhone2;
    /**
     * Shows the relation signatures joined by spaces, or the placeholder prompt when no enabled
     * relation is left.
     */
    @BindView(R.id.tv_relation)
    HintTextView tvRelation;
    /**
     * Link that reveals the birth-time row; shown only when a date exists and the time mode is -1.
     */
    @BindView(R.id.tvAddTime)
    TextView tvAddTime;
    @BindView(R.id.tv_time)
    HintTextView tvTime;
    @BindView(R.id.tv_homeCity)
    HintTextView tvHome;
    @BindView(R.id.tv_nowCity)
    HintTextView tvNowCity;
    @BindView(R.id.tv_emotion)
    HintTextView tvEmotion;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_position)
    EditText etPosition;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.tv_birth)
    HintTextView tvBirth;
    //设置生日提醒
    @BindView(R.id.setBirthRemind)
    LinearLayout setBirthRemind;
    //更多选项
    @BindView(R.id.moreInfo)
    LinearLayout moreInfo;
    /**
     * The male and female buttons are bound, but gender is read and written through genderGroup's
     * checked id.
     */
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;
    //调用相机类来选取照片
    private TakePhoto takePhoto;

    /**
     * Copies of the first two entries of the Person's file-url list, set by bindPhones; phone2 is
     * cleared once it has been moved up into the first field.
     */
    String phone1;
    String phone2;
    /**
     * Target file for the cropped avatar, set in chooseAvatar before the picker starts and read
     * back in takeSuccess; the local variable of the same name in bindForm does not touch it.
     */
    String avatarPath;//头像本地路径

    /**
     * 请求类型：0：没有事件id，添加联系人；
     * 1：有事件id，修改联系人
     * 2：修改自己的资料
     */
    private int type = 0;
    /**
     * Server id in edit mode; it stays empty in add and profile modes, and loadRelations skips its
     * relation fetch when it is empty.
     */
    private String uuid = "";

    /**
     * Filled from the AuthToken in loadRelations and reused by submitRelations; until that token
     * callback runs, both stay empty strings.
     */
    private String accountId = "";
    private String accountToken = "";
    /**
     * The Person being edited; every listener and result handler writes into this one instance,
     * and the remote fetch in initData replaces it when its data arrive.
     */
    private Person birthday = new Person();
    /**
     * Relation settings passed to SetRelationActivity and replaced by its result; after an add
     * they are sent through submitRelations when the list is non-empty.
     */
    private ArrayList<ProfileSettings> relations = new ArrayList<>();

    /**
     * ButterKnife binding must come before initData, because add mode reaches bindForm
     * synchronously and touches the bound views; takePhoto is taken from BaseActivity before any
     * avatar pick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbirthday_layout);
        ButterKnife.bind(this);
        takePhoto = getTakePhoto();
        initData();
    }

    /**
     * Resolves the mode, then gets the Person: in add mode synchronously from the "data" extra, in
     * the other modes asynchronously, with bindForm called only when the data arrive.
     */
    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        // A deep-link URI can override the extra: its "intent" query parameter is URL-decoded as
        // UTF-8 and parsed as JSON, and its "type" field wins. Example: a decoded value of
        // {"type":2} opens profile editing, while JSON without the key gives optInt's default of
        // 0. A decode or parse failure is only printed and keeps the extra's value.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String intent = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intent)) {
                try {
                    intent = URLDecoder.decode(intent, "utf-8");
                    JSONObject params = new JSONObject(intent);
                    type = params.optInt("type");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A type other than 0, 1 or 2 matches no case, so nothing is bound and the form stays
        // empty.
        switch (type) {
            case 0:
                setTitle("添加生日");
                // The caller may pass a prefilled Person under "data"; without one an empty Person
                // is used.
                birthday = (Person) getIntent().getSerializableExtra("data");
                if (birthday == null) {
                    birthday = new Person();
                }

                // New entries get reminders at IN_ADVANCE_0, IN_ADVANCE_1 and IN_ADVANCE_7, OR-ed
                // into one bitmask. State -1 means no gender is chosen, which validateForm rejects
                // until the user picks one.
                birthday.setRemindMask(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
                birthday.setState(-1);
                bindForm();
                //添加时隐藏删除按钮
                hideViews(R.id.del);

                break;
            case 1:
                setTitle("修改生日");
                uuid = getIntent().getStringExtra("uuid");
                // Edit mode needs a uuid to fetch the record, so without one the screen closes and
                // the break skips the fetch.
                if (StringUtils.isEmpty(uuid)) {
                    showShortToast("uuid为空");
                    finish();
                    break;
                }
                // The loading dialog covers the fetch; on success the fetched Person replaces the
                // default instance before the form is bound.
                BuddiesHelper.getInstance().fetchBuddy(uuid, new BuddiesHelper.ItemCallback() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Person item) {
                        dismissLoading();
                        birthday = item;
                        // A null item leaves the form unbound but keeps the screen open.
                        if (birthday == null) {
                            showShortToast("为知错误");
                            return;
                        }
                        bindForm();
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        showShortToast(e.getMessage());
                    }
                });
                break;
            case 2:
                setTitle("修改资料");
                // Profile mode has no delete action and no reminder settings, so both rows are
                // hidden before the profile loads.
                hideViews(R.id.del);
                hideViews(R.id.setBirthRemind);
                BirthdayApi.getMe(new ResultCallback<Person>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int statusCode, Person response) {
                        dismissLoading();
                        birthday = response;
                        if (birthday == null) {
                            showShortToast("为知错误");
                            return;
                        }
                        bindForm();
                    }

                    // A failed profile load shows the message and closes the screen.
                    @Override
                    public void onError(ApiException error) {
                        dismissLoading();
                        showShortToast(error.getMessage());
                        finish();
                    }
                });
                break;
        }

    }

    /**
     * Copies the current Person into every view and installs the listeners that write edits back.
     * It returns early if the activity is already finishing, because it is reached from async
     * callbacks that can arrive after the screen closes.
     */
    private void bindForm() {

        if (isFinishing()) {
            return;
        }

        etName.reset();
        etName.setText(birthday.getTitle());
        // A suggested contact supplies its date (year, month, day and lunar flag) only when it has
        // one, and its phone list only when that is non-empty, so values already entered survive a
        // contact that lacks them.
        etName.setOnContactSelectListener(new AutoCompleteNameEdit.ContactSelectListener() {
            @Override
            public void onContactSelected(Person contact) {
                if (contact != null) {
                    if (contact.hasBirthday()) {
                        birthday.setYear(contact.getYear());
                        birthday.setMonth(contact.getMonth());
                        birthday.setDay(contact.getDay());
                        birthday.setLunar(contact.getLunar());
                        tvBirth.setText(birthday.getDateText());
                    }
                    if (contact.getFileUrls().size() != 0) {//电话信息
                        birthday.setFileUrls(contact.getFileUrls());
                        bindPhones();
                    }
                }
            }
        });

        // A local file path wins over the resolved avatar URL; Glide shows the default drawable
        // while the image loads.
        String avatarPath = birthday.getLocalPath();
        if (StringUtils.isEmpty(avatarPath)) {
            avatarPath = AvatarUrlResolver.getInstance().getAvatarUrl(birthday);
        }
        Glide.with(this)
                .load(avatarPath)
                .crossFade()
                .placeholder(R.drawable.default_avator)
                .into(avatar);

        //根据性别初始化

        if (birthday.getState() == 0) {
            // State 0 checks female and 1 checks male; any other value, such as -1 for a new
            // entry, leaves both buttons unchecked.
            genderGroup.check(R.id.female);
        } else if (birthday.getState() == 1) {
            genderGroup.check(R.id.male);
        }

        //设置性别选中时的状态改变监听
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // The listener is set after the initial check, so binding itself writes nothing
                // back; a later choice stores 1 for the male id and 0 for any other id.
                birthday.setState(checkedId == R.id.male ? 1 : 0);
            }
        });

        //选择时间
        tvBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setBirth();
            }
        });

        if (birthday.hasBirthday()) {
            tvBirth.setText(birthday.getDateText());
        }

        //出生时间
        if (birthday.getTimeMode() == -1) {
            // Time mode -1 means no birth time is set: the time row is hidden, and the add-time
            // link appears only when a date exists.
            findViewById(R.id.timeLayout).setVisibility(View.GONE);
            if (birthday.hasBirthday()) {
                showViews(R.id.tvAddTime);
            } else {
                hideViews(R.id.tvAddTime);
            }
        } else {
            // Any other time mode shows the stored time text and hides the link, since a time
            // already exists.
            findViewById(R.id.timeLayout).setVisibility(View.VISIBLE);
            tvTime.setText(birthday.getTimeText());
            hideViews(R.id.tvAddTime);
        }

        bindPhones();

        // The header and footer Profiles back the home-town and current-city rows; a null Profile
        // hides its row and divider, and updateMoreInfo later counts that row as hidden.
        Profile profile1 = birthday.getHeaderInfo();
        if (profile1 != null) {
            showViews(R.id.homeLayout, R.id.homeLine);
            tvHome.setText(profile1.summarize());
        } else {
            hideViews(R.id.homeLayout, R.id.homeLine);
        }

        Profile profile2 = birthday.getFooterInfo();
        if (profile2 != null) {
            showViews(R.id.nowCityLayout, R.id.nowCityLine);
            tvNowCity.setText(profile2.summarize());
        } else {
            hideViews(R.id.nowCityLayout, R.id.nowCityLine);
        }

        // The emotion row shows the Person's source text and is visible only when that text is
        // non-empty.
        if (StringUtils.isNotEmpty(birthday.getSource())) {
            tvEmotion.setText(birthday.getSource());
            showViews(R.id.emotionLayout, R.id.emotionLine);
        } else {
            hideViews(R.id.emotionLayout, R.id.emotionLine);
        }

        Owner owner = birthday.getOwner();
        // Any company change, including clearing the field, writes to the Owner, creating one with
        // an empty position if none exists yet.
        etCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (birthday.getOwner() != null) {
                    birthday.getOwner().setCompany(s.toString());
                } else {
                    birthday.setOwner(new Owner(s.toString(), ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPosition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the company watcher, empty position text is ignored, so clearing the
                // field keeps the last non-empty position until saveForm rebuilds the Owner.
                if (StringUtils.isNotEmpty(s.toString())) {
                    if (birthday.getOwner() != null) {
                        birthday.getOwner().setPosition(s.toString());
                    } else {
                        birthday.setOwner(new Owner("", s.toString()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watchers are added before these setText calls, so filling the fields from an
        // existing Owner also passes the same values back through them.
        if (owner != null) {
            showViews(R.id.companyLayout, R.id.companyLine, R.id.jobLayout, R.id.jobLine);

            if (StringUtils.isNotEmpty(owner.getCompany())) {
                etCompany.setText(owner.getCompany());
            }
            if (StringUtils.isNotEmpty(owner.getPosition())) {
                etPosition.setText(owner.getPosition());
            }
        } else {
            hideViews(R.id.companyLayout, R.id.companyLine, R.id.jobLayout, R.id.jobLine);
        }

        // The note row is visible only when the Person already has a description; otherwise
        // ChooseMoreInfoActivity can reveal it later.
        if (StringUtils.isNotEmpty(birthday.getDescription())) {
            showViews(R.id.noteLayout);
            if (StringUtils.isNotEmpty(birthday.getDescription())) {
                etNote.setText(birthday.getDescription());
            }
        } else {
            hideViews(R.id.noteLayout);
        }

        // This watcher is added after the note is filled in, so the initial setText does not pass
        // through it.
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                birthday.setDescription(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Relations load asynchronously. updateMoreInfo must run after every optional row's
        // visibility has been set above, because it reads that visibility to decide whether the
        // more-info entry appears.
        loadRelations();
        updateMoreInfo();
        // The relation row is hidden only after updateMoreInfo, which does not check that row.
        if (type == 2) {
            hideViews(R.id.relationLine, R.id.relationLayout);
        }
    }

    /**
     * Gets a token first and then, only when a uuid is known (edit mode), fetches the record's
     * relations. Failures in either step are ignored and leave the row's current text.
     */
    private void loadRelations() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken authToken) {
                // Stops if the screen is closing or no token came back; in the second case the
                // account fields stay empty.
                if (isFinishing() || authToken == null) {
                    return;
                }
                accountId = authToken.getToken();
                accountToken = authToken.getUserId();

                if (!TextUtils.isEmpty(uuid)) {
                    BirthdayApi.getRelation(accountId, accountToken, uuid, "", new ResultCallback<ProfileSettingsList>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int code, ProfileSettingsList response) {
                            if (isFinishing()) {
                                return;
                            }
                            // Every returned item is marked enabled and its signature appended
                            // with a trailing space; for example, items signed A and B show "A B
                            // ". An empty or null response leaves relations and the row unchanged.
                            if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (ProfileSettings p : response.getItems()) {
                                    p.setEnabled(true);
                                    sb.append(p.getSignature() + " ");
                                }

                                relations = response.getItems();
                                tvRelation.setText(sb.toString());
                            }
                        }

                        @Override
                        public void onError(ApiException error) {
                        }
                    });
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Opens the date picker on the current Person; the flag passed to show is true except in
     * profile mode. A date whose solar form is after today is rejected with a toast, and any other
     * date is copied in and displayed.
     */
    @OnClick(R.id.tv_birth)
    public void setBirth() {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(this, birthday);
        dialog.show(type != 2, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday birthday) {
                SolarDate solarDate = birthday.toSolar();
                if (solarDate != null && solarDate.isAfter(SolarDate.today())) {
                    showShortToast("日期不能大于今天哦~");
                    return;
                }
                // The listener's parameter shadows the field, so the field is reached as
                // AddBirthActivity.this.birthday; copyStatsFrom moves the picked date into it.
                if (AddBirthActivity.this.birthday != null) {
                    AddBirthActivity.this.birthday.copyStatsFrom(birthday);
                    String dateText = AddBirthActivity.this.birthday.getDateText();
                    Log.e(TAG, "onClick: " + dateText);
                    tvBirth.setText(AddBirthActivity.this.birthday.getDateText());
                    // Once a date exists and no time mode is set, the add-time link is offered.
                    if (AddBirthActivity.this.birthday.getTimeMode() == -1) {
                        showViews(R.id.tvAddTime);
                    }
                }
            }
        });
    }

    /**
     * The typed name is stored first so the relation screen sees the current title; its result
     * comes back under request code 5.
     */
    @OnClick(R.id.tv_relation)
    public void setRelation() {
        Intent i = new Intent(this, SetRelationActivity.class);
        if (!TextUtils.isEmpty(etName.getText().toString())) {
            birthday.setTitle(etName.getText().toString());
        }
        i.putExtra("person", birthday);
        i.putExtra("relations", relations);
        startActivityForResult(i, 5);
    }

    /**
     * The dialog receives the current source and a callback that stores the chosen source and
     * shows it in the emotion row.
     */
    @OnClick(R.id.tv_emotion)
    public void chooseEmotion() {
        EmotionPickerDialog dialog = new EmotionPickerDialog(this, birthday.getSource(), new EmotionPickerDialog.OnEmotionSelectedListener() {
            @Override
            public void onSelected(String source) {
                birthday.setSource(source);
                tvEmotion.setText(birthday.getSource());
            }
        });

    }

    /**
     * Swaps the add-time link for the time row; nothing is stored until selectTime picks a time.
     */
    @OnClick(R.id.tvAddTime)
    public void addTime() {
        hideViews(R.id.tvAddTime);
        showViews(R.id.timeLayout);
    }

    /**
     * The picker starts from the Person's current hour and minute; the display then comes from
     * getTimeText rather than the dialog's text argument.
     */
    @OnClick(R.id.tv_time)
    public void selectTime() {
        TimePickerDialog dialog = new TimePickerDialog(this, birthday.getHour(), birthday.getMinute());
        dialog.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, String text) {
                Log.e(TAG, "getTime: " + hour + "_" + minute);
                birthday.setTime(hour, minute);
                tvTime.setText(birthday.getTimeText());
            }
        });
    }

    /**
     * Hands the current Person to syncBuddy. On success the reminder data are refreshed and the
     * caller gets RESULT_OK with action "del" before the screen closes; on failure the screen
     * stays open with the message.
     */
    @OnClick(R.id.del)
    public void del() {
        BuddiesHelper.getInstance().syncBuddy(birthday, new BuddiesHelper.SyncCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                ReminderDao.getInstance().notifyChanged();
                Intent intent = new Intent();
                intent.putExtra("action", "del");
                setResult(Activity.RESULT_OK, intent);
                showShortToast("删除成功");
                finish();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });

    }

    /**
     * Single-contact import under request code 3, whose result can fill the avatar, name, date and
     * phones.
     */
    @OnClick(R.id.iv_contacts)
    public void pickFromContact() {
        Intent intent = new Intent();
        intent.setClass(AddBirthActivity.this, ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, 3);
    }

    /**
     * City picker under request code 2; the result becomes the footer (current-city) Profile.
     */
    @OnClick(R.id.tv_nowCity)
    public void chooseNowCity() {
        Intent intent = new Intent();
        intent.setClass(AddBirthActivity.this, PickCityActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Same city picker under request code 1; the result becomes the header (home-town) Profile.
     */
    @OnClick(R.id.tv_homeCity)
    public void chooseHome() {
        Intent intent = new Intent();
        intent.setClass(AddBirthActivity.this, PickCityActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Same single-contact import as pickFromContact, but under request code 4, whose handler takes
     * only the phone list.
     */
    @OnClick(R.id.tv_phone)
    public void pickPhones() {
        Intent intent = new Intent();
        intent.setClass(AddBirthActivity.this, ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, 4);
    }

    /**
     * Reminders need a date, so without one only a toast is shown.
     */
    @OnClick(R.id.setBirthRemind)
    public void setRemind() {
        if (birthday.isNoBirthday()) {
            showShortToast("请先设置生日");
            return;
        }
        RemindDialog remindDialog = new RemindDialog(this, birthday, true);
        remindDialog.show(new RemindDialog.OnRemindSelectedListener() {
            @Override
            public void onRemindSelected(int mode, int mask) {
                // Mode 2 sets remind mode 1, and any other mode sets remind mode 0. clearSource
                // runs first when mode 0 arrives while reminders are enabled, or mode 1 arrives
                // while they are disabled. Example: reminders enabled and mode 0 chosen runs
                // clearSource and then sets remind mode 0. The mask is stored in every case.
                if (mode == 2) {
                    birthday.setRemindMode(1);
                } else {
                    if (birthday.isRemindEnabled() && mode == 0
                            || !birthday.isRemindEnabled() && mode == 1) {
                        birthday.clearSource();
                    }
                    birthday.setRemindMode(0);
                }
                birthday.setRemindMask(mask);
            }
        });
    }

    /**
     * Shows the more-info entry while at least one of the six optional rows is GONE, and hides it
     * once all are visible. Each call installs a fresh click listener.
     */
    private void updateMoreInfo() {
        if (anyHidden(R.id.homeLayout, R.id.nowCityLayout, R.id.emotionLayout, R.id.companyLayout, R.id.jobLayout, R.id.noteLayout)) {
            showViews(R.id.moreInfo);
            findViewById(R.id.moreInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Intent intent = new Intent();
                    ArrayList<Integer> list = new ArrayList<>();
                    // The filter lists rows already visible, so the chooser can leave them out;
                    // for example, with only the note row visible the list holds just REMARK.
                    // Company and job share COMPANY_JOB, which is keyed on the job row.
                    if (allVisible(R.id.homeLayout)) {
                        list.add(ChooseMoreInfoActivity.HOMETOWN);
                    }
                    if (allVisible(R.id.nowCityLayout)) {
                        list.add(ChooseMoreInfoActivity.CURRENT_ADDRESS);
                    }
                    if (allVisible(R.id.emotionLayout)) {
                        list.add(ChooseMoreInfoActivity.EMOTION_STATUS);
                    }
                    if (allVisible(R.id.jobLayout)) {
                        list.add(ChooseMoreInfoActivity.COMPANY_JOB);
                    }
                    if (allVisible(R.id.noteLayout)) {
                        list.add(ChooseMoreInfoActivity.REMARK);
                    }
                    intent.setClass(AddBirthActivity.this, ChooseMoreInfoActivity.class);
                    intent.putExtra("filter", list);
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            hideViews(R.id.moreInfo);
        }
    }

    /**
     * Only GONE counts as hidden, so INVISIBLE views count as visible; with no ids the result is
     * false. Each id is expected to exist in the layout.
     */
    private boolean anyHidden(int... ids) {
        boolean anyHidden = false;
        for (int id : ids) {
            if (findViewById(id).getVisibility() == View.GONE) {
                anyHidden = true;
            }
        }
        return anyHidden;
    }

    /**
     * True only when none of the given views is GONE; with one id it tests just that view.
     */
    private boolean allVisible(int... ids) {
        return !anyHidden(ids);
    }

    /**
     * Fills up to two phone fields from the Person's file-url list and installs the first field's
     * listeners; a null list only hides the second row.
     */
    private void bindPhones() {

        ArrayList<String> phones = birthday.getFileUrls();

        if (phones != null) {
            // Example: a list of three numbers gives phone1 the first and phone2 the second, and
            // the third is not shown; an empty list gives two empty strings.
            phone1 = phones.size() == 0 ? "" : phones.get(0);
            phone2 = phones.size() > 1 ? phones.get(1) : "";
            if (StringUtils.isNotEmpty(phone1)) {
                etPhone1.setText(phone1);
            }


            // The second row is visible only when a second number exists.
            if (StringUtils.isEmpty(phone2)) {
                hideViews(R.id.phone2Layout);
            } else {
                showViews(R.id.phone2Layout);
                etPhone2.setText(phone2);
            }

            // Each edit stores the text through setSingleFileUrl and shows the clear button only
            // while the text is non-empty.
            etPhone1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    birthday.setSingleFileUrl(s.toString());
                    ivCancel.setVisibility(StringUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);

                    // Clearing the first field while a second number exists moves the second
                    // number up. The setText call passes through this watcher again with non-empty
                    // text, so it does not loop; the second field is then emptied and hidden, and
                    // phone2 is reset so the move happens only once.
                    if (StringUtils.isNotEmpty(phone2) && StringUtils.isEmpty(s.toString())) {
                        etPhone1.setText(phone2);
                        etPhone2.setText("");
                        birthday.setSingleFileUrl(phone2);
                        phone2 = "";
                        hideViews(R.id.phone2Layout);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etPhone1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                @Instrumented
                public void onFocusChange(View v, boolean hasFocus) {
                    VdsAgent.onFocusChange(this, v, hasFocus);
                    // Focus also controls the clear button: it shows only while the field is
                    // focused and non-empty.
                    if (hasFocus && !TextUtils.isEmpty(etPhone1.getText().toString())) {
                        showViews(R.id.iv_cancel);
                    } else {
                        hideViews(R.id.iv_cancel);
                    }
                }
            });
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Clearing through the button passes through the watcher above, including
                    // moving a second number up.
                    etPhone1.setText("");
                }
            });
        } else {
            hideViews(R.id.phone2Layout);
        }

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        birthday.setLinkUrl("file://" + avatarPath);
        Glide.with(this)
                .load(avatarPath)
                .into(avatar);
    }

    /**
     * Shows the library's failure message prefixed with "failed".
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast toast = Toast.makeText(AddBirthActivity.this, "failed" + msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Option 0 picks from the gallery and any other index captures with the camera; both crop to a
     * 400 by 400 square.
     */
    @OnClick(R.id.avatar)
    public void chooseAvatar() {
        DialogUtils.showListDialog(this, "", new String[]{"从相册选择", "拍照"}, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {

                // Equal aspect values give a 1:1 crop, and setWithOwnCrop selects the library's
                // own cropper.
                CropOptions.Builder builder1 = new CropOptions.Builder();

                //按1:1裁剪
                builder1.setOutputX(400);
                builder1.setOutputY(400);
                builder1.setAspectX(400);
                builder1.setAspectY(400);
                //使用独立的裁剪工具
                builder1.setWithOwnCrop(true);

                // A JPEG named by the current millisecond timestamp under imageDir gives each pick
                // a new file; missing parent directories are created before the picker starts.
                avatarPath = AppConstants.imageDir + System.currentTimeMillis() + ".jpg";
                File file = new File(avatarPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                try {
                    Uri imageUri = Uri.fromFile(file);
                    if (which == 0) {
                        takePhoto.onPickFromGalleryWithCrop(imageUri, builder1.create());
                    } else {
                        takePhoto.onPickFromCaptureWithCrop(imageUri, builder1.create());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sets each id VISIBLE in order; an exception, such as an id missing from the layout, ends the
     * loop and is ignored, so later ids stay unchanged.
     */
    private void showViews(int... ids) {
        try {
            for (int id : ids) {
                findViewById(id).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Same as showViews but sets GONE; an exception ends the loop early and is ignored.
     */
    private void hideViews(int... ids) {
        try {
            for (int id : ids) {
                findViewById(id).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches on request code; every branch requires RESULT_OK and non-null data, so a
     * cancelled child screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data == null) {
                return;
            }
            // Reveals the row matching the chosen id, then updateMoreInfo checks again whether the
            // entry should stay; an id of -1 reveals nothing but still triggers that check.
            int id = data.getIntExtra("id", -1);
            Log.e(TAG, "onActivityResult: " + id);
            if (id != -1) {
                if (id == ChooseMoreInfoActivity.COMPANY_JOB) {
                    showViews(R.id.companyLayout, R.id.companyLine, R.id.jobLayout, R.id.jobLine);
                } else if (id == ChooseMoreInfoActivity.HOMETOWN) {
                    showViews(R.id.homeLayout, R.id.homeLine);
                } else if (id == ChooseMoreInfoActivity.EMOTION_STATUS) {
                    showViews(R.id.emotionLayout, R.id.emotionLine);
                } else if (id == ChooseMoreInfoActivity.REMARK) {
                    showViews(R.id.noteLayout, R.id.noteLine);
                } else if (id == ChooseMoreInfoActivity.CURRENT_ADDRESS) {
                    showViews(R.id.nowCityLayout, R.id.nowCityLine);
                }
            }
            updateMoreInfo();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }
            // Request code 1 stores the picked Profile as the header (home town) and shows its
            // summary.
            Profile profile = (Profile) data.getSerializableExtra("data");
            birthday.setHeaderInfo(profile);
            tvHome.setText(profile.summarize());
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data == null) {
                return;
            }
            Profile profile = (Profile) data.getSerializableExtra("data");
            // Request code 2 stores the picked Profile as the footer (current city) and shows its
            // summary.
            birthday.setFooterInfo(profile);
            tvNowCity.setText(profile.summarize());

        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            if (data == null) {
                return;
            }

            // Contact import copies each field only when the contact has it: avatar URL, name,
            // date, then phones.
            Person contact = (Person) data.getSerializableExtra("person");

            if (contact != null) {
                if (StringUtils.isNotEmpty(contact.getLinkUrl())) {
                    birthday.setLinkUrl(contact.getLinkUrl());
                    Glide.with(this)
                            .load(birthday.getLinkUrl())
                            .placeholder(R.drawable.default_avator)
                            .into(avatar);
                }

                if (StringUtils.isNotEmpty(contact.getTitle())) {
                    birthday.setTitle(contact.getTitle());
                    etName.setText(birthday.getTitle());
                }

                // The date is copied field by field, including the lunar flag, so the contact's
                // other data do not overwrite the Person.
                if (contact.hasBirthday()) {
                    birthday.setYear(contact.getYear());
                    birthday.setMonth(contact.getMonth());
                    birthday.setDay(contact.getDay());
                    birthday.setLunar(contact.getLunar());
                    tvBirth.setText(birthday.getDateText());
                }
                if (contact.getFileUrls() != null && contact.getFileUrls().size() != 0) {//电话信息
                    birthday.setFileUrls(contact.getFileUrls());
                    bindPhones();
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            if (data == null) {
                return;
            }

            // Request code 4 takes only the phone list, and only when it is non-empty.
            Person contact = (Person) data.getSerializableExtra("person");

            if (contact != null) {
                if (contact.getFileUrls() != null && contact.getFileUrls().size() != 0) {//电话信息
                    birthday.setFileUrls(contact.getFileUrls());
                    bindPhones();
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            if (data == null) {
                return;
            }

            // The returned list replaces the stored relations, and its enabled entries drive both
            // the row text and the reminder mask.
            relations = (ArrayList<ProfileSettings>) data.getSerializableExtra("relations");
            if (relations != null && relations.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (ProfileSettings p : relations) {
                    if (p.isEnabled()) {
                        sb.append(p.getSignature() + " ");
                        String profession = p.getProfession();
                        if (!TextUtils.isEmpty(profession)) {
                            // Each enabled relation with a profession sets the mask from
                            // IN_ADVANCE_0, adding IN_ADVANCE_1 and IN_ADVANCE_7 for
                            // PengYouLianRen or JiaRenQinQi, while TongXueLaoShi, TongShiHuoBan
                            // and other values keep only IN_ADVANCE_0. The last such relation
                            // decides: TongShiHuoBan then JiaRenQinQi ends with IN_ADVANCE_0, 1
                            // and 7.
                            int mask = AlarmOption.IN_ADVANCE_0.getMask(); // 默认有个当天提醒
                            if ("TongXueLaoShi".equals(profession)
                                    || "TongShiHuoBan".equals(profession)) {
                                mask |= AlarmOption.IN_ADVANCE_0.getMask();
                            } else if ("PengYouLianRen".equals(profession)
                                    || "JiaRenQinQi".equals(profession)) {
                                mask |= AlarmOption.IN_ADVANCE_1.getMask();
                                mask |= AlarmOption.IN_ADVANCE_7.getMask();
                            }
                            birthday.setRemindMask(mask);
                        }
                    }
                }

                // With no enabled relation the builder stays empty, so the placeholder returns and
                // the mask resets to the three-option default used for new entries.
                if (!TextUtils.isEmpty(sb.toString())) {
                    tvRelation.setText(sb.toString());
                } else {
                    tvRelation.setText("描述你们的关系");
                    birthday.setRemindMask(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
                }
            } else {
                // A null or empty list also restores the placeholder and the default mask.
                tvRelation.setText("描述你们的关系");
                birthday.setRemindMask(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
            }

        }
    }

    /**
     * Adds one save item whose id is Menu.NONE, which onOptionsItemSelected matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Collects the fields that listeners do not already mirror, validates, then sends by the
     * current mode. The edits are copied before validation, so the Person keeps them even when
     * saving stops.
     */
    public void saveForm() {
        if (birthday == null) {
            birthday = new Person();
        }

        if (etName != null && etName.getText() != null && !TextUtils.isEmpty(etName.getText().toString())) {
            birthday.setTitle(etName.getText().toString());
        }

        String phone1 = etPhone1.getText().toString();
        String phone2 = etPhone2.getText().toString();
        // A number is stored only when it is empty or passes isValidMobile; an invalid number
        // leaves the Person's previous value in place.
        if (TextUtils.isEmpty(phone1) || StringUtils.isValidMobile(phone1)) {
            birthday.setSingleFileUrl(phone1);
        }
        if (TextUtils.isEmpty(phone2) || StringUtils.isValidMobile(phone2)) {
            birthday.addFileUrl(phone2);
        }

        // The Owner is rebuilt from the trimmed text, replacing the one the company and position
        // watchers built.
        Owner owner = new Owner();
        owner.setCompany(etCompany.getText().toString().trim());
        owner.setPosition(etPosition.getText().toString().trim());
        birthday.setOwner(owner);

        birthday.setDescription(etNote.getText().toString().trim());

        // Validation fails on the first missing item with a toast, and nothing is sent.
        if (!validateForm()) {
            return;
        }
        switch (type) {
            case 0:
                addBirthday();
                break;
            case 1:
                updateBirthday();
                break;
            case 2:
                updateProfile();
                break;
        }

        // Called right after the dispatch call returns, without waiting for its callbacks.
        syncBirthday();
    }

    /**
     * Uploads a one-item list only when isNetworkAvailable reports a connection; the null callback
     * leaves the outcome unobserved.
     */
    private void syncBirthday() {
        if (isNetworkAvailable()) {
            ArrayList<Person> list = new ArrayList<>();
            list.add(birthday);
            BirthdayApi.uploadBirthdayItems(list, null);
        }
    }

    /**
     * On success the reminder data are refreshed and the updated Person goes back to the caller
     * under "data" with RESULT_OK; on failure the screen stays open.
     */
    private void updateBirthday() {
        BuddiesHelper.getInstance().uploadSingleBuddy(birthday, new BuddiesHelper.ActionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                showShortToast("修改成功！");
                ReminderDao.getInstance().notifyChanged();
                Intent intent = new Intent();
                intent.putExtra("data", birthday);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast("修改失败！"+e.getMessage());
            }
        });
    }

    /**
     * Sets the media URL to "add" before uploading. An error shows its message and keeps the
     * screen open.
     */
    private void addBirthday() {
        birthday.setMediaUrl("add");
        BuddiesHelper.getInstance().uploadBuddy(birthday, new BuddiesHelper.StringListCallback() {
            @Override
            public void onSuccess(ArrayList<String> uuids) {
                ReminderDao.getInstance().notifyChanged();
                Toast toast = Toast.makeText(AddBirthActivity.this.getApplicationContext(),"添加成功，塔罗牌占卜屋会为您准确提醒",Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // The first returned uuid, or an empty string, goes to submitRelations when
                // relations are pending and straight to openDetail otherwise.
                String uuid = "";
                if (uuids != null && uuids.size() > 0) {
                    uuid = uuids.get(0);
                }
                if (relations != null && relations.size() > 0) {
                    submitRelations(uuid);
                } else {
                    openDetail(uuid);
                }
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * On success the Person is also saved through AppPrefs.saveUserMsg before the screen closes
     * with RESULT_OK; an error keeps the screen open.
     */
    private void updateProfile() {
        BirthdayApi.updatePerson(birthday, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest response) {
                ReminderDao.getInstance().notifyChanged();
                AppPrefs.saveUserMsg(AddBirthActivity.this, birthday, true);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Without a uuid the screen just closes. Both success and failure continue to openDetail, so
     * the new entry opens either way.
     */
    private void submitRelations(final String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        BirthdayApi.editRelations(accountId, accountToken, uuid, relations, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                dismissLoading();
                openDetail(uuid);
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
                openDetail(uuid);
            }
        });
    }

    /**
     * Starts the detail screen for the uuid with isAdd true, then closes with RESULT_OK; an empty
     * uuid only closes.
     */
    private void openDetail(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(AddBirthActivity.this, BirthdayDetailActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("isAdd", true);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Checks, in order, the name, the gender (state must be 0 or 1) and the date. Example: a new
     * entry with a name but no gender still has state -1 and stops at the gender check with its
     * toast.
     */
    private boolean validateForm() {
        if (StringUtils.isEmpty(birthday.getTitle())) {
            showShortToast("请完善姓名");
            return false;
        }

        if (birthday.getState() != 0 && birthday.getState() != 1) {
            showShortToast("请完善性别");
            return false;
        }

        if (!birthday.hasBirthday()) {
            showShortToast("请完善生日信息");
            return false;
        }

        return true;
    }

    /**
     * Save is detected by the Menu.NONE id; super still runs for every item, and its result is
     * passed to VdsAgent and returned.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == Menu.NONE) {
            saveForm();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
}
