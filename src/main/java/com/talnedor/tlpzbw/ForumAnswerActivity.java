/*
 * Shows one forum post, loaded by id through BirthdayApi.getPostInfo, and lets the user record,
 * play back, delete and submit a voice answer to it. onCreate takes postId from the intent,
 * creates the AudioRecorder, wires the button listeners and loads the post; bindDetail then fills
 * the header and picks the dice or tarot layout. Submitting runs through the recorder's onSaved
 * callback into uploadAudio, whose returned URL goes to submitAnswer; error code 429 or 430 there
 * leads to fetchVerifyCode, a captcha dialog and a second submitAnswer call carrying ticket and
 * code. The integer recordState is shared by every button handler and by updateRecordUi, which
 * redraws the controls from it. Back and the home button both route into confirmGiveUp instead of
 * closing the screen directly.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.app.adapter.AnswerKeyAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MediaPost;
import com.talnedor.app.utils.AudioRecorder;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends BaseActivity, from which showShortToast, showLoadingDialog, dismissLoading and
 * parseIntentJson are inherited; none of them is defined here.
 */
public class ForumAnswerActivity extends BaseActivity {

    @BindView(R.id.btn_commit)
    Button btnCommit;

    @BindView(R.id.tv_content)
    TextView       tvContent;
    @BindView(R.id.tv_date)
    TextView       tvDate;
    @BindView(R.id.tv_info)
    TextView       tvInfo;
    @BindView(R.id.tv_more)
    TextView       tvMore;
    @BindView(R.id.tv_from)
    TextView       tvFrom;
    @BindView(R.id.ll_from)
    LinearLayout   llFrom;
    @BindView(R.id.grid_view)
    MyGridView     gridView;
    @BindView(R.id.record_layout)
    LinearLayout   recordLayout;
    @BindView(R.id.rl_tarot)
    RelativeLayout rlTarot;

    @BindView(R.id.rl_key)
    RelativeLayout rlKey;
    @BindView(R.id.iv_arrow)
    ImageView      ivArrow;
    @BindView(R.id.irv_key)
    IRecyclerView  irvKey;
    @BindView(R.id.avatar)
    ImageView      avatar;
    @BindView(R.id.progress)
    ProgressBar    progress;
    @BindView(R.id.tv_play_time)
    TextView       tvPlayTime;
    @BindView(R.id.tv_record_time_play)
    TextView       tvRecordTimePlay;
    @BindView(R.id.tv_record_time)
    TextView       tvRecordTime;
    @BindView(R.id.tv_key_hint)
    TextView       tvKeyHint;
    @BindView(R.id.tv_state)
    TextView       tvState;
    @BindView(R.id.iv_play)
    ImageView      ivPlay;
    @BindView(R.id.iv_start)
    ImageView      ivStart;
    @BindView(R.id.iv_del)
    ImageView      ivDel;
    @BindView(R.id.line_key_b)
    View           lineKeyB;
    @BindView(R.id.line_key)
    View           lineKey;

    /**
     * Set once in onCreate and reused by the detail load, both submit paths, the give-up request
     * and the video player intent.
     */
    private String postId;

    /**
     * Transitions: the recorder's onStart moves 0 to 1, onStop moves 1 to 2, playback onPlay moves
     * 2 to 3, onPause and onComplete move 3 back to 2, and deleting the file moves 2 to 0.
     */
    private int     recordState = 0; //0 未录制  1录制中 2录制完成 3 正在播放中
    /**
     * When true, the next play tap registers a new play callback and starts from the beginning;
     * when false, the tap pauses instead. onStop and onComplete set it back to true, while onPause
     * leaves it false, so the tap after a pause again calls pausePlayback.
     */
    private boolean canPlay     = true;

    private AudioRecorder recorder;

