/*
 * Runs the screen for writing a community post or a paid question. The post starts from intent
 * extras or a JSON draft, and the shared forumEntity holds it; text watchers, the anonymity toggle
 * and the media pickers all write into it. Its type tells the plain text form (1) from the image
 * form (2) and the video form (3). In normal mode the Next button confirms or chooses a circle,
 * starts PostForumService and opens the post detail. In tarot mode the service result arrives as
 * an EventBus event carrying an order id, and a payment sheet follows; the post detail opens after
 * payment succeeds.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.analytics.event.ClickEvent;
import com.talnedor.app.adapter.TabPagerAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.EntityHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.tlpzbw.fragement.EmotiomComplateFragment;
import com.talnedor.tlpzbw.fragement.EmotionFragmentFactory;
import com.talnedor.tlpzbw.service.PostForumService;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.InputHelper;
import com.talnedor.app.utils.KeyboardVisibilityDetector;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.EmotionKeyboard;
import com.talnedor.tlpzbw.view.MyGridView;
import com.talnedor.tlpzbw.view.MyListView;
import com.talnedor.tlpzbw.view.NoHorizontalScrollerViewPager;
import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Album;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment calls such as payWithAlipay, payWithWeChatH5, showToast and the progress dialog helpers
 * come from BasePayActivity, which calls back into onPaySuccess and onPayFailed.
 */
