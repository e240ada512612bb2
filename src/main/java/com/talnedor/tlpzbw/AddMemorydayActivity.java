/*
 * Screen for creating or editing an anniversary reminder, which can be linked to a related
 * contact, a cover photo, a photo grid, a story, notes and reminder offsets. onCreate loads the
 * record to edit by local id (or starts a blank one) and resolves its linked contact. initViews
 * then wires the widgets and initData fills them. Type, date and reminder choices come back
 * through dialogs and onActivityResult and are written into the shared anniversary and contact
 * fields. saveAnniversary validates those fields, copies the form into them and uploads both
 * records in the background before leaving the screen. A background task, run only when contacts
 * permission is granted, shows a banner offering contacts not yet imported.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.app.adapter.PhotoGridAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ContactsHelper;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.PhotoPicker;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.ViewAnimations;
import com.talnedor.tlpzbw.view.AutoCompleteNameEdit;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.MyGridView;
import com.talnedor.tlpzbw.view.RemindDialog;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddMemorydayActivity extends BaseActivity {
    /**
     * Page name reported to analytics in onResume and onPause; the start and end calls must use
     * the same value.
     */
    String pageName = "AddMemorydayActivity";


    private AutoCompleteNameEdit nameEdit;

    private FrameLayout contactAvatarLayout;
    private TextView storyHint, countText, alarmText;
    private ImageView avatar, importContactIcon, avatarSmall, alphaView;
    private EditText storyEdit, tipsEdit, inputNameEdit;
    TextView dataHint, nameHint;

    private MyGridView photoGrid;

    private PhotoGridAdapter photoAdapter;

    private TextView timeText, typeText;
    /**
     * MODE_CREATE when no local id resolved to a stored record in onCreate, MODE_EDIT otherwise;
     * chooses between saveNewAnniversary and updateAnniversary and between the two branches of
     * initData.
     */
    private final int MODE_CREATE = 0, MODE_EDIT = 1;
    private int mode;

    /**
     * Related person, either passed in by the caller, picked from contacts or the autocomplete, or
     * resolved from the anniversary's numeric media URL when editing; may stay null.
     */
    Person contact;

    /**
     * The record being built or edited; never null after onCreate, and replaced wholesale by the
     * type chooser's result.
     */
    Person anniversary;
    /**
     * Set when the caller passed a contact; then saving returns to the main frame, back asks to
     * save, and a new anniversary skips re-uploading the contact.
     */
    private boolean fromContact = false;
    /**
     * One picker shared by both avatar views and the photo grid adapter, so onActivityResult must
     * forward every result to it.
     */
    private PhotoPicker avatarPicker = new PhotoPicker(this);
    private final String logTag = "AddMe";

    /**
     * These hints are both shown as placeholder text and compared against in FieldTextWatcher to
     * grey the field out, so a change here changes both behaviours.
     */
    private final String hintChooseRelation = "选择一位与纪念日有关的亲友";
    private final String hintChooseType = "选择常见纪念日或自己输入";
    private final String hintSetDate = "设置纪念日的日期";
    private final String hintSetDateFirst = "请先设置纪念日日期";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so it applies when the window and content
        // view are created.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "View");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.memory_layout);
        setTitle("添加纪念日");
        alphaView = (ImageView) findViewById(R.id.alphaView);
        // A missing extra yields 0, which is treated as "create"; any other value is looked up
        // and, if found, switches the screen to edit mode.
        long localId = getIntent().getLongExtra("localId", 0);
        if (localId != 0) {
            this.anniversary = ReminderDao.getInstance().findByLocalId(localId);
        }
        Person p = (Person) getIntent().getSerializableExtra("contact");
        if (p != null) {
            this.contact = p;
            fromContact = true;
        }
        // Mode is fixed from whether the lookup found a record, before the null case is replaced
        // by a blank Person.
        mode = this.anniversary == null ? MODE_CREATE : MODE_EDIT;
        if (null == anniversary) {
            anniversary = new Person();
        } else {
            // A numeric media URL holds the linked contact's timestamp, which saving writes and
            // which is looked up here as that contact's local id.
            if (StringUtils.isNumeric(anniversary.getMediaUrl())) {
                contact = ReminderDao.getInstance().findByLocalId(Long.valueOf(anniversary.getMediaUrl()));
            }
            setTitle("修改纪念日");
        }
        // Views must exist before initData fills them, and contact must already be resolved
        // because initData derives the type from it and shows its name and avatar.
        initViews();
        initData();

        // The import banner is only offered when the contacts permission is already held.
        if (new ContactsHelper().hasContactsPermission(this)) {
            new ContactLoadTask().execute();
        }
    }

    private void initViews() {
        storyHint = (TextView) findViewById(R.id.storyHint);
        dataHint = (TextView) findViewById(R.id.dataHint);
        inputNameEdit = (EditText) findViewById(R.id.inputName);
        nameHint = (TextView) findViewById(R.id.nameHint);
        contactAvatarLayout = (FrameLayout) findViewById(R.id.contactAvatarLayout);
        avatar = (ImageView) findViewById(com.netease.nim.uikit.R.id.avatar);
        typeText = (TextView) findViewById(R.id.type);
        typeText.addTextChangedListener(new FieldTextWatcher(typeText));
        timeText = (TextView) findViewById(R.id.time);
        timeText.addTextChangedListener(new FieldTextWatcher(timeText));
        importContactIcon = (ImageView) findViewById(R.id.iv_import_contact);
        nameEdit = (AutoCompleteNameEdit) findViewById(R.id.contact);
        nameEdit.init();
        nameEdit.addTextChangedListener(new FieldTextWatcher(nameEdit));
        storyEdit = (EditText) findViewById(R.id.story);
        countText = (TextView) findViewById(R.id.count);
        photoGrid = (MyGridView) findViewById(R.id.photos);
        alarmText = (TextView) findViewById(R.id.alarm);
        alarmText.addTextChangedListener(new FieldTextWatcher(alarmText));
        tipsEdit = (EditText) findViewById(R.id.tips);
        tipsEdit.addTextChangedListener(new FieldTextWatcher(tipsEdit));

        // The same Enter listener on all three edits hides the keyboard instead of inserting a
        // line break.
        nameEdit.setOnKeyListener(enterKeyListener);
        tipsEdit.setOnKeyListener(enterKeyListener);
        storyEdit.setOnKeyListener(enterKeyListener);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveAnniversary();
            }
        });

        avatarSmall = (ImageView) findViewById(R.id.avatarSmall);
        storyEdit.addTextChangedListener(new FieldTextWatcher(storyEdit));
        avatarSmall.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The small avatar belongs to the linked contact: the chosen path is stored on the
                // contact unchanged and only the displayed copy is stripped.
                avatarPicker.showPickDialog(new PhotoPicker.OnImageChosenListener() {

                    @Override
                    public void onImageChosen(String localFileUrl) {
                        if (contact != null) {
                            contact.setLinkUrl(localFileUrl);
                        }
                        // strip the "file://" scheme
                        if (StringUtils.isNotEmpty(localFileUrl)) {
                            if (localFileUrl.startsWith("file") && localFileUrl.length() > 7) {
                                localFileUrl = localFileUrl.substring(7);
                            }
                        }
                        Glide.with(AddMemorydayActivity.this).load(localFileUrl).placeholder(R.drawable.default_avator).into(avatarSmall);
                    }

                });
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pickDate();
            }
        });

        typeText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Request code 1 marks the type chooser's result in onActivityResult, which also
                // fades the dimming overlay shown here back out.
                Intent intent = new Intent();
                intent.setClass(AddMemorydayActivity.this, ChooseAnniversaryTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("data", anniversary);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_right_in, 0);
                ViewAnimations.fadeIn(alphaView, null);

            }
        });


        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The large avatar is the anniversary's cover: the stripped path becomes its link
                // URL and is also appended to the photo grid.
                avatarPicker.showPickDialog(new PhotoPicker.OnImageChosenListener() {

                    @Override
                    public void onImageChosen(String localFileUrl) {
                        // strip the "file://" scheme
                        if (StringUtils.isNotEmpty(localFileUrl)) {
                            if (localFileUrl.startsWith("file") && localFileUrl.length() > 7) {
                                localFileUrl = localFileUrl.substring(7);
                            }
                        }
                        Glide.with(AddMemorydayActivity.this).load(localFileUrl).placeholder(R.drawable.default_avator).into(avatar);
                        anniversary.setLinkUrl(localFileUrl);
                        photoAdapter.addPhoto(localFileUrl);
                    }
                });
            }
        });

        nameEdit.setOnContactSelectListener(new AutoCompleteNameEdit.ContactSelectListener() {

            @Override
            public void onContactSelected(Person contact) {
                // A selection without a title is ignored, so the typed text and current contact
                // stay as they are.
                if (contact != null && !TextUtils.isEmpty(contact.getTitle())) {
                    AddMemorydayActivity.this.contact = contact;
                    nameEdit.setText(AddMemorydayActivity.this.contact.getTitle());
                    loadContactAvatar();
                }
            }

        });

        nameEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                nameEdit.setCursorVisible(true);
                // Opens the contact picker automatically only the first time the field is ever
                // tapped; the preference keeps later taps to just showing the cursor.
                if (!AppPrefs.isMemoryContacted(AddMemorydayActivity.this)) {
                    startContactImport();
                    AppPrefs.setMemoryContacted(AddMemorydayActivity.this, true);
                }
            }
        });

        importContactIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startContactImport();
            }
        });
        alarmText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reminders depend on the date, so the dialog is refused until the anniversary
                // holds a complete date.
                if (anniversary.isIncomplete()) {
                    showToast("请先设置生日");
                    return;
                }
                new RemindDialog(AddMemorydayActivity.this, anniversary, true, false).show(new RemindDialog.OnRemindSelectedListener() {
                    @Override
                    public void onRemindSelected(int dualMode, int remindDays) {
                        anniversary.applyRemindMode(dualMode);
                        anniversary.setRemindDays(remindDays);
                        refreshRemindText();
                    }
                });
            }
        });

    }

    /**
     * Request code 0 marks this picker's result in onActivityResult; "multiple" false asks for a
     * single person.
     */
    public void startContactImport() {
        Intent intent = new Intent();
        intent.setClass(AddMemorydayActivity.this, ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, 0);
    }

    /**
     * Validates, writes the record through the mode's path, logs an analytics label for the flag,
     * then leaves; the uploads run asynchronously and the screen does not wait for them.
     */
    private void saveAnniversary() {
        if (!validateInput()) {
            return;
        }
        if (mode == MODE_CREATE) {
            saveNewAnniversary();
        } else {
            updateAnniversary();
        }

        //事件 统计
        if (anniversary.getFlag() == 1) {
            MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "love");
        } else if (anniversary.getFlag() == 2) {
            MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "marriage");
        } else if (anniversary.getFlag() == 5) {
            MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "school");
        } else if (anniversary.getFlag() == 6) {
            MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "graduation");
        } else if (anniversary.getFlag() == 7) {
            MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "work");
        } else if (anniversary.getFlag() == 8) {
            MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "death");
        } else {
            MobclickAgent.onEvent(this.getApplicationContext(), "Anniversary_add", "custom");
        }

        // Callers that passed a contact are sent to the main frame's anniversary view instead of
        // simply returning.
        if (fromContact) {
            goToMainFrame();
        } else {
            finish();
        }
    }

    /**
     * Builds and uploads a new anniversary, creating and uploading a contact from the typed name
     * when none was selected. If both contact and name are empty, the anniversary is saved without
     * a link.
     */
    private void saveNewAnniversary() {
        String name = nameEdit.getText().toString();
        if (contact != null || (contact == null && StringUtils.isNotEmpty(name))) {
            if (null == contact) {
                contact = new Person();
                contact.setTitle(name);
            }
            // Mirrors the mapping initData reads back: anniversary flag 2 gives contact flag 11, 1
            // gives 12 and 7 gives 24; other flags leave the contact's flag untouched.
            if (anniversary.getFlag() == 2) {
                contact.setFlag(11);
            } else if (anniversary.getFlag() == 1) {
                contact.setFlag(12);
            } else if (anniversary.getFlag() == 7) {
                contact.setFlag(24);
            }
            // A contact passed in by the caller is not uploaded again; selected or newly typed
            // contacts are stamped and uploaded.
            if (!fromContact) {
                contact.setMediaUrl("add");
                contact.setSubType(1);
                contact.setTimestamp(System.currentTimeMillis());
                BuddiesHelper.getInstance().uploadBuddy(contact, null);
            }
        }
        String title = typeText.getText().toString();
        // For flag 8 the type label is hidden and the title comes from the free-text name field
        // instead.
        if (anniversary.getFlag() == 8) {
            title = inputNameEdit.getText().toString();
        }
        anniversary.setTitle(title);
        // Links the anniversary to its contact by the contact's timestamp, the value onCreate
        // later resolves; flag 8 records are never linked.
        if (contact != null && anniversary.getFlag() != 8) {
            anniversary.setMediaUrl(contact.getTimestamp() + "");
        }
        anniversary.setNickname(storyEdit.getText().toString().trim());
        anniversary.setBrief(photoAdapter.getPhotosJson());
        anniversary.setSortIndex(2);
        anniversary.setSubType(1);
        // The extra millisecond keeps this timestamp different from the contact's, which may have
        // been set in the same millisecond just above.
        long ts = System.currentTimeMillis() + 1;
        anniversary.setTimestamp(ts);
        anniversary.setDescription(tipsEdit.getText().toString().trim());
        // On success the DAO is told to refresh its listeners; start and error callbacks do
        // nothing.
        BuddiesHelper.getInstance().uploadBuddy(anniversary, new BuddiesHelper.StringListCallback() {

            @Override
            public void onSuccess(ArrayList<String> imgs) {
                ReminderDao.getInstance().notifyChanged();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
        if (fromContact) { // for statistics: which view is anniversary saved
            // from
            CommonUtils.trackEvent(AddMemorydayActivity.this, "birthdetail_anniversary", "save");
        }
    }

    /**
     * Updates an existing record; subType 2 is used for both records here, against 1 in
     * saveNewAnniversary.
     */
    private void updateAnniversary() {
        if (contact != null) {
            contact.setMediaUrl("add");
            contact.setSubType(2);
            if (anniversary.getFlag() == 2) {
                contact.setFlag(11);
            } else if (anniversary.getFlag() == 1) {
                contact.setFlag(12);
            } else if (anniversary.getFlag() == 7) {
                contact.setFlag(24);
            }
            boolean isNewContact = false;
            // When the stored link points to a different timestamp than the current contact, the
            // contact is treated as newly linked and uploaded with uploadBuddy; otherwise it is
            // updated with uploadSingleBuddy.
            if (StringUtils.isNumeric(anniversary.getMediaUrl()) && Long.valueOf(anniversary.getMediaUrl()) != contact.getTimestamp()) {
                isNewContact = true;
                BuddiesHelper.getInstance().uploadBuddy(contact, null);
            }
            if (!isNewContact) {
                BuddiesHelper.getInstance().uploadSingleBuddy(contact, new BuddiesHelper.ActionCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        ReminderDao.getInstance().notifyChanged();
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }
        }
        String title = typeText.getText().toString();
        if (anniversary.getFlag() == 8) {
            title = inputNameEdit.getText().toString();
        }
        anniversary.setTitle(title);
        // Unlike the create path, an edit links the contact even for flag 8.
        if (contact != null) {
            anniversary.setMediaUrl(contact.getTimestamp() + "");
        }
        anniversary.setNickname(storyEdit.getText().toString().trim());
        anniversary.setBrief(photoAdapter.getPhotosJson());
        anniversary.setSortIndex(2);
        anniversary.setSubType(2);
        anniversary.setDescription(tipsEdit.getText().toString().trim());

        BuddiesHelper.getInstance().uploadSingleBuddy(anniversary, new BuddiesHelper.ActionCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                ReminderDao.getInstance().notifyChanged();
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }


    /**
     * Checks in order and stops at the first failure with a toast: custom name for flag 8, a
     * title, a date, a contact for flags 1 and 2, then a reminder mask. Flag 8 passes with no
     * reminder because its reminder row is hidden.
     */
    private boolean validateInput() {
        if (anniversary.getFlag() == 8 && StringUtils.isEmpty(inputNameEdit.getText().toString())) {
            showToast("选择纪念日类型或者输入纪念日名称");
            return false;
        }
        if (StringUtils.isEmpty(anniversary.getTitle())) {
            showToast("选择纪念日类型或者输入纪念日名称");
            return false;
        }

        if (!anniversary.hasDate()) {
            showToast("请设置纪念日日期");
            return false;
        }
        // 恋爱，结婚，必填contact
        if ((anniversary.getFlag() == 2 || anniversary.getFlag() == 1) && contact == null) {
            showToast("必须要选一个与纪念日相关的亲友哦");
            return false;
        }
        if (anniversary.getRemindDays() != 0 || anniversary.getFlag() == 8) {
            return true;
        } else {
            showToast("请设置纪念日提醒方式");
            return false;
        }

    }


    private void pickDate() {
        new BirthdayPickerDialog(this, this.anniversary).show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {

            @Override
            public void onClick(Birthday birthday) {
                // Future dates are rejected before anything is copied, so the anniversary keeps
                // its previous date.
                boolean disable = birthday.toSolar().isAfter(SolarDate.today());
                if (disable) {
                    showToast("纪念日日期不能大于今天哦~");
                    return;
                }
                // Copies the picked date into the anniversary; the reminder text is then refreshed
                // because a complete date lets refreshRemindText fill in default offsets.
                anniversary.copyStatsFrom(birthday);
                if (birthday != null) {
                    timeText.setText(anniversary.getDateText());
                }
                refreshRemindText();
            }
        });
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The analytics agent is told about the selection and the returned result before and after
        // handling.
        VdsAgent.onOptionsItemSelected(this, item);
        // The toolbar up button goes through the same exit confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean merge = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(merge));
        return merge;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so confirmExit decides whether to ask before closing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goToMainFrame() {
        Intent intent = new Intent();
        intent.setClass(AddMemorydayActivity.this, MainFrameActivity.class);
        // SINGLE_TOP reuses the main frame if it is already on top; the extras point it at
        // position 0 and its anniversary view.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("position", 0);
        intent.putExtra("gotoAnni", true);
        startActivity(intent);
        finish();
    }

    /**
     * Always reports RESULT_OK to the caller; only screens opened with a contact ask whether to
     * save, all others close without saving.
     */
    public void confirmExit() {
        setResult(RESULT_OK);
        if (fromContact) {
            DialogUtils.showConfirmDialog(AddMemorydayActivity.this, "还没有保存呢,是否保存修改?", "保存", new DialogListeners.ButtonClickListener() {

                @Override
                public void onClick(int buttonId) {
                    saveAnniversary();
                }
            }, "不用了", new DialogListeners.ButtonClickListener() {

                @Override
                public void onClick(int buttonId) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the contact picker from startContactImport; a null data intent leaves the
        // current contact in place.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data == null)
                return;
            contact = (Person) data.getSerializableExtra("person");
            nameEdit.setText(contact.getTitle());
            loadContactAvatar();
        }
        // Request 1 is the type chooser; the overlay is faded out whether or not a type was
        // chosen.
        if (requestCode == 1) {
            ViewAnimations.fadeOut(alphaView, null);
            if (data != null && resultCode == RESULT_OK) {
                anniversary = (Person) data.getSerializableExtra("data");
                typeText.setText(anniversary.getTitle());
                // Flag 8 switches the form to the free-text name layout and hides the reminder,
                // note and contact rows, matching the edit-mode setup in initData.
                if (anniversary != null && anniversary.getFlag() == 8) {
                    nameHint.setText("姓名");
                    typeText.setVisibility(View.GONE);
                    inputNameEdit.setVisibility(View.VISIBLE);
                    inputNameEdit.setHint("输入逝者姓名");
                    dataHint.setText("逝者日期");
                    storyEdit.setHint("记下回忆的点滴");
                    storyHint.setText("回忆录");
                    findViewById(R.id.remindLayout).setVisibility(View.GONE);
                    findViewById(R.id.noteLayout).setVisibility(View.GONE);
                    findViewById(R.id.noteLine).setVisibility(View.GONE);
                    findViewById(R.id.remindLine).setVisibility(View.GONE);
                    findViewById(R.id.contactLine).setVisibility(View.GONE);
                    findViewById(R.id.contactLayout).setVisibility(View.GONE);
                }
            }
        }
        // Every result is also forwarded to the photo grid and the avatar picker so their own pick
        // flows complete; the adapter is null only before initData.
        if (photoAdapter != null) {
            photoAdapter.onActivityResult(requestCode, resultCode, data);
        }
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the contact's phone photo to a local file and shows it; the contact keeps the
     * unstripped path, the view gets the stripped one.
     */
    public void loadContactAvatar() {
        contactAvatarLayout.setVisibility(View.VISIBLE);
        new ContactsHelper().saveContactPhoto(contact.getContactId(), AddMemorydayActivity.this, new ContactsHelper.PhotoSaveCallback() {

            @Override
            public void onSuccess(String localPath) {
                if (contact != null) {
                    contact.setLinkUrl(localPath);
                }
                // strip the "file://" scheme
                if (StringUtils.isNotEmpty(localPath)) {
                    if (localPath.startsWith("file") && localPath.length() > 7) {
                        localPath = localPath.substring(7);
                    }
                }
                Glide.with(AddMemorydayActivity.this).load(localPath).placeholder(R.drawable.add_anni_contacct_avatar).into(avatarSmall);
            }

            @Override
            public void onFailed() {
                // On failure the small avatar is cleared and the placeholder drawable is used as
                // its background.
                Log.e(logTag, "onFailed: ");
                avatarSmall.setImageBitmap(null);
                avatarSmall.setBackgroundResource(R.drawable.add_anni_contacct_avatar);
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * Fills the form for the current mode, creates the photo adapter from the anniversary's JSON
     * photo list, and registers the adapter listener used by both modes.
     */
    private void initData() {
        if (mode == MODE_CREATE) {
            anniversary = new Person();
            photoAdapter = new PhotoGridAdapter(parseImageList(anniversary.getBrief()), this, getScreenWidth(), avatarPicker);
            photoGrid.setAdapter(photoAdapter);

            refreshRemindText();
            nameEdit.setHint(hintChooseRelation);
            typeText.setText(hintChooseType);
            timeText.setText(hintSetDate);
            alarmText.setText(hintSetDateFirst);


            // A contact passed in with flag 12 presets type 1, and flag 11 presets type 2; any
            // other flag leaves the title empty and puts an empty string in the type field.
            if (null != contact) {
                StringBuilder sb = new StringBuilder();
                if (contact.getFlag() == 12) {// 恋爱对象
                    sb.append("恋爱");
                    anniversary.setFlag(1);
                } else if (contact.getFlag() == 11) {// 结婚对象
                    sb.append("结婚");
                    anniversary.setFlag(2);
                }
                anniversary.setTitle(sb.toString());
                typeText.setText(sb.toString());
            }

        } else {// 修改
            Glide.with(this).load(anniversary.getLocalPath()).placeholder(R.drawable.default_img).into(avatar);
            typeText.setText(anniversary.getTitle());
            timeText.setText(anniversary.getDateText());
            storyEdit.setText(anniversary.getNickname());
            if (anniversary.getFlag() == 8) {
                nameHint.setText("姓名");
                typeText.setVisibility(View.GONE);
                inputNameEdit.setVisibility(View.VISIBLE);
                inputNameEdit.setText(anniversary.getTitle());
                dataHint.setText("逝世日期");
                storyEdit.setHint("记下回忆的点滴");
                storyHint.setText("回忆录");
                findViewById(R.id.remindLayout).setVisibility(View.GONE);
                findViewById(R.id.noteLayout).setVisibility(View.GONE);
                findViewById(R.id.noteLine).setVisibility(View.GONE);
                findViewById(R.id.remindLine).setVisibility(View.GONE);
                findViewById(R.id.contactLine).setVisibility(View.GONE);
                findViewById(R.id.contactLayout).setVisibility(View.GONE);
            }
            // The story counter is primed here because setText above ran before the adapter
            // existed and shows "n/140" in red, n being the stored story length.
            countText.setText(Html.fromHtml("<font color='red'>" + anniversary.getNickname().length() + "</font>/140"));
            photoAdapter = new PhotoGridAdapter(parseImageList(anniversary.getBrief()), this, getScreenWidth(), avatarPicker);
            photoGrid.setAdapter(photoAdapter);

            refreshRemindText();
            tipsEdit.setText(anniversary.getDescription());

            // The first grid photo becomes the cover unless it is the "add" entry; the same rule
            // runs again in onPhotosChanged.
            if (photoAdapter.getCount() != 0) {
                String first = (String) photoAdapter.getItem(0);
                if (!first.equals("add")) {
                    anniversary.setLinkUrl(first);
                    Glide.with(this).load(anniversary.getLocalPath()).placeholder(R.drawable.default_avator).into(avatar);
                }
            }
        }

        // The adapter reports load start and end so a loading dialog wraps its work.
        photoAdapter.setListener(new PhotoGridAdapter.PhotoGridListener() {

            @Override
            public void onLoadFinished() {
                dismissLoading();
            }

            @Override
            public void onLoadStart() {
                showLoadingDialog();
            }

            @Override
            public void onPhotosChanged() {
                // Whenever the photos change, the first grid entry becomes the cover shown in the
                // large avatar, unless it is the "add" entry.
                if (photoAdapter.getCount() != 0) {
                    String first = (String) photoAdapter.getItem(0);
                    if (!first.equals("add")) {
                        anniversary.setLinkUrl(first);
                        Glide.with(AddMemorydayActivity.this).load(anniversary.getLocalPath()).placeholder(R.drawable.default_avator).into(avatar);
                    }
                }
            }
        });

        refreshContactView();
    }


    /**
     * Shows the contact's name and photo and reveals the contact avatar row when a contact is set;
     * otherwise shows the hint and hides the row.
     */
    private void refreshContactView() {
        if (contact != null) {
            nameEdit.setText(contact.getTitle());
            Glide.with(this).load(contact.getLocalPath()).placeholder(R.drawable.add_anni_contacct_avatar).into(avatarSmall);
            contactAvatarLayout.setVisibility(View.VISIBLE);
        } else {
            nameEdit.setHint(hintChooseRelation);
            contactAvatarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the reminder bit mask into display text. Until a date is complete only the date-first
     * hint is shown. A zero mask is first replaced by the same-day, one-day and seven-day masks,
     * so a freshly dated record starts with those three. Labels of every AlarmOption whose bit is
     * set are joined with commas in enum order; for example the default mask yields the three
     * matching labels as "a,b,c". Each "生" in the result is then replaced by "纪念".
     */
    private void refreshRemindText() {
        if (anniversary.isIncomplete()) {
            alarmText.setText(hintSetDateFirst);
            return;
        }
        if (anniversary.getRemindDays() == 0) {
            anniversary.setRemindDays(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
        }
        StringBuilder remindText = new StringBuilder();
        ArrayList<String> reminds = new ArrayList<String>();
        for (AlarmOption option : AlarmOption.values()) {
            if ((anniversary.getRemindDays() & option.getMask()) != 0) {
                reminds.add(option.getLabel());
            }
        }
        remindText.append(StringUtils.join(reminds, ","));
        if (anniversary.getRemindDays() == 0 || StringUtils.isEmpty(remindText.toString())) {
            alarmText.setText("请设置提醒方式");
            return;
        }
        String s = remindText.toString().replaceAll("生", "纪念");
        alarmText.setText(s);
    }

    /**
     * Parses a JSON array of photo paths; empty input returns null, and a parse failure is logged
     * and returns whatever was collected, an empty list when the array itself is invalid. For
     * example "[\"x\",\"y\"]" gives [x, y].
     */
    private ArrayList<String> parseImageList(String photoStr) {
        if (StringUtils.isEmpty(photoStr)) {
            return null;
        }
        ArrayList<String> imgList = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(photoStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                imgList.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
            Log.e(logTag, "getImgsFromArray: " + e.getMessage());
        }
        return imgList;
    }

    /**
     * Text watcher that updates the story counter and greys out type, date and reminder fields
     * while they still show their hint text; the name and tips edits match no branch, so for them
     * it does nothing.
     */
    class FieldTextWatcher implements TextWatcher {

        View watchedView;

        public FieldTextWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            if (StringUtils.isEmpty(text)) {
                text = "";
            }
            if (watchedView.getId() == storyEdit.getId()) {
                // Counts the untrimmed text, so leading or trailing spaces count toward the 140
                // shown.
                countText.setText(Html.fromHtml("<font color='red'>" + s.length() + "</font>/140"));
            } else if (watchedView.getId() == typeText.getId()) {
                ((TextView) watchedView).setTextColor(getResources().getColor(text.equals(hintChooseType) ? R.color.grey : R.color.dark_light));
            } else if (watchedView.getId() == timeText.getId()) {
                ((TextView) watchedView).setTextColor(getResources().getColor(text.equals(hintSetDate) ? R.color.grey : R.color.dark_light));
            } else if (watchedView.getId() == alarmText.getId()) {
                ((TextView) watchedView).setTextColor(getResources().getColor(text.equals(hintSetDateFirst) ? R.color.grey : R.color.dark_light));
            }
        }
    }

    /**
     * Consumes Enter on both key down and key up, so no newline is typed, and hides the soft
     * keyboard if it is active.
     */
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Opens the calendar import screen with the list of candidate persons found by
     * ContactLoadTask.
     */
    public void openCalendarImport(ArrayList<Person> annis) {
        Intent intent = new Intent(this, ImportFromCalendarActivity.class);
        intent.putExtra("annis", annis);
        startActivity(intent);
    }

    /**
     * Loads phone contacts off the main thread and keeps only those with date stats that no stored
     * reminder already covers, then shows or hides the import banner.
     */
    class ContactLoadTask extends AsyncTask<Void, Void, ArrayList<Person>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Person> doInBackground(Void... params) {
            ContactsHelper helper = new ContactsHelper();
            ArrayList<Person> allPersons = helper.loadContacts(getContentResolver());
            ArrayList<Person> toImports = new ArrayList<Person>();
            // Contacts without stats have no date to compare and are skipped before
            // isContactImported, which reads the stats.
            for (Person p : allPersons) {
                if (p.getStats() == null) {
                    continue;
                }
                if (isContactImported(p)) {
                    continue;
                }
                toImports.add(p);
            }
            return toImports;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> toImports) {
            showImportBanner(toImports);
        }

        protected void showImportBanner(final ArrayList<Person> toImports) {
            // The task can finish after the activity has started closing, so views are left
            // untouched then.
            if (isFinishing()) {
                return;
            }
            if (toImports.size() > 0) {
                CommonUtils.trackEvent(AddMemorydayActivity.this, "anniversary_Contacts", "view");
                findViewById(R.id.ll_import).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_import)).setImageBitmap(ThemeUtils.createTintedBitmapFromResource(AddMemorydayActivity.this, R.drawable.icon_center_arrow, getResources().getColor(R.color.card_blue)));
                // Closing the banner only hides it for this screen; tapping the banner opens the
                // calendar import with the same list.
                findViewById(R.id.tv_import_close).setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        CommonUtils.trackEvent(AddMemorydayActivity.this, "anniversary_Contacts", "wrong");
                        findViewById(R.id.ll_import).setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.ll_import).setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        CommonUtils.trackEvent(AddMemorydayActivity.this, "anniversary_Contacts", "click");
                        openCalendarImport(toImports);
                    }
                });
            } else {
                findViewById(R.id.ll_import).setVisibility(View.GONE);
            }
        }

    }

    /**
     * A contact counts as imported when a stored reminder falls on the same absolute day and the
     * contact that reminder links to, through its numeric media URL, has the same first valid file
     * URL. Scans every stored reminder and stops at the first match.
     */
    public boolean isContactImported(Person contact) {
        boolean exist = false;
        for (Person anninum : ReminderDao.getInstance().getAll()) {
            if (anninum.snapshotStats().getAbsoluteDay() != contact.getStats().getAbsoluteDay()) {
                continue;
            }
            if (anninum == null || !StringUtils.isNumeric(anninum.getMediaUrl())) {
                continue;
            }
            Person linkedContact = ReminderDao.getInstance().findByLocalId(Long.valueOf(anninum.getMediaUrl()));
            if (linkedContact != null && linkedContact.getFirstValidFileUrl().equals(contact.getFirstValidFileUrl())) {
                exist = true;
                break;
            }
        }
        return exist;
    }
}
