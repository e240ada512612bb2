/*
 * Screen that creates a new anniversary record or edits an existing one, together with its photos.
 * It first obtains an auth token, then reads the intent extras and any deep-link URI. When an
 * existing record uuid is present, it loads that record and its images from BirthdayApi. Every
 * picker and listener writes into the single shared anniversary object. save() validates that
 * object and sends it as an add or an update. It then uploads the local photos one at a time,
 * registers the uploaded URLs, and broadcasts and navigates away.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemHolder;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.BuddyMedia;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.AutoCompleteNameEdit;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.MyGridView;
import com.talnedor.tlpzbw.view.RemindDialog;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the whole edit flow; views are bound by ButterKnife in onCreate, so none of the
 * bound fields may be touched before that.
 */
public class AddAnniversaryActivity extends BaseActivity {
    @BindView(R.id.setRemindLayout)
    LinearLayout setRemindLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_firstDel)
    TextView tvFirstDel;
    @BindView(R.id.tv_fristContact)
    TextView tvFristContact;
    @BindView(R.id.secondLayout)
    RelativeLayout secondLayout;
    @BindView(R.id.tv_secondDel)
    TextView tvSecondDel;
    @BindView(R.id.tv_secondContact)
    TextView tvSecondContact;

    @BindView(R.id.tv_address)
    TextView tvAddress;




    @BindView(R.id.iv_addContact)
    ImageView ivAddContact;
    @BindView(R.id.iv_addImg)
    ImageView ivAddImg;
    @BindView(R.id.grid_media)
    MyGridView gridMedia;
    @BindView(R.id.et_note)
    AutoCompleteNameEdit etNote;
    @BindView(R.id.fristLayout)
    RelativeLayout fristLayout;

    /**
     * Created once in setupViews; uploadNextImage reads it without a null check, so save must not
     * run before setupViews.
     */
    private ImageAdapter imageAdapter;
    /**
     * Draft record that every handler edits and save() sends; it is held as the only element of
     * the list passed to the add and update calls.
     */
    private Person anniversary = new Person();
    /**
     * factUuid decides add versus update throughout: empty means a new record. anniLabel feeds the
     * screen title and the default name text.
     */
    private String profileUuid, factUuid, anniLabel;
    /**
     * Filled from the token callbacks; both stay null when the first token fetch fails, and API
     * calls are then made with nulls.
     */
    private String userId, accessToken;
    /**
     * Local path of the last photo being picked; takeSuccess reads it, so it must be set before
     * the picker starts.
     */
    private String photoPath;
    /**
     * Counts token refreshes after a 432 error; it is only ever incremented, so at most three
     * refresh-and-retry rounds happen per screen instance.
     */
    private int retryCount;
    private TakePhoto takePhoto;
    private String anniCate;
    /**
     * Number of contacts the record allows; refreshContactViews only reacts to 1 or 2. Defaults to
     * 1 from the extras and may be replaced by the server's repeat count.
     */
    private int contactNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token is fetched before any arguments are read because loadArguments can immediately
        // start API calls that need userId and accessToken.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_anni);
        ButterKnife.bind(this);

        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();

            }

            @Override
            public void onSuccess(AuthToken token) {
                dismissLoading();
                // When finishing or the token is null, loadArguments is skipped, so views are
                // never set up and listeners stay unattached.
                if (isFinishing() || token == null) {
                    return;
                }

                // accessToken is filled from getUserId and userId from getToken; the same
                // assignment appears in both retry paths in save().
                accessToken = token.getUserId();
                userId = token.getToken();
                loadArguments();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();

                // On failure the screen still loads, but with null token fields.
                loadArguments();
            }
        });
    }
    /**
     * Reads the launch data into fields, fills the initial contact, applies any deep-link
     * override, and only then builds the views, because setupViews decides between loading and
     * creating based on factUuid.
     */
    private void loadArguments() {
        profileUuid = getIntent().getStringExtra("profileUuid");
        //纪念日uuid,如果是null则添加为新的，否则修改
        factUuid = getIntent().getStringExtra("factUuid");
        //纪念日所属目录
        anniCate = getIntent().getStringExtra("anniCate");
        //纪念日类型
        anniLabel = getIntent().getStringExtra("anniLabel");
        //添加纪念日所需的联系人个数
        contactNum = getIntent().getIntExtra("anniContactNum", 1);
        takePhoto = getTakePhoto();
        // The passed profile becomes the first contact slot: its uuid goes into name and its
        // display name into title.
        anniversary.setName(profileUuid);
        anniversary.setTitle(getIntent().getStringExtra("profileName"));
        // Unless the category equals "shishi" in any case, a missing profile name falls back to
        // the current user's title. The current user therefore becomes the default first contact.
        if (!"shishi".equalsIgnoreCase(anniCate) && isEmpty(anniversary.getTitle())) {
            String title = MyApplication.getInstance().getUserInfo().getTitle();
            anniversary.setTitle(title);
        }

        android.net.Uri uri = getIntent().getData();
        // A deep link overrides the extras: query "intent" holds URL-encoded JSON whose "uuid"
        // replaces factUuid. optString yields an empty string when the key is missing, which turns
        // the screen into add mode.
        if (uri != null) {
            String objStr = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(uri.getQueryParameter("r"))) {
                referrer = uri.getQueryParameter("r");
            }
            // A missing parameter, bad encoding or bad JSON is swallowed here, so factUuid keeps
            // the value from the extras.
            try {
                objStr = URLDecoder.decode(objStr, "utf-8");
                JSONObject obj = new JSONObject(objStr);
                factUuid = obj.optString("uuid");
            } catch (Exception e) {
            }
        }

        setupViews();
        refreshContactViews();

    }
    private String referrer;
    /**
     * Applies the tinted back icon and the title, starts loading when editing, creates the grid
     * adapter, and attaches every click, text and focus listener.
     */
    private void setupViews() {
        ivBack.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_dark)));
        if (!TextUtils.isEmpty(anniLabel))
            tvTitle.setText(anniLabel);
        if (!TextUtils.isEmpty(anniCate))
            anniversary.setPhoto(anniCate);


        //如果有纪念日，优先显示纪念日
        if (!TextUtils.isEmpty(factUuid)) {
            // Both requests start before the adapter exists, but their callbacks run
            // asynchronously and loadImages checks imageAdapter for null before filling it.
            loadImages();
            fetchAnniversary(factUuid);
        }
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
            gridMedia.setAdapter(imageAdapter);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each click is first reported to the VdsAgent instrumentation, then the real
                // action runs.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                save();

            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pickDate();
            }
        });
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pickAddress();

            }
        });
        ivAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pickImage();
            }
        });
        ivAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pickContact();
            }
        });
        tvFirstDel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears the first contact slot by emptying name and title; refreshContactViews
                // then hides the row and recomputes the default name.
                anniversary.setName("");
                anniversary.setTitle("");
                refreshContactViews();
            }
        });
        tvSecondDel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears the fields that a second contact pick fills in onActivityResult;
                // refreshContactViews then updates the second row.
                anniversary.setSolarDate("");
                anniversary.setLunarDate("");
                refreshContactViews();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the tag in step with every edit, including the text set by
                // updateDefaultName, so save() sees what is on screen.
                anniversary.setTag(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // 失去焦点且标题为空时，恢复默认标题
                if (!hasFocus) {
                    // Leaving the field empty restores the generated name rather than leaving the
                    // title blank.
                    if (etName.getText().length() == 0) {

                        updateDefaultName();
                    }
                }
            }
        });
    }
    /**
     * Caches the two views of one grid cell and is stored on the cell with setTag, so recycled
     * cells skip findViewById.
     */
    class ViewHolder {
        /**
         * 图片
         */
        ImageView imageView;
        RelativeLayout layout;
    }

    /**
     * 获取纪念日数据
     */
    private void fetchAnniversary(String factUuid) {
        // Loads one record and copies the fields this screen edits into the draft; on error only
        // the loading dialog is closed and the draft stays as it was.
        BirthdayApi.getFact(userId, accessToken, factUuid, new ResultCallback<Person>() {
            @Override
            public void onStart() {
                showLoadingDialog();


            }

            @Override
            public void onResult(int statusCode, Person result) {

                dismissLoading();
                // A null result or a finishing activity leaves the draft untouched.
                if (isFinishing() || result == null) {
                    return;
                }
                anniLabel = result.getLocation();
                tvTitle.setText(result.getLocation());
                anniversary.setPhoto(result.getPhoto());
                // The server's repeat count replaces the contact count, which changes how
                // refreshContactViews shows the add-contact button.
                contactNum = result.getRepeatCount();
                anniversary.setEnabled(result.getEnabled());
                anniversary.setVisibility(result.getVisibility());

                Birthday date = result.getRepeatRule();
                if (date != null) {
                    anniversary.setRepeatRule(date);
                    tvDate.setText(date.getDateText());
                }
                profileUuid = result.getName();
                anniversary.setName(profileUuid);
                // A record without a first contact uuid shows the current user's title instead of
                // the stored title.
                if (TextUtils.isEmpty(anniversary.getName())) {
                    String title = MyApplication.getInstance().getUserInfo().getTitle();
                    anniversary.setTitle(title);
                } else {
                    anniversary.setTitle(result.getTitle());
                }
                anniversary.setCalendarType(result.getCalendarType());
                anniversary.setAlias(result.getAlias());
                // The second contact is carried in the same two fields that the second pick and
                // the second delete button use.
                anniversary.setSolarDate(result.getRelationUuid());
                anniversary.setLunarDate(result.getRelationName());
                if (!TextUtils.isEmpty(result.getSource()))
                    etNote.setText(result.getSource());
                anniversary.setMemo(result.getMemo());


                anniversary.setCategory(result.getCategory());
                tvAddress.setText(result.getCategory());
                // The order matters here: refreshContactViews rewrites the name field with a
                // generated default, so the stored tag is applied after it to win.
                refreshContactViews();
                if (!TextUtils.isEmpty(result.getTag())) {
                    etName.setText(result.getTag());
                    anniversary.setTag(result.getTag());
                }
            }


            @Override
            public void onError(ApiException e) {
                dismissLoading();

            }
        });
    }

    /**
     * Syncs the contact rows and the add button with the draft, and ends by regenerating the name
     * text. Any name typed before this call is overwritten.
     */
    private void refreshContactViews() {

        // The "choose contact" hint shows only while both slots are empty.
        if (TextUtils.isEmpty(anniversary.getTitle()) && TextUtils.isEmpty(anniversary.getRelationName())) {
            tvContact.setVisibility(View.VISIBLE);
        } else {
            tvContact.setVisibility(View.GONE);
        }
        fristLayout.setVisibility(TextUtils.isEmpty(anniversary.getTitle()) ? View.GONE : View.VISIBLE);
        secondLayout.setVisibility(TextUtils.isEmpty(anniversary.getRelationName()) ? View.GONE : View.VISIBLE);
        //当数量为1时，只要有title 则就隐藏
        if (contactNum == 1) {
            ivAddContact.setVisibility(!TextUtils.isEmpty(anniversary.getTitle()) ? View.GONE : View.VISIBLE);
        } else if (contactNum == 2) {
            //当数量为2时，需要两个都选， 才隐藏
            ivAddContact.setVisibility(!isEmpty(anniversary.getTitle()) && !isEmpty(anniversary.getRelationName()) ? View.GONE : View.VISIBLE);
        }
        // Row text is only set when non-empty; a hidden row keeps its old text, which is harmless
        // because the row is GONE.
        if (!TextUtils.isEmpty(anniversary.getTitle())) {
            tvFristContact.setText(anniversary.getTitle());
        }
        if (!TextUtils.isEmpty(anniversary.getRelationName())) {
            tvSecondContact.setText(anniversary.getRelationName());
        }
        updateDefaultName();
    }

    /**
     * Builds the default name from the contacts and the label. With title A, second name B and
     * label L, the name becomes "A和BL纪念日"; with only A it becomes "A的L纪念日"; with neither it
     * becomes "L纪念日".
     */
    private void updateDefaultName() {
        if (isEmpty(anniversary.getTitle()) && isEmpty(anniversary.getRelationName())) {
            anniversary.setTag(anniLabel + "纪念日");
        } else if (!isEmpty(anniversary.getTitle()) && !isEmpty(anniversary.getRelationName())) {
            anniversary.setTag(anniversary.getTitle() + "和" + anniversary.getRelationName() + anniLabel + "纪念日");
        } else if (!isEmpty(anniversary.getTitle())) {
            anniversary.setTag(anniversary.getTitle() + "的" + anniLabel + "纪念日");
        } else if (!isEmpty(anniversary.getRelationName())) {
            anniversary.setTag(anniversary.getRelationName() + "的" + anniLabel + "纪念日");
        }
        // Setting the text fires the TextWatcher, which stores the same value in the tag again.
        etName.setText(anniversary.getTag());
    }

    private boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Grid adapter for the photos, with an extra trailing cell that acts as the add button; its
     * list is shared by reference with confirmDeleteImage and uploadNextImage.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<BuddyMedia> images = new ArrayList<BuddyMedia>();

        public void addItem(BuddyMedia detail) {
            images.add(detail);
            notifyDataSetChanged();
        }

        /**
         * Replaces the list reference rather than copying, so the list object from the server
         * result becomes the adapter's own list.
         */
        private void setItems(ArrayList<BuddyMedia> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        private ArrayList<BuddyMedia> getItems() {
            return this.images;
        }

        @Override
        public int getCount() {
            // An empty list shows no cells at all, not even the add cell; the add cell appears
            // only once there is a photo. With 3 photos the count is 4 and position 3 is the add
            // cell.
            if (images.size() == 0)
                return 0;
            return images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 首先判断convertView这个View是否为null，如果为null的话，就创建一个新的ViewHolder
            ViewHolder mHolder ;
            if (convertView == null) {
                mHolder = new ViewHolder();
                // 然后从布局文件中找到相应的控件，并将这些控件添加到mHolder中
                convertView = View.inflate(AddAnniversaryActivity.this, R.layout.grid_anni_img, null);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                mHolder.layout = (RelativeLayout) convertView.findViewById(R.id.imgLayout);

                // 最后将这个新建的ViewHolder放到convertView中，这里的使用的是setTag()
                convertView.setTag(mHolder);
            } else {
                // 如果convertView不等于null的话，直接从convertView的getTag()那里获取值，也就是ViewHolder
                mHolder = (ViewHolder) convertView.getTag();

            }
            // Cells at position 9 or above are hidden. With 9 photos the count is 10 and the add
            // cell at position 9 disappears, which matches the nine-photo limit in pickImage.
            mHolder.layout.setVisibility(position >= 9 ? View.GONE : View.VISIBLE);

            // The cell just past the last photo is the add button: the image is hidden and a tap
            // opens the picker.
            if (position == images.size()) {
                mHolder.imageView.setVisibility(View.GONE);

                mHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        pickImage();
                    }
                });
            } else {
                // 如果不是最后的添加按钮，就加载对应的图片
                final BuddyMedia item = images.get(position);
                mHolder.imageView.setVisibility(View.VISIBLE);

                Glide.with(
                        AddAnniversaryActivity.this)
                        .load(item.getContent())
                        .crossFade()

                        .into(mHolder.imageView);
                mHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Tapping a photo offers deletion; the adapter's own list is passed so the
                        // removal shows at once.
                        confirmDeleteImage(item, images);
                    }
                });
            }

            // 返回convertView，这里的convertView已经是我们生成的一个View了，也就是当前position的地方，我们想要显示的View
            return convertView;
        }

    }

    /**
     * 加载图片
     */
    private void loadImages() {
        // Requests the first page of media for factUuid and hands the item list to the adapter.
        // Null results, a missing list or a finishing activity are ignored.
        BirthdayApi.listBuddyMedia(userId, accessToken, 1, factUuid, new ResultCallback<ItemHolder>() {

            @Override
            public void onStart() {
                showLoadingDialog();

            }

            @Override
            public void onResult(int statusCode, ItemHolder result) {
                dismissLoading();
                if (isFinishing() || result == null || result.getItems() == null) {

                    return;
                }
                if (imageAdapter != null) {
                    imageAdapter.setItems(result.getItems());
                }


            }


            @Override
            public void onError(ApiException e) {
                dismissLoading();

            }
        });

    }




    /**
     * Opens the date picker seeded with the current rule, or with today when no date is set yet. A
     * picked date later than today is rejected with a toast.
     */
    private void pickDate() {

        Birthday date = anniversary.getRepeatRule();
        if (date == null) {
            // 如果尚未选择日期，以当天日期为默认日期
            SolarDate now = SolarDate.today();
            date = new Birthday(now.getYear(), now.getMonth(), now.getDay());
        }
        // The dialog gets a new Birthday built from year, month and day, so the stored rule is
        // only replaced when a date is confirmed.
        date = new Birthday(date.getYear(), date.getMonth(), date.getDay());
        new BirthdayPickerDialog(this, date).show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday picked) {
                if (picked == null) {
                    return;
                }
                // 判断大小
                SolarDate date = picked.toSolar();
                // The date is compared after conversion to solar; when the conversion returns
                // null, the check is skipped and the pick is accepted.
                if (date != null && date.isAfter(SolarDate.today())) {
                    showShortToast("日期不能大于今天哦~");
                    return;
                }

                anniversary.setRepeatRule(picked);
                // 显示日期
                tvDate.setText(picked.getDateText());

            }
        });
    }

    /**
     * Checks run in order: name, date, at least one contact, then date not in the future. The
     * first failure shows a toast and stops. After that, a non-empty factUuid sends an update and
     * otherwise an add; success of either call starts the photo upload chain.
     */
    private void save() {
        // Both the field and the tag must be non-empty, because the tag is what is sent.
        if (etName.length() == 0 || TextUtils.isEmpty(anniversary.getTag())) {
            showShortToast("请输入标题");
            return;
        }
        if (anniversary.getRepeatRule() == null) {
            showShortToast("请先选择日期");
            return;
        }

        if (TextUtils.isEmpty(anniversary.getTitle()) && TextUtils.isEmpty(anniversary.getRelationName())) {

            showShortToast("需要选择纪念日所属对象");
            return;
        }

        SolarDate date = anniversary.getRepeatRule().toSolar();
        if (date != null && date.isAfter(SolarDate.today())) {
            showShortToast("日期不能大于今天哦~");
            return;
        }
        String note = etNote.getText().toString();

        // An empty note leaves any earlier source value in place instead of clearing it.
        if (!TextUtils.isEmpty(note)) {
            anniversary.setSource(note);
        }


        final ArrayList<Person> uploadAnniversarys = new ArrayList<>();
        uploadAnniversarys.add(anniversary);
        if (!TextUtils.isEmpty(factUuid)) {
            BirthdayApi.updateFacts(userId, accessToken, factUuid, uploadAnniversarys, new ResultCallback<ParamRequest>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onResult(int statusCode, ParamRequest result) {
                    dismissLoading();
                    if (isFinishing() || result == null) {
                        showShortToast("修改失败");
                        return;
                    }
                    // Updates upload new photos against the existing factUuid.
                    uploadNextImage(factUuid);
                }

                @Override
                public void onError(ApiException e) {
                    dismissLoading();
                    // Code 432 is handled by clearing the stored token, fetching a fresh one and
                    // calling save() again. Each refresh uses up one of the three retries, and
                    // other errors only close the dialog.
                    if (e.getCode() == 432 && retryCount < 3) {
                        retryCount++;
                        AppPrefs.clearToken();
                        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(AuthToken token) {
                                if (isFinishing() || token == null) {
                                    return;
                                }
                                accessToken = token.getUserId();
                                userId = token.getToken();
                                save();
                            }

                            @Override
                            public void onError(ApiException e) {

                            }
                        });
                    }
                }
            });
        } else {
            // New records are added under the first contact's uuid held in the name field.
            BirthdayApi.addFacts(userId, accessToken, anniversary.getName(), uploadAnniversarys, new ResultCallback<ParamRequest>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onResult(int statusCode, ParamRequest result) {
                    dismissLoading();
                    if (isFinishing() || result == null) {
                        showShortToast("保存失败");
                        return;
                    }
                    // The new record's uuid is the first element of "uuidArr". It is stored in
                    // savedUuid for navigation and used as the owner of the uploaded photos. When
                    // the body or array is missing, nothing happens after the dialog closes.
                    JSONObject body = result.parseBody();
                    if (body != null) {
                        JSONArray arr = body.optJSONArray("uuidArr");
                        if (arr != null && arr.length() > 0) {
                            savedUuid = arr.optString(0);
                            try {
                                uploadNextImage(arr.optString(0));

                            } catch (Exception e) {

                            }
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissLoading();
                    if (e.getCode() == 432 && retryCount < 3) {
                        retryCount++;
                        AppPrefs.clearToken();
                        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(AuthToken token) {
                                if (isFinishing() || token == null) {
                                    return;
                                }
                                accessToken = token.getUserId();
                                userId = token.getToken();
                                save();
                            }

                            @Override
                            public void onError(ApiException e) {

                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Uuid returned by the add call; navigateAfterSave passes it to the detail screen.
     */
    private String savedUuid;

    /**
     * Opens the contact search in choose mode with request code 1; the result arrives in
     * onActivityResult.
     */
    private void pickContact() {
        Intent it = new Intent();
        it.setClass(this, SearchBirthActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        it.putExtra("type", anniversary.getPhoto());
        it.putExtra("chooseContact", true);
        startActivityForResult(it, 1);
        overridePendingTransition(0, R.anim.anim_right_out);
    }

    /**
     * Opens the city picker with request code 2.
     */
    private void pickAddress() {

        Intent it = new Intent();
        it.setClass(this, PickCityActivity.class);
        startActivityForResult(it, 2);
    }

    /**
     * Remote copies of the photos uploaded during this save, collected by uploadNextImage and sent
     * in a single addBuddyMedia call.
     */
    private ArrayList<BuddyMedia> uploadedImages = new ArrayList<BuddyMedia>();

    /**
     * Request 1 fills the first empty contact slot: name and title when title is empty, otherwise
     * the second pair. Request 2 stores the place. Cancelled results and null data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }
            Person feed = (Person) data.getSerializableExtra("data");
            if (feed != null) {

                if (isEmpty(anniversary.getTitle())) {
                    profileUuid = feed.getUniqueKey();
                    anniversary.setName(feed.getUniqueKey());
                    anniversary.setTitle(feed.getTitle());
                } else {
                    anniversary.setSolarDate(feed.getUniqueKey());
                    anniversary.setLunarDate(feed.getTitle());
                }
                // This comparison is case-sensitive, unlike the "shishi" check in loadArguments.
                if ("ShiShi".equals(anniCate)) {
                    anniversary.setExtra(feed.getTitle());
                }
            }
            refreshContactViews();
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            if (data == null) {
                return;
            }
            Profile profile = (Profile) data.getSerializableExtra("data");
            if (profile != null) {
                // The profile's notes go to memo and its summary is both stored as category and
                // shown as the address.
                anniversary.setMemo(profile.getNotes());
                anniversary.setCategory(profile.summarize());
                tvAddress.setText(profile.summarize());
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (imageAdapter != null) {
            BuddyMedia detail = new BuddyMedia();
            detail.setUnread(1);
            detail.setCount(0);
            detail.setNote(photoPath);

            detail.setContent("file://" + photoPath);
            imageAdapter.addItem(detail);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        showShortToast("failed" + msg);
    }

    /**
     * Blocks a tenth photo. Otherwise it asks for gallery or camera, creates a timestamped file
     * path under the image directory, and starts TakePhoto with a 400 by 400 own crop. The result
     * comes back through takeSuccess or takeFail.
     */
    private void pickImage() {

        if (imageAdapter != null && imageAdapter.getItems().size() >= 9) {
            showShortToast("最多可添加9张照片");
            return;
        }
        DialogUtils.showListDialog(
                this,
                "",
                new String[]{"从相册选择", "拍照"},
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int i) {
                        CropOptions.Builder builder = new CropOptions.Builder();
                        builder.setOutputX(400);
                        builder.setOutputY(400);
                        builder.setAspectX(400);
                        builder.setAspectY(400);
                        builder.setWithOwnCrop(true);
                        // photoPath must be assigned before the picker starts, because takeSuccess
                        // reads it to build the new item.
                        photoPath = AppConstants.imageDir + System.currentTimeMillis() + ".jpg";

                        File file = new File(photoPath);
                        // The image directory is created on demand so the crop output has
                        // somewhere to be written.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        Uri imageUri = Uri.fromFile(file);
                        if (i == 0) {
                            takePhoto.onPickFromGalleryWithCrop(imageUri, builder
                                    .create());
                        } else if (i == 1) {
                            takePhoto.onPickFromCaptureWithCrop(imageUri, builder
                                    .create());
                        }
                    }
                }
        );

    }

    /**
     * On "删除" (index 0), removes the item from the shared list, refreshes the grid, and sends the
     * item's sender id to the server. Any other choice does nothing.
     */
    private void confirmDeleteImage(final BuddyMedia image, final ArrayList<BuddyMedia> images) {
        DialogUtils.showListDialog(this, "", new String[]{"删除", "取消"},
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 0) {
                            images.remove(image);
                            if (imageAdapter != null) {
                                imageAdapter.notifyDataSetChanged();

                            }
                            ArrayList<String> ids = new ArrayList<String>();
                            ids.add(image.getSender());
                            deleteImages(ids);
                        }
                    }
                });
    }

    /**
     * Fire-and-forget: the null callback means neither success nor failure is reported.
     */
    private void deleteImages(ArrayList<String> ids) {
        BirthdayApi.deleteBuddyMedia(userId, accessToken, ids, null);
    }

    /**
     * Position in the adapter's list of the next item to consider; it advances on each step of the
     * chain.
     */
    private int uploadIndex;

    /**
     * Walks the adapter's list one item per call, recursing from each upload callback so uploads
     * run strictly in sequence. Items whose content starts with "file" are uploaded and others are
     * skipped. When the index passes the end, every collected URL is registered in one call and
     * the screen navigates away.
     */
    private void uploadNextImage(final String uuid) {
        if (uploadIndex < imageAdapter.getItems().size()) {
            BuddyMedia image = imageAdapter.getItems().get(uploadIndex);
            uploadIndex++;
            if (image.getContent().startsWith("file")) {
                // The upload key is the path's hashCode as a decimal string, so the same local
                // path always maps to the same key.
                QiniuUploader.uploadToAnniversaryBucket(this, image.getNote(), String.valueOf(image.getNote().hashCode()), new ResultCallback<QiniuUploadResp>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int statusCode, QiniuUploadResp result) {
                        if (isFinishing()) {
                            return;
                        }
                        // A null response drops that photo but the chain continues; upload errors
                        // also continue, so one failed photo never stops the save.
                        if (result != null) {
                            BuddyMedia buddyMedia = new BuddyMedia();
                            // The new media item is tied to the saved record through the time
                            // field, which holds the record uuid.
                            buddyMedia.setTime(uuid);
                            buddyMedia.setUnread(1);
                            buddyMedia.setCount(0);
                            buddyMedia.setContent(result.getUrl());
                            uploadedImages.add(buddyMedia);
                        }
                        uploadNextImage(uuid);

                    }

                    @Override
                    public void onError(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        uploadNextImage(uuid);
                    }
                });
            } else {
                uploadNextImage(uuid);
            }
        } else {
            BirthdayApi.addBuddyMedia(userId, accessToken, uploadedImages, new ResultCallback<ParamRequest>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onResult(int statusCode, ParamRequest result) {
                    dismissLoading();
                    if (isFinishing()) {
                        return;
                    }
                    showShortToast("保存成功");
                    // Both success and error of the registration leave the screen, so a failed
                    // media registration still counts as saved apart from the toast.
                    navigateAfterSave();
                }

                @Override
                public void onError(ApiException e) {
                    dismissLoading();
                    if (isFinishing()) {
                        return;
                    }
                    navigateAfterSave();
                }
            });
        }
    }

    /**
     * Broadcasts the update action so other screens can refresh. After adding a new record, it
     * routes to birthday entry with type 2 when the current user has neither a title nor a
     * birthday, and otherwise to the new record's detail screen. The activity finishes in every
     * case.
     */
    private void navigateAfterSave() {
        sendBroadcast(new Intent("com.octinn.updateanni"));
        // 如果是之前未建档的情况,如果传进来的uuid为空，则是新建纪念日，否则是修改纪念日
        if (TextUtils.isEmpty(factUuid)) {
            Person user = MyApplication.getInstance().getUserInfo();
            Intent intent = new Intent();
            if (TextUtils.isEmpty(user.getTitle()) && !user.hasBirthday()) {
                intent.setClass(this, AddBirthActivity.class);
                intent.putExtra("type", 2);
            } else {
                intent.putExtra("factUuid", savedUuid);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("anniContactNum", contactNum);
                intent.setClass(this, FactDetailActivity.class);
            }
            startActivity(intent);
        }

        finish();
    }

    // 设置提醒
    @OnClick
    public void setRemind() {
        // Requires a rule with a date, then opens RemindDialog on a temporary Person built from
        // the rule's stats. Visibility is passed as the remind flag and enabled as the remind
        // setting, and the choice is written back into those two fields.
        if (anniversary.getRepeatRule() == null || !anniversary.getRepeatRule().hasDate()) {
            showShortToast("请先设置纪念日日期");
            return;
        }
        Person feed = new Person();
        feed.copyStatsFrom(anniversary.getRepeatRule());
        feed.setRemindDouble(anniversary.getVisibility());
        feed.setRemindDays(anniversary.getEnabled());
        Log.e("addAnni", "setRemind: remindFlag:" + anniversary.getVisibility() + " remindSetting:" + anniversary.getEnabled());
        new RemindDialog(this, feed, true, false).show(new RemindDialog.OnRemindSelectedListener() {
            @Override
            public void onRemindSelected(int flag, int setting) {
                anniversary.setEnabled(setting);
                Log.e("addAnni", "finish: flag:" + flag + " setting:" + setting);
                // Flag 2 stores visibility 1. Flags 0 and 1 store 0 and call toggleCalendar when
                // the rule's lunar state does not match the flag: lunar with 0, or non-lunar with
                // 1.
                if (flag == 2) {
                    anniversary.setVisibility(1);
                } else {
                    if ((anniversary.getRepeatRule().isLunar() && flag == 0) || (!anniversary.getRepeatRule().isLunar() && flag == 1)) {
                        anniversary.getRepeatRule().toggleCalendar();
                    }
                    anniversary.setVisibility(0);
                }
            }
        });
    }
}