    /**
     * Path of the local recording, set by onStop and then overwritten by onSaved; deleting the
     * recording sets it to an empty string.
     */
    private String audioPath;
    /**
     * Milliseconds. Recording ticks write seconds times 1000 and playback ticks write
     * milliseconds. The commit check compares it with 30000, and the playback progress bar divides
     * by it.
     */
    private long        recordDuration;
    /**
     * All attachment items joined with the same separator rule as tvInfo, including any past the
     * first three; the more-info dialog shows it.
     */
    private String      moreInfo;
    /**
     * Last post returned by loadPostDetail; showContentByType, showVideoView and showImageGrid
     * read it and do nothing while it is null.
     */
    private MediaPost   detail;
    private ImageAdapter imageAdapter;
    /**
     * Passed as the last argument to createTaggedComment.
     */
    private String       TAG            = ForumAnswerActivity.class.getName();
    /**
     * Toggled by taps on rlKey; true means the key list is visible and the arrow is turned 180
     * degrees.
     */
    private boolean      tarotExpanded  = false;
    /**
     * Created lazily on first use and then reused, like the video views below.
     */
    private Dialog       moreDialog;
    private ImageView    videoImage;
    private ImageView    videoPlayIcon;
    private TextView     videoTime;
    private RelativeLayout videoLayout;
    private View           videoView;
    @BindView(R.id.user_layout)
    RelativeLayout userLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_answer);
        ButterKnife.bind(this);
        setTitle("弃答");

        // The plain string extra is read first; if parseIntentJson yields an object, its postId
        // replaces it. optString returns an empty string when that key is absent, so a JSON
        // payload without postId leaves the id empty.
        postId = getIntent().getStringExtra("postId");

        JSONObject json = parseIntentJson();
        if (json != null) {
            postId = json.optString("postId");
        }
        // The recorder must exist before any listener fires, because the start, play and commit
        // handlers all call it directly.
        recorder = AudioRecorder.create(this);

        initListeners();
        loadPostDetail();
    }

    /**
     * Each handler checks recordState before acting, so one tap cannot record and play at the same
     * time. Only state 2 (a finished recording) lets commit and delete go ahead.
     */
    private void initListeners() {
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    showShortToast("请录音后提交");
                } else if (recordState == 1) {
                    showShortToast("正在录音中");
                } else if (recordState == 3) {
                    showShortToast("正在播放中");
                } else if (recordDuration < 30 * 1000) {
                    showShortToast("录音时长不得少于30s");
                } else {
                    // Upload and submission follow from the onSaved callback registered when
                    // recording started, not from this handler.
                    recorder.finishRecording();
                }
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    showShortToast("还未开始录音");
                } else if (recordState == 1) {
                    showShortToast("正在录音中");
                } else if (recordState == 2 || recordState == 3) {
                    // In state 2 or 3 togglePlay decides between starting playback and pausing it,
                    // based on canPlay.
                    togglePlay();
                }
            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    showShortToast("还未开始录音");
                } else if (recordState == 1) {
                    showShortToast("正在录音中");
                } else if (recordState == 3) {
                    showShortToast("正在播放中");
                } else if (recordState == 2) {
                    // If deletion fails or throws, the handler returns with recordState still 2
                    // and audioPath unchanged, so the user can try again. A path whose file is
                    // already gone is simply cleared.
                    if (!TextUtils.isEmpty(audioPath)) {
                        File file = new File(audioPath);
                        if (file.exists()) {
                            try {
                                if (file.delete()) {
                                    showShortToast("删除成功");
                                } else {
                                    showShortToast("删除失败");
                                    return;
                                }
                            } catch (Exception e) {
                                showShortToast("删除失败了");
                                e.printStackTrace();
                                return;
                            }
                        }
                        audioPath = "";
                    }
                    // Back in state 0, updateRecordUi resets the time label to zeros and dims the
                    // commit button.
                    recordState = 0;
                    updateRecordUi();
                }
            }
        });
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isRapidRepeat reports as repeats within its 1000 window
                // are dropped before any state check runs.
                if (CommonUtils.isRapidRepeat(1000)) {
                    showShortToast("请不要重复点击");
                    return;
                }
                if (recordState == 3) {
                    showShortToast("正在播放中");
                    return;
                }

                // A new record callback is registered each time recording starts from state 0, so
                // every recording session gets fresh closures over this activity.
                if (recordState == 0) {
                    recorder.setRecordCallback(new AudioRecorder.RecordCallback() {
                        @Override
                        public void onTick(long millis, String durationText) {
                            // For example, a tick of 31 stores 31000, which clears the 30000
                            // threshold checked by the commit button.
                            recordDuration = millis * 1000; // the recorder ticks in seconds; playback gives milliseconds
                            tvRecordTime.setText(durationText);
                        }

                        @Override
                        public void onStart(boolean useAAC) {
                            recordState = 1;
                            updateRecordUi();
                        }

                        @Override
                        public void onStop(String url, String path) {
                            // onStop only moves to the recorded state and resets playback; the
                            // upload waits for onSaved.
                            audioPath = path;
                            recordState = 2;
                            updateRecordUi();

                            canPlay = true;
                            progress.setProgress(0);
                        }

                        @Override
                        public void onError(int what) {

                        }

                        @Override
                        public void onSaved(long duration, String url, String filename) {
                            audioPath = filename;
                            uploadAudio();
                        }
                    });
                    // Recording goes into the folder built by getVoiceDir under external storage.
                    recorder.startRecording(getVoiceDir());
                } else if (recordState == 2 || recordState == 1) {
                    recorder.stopRecording();
                }
            }
        });
    }

    /**
     * Silently does nothing when there is no path or the file is missing, so a commit tap with no
     * saved file shows no feedback.
     */
    private void uploadAudio() {
        if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
            return;
        }
        // The literal 9 is handed to uploadPrivateAudio as is, along with the application context
        // so the upload does not hold the activity.
        QiniuUploader.uploadPrivateAudio(getApplicationContext(), 9, audioPath, new ResultCallback<QiniuUploadResp>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException e) {
                // msg starts as a generic failure text and keeps it only if the detail is not
                // valid JSON. If the detail parses but has no "message" key, optString returns an
                // empty string and no toast is shown.
                String msg = "失败";
                String str = e.getDetail();
                try {
                    JSONObject json = new JSONObject(str);
                    msg = json.optString("message");
                } catch (Exception e1) {

                }
                if (!TextUtils.isEmpty(msg)) {
                    showShortToast(msg);
                }
                dismissLoading();
            }

            @Override
            public void onResult(int statusCode, QiniuUploadResp data) {
                dismissLoading();
                // The first submission goes out with empty ticket and code; those are filled only
                // after the server asks for a captcha.
                submitAnswer(data.getUrl(), "", "");
            }
        });
    }

    /**
     * url is the uploaded audio address; ticket and code are empty on the first attempt and come
     * from the captcha dialog on a retry. An empty URL makes the call a no-op.
     */
    private void submitAnswer(final String url, String ticket, String code) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BirthdayApi.createTaggedComment(postId, "", url, ticket, code, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                // The loading dialog is dismissed before the finishing check, so it never outlives
                // a closing activity.
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // On success the local recording is deleted and the recorder reset before the
                // screen returns RESULT_OK to its caller.
                deleteAudioFile();
                showShortToast("提交成功");
                if (recorder != null) {
                    recorder.reset();
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // The same parsing pattern as in uploadAudio, except that this endpoint's error
                // body is read under the "msg" key.
                String msg = "失败";
                String str = e.getDetail();
                try {
                    JSONObject json = new JSONObject(str);
                    msg = json.optString("msg");
                } catch (Exception e1) {

                }
                if (!TextUtils.isEmpty(msg)) {
                    showShortToast(msg);
                }
                // Codes 429 and 430 start the captcha flow with the same audio URL, so a retry
                // does not upload again.
                if (e.getCode() == 429 || e.getCode() == 430) {
                    fetchVerifyCode(url);
                }
            }
        }, TAG);
    }

    /**
     * The delete result and any exception are ignored; audioPath itself is left unchanged.
     */
    private void deleteAudioFile() {
        if (!TextUtils.isEmpty(audioPath)) {
            try {
                File file = new File(audioPath);
                file.delete();
            } catch (Exception e) {

            }
        }
    }

    /**
     * url is carried through to showCaptchaDialog so the eventual retry submits the same uploaded
     * audio.
     */
    private void fetchVerifyCode(final String url) {
        BirthdayApi.getCaptcha(new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                dismissLoading();
                if (isFinishing() || response == null) {
                    return;
                }
                // The response carries a ticket, sent back with the typed code, and an image
                // string, turned into the picture shown in the dialog.
                String ticket = response.getParam("ticket");
                String img = response.getParam("img");
                showCaptchaDialog(url, ticket, img);
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * An empty image string shows nothing, which ends the retry flow quietly.
     */
    public void showCaptchaDialog(final String url, final String ticket, final String img) {
        if (TextUtils.isEmpty(img)) {
            return;
        }
        Bitmap bitmap = decodeBase64Image(img);
        View customView = getLayoutInflater().inflate(R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) customView.findViewById(R.id.input);
        ImageView codeImg = (ImageView) customView.findViewById(R.id.codeImg);
        codeImg.setImageBitmap(bitmap);

        DialogUtils.showViewTwoButtonDialog(this, "请输入验证码", customView, "确定", new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int which) {
                String code = input.getText().toString().trim();
                // An empty entry re-opens the dialog with the same ticket and image instead of
                // fetching a new captcha.
                if (StringUtils.isEmpty(code)) {
                    showShortToast("输入的验证码为空");
                    showCaptchaDialog(url, ticket, img);
                } else {
                    submitAnswer(url, ticket, code);
                }
            }
        }, "取消", null);
    }

    /**
     * Accepts either a bare base64 string or a data URI. For "data:image/png;base64,AAAA" the
     * split on commas keeps "AAAA", and a string without a comma is decoded whole. Bad base64 is
     * caught and returns null, and BitmapFactory returns null for bytes it cannot decode, so the
     * dialog may show no image.
     */
    public Bitmap decodeBase64Image(String response) {
        String[] temp = response.split(",");
        String base64 = null;
        if (temp.length > 1) {
            base64 = temp[1];
        } else {
            base64 = response;
        }
        try {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first tap after a recording or a finished playback starts playing from the top; later
     * taps go to pausePlayback until onComplete or a new recording resets canPlay.
     */
    private void togglePlay() {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (canPlay) {
            canPlay = false;

            recorder.setPlayCallback(new AudioRecorder.PlayCallback() {
                @Override
                public void onTick(long millis, String timeString) {
                    // Playback ticks overwrite the value in milliseconds, so after playback the
                    // commit check uses the played length rather than the recording tick count.
                    recordDuration = millis;

                    tvPlayTime.setText(timeString);
                }

                @Override
                public void onProgress(long millisAlreadyPlayed, final String progressString) {
                    tvRecordTimePlay.setText(progressString);
                    // Percentage of the current length already played: 15000 ms played of 60000
                    // gives 25.
                    float percent = new Long(millisAlreadyPlayed).floatValue() / new Long(recordDuration).floatValue() * 100;
                    progress.setProgress(new Float(percent).intValue());
                }

                @Override
                public void onPlay() {
                    recordState = 3;
                    updateRecordUi();
                }

                @Override
                public void onPause() {
                    recordState = 2;
                    updateRecordUi();
                    canPlay = false;
                }

                @Override
                public void onComplete() {
                    recordState = 2;
                    updateRecordUi();
                    canPlay = true;
                    progress.setProgress(0);
                }
            });

            recorder.play(audioPath);
        } else if (recordState == 2 || recordState == 3) {
            recorder.pausePlayback();
            // Copies the progress text into the recording time label, which is the one visible in
            // state 2, so the paused position stays on screen.
            tvRecordTime.setText(tvRecordTimePlay.getText());
        }
    }

    /**
     * Also called by the refresh menu item, so a reload rebinds the whole header and layout.
     */
    private void loadPostDetail() {
        BirthdayApi.getPostInfo(postId, new ResultCallback<MediaPost>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, MediaPost item) {
                // If the activity is already closing the callback returns before touching any
                // view.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (isFinishing() || item == null) {
                    return;
                }
                detail = item;
                bindDetail(item);
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showShortToast(e.getMessage());

                // A 400 error closes the screen; any other error leaves it open after the toast.
                if (e.getCode() == 400) {
                    finish();
                }
            }
        });
    }

    private String getVoiceDir() {
        // The external storage root plus a fixed subfolder, passed to startRecording.
        return Environment.getExternalStorageDirectory().toString() + "/365Shengri/Voice";
    }

    /**
     * Fills the header from the post, builds the attribute summary, then chooses the layout from
     * getTopic. A topic other than dice or tarot leaves both layouts as the XML defines them.
     * updateRecordUi at the end makes the recording panel visible.
     */
    private void bindDetail(MediaPost item) {
        // The avatar image is loaded with Glide from whatever getTag returns.
        com.bumptech.glide.Glide.with(this).load(item.getTag()).into(avatar);

        if (item.getAuthor() != null) {
            tvContent.setText(item.getAuthor());
        }
        if (item.getSummary() != null) {
            tvDate.setText("/ " + item.getSummary());
        }
        if (item.getLocation() != null) {
            tvFrom.setText("来自于" + item.getLocation());
        } else {
            // The dice layout sets llFrom visible again afterwards, so for dice posts this hiding
            // does not last.
            llFrom.setVisibility(View.GONE);
        }
        if (item.getAttachment() != null) {
            List<String> list = item.getAttachment().getItems();
            if (list != null) {
                // More than three items shows the more button; three or fewer hides it, since
                // tvInfo then already shows everything.
                if (list.size() > 3) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMoreInfoDialog();
                        }
                    });
                } else {
                    tvMore.setVisibility(View.GONE);
                }

                // A "|" goes before an item unless the previous item is a gender sign. For
                // ["♀","A","B","C"], tvInfo gets "♀A|B" (at most three items) and moreInfo gets
                // "♀A|B|C".
                StringBuffer sb = new StringBuffer();
                int max = Math.min(3, list.size());
                for (int i = 0; i < max; i++) {
                    if (i > 0) {
                        if (!list.get(i - 1).equals("♂") && !list.get(i - 1).equals("♀")) {
                            sb.append("|");
                        }
                    }
                    sb.append(list.get(i));
                }
                tvInfo.setText(sb.toString());

                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        if (!list.get(i - 1).equals("♂") && !list.get(i - 1).equals("♀")) {
                            sb2.append("|");
                        }
                    }
                    sb2.append(list.get(i));
                }
                moreInfo = sb2.toString();
            }
        }

        if (item.getTopic().equals("dice")) {
            // The dice branch is the only path that shows image or video content, through
            // showContentByType.
            showDiceLayout();
            showContentByType();
        } else if (item.getTopic().equals("tarot")) {
            showTarotLayout(item);
        }
        updateRecordUi();
    }

    /**
     * The dialog is built once and reused. It is full screen and translucent, with a 0.7 dim
     * behind it, and does not close on outside touches, leaving the confirm button to close it.
     */
    private void showMoreInfoDialog() {
        if (moreDialog == null) {
            moreDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = moreDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0; // 屏幕中央
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            moreDialog.getWindow().setAttributes(lp);
            moreDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            moreDialog.setContentView(R.layout.dialog_answer_more_info);
            moreDialog.setCanceledOnTouchOutside(false);
            moreDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreDialog.dismiss();
                }
            });
        }
        // The dialog's text view is held locally, so tvMore keeps referring to the layout's view
        // that bindDetail shows or hides.
        TextView tvMoreInfo = (TextView) moreDialog.findViewById(R.id.tv_more_info);
        // A null moreInfo leaves whatever text the dialog showed before.
        if (moreInfo != null) {
            tvMoreInfo.setText(moreInfo);
        }
        // The check stops a second show call while the dialog is already up.
        if (!moreDialog.isShowing()) {
            moreDialog.show();
        }
    }

    private void showDiceLayout() {
        rlTarot.setVisibility(View.GONE);
        llFrom.setVisibility(View.VISIBLE);
    }

    /**
     * Fills two views from the same getImages list: the grid shows each entry's name and bracketed
     * position in three columns, and the collapsible key list uses AnswerKeyAdapter.
     */
    private void showTarotLayout(MediaPost item) {
        rlTarot.setVisibility(View.VISIBLE);
        llFrom.setVisibility(View.GONE);
        gridView.setBackgroundColor(getResources().getColor(R.color.bg_answer_position));
        // setBackground replaces the color set just above with the rounded drawable.
        gridView.setBackground(getResources().getDrawable(R.drawable.shape_black_round_bg_answer_position));
        gridView.setNumColumns(3);
        TextAdapter adapter = new TextAdapter();
        if (item.getImages() != null) {
            adapter.setItems(item.getImages());
        }
        gridView.setAdapter(adapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvKey.setLayoutManager(mLayoutManager);
        AnswerKeyAdapter mAdapter = new AnswerKeyAdapter(this);
        // Unlike the TextAdapter guard above, the list is handed to AnswerKeyAdapter even when it
        // is null.
        mAdapter.setItems(item.getImages());
        irvKey.setIAdapter(mAdapter);

        // Each tap flips tarotExpanded, showing the key list with the arrow turned 180 degrees, or
        // hiding it with the arrow back at 0.
        rlKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarotExpanded = !tarotExpanded;
                if (tarotExpanded) {
                    irvKey.setVisibility(View.VISIBLE);
                    ivArrow.setRotation(180);
                } else {
                    ivArrow.setRotation(0);
                    irvKey.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Redraws every recording control from recordState. The commit button's alpha is 1 only in
     * state 2, but that is purely visual: the commit handler makes its own checks. Only state 0
     * resets the time text; the other states keep the last tick.
     */
    private void updateRecordUi() {
        recordLayout.setVisibility(View.VISIBLE);
        switch (recordState) {
            case 0:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                tvRecordTime.setText("00 : 00 : 00");
                ivPlay.setImageResource(R.drawable.icon_play_unable);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("点击开始录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(0.4f);
                break;
            case 1:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                ivPlay.setImageResource(R.drawable.icon_play_unable);
                ivStart.setImageResource(R.drawable.icon_stop_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("正在录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(0.4f);
                break;
            case 2:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                ivPlay.setImageResource(R.drawable.icon_play_audio);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_audio);
                tvState.setText("点击继续录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(1f);
                break;
            // While playing, the progress bar and both play time labels replace the recording time
            // label, and the start button is dimmed to match the handler rejecting it.
            case 3:
                tvRecordTimePlay.setVisibility(View.VISIBLE);
                tvRecordTime.setVisibility(View.GONE);
                tvPlayTime.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.drawable.icon_pause_audio);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("正在播放");
                ivStart.setAlpha(0.4f);
                btnCommit.setAlpha(0.4f);
                break;

        }
    }


    private void showContentByType() {
        if (detail == null) {
            return;
        }
        // A views value of 2 means an image grid and 3 means a video; any other value adds
        // nothing.
        switch (detail.getViews()) {
            case 2:
                showImageGrid();
                break;
            case 3:
                showVideoView();
                break;
        }
    }

    /**
     * Requires a non-empty note, which is passed as the video path. The view and its size are
     * built only once; later calls just reload the thumbnail, duration and click handler.
     */
    private void showVideoView() {
        if (detail == null || TextUtils.isEmpty(detail.getNote())) {
            return;
        }
        if (videoView == null) {
            videoView = View.inflate(this, R.layout.item_forum_video, null);
            videoImage = (ImageView) videoView.findViewById(R.id.iv_img);
            videoPlayIcon = (ImageView) videoView.findViewById(R.id.iv_play);
            videoTime = (TextView) videoView.findViewById(R.id.tv_time);
            videoLayout = (RelativeLayout) videoView.findViewById(R.id.videoLayout);
            videoPlayIcon.setVisibility(View.GONE);
            QiniuUploadResp image = detail.getMedia();
            // The video frame takes the media size from computeImageSize, so a missing width or
            // height falls back to a 210 dp square.
            int[] item = computeImageSize(image.getWidth(), image.getHeight());
            videoLayout.setLayoutParams(new LinearLayout.LayoutParams(item[0], item[1]));
        }
        com.bumptech.glide.Glide.with(this).load(detail.getMedia().getUrl()).crossFade().into(videoImage);
        try {
            // formatElapsedTime reads getCount as seconds: 75 gives "01:15". Any exception leaves
            // the label as it was.
            videoTime.setText(DateUtils.formatElapsedTime(detail.getCount()));
        } catch (Exception e) {

        }

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForumAnswerActivity.this, PLMediaPlayerActivity.class);
                intent.putExtra("videoPath", detail.getNote());
                intent.putExtra("path", "video_detail");
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
    }

    private void showImageGrid() {
        if (detail == null) {
            return;
        }
        setGridWidth(gridView, detail.getImages());
        // The adapter is created and attached once; later calls only swap its list, so the grid
        // keeps the same adapter.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
            gridView.setAdapter(imageAdapter);
        }
        imageAdapter.setImages(detail.getImages());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview receives every image URL and the tapped index, so it can page
                // through all the images.
                openPreview(position, imageAdapter.getImageUrls());
            }
        });
    }

    /**
     * Makes the grid exactly as wide as its images plus 30 dp gaps between them. Three images
     * clamped to 90 dp give 270 dp plus 2 × 30 dp, which is 330 dp in pixels. A null or empty list
     * leaves the width unchanged. The grid's layout params must be LinearLayout.LayoutParams or
     * the cast throws.
     */
    private void setGridWidth(GridView gridView, ArrayList<QiniuUploadResp> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        float width = 0;
        for (int i = 0; i < list.size(); i++) {
            width += calcImageWidth(list.get(i));
        }
        width += CommonUtils.dipToPx(this, 30) * (list.size() - 1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        params.width = (int) width;
        gridView.setLayoutParams(params);
    }

    /**
     * 计算图片宽度
     */
    private float calcImageWidth(QiniuUploadResp image) {
        // Clamps the computed width to between 50 and 90 dp, the same bounds ImageAdapter uses, so
        // the grid width matches the cells. A 0 × 0 image gets the 210 dp default and ends up at
        // 90 dp.
        int[] item = computeImageSize(image.getWidth(), image.getHeight());
        int maxWidth = CommonUtils.dipToPx(this, 90);
        int minWidth = CommonUtils.dipToPx(this, 50);
        float width = item[0] > maxWidth ? maxWidth : item[0];
        width = item[0] < minWidth ? minWidth : width;
        return width;
    }

    private void openPreview(int position, ArrayList<String> list) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("texts", list);
        startActivity(intent);
    }

    /**
     * Treats the stored width and height as dp and converts them to pixels, so an image recorded
     * as 40 wide comes out as 40 dp in pixels. If either value is 0, a 210 dp square is returned.
     */
    public int[] computeImageSize(int width, int height) {
        if (width == 0 || height == 0) {
            return new int[]{CommonUtils.dipToPx(this, 210), CommonUtils.dipToPx(this, 210)};
        }
        int widthInDp = CommonUtils.dipToPx(this, (float) width);
        int heightInDp = CommonUtils.dipToPx(this, (float) height);
        return new int[]{widthInDp, heightInDp};
    }

    /**
     * Backs the tarot grid. setItems keeps a reference to the caller's list and ignores null, so
     * the list stays empty until real data arrives.
     */
    class TextAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> items = new ArrayList<>();

        public void setItems(ArrayList<QiniuUploadResp> list) {
            if (list == null) {
                return;
            }
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextHolder holder;
            // The usual holder pattern: views are looked up once when a cell is inflated, then
            // reused from the tag on recycled cells.
            if (convertView == null) {
                convertView = View.inflate(ForumAnswerActivity.this, R.layout.grid_ask_txt, null);
                holder = new TextHolder();
                holder.name = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.tv_name);
                holder.position = (TextView) convertView.findViewById(R.id.tv_position);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }

            QiniuUploadResp item = items.get(position);
            holder.name.setText(items.get(position).getName());
            // The position text is wrapped in corner brackets; the name is shown as is.
            holder.position.setText("「" + item.getPositionAsk() + "」");
            return convertView;
        }

        class TextHolder {
            TextView name;
            TextView position;
        }

    }

    /**
     * Backs the image grid. getImageUrls builds a new list of URLs in adapter order on every call,
     * which keeps preview indices in line with grid positions.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> images = new ArrayList<>();

        public void setImages(ArrayList<QiniuUploadResp> images) {
            if (images == null) {
                return;
            }
            this.images = images;
            notifyDataSetChanged();
        }

        public ArrayList<String> getImageUrls() {
            ArrayList<String> list = new ArrayList<>();
            for (QiniuUploadResp image : images) {
                list.add(image.getUrl());
            }
            return list;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ForumAnswerActivity.this, R.layout.grid_ask_img, null);
                holder = new ImageHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            QiniuUploadResp item = images.get(position);
            // grid_ask_img must give the image RelativeLayout params, or this cast throws.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            int[] size = computeImageSize(item.getWidth(), item.getHeight());
            int maxWidth = CommonUtils.dipToPx(ForumAnswerActivity.this, 90);
            int minWidth = CommonUtils.dipToPx(ForumAnswerActivity.this, 50);

            int base = size[0];
            // The aspect ratio comes from the unclamped size; base is forced to 1 when it is 0 to
            // avoid dividing by zero. For a 200 × 100 size the rate is 0.5, the width clamps to
            // the 90 dp limit and the height becomes ceil(width × 0.5).
            float rate = (size[1] * 1.0f) / (base == 0 ? 1 : base);
            lp.width = size[0];
            if (size[0] > maxWidth) {
                lp.width = maxWidth;
            }
            if (size[0] < minWidth) {
                lp.width = minWidth;
            }
            lp.height = (int) Math.ceil(lp.width * rate);

            // Glide center-crops into the computed box and shows a placeholder until the image
            // loads, with animation turned off.
            com.bumptech.glide.Glide.with(ForumAnswerActivity.this).load(item.getUrl()).placeholder(R.drawable.default_img).centerCrop().dontAnimate().into(holder.image);
            return convertView;
        }

        class ImageHolder {
            ImageView image;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One item with id 0, always shown in the action bar, which onOptionsItemSelected treats
        // as refresh.
        menu.clear();
        menu.add(0, 0, 0, "刷新").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button runs the same give-up confirmation as the back key and consumes the
        // event.
        if (item.getItemId() == android.R.id.home) {
            confirmGiveUp(postId);
            return true;
        }
        if (item.getItemId() == 0) {
            loadPostDetail();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation; only the positive button calls BirthdayApi.submitAnswer with the post
     * id. Success and failure both end by finishing the activity, while cancelling leaves the user
     * on the screen.
     */
    private void confirmGiveUp(final String postId) {
        DialogUtils.showTwoButtonDialogWithTitle(this, "提示", "是否弃答", "放弃", new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int which) {
                BirthdayApi.submitAnswer(postId, new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int statusCode, ParamRequest response) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        // The toast text comes from the response's "message" parameter.
                        showShortToast(response.getParam("message"));
                        finish();
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        showShortToast(e.getMessage());
                        if (isFinishing()) {
                            return;
                        }
                        finish();
                    }
                });
            }
        }, "手滑了", null);
    }

    /**
     * super is not called, so back never closes the screen directly; only the give-up request's
     * callbacks call finish.
     */
    @Override
    public void onBackPressed() {
        confirmGiveUp(postId);
    }

    @Override
    public void onDestroy() {
        // Releases the recorder before super.onDestroy and ignores any exception it throws, so
        // teardown always goes on.
        try {
            recorder.release();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