public class PostingForumActivity extends BasePayActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.layout_anonymous)
    LinearLayout anonymousLayout;
    @BindView(R.id.tg_anonymous)
    ToggleButton anonymousToggle;
    @BindView(R.id.layout_location)
    LinearLayout locationLayout;
    @BindView(R.id.span_divider)
    View titleDivider;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.divider)
    View mediaDivider;
    @BindView(R.id.layout_image)
    LinearLayout mediaLayout;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.ll_contentMain)
    LinearLayout contentLayout;
    @BindView(R.id.ll_emotion_layout)
    LinearLayout ll_emotion_layout;
    @BindView(R.id.view_pager)
    NoHorizontalScrollerViewPager viewPager;
    @BindView(R.id.setViewPermissionView)
    LinearLayout setViewPermissionView;
    @BindView(R.id.choosemedia)
    LinearLayout chooseMediaLayout;
    // 权限列表的文案提示
    @BindView(R.id.tv_permisson_hint)
    TextView tvPermissonHint;
    @BindView(R.id.tv_hidename)
    TextView tvHideName;

    /**
     * Connects the emoji panel, the emoji button and whichever editor has focus; it is built in
     * notifyPaySuccess, so it stays null if onCreate exits early.
     */
    private EmotionKeyboard emoticonPanel;
    private InputHelper inputHelper;

    /**
     * Created lazily on the first showImageGrid call and then reused, so the adapter and its list
     * survive later picks.
     */
    private MyGridView imageGrid;
    private ImageGridAdapter imageAdapter;

    /**
     * Inflated once on the first showVideo call that has a video path; the child view fields below
     * come from it and stay null until then.
     */
    private View videoView;
    private ImageView videoThumb;
    private ImageView videoPlayButton;
    private TextView videoDuration;
    private ImageView videoPlayIcon;// 是否同意《用户上传须知》的勾选
    private TextView tvAgreement;
    private RelativeLayout videoLayout;
    /**
     * Starts true, so a video post passes the agreement check unless the user unticks the box in
     * the video card.
     */
    private boolean agreementChecked = true;// 控制发布视频时是否同意《用户上传须知》

    /**
     * Only flipped by taps on the address label; nothing else in this class reads it.
     */
    private boolean addressVisible = true;
    private Dialog circleDialog;
    private ForumEntity forumEntity;
    private boolean fromTarot;
    private boolean showAnonymous;
    /**
     * Set by content edits, anonymity changes, image picks and image deletions, and cleared by
     * each EventBus result. In tarot mode, Next re-runs the post service when this is true instead
     * of reusing the existing order.
     */
    private boolean contentEdited;
    private String circleTitle;
    private String hintContent;
    /**
     * Text put in front of the content once, in startPostService, then emptied so a retry does not
     * add it twice.
     */
    private String prefix;
    /**
     * A copy of the entity type taken once during setup; later media changes update forumEntity's
     * type but not this field, so the Next checks read both.
     */
    private int postType;
    /**
     * Filled only by the "updatepost" event; a pay row tapped while it is empty ends the screen
     * with a failure toast.
     */
    private String orderId;
    private String postId;
    /**
     * The picker's saved selection bundle, handed to Matisse on each image pick and replaced by
     * the one it returns, so a reopened picker and the grid describe the same images.
     */
    private Bundle resultBundle;
    private Album album;
    /**
     * Values 1, 2 and 3 are the tarot styles named in setTarotTitle; 3 also makes a successful
     * payment return to the caller instead of opening the post detail.
     */
    private int postStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_forum);
        ButterKnife.bind(this);
        // Every launch option comes from the intent first; a draft read below overrides most of
        // them.
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        fromTarot = getIntent().getBooleanExtra("isFromTarot", false);
        showAnonymous = getIntent().getBooleanExtra("isShowAnonymous", false);
        circleTitle = getIntent().getStringExtra("circleTitle");
        hintContent = getIntent().getStringExtra("hintContent");
        prefix = getIntent().getStringExtra("configText");
        // With no explicit style, a tarot launch defaults to style 1 and any other launch to 0.
        postStyle = getIntent().getIntExtra("postStyle", fromTarot ? 1 : 0);
        resultBundle = getIntent().getBundleExtra("extra_result_bundle"); // 选择的图片结果
        album = getIntent().getParcelableExtra("extra_album");

        // A non-null result means a saved draft is being restored; its fields replace the intent
        // values read above.
        JSONObject draft = getIntentJson();
        if (draft != null) {//草稿恢复
            if (forumEntity == null)
                forumEntity = new ForumEntity();
            forumEntity.setType(draft.optInt("type"));
            forumEntity.setCircleId(draft.optString("circleId"));
            forumEntity.setQuestionPostId(draft.optString("postId"));
            forumEntity.setQuestionOperator(draft.optString("operator"));
            if (draft.has("images")) {
                JSONArray arrImages = draft.optJSONArray("images");
                ArrayList<QiniuUploadResp> images = new ArrayList<>();
                // The first restored image is marked not deletable; the grid hides its delete
                // button and refuses its removal with a toast.
                for (int i = 0; i < arrImages.length(); i++) {
                    JSONObject image = arrImages.optJSONObject(i);
                    QiniuUploadResp uploadResp = new QiniuUploadResp();
                    if (i == 0)
                        uploadResp.setCanDel(false);
                    uploadResp.setUrl(image.optString("url"));
                    uploadResp.setWidth(image.optInt("width"));
                    uploadResp.setHeight(image.optInt("height"));
                    uploadResp.setOrientation(image.optString("orientation"));
                    images.add(uploadResp);
                }
                forumEntity.setImages(images);
            }
            postStyle = draft.optInt("postStyle");
            // Tarot mode is derived again from the draft's style, so a draft of style 1, 2 or 3
            // reopens in tarot mode whatever the intent said.
            fromTarot = postStyle == 1 || postStyle == 2 || postStyle == 3;
            circleTitle = draft.optString("circleName");
            prefix = draft.optString("prefix");
            hintContent = draft.optString("placeholder");
            showAnonymous = draft.optInt("isShowAnonymous") == 1;
            forumEntity.setIsAnonymous(draft.optInt("isAnonymous"));
            // Tarot drafts tag the entity's source so the posting service can tell them apart.
            if (fromTarot)
                forumEntity.setFromSrc("taluo");
        }

        // With neither an entity extra nor a draft there is nothing to edit; the exit dialog shows
        // and the return skips event registration and all view setup.
        if (forumEntity == null) {
            confirmExit();
            return;
        }

        try {
            // Registration lets onEvent receive the posting service's result; any exception it
            // throws is swallowed so the screen still opens.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        // Despite its name, this call fills the editors and wires up every view and listener.
        notifyPaySuccess();
    }

    /**
     * Builds the whole editing UI from forumEntity, which must be non-null here. The editors are
     * filled before their text watchers are attached further down, so restoring a draft's text
     * does not count as an edit.
     */
    private void notifyPaySuccess() {
        if (!TextUtils.isEmpty(forumEntity.getTitle()))
            etTitle.setText(forumEntity.getTitle());
        if (!TextUtils.isEmpty(forumEntity.getContent()))
            etContent.setText(forumEntity.getContent());


        emoticonPanel = EmotionKeyboard.create(this)
                .setEmotionPanel(ll_emotion_layout)
                .setContentView(contentLayout)
                .bindEditText(etContent)
                .bindEmotionButton(ivEmoji)
                .setup();
        //表情输入帮助类
        inputHelper = InputHelper.getInstance(this);
        // The input helper targets the content editor at first; the focus listeners below switch
        // it between title and content.
        inputHelper.setEditText(etContent);
        // The emoji pager holds a single page, the fragment the factory returns for index 1.
        EmotiomComplateFragment emotiomComplateFragment = (EmotiomComplateFragment) EmotionFragmentFactory.getInstance().getFragment(1);
        ArrayList<Fragment> emotionViewFragments = new ArrayList<Fragment>();
        emotionViewFragments.add(emotiomComplateFragment);
        TabPagerAdapter emotionTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), emotionViewFragments);
        viewPager.setAdapter(emotionTabAdapter);

        // Runs before the media switch below; with type 2 and an empty image list,
        // updateMediaVisibility turns the entity back into type 1.
        updateTitleVisibility();
        updateMediaVisibility();
        updateNextButtonColor();

        anonymousLayout.setVisibility(showAnonymous ? View.VISIBLE : View.GONE);
        // The toggle is set before its listener is attached, so the starting state does not mark
        // the post as edited.
        anonymousToggle.setChecked(forumEntity.getIsAnonymous() == 1);

        postType = forumEntity.getType();
        // Type 1 has no media to show; types 2 and 3 rebuild the image grid or the video card from
        // the restored entity.
        switch (forumEntity.getType()) {
            case 2:
                etContent.setHint("说点什么");
                showImageGrid();
                break;
            case 3:
                etContent.setHint("说点什么");
                showVideo();
                break;
        }

        // The content box gets 115 dp in tarot mode and 65 dp otherwise; the height is applied
        // only at the end, after the hint is chosen.
        LinearLayout.LayoutParams llBaseParams = (LinearLayout.LayoutParams) etContent.getLayoutParams();
        if (fromTarot) {
            llBaseParams.height = CommonUtils.dipToPx(this, 115);
            setTarotTitle();
        } else {
            llBaseParams.height = CommonUtils.dipToPx(this, 65);
            if (!TextUtils.isEmpty(circleTitle))
                tvTitle.setText("发布到" + circleTitle + "社区");
            // A preset circle id changes the Next label because goToChooseCircle can then skip the
            // circle chooser.
            if (!TextUtils.isEmpty(forumEntity.getCircleId()))
                tvNext.setText(getResources().getString(R.string.forum_text_next));
        }
        // Set after the type switch, so a caller-supplied hint wins over the default hint given to
        // image and video posts.
        if (!TextUtils.isEmpty(hintContent)) {
            etContent.setHint(hintContent);
        }
        etContent.setLayoutParams(llBaseParams);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });


        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, focusing the field at
                // fault. A tarot text post with 15 characters passes the 10-character tarot check
                // but fails the 20-character check that follows, because its type is 1.
                if (fromTarot) {
                    if (TextUtils.isEmpty(forumEntity.getContent()) || forumEntity.getContent().length() < 10) {
                        showToast("帖子内容不得少于10字");
                        etContent.requestFocus();
                        return;
                    }
                }
                if (postType == 1 || forumEntity.getType() == 1) {
                    if (TextUtils.isEmpty(forumEntity.getContent())) {
                        showToast("请输入内容");
                        etContent.requestFocus();
                        return;
                    }
                    // The title is checked only while its field is visible, which
                    // updateTitleVisibility allows for type 1 alone.
                    if (etTitle.getVisibility() == View.VISIBLE && TextUtils.isEmpty(forumEntity.getTitle())) {
                        showToast("请输入标题");
                        etTitle.requestFocus();
                        return;
                    }
                    if (forumEntity.getContent().length() < 20) {
                        showToast("帖子内容不得少于20字");
                        etContent.requestFocus();
                        return;
                    }
                    // Needs a visible title of at least four characters after trimming; a
                    // three-character title stops here.
                    if (etTitle.getVisibility() == View.VISIBLE && forumEntity.getTitle().length() < 4) {
                        showToast("标题不得少于4个字");
                        etTitle.requestFocus();
                        return;
                    }
                }
                // Uses the type copied at setup, so the agreement is enforced for a post that
                // opened as a video post.
                if (postType == 3 && !agreementChecked) {
                    showToast("发布前三思而后行请阅读上传须知");
                    return;
                }
                if (fromTarot) {
                    MobclickAgent.onEvent(PostingForumActivity.this, "taluo_ask");
                    // An existing order is reused only if nothing changed since the last service
                    // result; any edit makes the service post again and issue a new order through
                    // onEvent.
                    if (contentEdited || TextUtils.isEmpty(orderId)) {
                        showDefaultProgressDialog();
                        startPostService();
                    } else {
                        submitQuestion();
                    }
                } else {
                    // Ordinary posts go through circle confirmation or the circle chooser before
                    // the service starts.
                    goToChooseCircle();
                }
            }
        });

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressVisible = !addressVisible;
            }
        });

        KeyboardVisibilityDetector visibilityDetector = new KeyboardVisibilityDetector(rootView);
        visibilityDetector.addListener(new KeyboardVisibilityDetector.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden() {
                // When the keyboard closes without the emoji panel taking its place, the emoji
                // button goes back to its default icon.
                if (!emoticonPanel.isPanelShowing())
                    ivEmoji.setImageResource(R.drawable.icon_emoji_black);
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only a warning: the toast appears at 30 characters or more, but nothing here
                // cuts the text.
                if (etTitle.getText().length() >= 30) {
                    showToast("标题不能超过30字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The entity keeps the trimmed title, so a title of spaces counts as empty for the
                // button color and the Next checks.
                if (forumEntity != null)
                    forumEntity.setTitle(editable.toString().trim());
                updateNextButtonColor();
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (etContent.getText().length() >= 4000) {
                    showToast("内容不能超过4000字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (forumEntity != null) {
                    // Only typing after setup lands here, because the initial text is set before
                    // this watcher is attached.
                    contentEdited = true;
                    forumEntity.setContent(editable.toString().trim());
                }
                updateNextButtonColor();
            }
        });

        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the title points the emoji keyboard and input helper at it and hides
                // the emoji panel.
                if(hasFocus && emoticonPanel != null){
                    emoticonPanel.bindEditText(etTitle);
                    inputHelper.setEditText(etTitle);
                    emoticonPanel.hideEmotionPanel(true);
                }
            }
        });

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Returning to the content points the emoji keyboard back at it, but leaves the
                // panel as it was.
                if(hasFocus && emoticonPanel != null){
                    emoticonPanel.bindEditText(etContent);
                    inputHelper.setEditText(etContent);
                }
            }
        });

        anonymousToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change of anonymity counts as an edit, so in tarot mode the post is sent again
                // with the new flag.
                contentEdited = true;
                forumEntity.setIsAnonymous(isChecked ? 1 : 0);
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImages();
            }
        });

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVideo();
            }
        });
    }

    /**
     * Styles 1, 2 and 3 get their own header; any other style keeps the layout's title. The
     * anonymity hint and the Next label change for every tarot style.
     */
    private void setTarotTitle() {
        switch (postStyle) {
            case 1:
                //占卜
                tvTitle.setText(getResources().getString(R.string.forum_title_tarot));
                break;
            case 2:
                //追问
                tvTitle.setText("追问");
                break;
            case 3:
                //提问
                tvTitle.setText("向TA提问");
                break;
        }
        tvHideName.setText(getResources().getString(R.string.hidename_text_ask));
        tvNext.setText(getResources().getString(R.string.forum_text_next_tarot));
    }


    /**
     * Only text posts (type 1) show a title; image and video posts hide it and its divider, and
     * other types leave the views unchanged.
     */
    private void updateTitleVisibility() {
        if (forumEntity == null)
            return;
        switch (forumEntity.getType()) {
            case 1:
                etTitle.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                etTitle.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the media buttons from the entity type and the image count. Deleting the last image
     * of an image post returns it to a plain text post with both buttons visible. With 1 to 8
     * images only the add-image button stays; at 9 both buttons hide.
     */
    private void updateMediaVisibility() {
        if (forumEntity == null) {
            return;
        }

        switch (forumEntity.getType()) {
            case 1:
                mediaDivider.setVisibility(View.VISIBLE);
                chooseMediaLayout.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
                ivVideo.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Relies on the image list being non-null whenever the type is 2.
                if (forumEntity.getImages().size() == 0) {
                    forumEntity.setType(1);
                    mediaDivider.setVisibility(View.VISIBLE);
                    chooseMediaLayout.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.VISIBLE);
                    ivVideo.setVisibility(View.VISIBLE);
                    updateNextButtonColor();
                } else if (forumEntity.getImages().size() < 9) {
                    mediaDivider.setVisibility(View.VISIBLE);
                    chooseMediaLayout.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.VISIBLE);
                    ivVideo.setVisibility(View.GONE);
                } else {
                    ivImage.setVisibility(View.GONE);
                    ivVideo.setVisibility(View.GONE);
                }
                break;
            case 3:
                // A video post allows no further media, so both pick buttons hide.
                updateNextButtonColor();
                ivImage.setVisibility(View.GONE);
                ivVideo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The adapter receives the entity's image list itself, and its remove calls act on that same
     * list, so grid deletions change the post's images directly. The grid replaces whatever was in
     * the media area.
     */
    private void showImageGrid() {
        if (forumEntity == null) {
            return;
        }
        if (imageGrid == null) {
            imageGrid = new MyGridView(this);
            imageGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageGrid.setHorizontalSpacing(CommonUtils.dipToPx(this, 10));
            imageGrid.setVerticalSpacing(CommonUtils.dipToPx(this, 10));
            // Five columns with 10 dp gaps; the adapter adds a plus cell whenever there is room
            // for more images.
            imageGrid.setNumColumns(5);
        }
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter();
            imageGrid.setAdapter(imageAdapter);
        }
        imageAdapter.setImages(forumEntity.getImages());

        mediaLayout.removeAllViews();
        mediaLayout.addView(imageGrid);
    }

    private void showVideo() {
        // Does nothing until a video path is set, which only the video pick in onActivityResult
        // does.
        if (forumEntity == null || TextUtils.isEmpty(forumEntity.getVideo())) {
            return;
        }

        if (videoView == null) {
            videoView = View.inflate(this, R.layout.item_forum_video, null);
            videoThumb = (ImageView) videoView.findViewById(R.id.iv_img);
            videoPlayButton = (ImageView) videoView.findViewById(R.id.iv_close);
            videoDuration = (TextView) videoView.findViewById(R.id.tv_time);
            videoPlayIcon = (ImageView) videoView.findViewById(R.id.iv_check);
            tvAgreement = (TextView) videoView.findViewById(R.id.tv_agreement);
            videoLayout = (RelativeLayout) videoView.findViewById(R.id.videoLayout);
            // Shows a read-agreement label with the link text in red, built from an HTML font tag.
            tvAgreement.setText(Html.fromHtml("已阅读<font color='#ff3939'>用户上传须知</font>"));
        }

        // Reads the first frame as the thumbnail and the duration in milliseconds from the chosen
        // file path.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(forumEntity.getVideo());
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
        videoThumb.setImageBitmap(bitmap);

        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); //毫秒
        // The retriever is released before the values are used; any exception from release is
        // ignored.
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }
        try {
            // The duration string is in milliseconds. For "125000", division by 1000 gives 125
            // seconds, which shows as "2:05" and is stored as the post's length.
            videoDuration.setText(DateUtils.formatElapsedTime(Long.parseLong(duration) / 1000));  //秒
            forumEntity.setVideoMins(Long.parseLong(duration) / 1000);
            // The frame is saved to a file. Decoding only its bounds gives the file's width and
            // height without loading its pixels, and that file becomes the video snapshot sent
            // with the post. If any step throws, for example on a missing duration, the duration
            // text and snapshot are left unset.
            String imgPath = CommonUtils.saveBitmap(bitmap);
            QiniuUploadResp resp = new QiniuUploadResp();
            resp.setUrl(imgPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            resp.setWidth(options.outWidth);
            resp.setHeight(options.outHeight);
            forumEntity.setVideoSnap(resp);
        } catch (Exception ex) {

        }

        //播放 / 删除 视频
        videoPlayButton.setOnClickListener(new View.OnClickListener() {
            // The button on the video card drops the video. The post returns to type 1 and the
            // pick buttons come back, though the video path itself stays set on the entity.
            @Override
            public void onClick(View v) {
                mediaLayout.removeAllViews();
                forumEntity.setType(1);
                updateNextButtonColor();
                updateMediaVisibility();
            }
        });
        // The listeners are bound again on each call, so they always use the entity's current
        // video path.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PostingForumActivity.this, PLMediaPlayerActivity.class);
                intent.putExtra("videoPath", forumEntity.getVideo());
                intent.putExtra("path", "video_preview");
                startActivity(intent);
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PostingForumActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/hd/video/agreement");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        videoPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick toggles the agreement flag that the Next check reads, and the check
                // icon follows it.
                agreementChecked = !agreementChecked;
                videoPlayIcon.setBackgroundResource(agreementChecked ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            }
        });

        mediaLayout.removeAllViews();
        mediaLayout.addView(videoView);
    }

    /**
     * Grey means a text post still lacks content, or lacks a title while the title is visible;
     * every other state is red. The color is only a hint, since the Next handler runs its own
     * checks.
     */
    private void updateNextButtonColor() {
        if (forumEntity.getType() == 1 && (TextUtils.isEmpty(forumEntity.getContent())
                || (etTitle.getVisibility() == View.VISIBLE && TextUtils.isEmpty(forumEntity.getTitle())))) {
            tvNext.setTextColor(getResources().getColor(R.color.grey_main));
        } else {
            tvNext.setTextColor(getResources().getColor(R.color.red));
        }
    }

    private void goToChooseCircle() {
        // A known circle name and id mean no choice is needed, so only a confirmation dialog
        // shows; otherwise the chooser opens with request code 4, and a successful result there
        // closes this screen.
        if (StringUtils.isNotEmpty(circleTitle) && StringUtils.isNotEmpty(forumEntity.getCircleId())) {
            showCircleDialog(circleTitle);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ChooseCircleActivity.class);
            intent.putExtra("ForumEntity", forumEntity);
            startActivityForResult(intent, 4);
        }
    }


    /**
     * The dialog is built once and reused. The circle name and both button listeners are set again
     * on each call, so the dialog shows the current name.
     */
    private void showCircleDialog(String circleName) {
        if (circleDialog == null) {
            circleDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams layoutParams = circleDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.7f; // dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗
            circleDialog.getWindow().setAttributes(layoutParams);
            circleDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            circleDialog.setContentView(R.layout.dialog_post_forum);
            circleDialog.setCanceledOnTouchOutside(false);
        }

        TextView tvCircle = (TextView) circleDialog.findViewById(R.id.tv_circle);
        tvCircle.setText(circleName);
        circleDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleDialog.dismiss();
            }
        });

        circleDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 500 ms is refused, so one confirmation starts only one
                // service run.
                if (CommonUtils.isRapidRepeat(500)) {
                    showToast("请不要重复点击");
                    return;
                }
                // The service receives the entity before openPostDetail finishes this screen.
                circleDialog.dismiss();
                startPostService();
                openPostDetail();
            }
        });

        if (!circleDialog.isShowing()) {
            circleDialog.show();
        }
    }

    /**
     * The entity is written into the intent at this point, so later edits reach the service only
     * through another call. With prefix "Q: " and content "abc" the service gets "Q: abc", and
     * since the prefix is then emptied, a retry still sends "Q: abc".
     */
    private void startPostService() {
        Intent intent = new Intent(this, PostForumService.class);
        if (!TextUtils.isEmpty(prefix)) {
            forumEntity.setContent(prefix + forumEntity.getContent());
            prefix = "";
        }
        intent.putExtra("fromTarot", fromTarot);
        intent.putExtra("ForumEntity", forumEntity);
        startService(intent);
    }


    /**
     * Opens the post by id when the service result supplied one, and otherwise by the local
     * entity; it then reports RESULT_OK and closes this screen.
     */
    private void openPostDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PostsDetailActivity.class);
        if (!TextUtils.isEmpty(postId)) {
            intent.putExtra("postId", postId);
        } else {
            intent.putExtra("ForumEntity", forumEntity);
        }
        startActivity(intent);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Fetches the payment options for a question and shows the pay sheet with the amount taken
     * from the last service result. A failed request shows the error and offers a retry that calls
     * this method again.
     */
    private void submitQuestion() {
        if (isFinishing()) return;
        BirthdayApi.getPayConfig("ask", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int desc, ParamRequest param) {
                dismissProgressDialog();
                // Checked again because the activity may be finishing by the time the callback
                // arrives.
                if (isFinishing()) return;
                JSONObject data = param.parseBody();
                showPayDialog(payValue, data.optJSONArray("items"));
            }

            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
                showToast(ex.getMessage());
                showRetryDialog();
            }
        });
    }

    /**
     * Retrying here only repeats the payment-options request; the post is not sent again.
     */
    private void showRetryDialog() {
        DialogUtils.showTwoButtonDialogWithTitle(this, "提示", "发帖失败，是否重新提交?", "重新提交", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int button) {
                submitQuestion();
            }
        }, "取消", null);
    }

    private Dialog payDialog;
    /**
     * Written by every PayClickListener constructor, so it holds the amount of the rows last
     * built; it is what the wallet payment uses after a recharge.
     */
    private double pendingPayAmount;
    /**
     * True until the give-up prompt has shown once; later closes of the pay sheet just dismiss it.
     */
    private boolean askedToGiveUp = true;

    /**
     * Builds the dialog on the first call and only refreshes its list later. The back-key and
     * close listeners keep the amount and items from the call that built the dialog.
     */
    private void showPayDialog(final double amount, final JSONArray payItems) {
        if (payDialog == null) {
            payDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams layoutParams = payDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.7f; // dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗
            payDialog.getWindow().setAttributes(layoutParams);
            payDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            payDialog.setContentView(R.layout.dialog_forum_pay);
            payDialog.setCanceledOnTouchOutside(false);
            ImageView ivClose = (ImageView) payDialog.findViewById(R.id.iv_close);
            final TextView tvExplain = (TextView) payDialog.findViewById(R.id.tv_explain);
            // Back is consumed and turned into the give-up prompt, so the key never closes the
            // sheet directly.
            payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showQuitPayDialog(amount, payItems);
                        return true;
                    }
                    return false;
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuitPayDialog(amount, payItems);
                }
            });
            // Tapping the explanation replaces it with the full text and removes its drawables;
            // the change stays for the life of the dialog.
            tvExplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvExplain.setText("为了更好的提供服务，针对您的问题及时给出参考建议，我们组建了塔罗达人团队，通过塔罗牌牌意的暗示，他们会给出线索，有问必答，有求必应。");
                    tvExplain.setTextColor(getResources().getColor( R.color.dark_light));
                    tvExplain.setCompoundDrawables(null,null,null,null);
                }
            });

        }

        MyListView lvPay = (MyListView) payDialog.findViewById(R.id.list_pay);
        // A new adapter is set on each call, so the rows show the amount and items passed this
        // time.
        lvPay.setAdapter(new PayListAdapter(amount, payItems));

        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    /**
     * The sheet closes first. Only the first time does the prompt ask whether to give up: one
     * button reopens the sheet with the same amount and items, the other just closes the prompt
     * and leaves the user on the editor.
     */
    private void showQuitPayDialog(final double amount, final JSONArray payItems) {
        payDialog.dismiss();
        if (!askedToGiveUp) return;
        askedToGiveUp = false;
        DialogUtils.showTwoButtonDialogWithTitle(PostingForumActivity.this, "提示", "您与答案只有一步之遥，真的要放弃吗?", "想知道答案", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int button) {
                showPayDialog(amount, payItems);
            }
        }, "放弃", null);
    }

    /**
     * One row per payment method in the server's items array; a null array gives an empty list.
     */
    class PayListAdapter extends BaseAdapter {
        private double payAmount;
        private JSONArray payItems = new JSONArray();

        public PayListAdapter(double payAmount, JSONArray payItems) {
            this.payAmount = payAmount;
            if (payItems != null)
                this.payItems = payItems;
        }

        @Override
        public int getCount() {
            Log.e("hongbao", "getCount: " + payItems.length());
            return payItems.length();
        }

        @Override
        public Object getItem(int i) {
            return payItems.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Every call inflates a new row and ignores the recycled view, so row state never
            // carries over.
            View itemView = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            JSONObject item = payItems.optJSONObject(position);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.title);
            TextView tvSubTitle = (TextView) itemView.findViewById(R.id.subTitle);
            ImageView imgIcon = (ImageView) itemView.findViewById(R.id.img);
            ImageView imgCheck = (ImageView) itemView.findViewById(R.id.check);
            ImageView imgLine = (ImageView) itemView.findViewById(R.id.line_long);
            LinearLayout viewIcons = (LinearLayout) itemView.findViewById(R.id.icons);

            RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
            imgLayoutParams.leftMargin = 0;
            imgIcon.setLayoutParams(imgLayoutParams);
            imgCheck.setVisibility(View.GONE);
            imgLine.setVisibility(View.VISIBLE);
            tvTitle.setText(item.optString("name"));
            // Pay type 28 is the wallet, whose amount comes in cents. With "amount" 2500 and a
            // price of 19.9 the balance is 25.0, so the row reads "余额：¥25.0"; below the price it
            // reads as insufficient. Other types show no subtitle.
            if (item.optInt("payType") == 28) {
                double availableAmount = item.optDouble("amount") / 100;
                if (availableAmount >= payAmount) {
                    tvSubTitle.setText("余额：¥" + availableAmount);
                } else {
                    tvSubTitle.setText("余额不足：¥" + availableAmount);
                }
            } else {
                tvSubTitle.setText("");
            }

            Glide.with(PostingForumActivity.this)
                    .load(item.optString("icon"))
                    .centerCrop()
                    .into(imgIcon);

            itemView.setOnClickListener(new PayClickListener(payAmount, item));
            return itemView;
        }

    }

    /**
     * Handles the tap on one payment row; building it also updates the activity's
     * pendingPayAmount.
     */
    class PayClickListener implements View.OnClickListener {
        private double amount;
        private JSONObject payItem;

        public PayClickListener(double amount, JSONObject payItem) {
            pendingPayAmount = amount;
            this.amount = amount;
            this.payItem = payItem;
        }

        @Override
        public void onClick(View v) {
            // With no order id from the service there is nothing to pay for, so the screen ends.
            if (TextUtils.isEmpty(orderId)) {
                showToast("发帖失败");
                finish();
                return;
            }
            int payType = payItem.optInt("payType");
            // Type 9 pays through a WeChat H5 page and type 12 through Alipay, each for the
            // current order; other types are ignored.
            switch (payType) {
                case 9: {
                    //微信H5
                    MobclickAgent.onEvent(PostingForumActivity.this, "taluo_show_pay", "weixin");
                    payWithWeChatH5(orderId);
                    break;
                }
                case 12: {
                    //支付宝
                    MobclickAgent.onEvent(PostingForumActivity.this, "taluo_show_pay", "zhifubao");
                    payWithAlipay(orderId);
                    break;
                }
                case 28: {
                    //钱包
                    MobclickAgent.onEvent(PostingForumActivity.this, "taluo_show_pay", "wallet");
                    // Reads the balance again from the row's data, in cents, so a wallet below the
                    // price goes to recharge (request 5) instead of paying.
                    walletBalance = payItem.optDouble("amount") / 100;
                    if (walletBalance < amount) {
                        goRecharge();
                        return;
                    }

                    // The sheet closes before the wallet payment screen opens, whose result comes
                    // back with request code 6.
                    if (payDialog != null && payDialog.isShowing())
                        payDialog.dismiss();

                    goWalletPay(amount);
                    break;
                }
            }
        }
    }

    private double walletBalance;
    /**
     * The question's price in yuan, set from the "payValue" cents of an "updatepost" event; it
     * stays at its last value, 0 at first, when parsing fails.
     */
    private double payValue;

    /**
     * Style 3 questions return RESULT_OK to the caller; the other styles open the new post, which
     * also finishes this screen.
     */
    @Override
    public void onPaySuccess() {
        MobclickAgent.onEvent(PostingForumActivity.this, "taluopaysuccess");
        if (payDialog != null && payDialog.isShowing())
            payDialog.dismiss();

        showToast("支付成功");
        if (postStyle == 3) {
            setResult(RESULT_OK);
            finish();
        } else {
            openPostDetail();
        }
    }

    @Override
    public void onPayFailed() {
        showToast("支付失败请重试");
    }

    @Subscribe
    public void onEvent(ParamRequest paramRequest) {
        if (isFinishing() || !fromTarot) return;
        contentEdited = false;
        if (EntityHelper.nameEquals(paramRequest, "updatepost")) {
            // The order id enables payment rows and the post id lets openPostDetail open the saved
            // post.
            orderId = paramRequest.getParam("orderId");
            postId = paramRequest.getParam("postId");
            try {
                // The price arrives in cents; "1990" becomes 19.9. A missing or non-numeric value
                // leaves payValue unchanged.
                int payText = Integer.parseInt(paramRequest.getParam("payValue"));
                payValue = payText / 100.00;
            } catch (Exception ex) {
            }
            dismissProgressDialog();
            submitQuestion();
        } else if (EntityHelper.nameEquals(paramRequest, "UPDATEPOST_FAIL")) {
            dismissProgressDialog();
            DialogUtils.showTwoButtonDialogWithTitle(this, "提示", "发帖失败，是否重新提交?", "重新提交", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int button) {
                    // Retrying re-runs the service with the current entity; any prefix was already
                    // added to its content on the first run.
                    startPostService();
                }
            }, "取消", null);
        }
    }

    /**
     * Opens the wallet payment screen with request code 6; its boolean "payResult" extra decides
     * success or failure in onActivityResult.
     */
    public void goWalletPay(double amount) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", amount);
        startActivityForResult(intent, 6);
    }

    /**
     * Opens recharge with request code 5 and a fixed "value" extra of 30; onActivityResult starts
     * the wallet payment when it returns.
     */
    private void goRecharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("value", 30);
        startActivityForResult(intent, 5);
    }

    class ImageViewHolder {
        RelativeLayout addLayout;
        RelativeLayout imgLayout;
        ImageView imageView;
        ImageView deleteButton;
    }

    /**
     * Shows the images followed by an add cell while there is room, using the list given to
     * setImages, not a copy.
     */
    class ImageGridAdapter extends BaseAdapter {
        private List<QiniuUploadResp> images = new ArrayList<>();

        public void setImages(List<QiniuUploadResp> images) {
            // A null list is ignored, so the grid keeps its previous images.
            if (images == null)
                return;
            this.images = images;
            notifyDataSetChanged();
        }

        public int getCount() {
            // Fewer than nine images add one trailing add cell: 3 images give 4 cells, the last
            // being the add cell. At 9 images there are 9 cells and no add cell.
            return images.size() < 9 ? images.size() + 1 : 9;
        }

        public Object getItem(int position) {
            return images.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(PostingForumActivity.this, R.layout.grid_forum_img, null);
                holder = new ImageViewHolder();
                holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.addLayout);
                holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.imgLayout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            // Positions inside the list are image cells; the single position past the end is the
            // add cell.
            if (position < images.size()) {
                holder.addLayout.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.VISIBLE);
                String url = images.get(position).getUrl();
                Glide.with(PostingForumActivity.this).load(url).placeholder(R.drawable.default_img).crossFade().into(holder.imageView);
                // Locked images, such as the first image of a restored draft, hide the delete
                // button.
                holder.deleteButton.setVisibility(images.get(position).isCanDel() ? View.VISIBLE : View.GONE);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewImage(position);
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!images.get(position).isCanDel()) {
                            showToast("需要截图才能获得大神解读哦");
                            return;
                        }
                        contentEdited = true;
                        // Removes the same picture from the picker's saved selection, so reopening
                        // the picker matches the grid. In tarot mode, grid positions run one ahead
                        // of the selection list when a locked draft image sits at position 0.
                        if (resultBundle != null) {
                            // With a locked first image in tarot mode, grid position 2 removes
                            // selection index 1.
                            ArrayList stateSelection = resultBundle.getParcelableArrayList("state_selection");
                            if (fromTarot && !images.get(0).isCanDel()) {
                                if (position <= stateSelection.size())
                                    stateSelection.remove(position - 1);
                            } else {
                                if (position < stateSelection.size())
                                    stateSelection.remove(position);
                            }
                        }
                        // The list is the entity's own, so the image leaves the post.
                        // updateMediaVisibility may then turn an empty image post back into type 1
                        // before the grid refreshes.
                        images.remove(position);
                        updateMediaVisibility();
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.addLayout.setVisibility(View.VISIBLE);
                holder.imgLayout.setVisibility(View.GONE);
                holder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickImages();
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Opens the full-screen preview at the tapped position over the entity's image list, then
     * reports the view.
     */
    private void previewImage(int position) {
        Intent intent = new Intent();
        intent.setClass(PostingForumActivity.this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", forumEntity.getImgs());
        startActivity(intent);
        reportImagePreview();
    }

    /**
     * Sends a single view-image event of type 3 with the user, time, app code and city. With no
     * logged-in user, or if building the JSON fails before the object is added, an empty array is
     * reported.
     */
    private void reportImagePreview() {
        Person feed = MyApplication.getInstance().getUserInfo();
        JSONArray arr = new JSONArray();
        if (feed != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", 3);
                JSONObject event = new JSONObject();
                ClickEvent.putCommonInfo(event);
                event.put("uid", MyApplication.getInstance().getAccount().getUid());
                event.put("time", DateFormatUtils.formatDateTimeSeconds(System.currentTimeMillis() / 1000));
                event.put("category", "community_event");
                event.put("name", "viewImg");

                JSONObject params = new JSONObject();
                params.put("p", AppConstants.appCode);
                object.put("path", "img_preview");
                params.put("cityId", AppPrefs.getCityInfo(getApplicationContext()).getCityId());
                event.put("params", params);
                object.put("data", event);
                arr.put(object);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        BirthdayApi.reportStats(arr, null);
    }

    private void pickImages() {
        // Counts as an edit before the picker even opens. Tarot mode allows 8 picks and other
        // modes 9; results return with request code 1 and update the saved selection bundle.
        contentEdited = true;
        Matisse.from(PostingForumActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .originalEnable(false)
                .capture(true)
                .maxSelectable(fromTarot ? 8 : 9)// 最大选择图片数量
                .captureStrategy(new CaptureStrategy(true, "com.talnedor.tlpzbw.fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(1, resultBundle);
    }

    /**
     * Picks one video, allows camera capture, and returns with request code 2.
     */
    private void pickVideo() {
        Matisse.from(PostingForumActivity.this)
                .choose(MimeType.ofVideo(), false)
                .countable(true)
                .originalEnable(false)
                .capture(true)
                .maxSelectable(1)// 最大选择数量
                .captureStrategy(new CaptureStrategy(true, "com.talnedor.tlpzbw.fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(2);
    }

    /**
     * Every exit route, including Back and an entity that is missing at start, asks before
     * finishing.
     */
    private void confirmExit() {
        DialogUtils.showConfirmDialog(PostingForumActivity.this, "<br/>退出此次编辑？<br/>", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int button) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it always goes through the exit dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Matches the register in onCreate; the exception is swallowed when onCreate returned
            // before registering.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked before the result code, so returning from recharge starts the wallet payment
        // with pendingPayAmount whatever the recharge result was.
        if (requestCode == 5) {
            if (payDialog != null && payDialog.isShowing())
                payDialog.dismiss();
            goWalletPay(pendingPayAmount);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // 选择图片结果处理
                forumEntity.setType(2);

                // New picks are added to the existing list, skipping entries the list reports as
                // already contained, so images from a draft or an earlier pick stay.
                ArrayList<QiniuUploadResp> images = forumEntity.getImages();
                if (images == null)
                    images = new ArrayList<>();

                List<String> mSelected = Matisse.obtainPathResult(data);
                for (String mSelect : mSelected) {
                    QiniuUploadResp resp = new QiniuUploadResp();
                    resp.setUrl(mSelect);
                    if (!images.contains(resp))
                        images.add(resp);
                }
                forumEntity.setImages(images);
                // The album and selection bundle are kept for the next pick call.
                album = data.getParcelableExtra("extra_album");
                resultBundle = data.getBundleExtra("extra_result_bundle");

                showImageGrid();
                updateMediaVisibility();
            } else if (requestCode == 2) {
                // 选择视频结果处理
                forumEntity.setType(3);
                // The file path drives the thumbnail in showVideo; the content URI is stored on
                // the entity alongside it.
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (mSelected != null && mSelected.size() > 0) {
                    forumEntity.setVideo(mSelected.get(0));
                }
                List<Uri> uris = Matisse.obtainResult(data);
                if (uris != null && uris.size() > 0) {
                    forumEntity.setVideoUri(uris.get(0).toString());
                }
                showVideo();
                updateMediaVisibility();
            } else if (requestCode == 4) {
                // A circle chosen in the chooser finishes this screen after a successful result.
                finish();
            } else if (requestCode == 6) {
                // The wallet screen reports success in a boolean extra; a missing extra counts as
                // failure.
                boolean payResult = data.getBooleanExtra("payResult", false);
                if (payResult) {
                    onPaySuccess();
                } else {
                    onPayFailed();
                }
            }
        }
    }
}
