/*
 * Builds a greeting card from a template: a front mask image, a text box placed by percentages of
 * the card size, an optional photo layer the user can replace from the camera or gallery, and an
 * optional voice note recorded while a button is held. The card is sized on the first window
 * focus, once the root view has real dimensions. Submitting uploads the photo snapshot and the
 * audio side by side, and each upload posts MSG_AFTER_UPLOAD to a main-thread handler, which
 * creates the card only after both flags are set, then snapshots the card and opens the share
 * screen. The editable flag decides whether a later submit uploads again or only reopens sharing.
 */
package com.talnedor.tlpzbw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.card.CardPhotoView;
import com.talnedor.app.entity.CardTemplate;
import com.talnedor.app.entity.Statistics;
import com.talnedor.app.utils.AudioPlayer;
import com.talnedor.app.utils.TimedAudioRecorder;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.RecorderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateCardActivity extends BaseActivity {

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int MSG_START = 0;
    private static final int MSG_AFTER_UPLOAD = 1;

    private RecorderView recorderView;
    private CardPhotoView photoView;
    private FrameLayout rootLayout;
    private ImageView maskView;
    private ImageView recordButton;
    private ImageView rerecordButton;
    private ImageView cameraButton;
    private TextView playButton;

    /**
     * Set to false once the card has been shared, and set back to true by a tap on the text, a new
     * recording, a re-record or a new photo; submitCard uploads again only while it is true or no
     * card URL exists yet.
     */
    private boolean editable = true;    // 是否处于可编辑状态
    private FinishReceiver finishReceiver;

    private EditText textEditor;
    private LinearLayout textLayout;
    private String cardUrl;

    private String photoPath;
    private String audioPath;
    private String photoUrl;
    private String onlineVoice;
    private RelativeLayout controlLayout;
    private String picUrl;
    private CardTemplate item;
    private Handler handler;

    /**
     * Both upload flags are written by the upload callbacks and read by the handler; the card is
     * created only when both are true at the moment a MSG_AFTER_UPLOAD message is handled.
     */
    public boolean audioUploaded;
    private boolean photoUploaded;
    private AudioPlayer player;
    private TimedAudioRecorder recorder;

    /**
     * Page name passed to the analytics agent in onResume and onPause, so the start and end calls
     * pair up.
     */
    String TAG = "CreateCardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        int themeResId = ThemeUtils.getThemeResId(getApplicationContext());
        setTheme(themeResId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_create_layout);
        setTitle("贺卡");
        picUrl = getIntent().getStringExtra("picUrl");
        // Created on the main thread, so every message and posted Runnable runs there, even when
        // an upload callback sent it from elsewhere.
        handler = new Handler() {
            @Override
            public synchronized void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        showLoadingDialog("正在制作贺卡，请稍候...");
                        break;
                    case MSG_AFTER_UPLOAD:
                        // Each submit sends this message twice, once per upload, and the first one
                        // usually arrives while the other flag is still false and does nothing. If
                        // either upload fails its flag stays false, so no card is created and only
                        // the error toast appears.
                        if (photoUploaded && audioUploaded) {
                            // 图片和音频都上传完之后，提交贺卡
                            if (textEditor != null) {
                                // Both flags are reset before the request so that a stray later
                                // MSG_AFTER_UPLOAD cannot create the card a second time.
                                photoUploaded = false;
                                audioUploaded = false;
                                BirthdayApi.createCard(item.getId(), textEditor.getText().toString().trim(), photoUrl, onlineVoice, new ResultCallback<ParamRequest>() {
                                    @Override
                                    public void onResult(int code, ParamRequest request) {
                                        dismissLoading();
                                        if (request == null) {
                                            showShortToast("未知错误");
                                        } else {
                                            // The returned URL is stored before shareCard, which
                                            // puts it into the share intent and makes a later
                                            // unchanged submit skip the uploads.
                                            cardUrl = request.getParam("url");
                                            shareCard();
                                        }
                                    }

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        dismissLoading();
                                        showShortToast(e.getMessage());
                                    }
                                });
                            } else {
                                dismissLoading();
                                showShortToast("未知错误");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The views must exist before the early return below, because the focus and menu code uses
        // them even when no template arrived.
        initViews();

        Intent intent = getIntent();
        item = (CardTemplate) intent.getSerializableExtra("item");
        // On this early return the finish receiver is never registered; onDestroy's null check
        // covers that case.
        if (item == null) {
            showShortToast("未知错误，请重试");
            return;
        }

        // This local only holds the front mask image path and hides the photoPath field, which
        // stays unset here.
        String photoPath = intent.getStringExtra("front_pic");
        try {
            Bitmap decodeFile = BitmapFactory.decodeFile(photoPath);
            maskView.setImageBitmap(decodeFile);
        } catch (Exception e) {

        }


        // backPicPath is read only when the template has a background URL, and
        // onWindowFocusChanged checks the same condition before using it.
        if (!TextUtils.isEmpty(item.getBgUrl())) {
            backPicPath = intent.getStringExtra("back_pic");
        }

        finishReceiver = new FinishReceiver();
        registerReceiver(finishReceiver, new IntentFilter("com.card.finish"));
    }

    /**
     * Builds the card snapshot and hands it with the card data to the share screen; called after a
     * successful create or straight from submitCard when nothing changed since the last share.
     */
    public void shareCard() {
        // The cursor is hidden only while rootLayout is saved as an image, so the caret does not
        // appear in the shared picture.
        textEditor.setCursorVisible(false);
        String prevImagePath = CommonUtils.saveViewAsImage(rootLayout, "card.jpg");
        textEditor.setCursorVisible(true);
        Intent intent = new Intent();
        intent.setClass(this, CardShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("pic", prevImagePath);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("card", cardUrl);
        intent.putExtra("text", textEditor.getText().toString().trim());
        intent.putExtra("item", item);
        intent.putExtra("onlineVoice", onlineVoice);
        startActivity(intent);
        // Clearing editable means pressing done again without changes re-shares the same cardUrl
        // instead of uploading again.
        editable = false;
    }

    private boolean textAdded;
    private boolean layoutInitialized;
    private boolean backPicLoaded = false;

    @Override
    @SuppressLint("UseValueOf")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 0. 做一些布局调整
        int height =0;
        int width = 0;
        // Only the first call with focus computes width and height; the text and photo blocks
        // below also run on that same call, so they see these sizes rather than the zeros they
        // start at.
        if (!layoutInitialized && hasFocus) {

            // 计算缩放因子，要根据宽度和高度进行综合判断
            float scale = Math.min((rootLayout.getHeight() - CommonUtils.dipToPx(getApplicationContext(), 5)) / 740f,
                    (rootLayout.getWidth() - CommonUtils.dipToPx(getApplicationContext(), 10)) / 500f);
            // The card keeps a 500 by 740 ratio and fits the smaller of the two scale factors.
            // Example with a 1500 by 1000 px root and 10 px and 20 px of dip padding:
            // min(1490/740, 980/500) = min(2.01, 1.96) = 1.96, giving 1450 by 980.
            height = new Long((long) (740 * scale)).intValue();
            width = new Long((long) (500 * scale)).intValue();
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
            frameLayoutParams.gravity = Gravity.CENTER;
            rootLayout.setLayoutParams(frameLayoutParams);

            // The control layer is sized from rootLayout's current measured size plus 10 px of
            // height and centred horizontally over the card.
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(rootLayout.getWidth(), rootLayout.getHeight() + 10);
            params1.gravity = Gravity.CENTER_HORIZONTAL;
            controlLayout.setLayoutParams(params1);

            layoutInitialized = true;
        }

        // 1. 添加编辑框
        if (!textAdded && hasFocus && item != null) {   // 获得焦点后开始添加文字编辑框
            // The template's text statistics are read as percentages of the card: count sets the
            // width, index the height, rank the left margin and score the top margin. For example
            // a count of 80 on a 980 px card gives a 784 px wide box.
            Statistics stats = item.getText();
            if (stats != null) {
                textEditor = new EditText(this);
                textEditor.setHeight(CommonUtils.dipToPx(getApplicationContext(),40));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(stats.getCount() * width / 100,
                        stats.getIndex() * height / 100);

                layoutParams.setMargins(stats.getRank() * width / 100, stats.getScore() * height
                        / 100, 0, 0);
                // A limit of 0 centres the text, 1 aligns it left and any other value aligns it
                // right.
                if( stats.getLimit() == 0 ){
                    textEditor.setGravity(Gravity.CENTER);
                } else if( stats.getLimit() == 1 ){
                    textEditor.setGravity(Gravity.LEFT);
                } else {
                    textEditor.setGravity(Gravity.RIGHT);
                }
                textEditor.setLayoutParams(layoutParams);
                textEditor.setBackgroundResource(R.color.transparent);
                textEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                // Setting the top byte to ff makes the colour opaque whatever alpha the value
                // carries; 0x333333 becomes 0xff333333.
                textEditor.setTextColor((int) (stats.getTimestamp() | 0xffffffffff000000L));
                // The same total also caps the number of non-space characters that submitCard
                // accepts.
                textEditor.setMaxEms(stats.getTotal());
                textEditor.setText(stats.getName());
                textEditor.setOnClickListener(new View.OnClickListener(){
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Only a tap on the text marks the card as changed; typing without tapping
                        // it first does not clear a false editable.
                        editable = true;
                    }
                });
                textLayout.addView(textEditor);
            }
            // Set even when the template has no text, so this block runs once and submitCard then
            // skips its text checks because textEditor stays null.
            textAdded = true;
        }

        // 2. 添加贴图层
        if(!backPicLoaded && hasFocus && item != null){
            // The photo layer and the camera button appear only when the template has a background
            // and the background file passed in exists; otherwise the camera button is hidden.
            if( !TextUtils.isEmpty(item.getBgUrl()) ){
                File backFile = new File(backPicPath);
                if( backFile.exists() ){
                    photoView.addPhotoCard(backPicPath, width, height);
                    cameraButton.setVisibility(View.VISIBLE);
                } else {
                    cameraButton.setVisibility(View.GONE);
                }
            } else {
                cameraButton.setVisibility(View.GONE);
            }
            backPicLoaded = true;
        }
    }

    String backPicPath = "";
    /**
     * Closes this screen when the card flow sends the com.card.finish broadcast.
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent != null && intent.getAction().equals("com.card.finish")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder and player hold audio resources that must be freed with the screen; each is
        // null only if it was never created.
        if (recorder != null) {
            recorder.stop();
        }
        if (player != null) {
            player.release();
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item id 0 is the one onOptionsItemSelected checks to start submitCard.
        MenuItem submit = menu.add(Menu.NONE, 0, 0, "完成");
        submit.setIcon(R.drawable.icon_duigou);
        submit.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        int itemId = item.getItemId();
        if (itemId == 0) { // 制作贺卡
            submitCard();
        }
        boolean isExit = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(isExit));
        return isExit;
    }

    /**
     * Validates the text, then either uploads photo and audio and lets the handler create the
     * card, or, when a card URL exists and nothing changed, goes straight to sharing.
     */
    public void submitCard() {
        if (textEditor != null) {
            String text = textEditor.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showShortToast("你难道没有什么想说的吗？还是说点什么吧，文字空空的很难看的");
                return;
            } else if (countChars(text) > item.getText().getTotal()) {
                showShortToast("我知道你有很多话要跟Ta说，但是，字数超了哦，你可以用语音呀。");
                return;
            }
        }
        if (TextUtils.isEmpty(cardUrl) || editable) {
            // 1. 显示进度条
            showLoadingDialog("正在制作贺卡，请稍候...");
            // 2. 开始生成背景图片、音频并上传
            if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
               QiniuUploader.uploadImageWithDefaultKey(getApplicationContext(), 2, audioPath, new ResultCallback<QiniuUploadResp>() {
                    @Override
                    public void onStart() {
                        // Resetting here makes sure a flag left true by the previous submit cannot
                        // pair with a photo result before this audio upload finishes.
                        audioUploaded = false;  // 重置状态
                    }

                    @Override
                    public void onError(ApiException e) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_AFTER_UPLOAD;
                        audioUploaded = false;
                        handler.sendMessage(msg);
                        postUploadError(e.getMessage());
                    }

                    @Override
                    public void onResult(int code, final QiniuUploadResp resp) {
                        // 音频上传成功，记下地址并通知提交
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_AFTER_UPLOAD;
                        audioUploaded = true;
                        onlineVoice = resp.getUrl();
                        handler.sendMessage(msg);
                    }
                });
            } else {
                Message msg = handler.obtainMessage();
                msg.what = MSG_AFTER_UPLOAD;
                audioUploaded = true;
                handler.sendMessage(msg);
            }

            // photoPath only decides whether a photo was chosen; what is uploaded is a fresh
            // snapshot of photoView, so the user's placement of the photo is kept.
            if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
                String prevImagePath = CommonUtils.saveViewAsImage(photoView, "temp.jpg");
                QiniuUploader.uploadImageWithDefaultKey(getApplicationContext(), 2, prevImagePath, new ResultCallback<QiniuUploadResp>() {
                    @Override
                    public void onStart() {
                        photoUploaded = false;
                    }

                    @Override
                    public void onError(ApiException e) {
                        photoUploaded = false;
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_AFTER_UPLOAD;
                        handler.sendMessage(msg);
                        postUploadError(e.getMessage());
                    }

                    @Override
                    public void onResult(int code, final QiniuUploadResp resp) {
                        photoUploaded = true;
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_AFTER_UPLOAD;
                        photoUrl = resp.getUrl();
                        handler.sendMessage(msg);
                    }
                });
            } else {
                // Without a chosen photo, photo is marked done at once and photoUrl keeps whatever
                // value it had.
                photoUploaded = true;
                Message msg = handler.obtainMessage();
                msg.what = MSG_AFTER_UPLOAD;
                handler.sendMessage(msg);
            }
        } else {
            shareCard();

        }
    }

    /** An upload failed on an upload thread: the loading dialog closes and the error shows, on the main thread. */
    private void postUploadError(final String error) {
        // Going through the handler moves the dismiss and the toast onto the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showShortToast(error);
            }
        });
    }

    public void initViews() {
        player = new AudioPlayer();
        textLayout = (LinearLayout) findViewById(R.id.textlayout);
        photoView = (CardPhotoView) findViewById(R.id.card_photoview);
        maskView = (ImageView) findViewById(R.id.card_mask);
        cameraButton = (ImageView) findViewById(R.id.card_camera);
        recordButton = (ImageView) findViewById(R.id.record);
        rerecordButton = (ImageView) findViewById(R.id.rerecord);
        recorderView = (RecorderView) findViewById(R.id.recordview);
        playButton = (TextView) findViewById(R.id.play);
        rootLayout = (FrameLayout) findViewById(R.id.rootview);
        // The recording meter, play and re-record buttons start hidden; they appear as a recording
        // starts and after it finishes.
        recorderView.setVisibility(View.GONE);
        recorderView.setBgRadius(50);
        playButton.setVisibility(View.GONE);
        rerecordButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        controlLayout = (RelativeLayout) findViewById(R.id.control_layout);

        // Touches on the mask are all passed to photoView and consumed, so the photo underneath
        // can be moved through the mask.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( item != null && !TextUtils.isEmpty(item.getBgUrl()) ){
                    if(event.getAction() == MotionEvent.ACTION_DOWN){

                    } else if (event.getAction() != MotionEvent.ACTION_DOWN){
                    }
                }
                photoView.onTouchEvent(event);
                return true;
            }
        });
        cameraButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after forwarding lets the camera button's own click listener
                // still receive the tap.
                photoView.onTouchEvent(event);
                return false;
            }
        });

        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recording lasts only while the button is held. Lifting the finger, or a cancelled
                // gesture, hides the meter and cancels the recorder.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recorderView.setVisibility(View.GONE);
                    recorder.cancel();
                }
                return true;
            }
        });

        // The tag records the button's state: "play" means the next tap starts playback, "pause"
        // means it pauses.
        playButton.setTag("play");
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (playButton.getTag().equals("play")) {
                    // 开始播放
                    player.setSource(audioPath, new AudioPlayer.PlaybackCallback() {
                        @Override
                        public void onPrepared() {
                        }

                        @Override
                        public void onProgress(int position, int progress) {
                        }

                        @Override
                        public void onError(String msg) {
                            showShortToast("出了点错");
                            playButton.setTag("play");
                            playButton.setBackgroundResource(R.drawable.card_play);
                            // A fresh player replaces the failed one so the next tap starts from a
                            // clean state.
                            player = null;
                            player = new AudioPlayer();
                        }

                        @Override
                        public void onCompleted() {
                            playButton.setTag("play");
                            playButton.setBackgroundResource(R.drawable.card_play);
                        }

                        @Override
                        public void onPlayStart() {
                            // The tag turns to "pause" only once playback has really started, not
                            // when the tap is made.
                            playButton.setTag("pause");
                            playButton.setBackgroundResource(R.drawable.card_pause);
                        }
                    });
                    player.play();
                } else {
                    // 暂停播放
                    playButton.setTag("play");
                    player.pause();
                    playButton.setBackgroundResource(R.drawable.card_play);

                }

            }
        });

        rerecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) { // 重新录制，先停止播放，讲录音结果清空，重新点击录音按钮
                VdsAgent.onClick(this, v);
                // Only the confirm button does anything; cancel passes no listener.
                DialogUtils.showDialogWithConfirmListeners(CreateCardActivity.this, "", "确定要重新录制吗？", "重录", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        rerecordButton.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        recordButton.setVisibility(View.VISIBLE);
                        // Clearing audioPath and onlineVoice makes the next submit take the
                        // no-audio branch, and editable forces a new upload instead of re-sharing
                        // the old card.
                        audioPath = "";
                        onlineVoice = null;
                        editable = true;
                        playButton.setText("");
                        if (player != null) {
                            player.stop();
                        }
                    }
                }, "取消", null);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogUtils.showChoiceDialog(CreateCardActivity.this, "",
                        new String[]{"拍照", "从相册选择"},
                        new int[]{-1, -2, -2},
                        new DialogListeners.ButtonClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Choice 0 opens the camera and choice 1 the gallery; both come
                                // back through onActivityResult.
                                if (which == 0) {
                                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    // photoPath is set to the capture file before the camera
                                    // opens, so onActivityResult knows which file to compress. The
                                    // name is the current time to the second.
                                    photoPath = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images";

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                    String dateString = simpleDateFormat.format(new Date());
                                    String fileName = dateString + ".jpg";

                                    File fileDir = new File(photoPath);
                                    if (!fileDir.exists()) {
                                        fileDir.mkdirs();
                                    }
                                    File file = new File(photoPath, fileName);
                                    photoPath = photoPath + "/" + fileName;
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);

                                }

                                if (which == 1) { // 从相册中获取。
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    CreateCardActivity.this.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                                }
                            }
                        });
            }
        });

        // The record button stays hidden while a throwaway recording with no callback runs, and
        // reappears when that recording is cancelled one second later, so no press can start a
        // second recorder during that time.
        recordButton.setVisibility(View.GONE);
        // 录音图标预处理
        final TimedAudioRecorder tempRecorder = new TimedAudioRecorder(this);
        tempRecorder.start("" + System.currentTimeMillis(),
                MediaRecorder.AudioSource.MIC, 3, ".3gp", null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tempRecorder.cancel();
                recordButton.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Called on each press of the record button; every press makes a new recorder, which the
     * release handler then cancels.
     */
    public void startRecording() {
        recorder = new TimedAudioRecorder(this);
        // Recordings stop at 60 seconds, and onWarning turns the meter red when the 10-second
        // warning is reached.
        recorder.setMaxSeconds(60);
        recorder.setWarnSeconds(10);
        recorder.start("" + System.currentTimeMillis(),
                MediaRecorder.AudioSource.MIC, 3, ".3gp", new TimedAudioRecorder.RecordCallback() {
                    @Override
                    public void onWarning() {
                        recorderView.setBgPaintColor(Color.RED);
                    }

                    @Override
                    public void onStart() {
                        recorderView.setVisibility(View.VISIBLE);
                        recorderView.setBgPaintColor(Color.WHITE);
                    }

                    @Override
                    public void onTick(int seconds) {
                    }

                    @Override
                    public void onFinished(File file, int seconds) {
                        recorderView.setVisibility(View.GONE);
                        recorderView.setBgPaintColor(Color.WHITE);
                        // Recordings under 2 seconds are thrown away with a toast and leave the
                        // record button in place.
                        if (seconds < 2) {
                            showShortToast("录音时间太短");
                            return;
                        }
                        if (file == null || !file.exists()) {
                            showShortToast("出了点问题,请重试");
                            return;
                        }
                        // The play button shows the length, for example 12" for a 12-second clip,
                        // and takes the place of the record button.
                        playButton.setText(seconds + "\"");
                        editable = true;
                        recordButton.setVisibility(View.GONE);
                        playButton.setTag("play");
                        playButton.setVisibility(View.VISIBLE);
                        rerecordButton.setVisibility(View.VISIBLE);
                        audioPath = file.getAbsolutePath();
                        rerecordButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        recorderView.setVisibility(View.GONE);
                        recorderView.setBgPaintColor(Color.WHITE);
                        showShortToast(errorMsg);
                    }

                    @Override
                    public void onAmplitude(int amplitude) {
                        // The meter radius follows loudness; an amplitude of 25000 gives a radius
                        // of 50, the size set in initViews.
                        recorderView.setBgRadius(amplitude / 500);
                    }
                });
    }

    /**
     * Compresses the chosen image into targetPath on a background thread, then shows the result as
     * the only card in photoView.
     */
    public void processPhoto(final String sourcePath, final String targetPath) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog("请稍候，正在处理图片...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The compressed file path replaces photoPath, so later uploads and checks use the
                // compressed copy rather than the source.
                photoPath = ImageUtils.compressToFile(sourcePath, targetPath);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishProcessing(aVoid);
            }

            protected void finishProcessing(Void aVoid) {
                dismissLoading();
                // If the compressed file does not exist, the toast appears and the photo layer
                // keeps its old content.
                File file = new File(photoPath);
                if(!file.exists()){
                    showShortToast("出了点错，请重试");
                    return;
                }

                // Old cards are cleared first so the new photo replaces the previous one instead
                // of stacking on it.
                photoView.clearCards();
                photoView.addPhotoCardAtLastPosition(photoPath);
                editable = true;
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or gallery result changes nothing here.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Every accepted result gets a new timestamped target file in the app's image folder,
        // separate from the file it came from.
        String path = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = simpleDateFormat.format(new Date());
        String fileName = dateString + ".jpg";
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO: {
                String filePath = path + "/" + fileName;
                // photoPath here is still the capture file set before the camera opened;
                // processPhoto then replaces it with the compressed path.
                processPhoto(photoPath, filePath);
                break;
            }

            case PHOTO_REQUEST_GALLERY: {
                final File fileDir = new File(path);
                if (!fileDir.exists()) {
                    // The gallery route has not created the folder yet, unlike the camera route,
                    // so it is made here before compressing into it.
                    fileDir.mkdirs();
                }
                final String filePath = path + "/" + fileName;
                final Uri uri = data.getData();
                Log.e("WallActivity", "startHandlerPicture");
                String pathFromUri = getPathFromUri(uri);
                processPhoto(pathFromUri, filePath);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible stretch is counted as one page view.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    /**
     * Counts every character except the ASCII space; null counts as 0. Tabs, newlines and
     * full-width spaces are counted.
     */
    public int countChars(String keyword) {
        if (keyword == null) return 0;
        int count = 0;
        for (char c : keyword.toCharArray()) {
            if (c != ' ') {
                count++;
            }
        }
        return count;
    }

    public String getPathFromUri(Uri uri) {
        if (uri.toString().startsWith("file://")) {
            return Uri.decode(uri.toString().substring(7));
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Other URIs are resolved through the media store's DATA column, using the first row of
        // the result.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } else {
            // An empty string comes back when the query returns no cursor.
            return "";
        }
    }
}
