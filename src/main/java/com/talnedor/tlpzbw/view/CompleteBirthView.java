/*
 * Form row for entering a related person's name and birthday, bound to one Person the view owns.
 * The mode attribute chooses between a button-like layout (mode 1, left icon only) and a layout
 * with an editable name and a right icon. The title attribute seeds both the label and the
 * person's title. setRelation maps a relation code to the person's state and flag; the flag then
 * picks a default year in showBirthPicker, and a picked date fills the birth text and reports the
 * relation through trackEvent.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 自定义view，生日情侣补全提示
 */

public class CompleteBirthView extends RelativeLayout implements View.OnClickListener {

    /**
     * Value of mode that selects the button-like layout; secondState is not read in this class.
     */
    private final int firstState = 1;
    private final int secondState = 2;
    private int mode;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView nameLabel;
    private AutoCompleteNameEdit nameEdit;
    private TextView birthText;
    private Person person = new Person();

    /**
     * Set by setRelation and read by reportRelation.
     */
    private int relation; // 关系类型 1-9
    private OnCompleteListener completeListener;
    private Context context;

    public CompleteBirthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.CompleteBirth);
        // The value read here is discarded; initView reads the same attribute again into mode.
        attrArray.getInteger(1, 0);
        attrArray.recycle();
        initView(context, attrs);
    }

    public CompleteBirthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompleteBirth);
        // Any mode other than 1 gets the editable layout, including the default 0.
        mode = typedArray.getInteger(1, 0);

        // Inflation must come before the findViewById calls, which search inside the inflated
        // layout.
        View.inflate(context, R.layout.view_set_birth, this);
        leftIcon = (ImageView) findViewById(R.id.iv_import_left);
        rightIcon = (ImageView) findViewById(R.id.iv_import_right);
        nameLabel = (TextView) findViewById(com.netease.nim.uikit.R.id.tv_name);
        nameEdit = (AutoCompleteNameEdit) findViewById(R.id.et_name);
        birthText = (TextView) findViewById(R.id.tv_birth);

        leftIcon.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        nameEdit.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        rightIcon.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);

        nameLabel.setText(typedArray.getString(0));
        // The attribute title is the person's title until setData replaces it in any mode but 1.
        person.setTitle(typedArray.getString(0));

        if (mode == 1) {
            // 添加按钮模式隐藏分割线
            findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // Recycled only after every attribute has been read, including the title above.
        typedArray.recycle();

        // With at most 20 reminders stored, the defaults are IN_ADVANCE_0, _1 and _7; with more
        // than 20, only IN_ADVANCE_0 and _3.
        int defaultAlarmFlags = ReminderDao.getInstance().countByOper(ReminderDao.OperType.OPER_ALL) <= 20 ? (AlarmOption
                .IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask()) :
                (AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_3.getMask());
        person.setAlarmFlags(defaultAlarmFlags);
        person.setRemindMode(1);

        setClickListeners();
    }

    public void setClickListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        birthText.setOnClickListener(this);

        // init runs before the contact listener is attached.
        nameEdit.init();
        nameEdit.setOnContactSelectListener(new AutoCompleteNameEdit.ContactSelectListener() {
            @Override
            public void onContactSelected(Person person) {
                // Inside this callback, person is the picked contact; the view's own Person is
                // reached as CompleteBirthView.this.person.
                if (person == null) {
                    return;
                }

                String name = person.getTitle();
                String phone = person.getDisplayName();
                String aUrl = person.getFirstValidFileUrl();
                // The file URL is copied unconditionally, unlike the name and birth fields below.
                CompleteBirthView.this.person.setSingleFileUrl(aUrl);
                if (!TextUtils.isEmpty(name)) {
                    nameEdit.setText(name);
                }
                // The contact's stats are copied only when it has a display name, which then
                // becomes the birth text.
                if (!TextUtils.isEmpty(phone)) {
                    birthText.setText(phone);
                    CompleteBirthView.this.person.copyStatsFrom(person.snapshotStats());
                }
            }
        });
    }

    public void setData(Person person) {
        // The title is taken in any mode but 1, because mode 1 has no name edit. Birth data needs
        // both the stats and a display name.
        if (!TextUtils.isEmpty(person.getTitle()) && mode != firstState) {
            nameEdit.setText(person.getTitle());
            this.person.setTitle(person.getTitle());
        }
        if (person.snapshotStats() != null && !TextUtils.isEmpty(person.getDisplayName())) {
            birthText.setText(person.getDisplayName());
            this.person.copyStatsFrom(person.snapshotStats());
        }
        // The file URL replaces the current one only when it is non-empty.
        if (!TextUtils.isEmpty(person.getFirstValidFileUrl())) {
            this.person.setSingleFileUrl(person.getFirstValidFileUrl());
        }
    }

    public void showBirthPicker() {

        // Without a saved birth date, the calendar type follows the last wheel choice: solar gives
        // 0, otherwise 1.
        if (!person.hasBirthDate()) {
            boolean useSolar = AppPrefs.isWheelSolar(context);
            person.setCalendarType(useSolar ? 0 : 1);
        }
        BirthdayPickerDialog bpd = new BirthdayPickerDialog(context, person);
        // 按关系类型给出默认出生年份
        switch (person.getFlag()) {
            // Default years by flag: 11 and 22 start at 1980, 13 at 1970, and 16 to 18 at 1990;
            // other flags set no default here.
            case 11:
            case 22:
                bpd.setBirthday(new Birthday(1980, 6, 1));
                break;

            case 13:
                bpd.setBirthday(new Birthday(1970, 6, 1));
                break;

            case 16:
            case 17:
            case 18:
                bpd.setBirthday(new Birthday(1990, 6, 1));
                break;
        }

        // The boolean tells the dialog whether the person already has a nonzero timestamp.
        bpd.show(person.getTimestamp() != 0, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday birthday) {
                person.copyStatsFrom(birthday);
                // The chosen calendar becomes the default for the next picker opened without a
                // birth date.
                AppPrefs.setWheelSolar(context, !person.isLunar());
                // The text update and tracking happen only when the pick yields a birth date.
                if (person.hasBirthDate()) {
                    birthText.setText(person.getDisplayName());
                    reportRelation();
                }
            }
        });
    }


    public void setRelation(int relation) {
        this.relation = relation;
        // Codes 1 and 2 map to flag 13, 6 and 8 to 16, 7 and 9 to 17, 5 to 18, 4 to 22 and 3 to
        // 11. In each pair, state is 1 for the first code and 0 for the second; codes 4 and 5 get
        // state -1. Any other code leaves state and flag unchanged.
        switch (relation) {
            case 2:
                person.setState(0);
                person.setFlag(13);
                break;
            case 1:
                person.setState(1);
                person.setFlag(13);
                break;
            case 8:
                person.setState(0);
                person.setFlag(16);
                break;
            case 6:
                person.setState(1);
                person.setFlag(16);
                break;
            case 9:
                person.setState(0);
                person.setFlag(17);
                break;
            case 7:
                person.setState(1);
                person.setFlag(17);
                break;
            case 5:
                person.setState(-1);
                person.setFlag(18);
                break;
            case 4:
                person.setState(-1);
                person.setFlag(22);
                break;
            case 3:
                // For code 3, a logged-in user yields state 1 unless the user's own state is 1,
                // which yields 0; when logged out, the state is -1.
                if (MyApplication.getInstance().isLoggedIn()) {
                    Person user = MyApplication.getInstance().getUserInfo();
                    person.setState(user.getState() != 1 ? 1 : 0);
                } else {
                    person.setState(-1);
                }

                person.setFlag(11);
                break;
        }
    }

    public Person getPerson() {
        return person;
    }

    public void reportRelation() {
        // Relations outside 1 to 9 are tracked with an empty label.
        String label = "";
        // The event id separates logged-in users from logged-out ones.
        String eventId = MyApplication.getInstance().isLoggedIn() ? "NoFound_login" : "NoFound_notlogin";
        switch (relation) {
            case 2:
                label = "mom";
                break;
            case 1:
                label = "dad";
                break;
            case 8:
                label = "old_sister";
                break;
            case 6:
                label = "old_brother";
                break;
            case 9:
                label = "sister";
                break;
            case 7:
                label = "brother";
                break;
            case 5:
                label = "good";
                break;
            case 4:
                label = "boss";
                break;
            case 3:
                label = "love";
                break;
        }
        CommonUtils.trackEvent(context, eventId, label);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_import_left:
            case R.id.iv_import_right:
                if (null != completeListener) {
                    // Passes this view's own id, so one listener can tell several of these rows
                    // apart.
                    completeListener.onComplete(getId());
                }
                break;
            case R.id.tv_birth:
                showBirthPicker();
                break;
        }
    }

    public void setCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface OnCompleteListener {
        void onComplete(int viewId);
    }
}
