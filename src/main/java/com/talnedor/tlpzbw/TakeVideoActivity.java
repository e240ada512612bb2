/*
 * Runs a sectioned short-video recorder on a full-screen camera preview and turns the recorder's
 * callbacks into UI state. onCreate binds the views and then calls initViews, which builds the
 * PLShortVideoRecorder from camera, encoding and record settings and wires the flash, camera,
 * beauty, close and record buttons plus tap-to-focus. The record button alternates between
 * beginSection and endSection. onSectionIncreased and onSectionDecreased keep totalDuration, the
 * progress bar breakpoints and the complete button in step with the recorder. Finishing, by the
 * complete button or by reaching the maximum length, concatenates the sections, and the save
 * callbacks either open the player or show a toast. The activity lifecycle methods forward resume,
 * pause and destroy to the recorder.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.fragement.BeautyFaceConfigFragment;
import com.talnedor.app.utils.StoragePaths;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.VideoConfig;
import com.talnedor.tlpzbw.view.FocusIndicator;
import com.talnedor.tlpzbw.view.SectionProgressBar;
import com.talnedor.tlpzbw.view.SquareGLSurfaceView;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import org.json.JSONObject;

/**
 * Full-screen recorder that captures video in sections and, when a file path comes back in
 * onSaveVideoSuccess(String), opens it in PLMediaPlayerActivity with type 1. The implemented interfaces make this
 * activity the recorder's callback target.
 */
public class TakeVideoActivity extends BaseFragmentActivity
        implements PLFocusListener, PLRecordStateListener, PLVideoSaveListener {
    private String logTag = "TAKEVideo";


    @BindView(R.id.preview)
    SquareGLSurfaceView preview;
    @BindView(R.id.focus_indicator)
    FocusIndicator focusIndicator;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.beauty)
    ImageView beauty;
    @BindView(R.id.flash)
    ImageView flash;
    @BindView(R.id.delLast)
    ImageView delLast;
    @BindView(R.id.complete)
    ImageView complete;
    @BindView(R.id.record)
    ImageView record;
    @BindView(R.id.changeCamera)
    ImageView changeCamera;
    @BindView(R.id.bottom_config_layout)
    RelativeLayout bottomConfigLayout;
    @BindView(R.id.thumb)
    CircleImageView thumb;
    @BindView(R.id.record_progressbar)
    SectionProgressBar recordProgressbar;
    /**
     * Path of a video whose frame is shown in the thumb view; onCreate takes it from the "thumb"
     * extra or, when intent JSON exists, from its "thumbUrl" key.
     */
    private String thumbPath;

    /**
     * TakeVideoActivity_ViewBinding attaches this to the thumb view; it only closes this activity.
     */
    @OnClick
    public void gotoPickVideo() {
        finish();
    }

    /**
     * TakeVideoActivity_ViewBinding wires this to the delLast view, which updateRecordState shows
     * only in the paused state.
     */
    @OnClick
    public void delLast() {
        // The toast shows only when the call returns false; on success the progress bar changes
        // later, in onSectionDecreased(long, long, int).
        if (!recorder.deleteLastSection()) {
            showToast("\u56de\u5220\u89c6\u9891\u6bb5\u5931\u8d25");
        }
    }

    /**
     * TakeVideoActivity_ViewBinding wires this to the complete view. totalDuration is the sum the
     * section callbacks last reported, so sections of 800 and 900 give 1700 and the save is
     * refused with a toast. Otherwise the progress dialog stays up until onSaveVideoSuccess or
     * onSaveVideoFailed dismisses it.
     */
    @OnClick
    public void saveVideoAndFinish() {
        if (totalDuration < 2000) {
            showToast("\u6700\u5c11\u5f55\u52362\u79d2");
            return;
        }
        showDefaultProgressDialog();
        // concatSections joins the kept sections and reports back through this activity's
        // PLVideoSaveListener methods.
        recorder.concatSections(this);
    }

    /**
     * These getters index fixed arrays in VideoConfig, so an index past an array's end throws
     * ArrayIndexOutOfBoundsException. The literal indices passed in initViews must stay inside
     * those arrays.
     */
    private double getDurationConfig(int position) {
        return VideoConfig.DURATION_CONFIGS[position];
    }

    private int getFpsConfig(int position) {
        return VideoConfig.FPS_CONFIGS[position];
    }

    private PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL getEncodingConfig(int position) {
        return VideoConfig.ENCODING_CONFIGS[position];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL getPreviewSizeConfig(int position) {
        return VideoConfig.PREVIEW_SIZE_CONFIGS[position];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO getPreviewFormatConfig(int position) {
        return VideoConfig.PREVIEW_FORMAT_CONFIGS[position];
    }

    /**
     * Prefers the third camera facing when the device reports one, then the front one, and falls
     * back to the back camera without checking that it exists.
     */
    private PLCameraSetting.CAMERA_FACING_ID getDefaultCameraFacing() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }


    /**
     * manualFocusView is the same view as focusIndicator, looked up again in initViews. focusX and
     * focusY are the top-left margins computed on the latest tap and used by onManualFocusStart.
     */
    private FocusIndicator manualFocusView;
    private GestureDetector gestureDetector;
    private int focusX;
    private int focusY;

    /**
     * The recorder calls this after manualFocus. When modeChanged is true, the indicator moves to
     * the stored tap margins, and the cast requires its parent to be a FrameLayout. Otherwise the
     * indicator is cancelled.
     */
    @Override
    public void onManualFocusStart(boolean modeChanged) {
        if (modeChanged) {
            Log.i(logTag, "manual focus begin success");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) manualFocusView.getLayoutParams();
            layoutParams.leftMargin = focusX;
            layoutParams.topMargin = focusY;
            manualFocusView.setLayoutParams(layoutParams);
            manualFocusView.focus();
        } else {
            manualFocusView.focusCancel();
            Log.i(logTag, "manual focus not supported");
        }
    }

    /**
     * Ends the indicator animation started in onManualFocusStart with a success or failure
     * display.
     */
    @Override
    public void onManualFocusStop(boolean success) {
        Log.i(logTag, "manual focus end result: " + success);
        if (success) {
            manualFocusView.focusSuccess();
        } else {
            manualFocusView.focusFail();
        }
    }

    @Override
    public void onManualFocusCancel() {
        Log.i(logTag, "manual focus canceled");
        manualFocusView.focusCancel();
    }

    /**
     * Codes 4 and 5 each select their own message; any other code keeps the current
     * initErrorMessage. The toast is posted with runOnUiThread so it shows even when this callback
     * is not on the UI thread, and the field is read only when the Runnable runs.
     */
    @Override
    public void onError(int error) {
        if (error == 4) {
            initErrorMessage = "\u6444\u50cf\u5934\u914d\u7f6e\u9519\u8bef";
        } else if (error == 5) {
            initErrorMessage = "\u9ea6\u514b\u98ce\u914d\u7f6e\u9519\u8bef";
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showToast(initErrorMessage);
            }
        });
    }

    /**
     * The listener interfaces require these callbacks, and none of them needs any action here.
     */
    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public void onAutoFocusStop() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDurationTooShort() {
    }

    /**
     * progressBar is the same view as recordProgressbar; these two callbacks switch its drawing
     * state as the recorder starts and stops a section.
     */
    @Override
    public void onRecordStarted() {
        progressBar.setCurrentState(SectionProgressBar.State.START);
    }

    @Override
    public void onRecordStopped() {
        progressBar.setCurrentState(SectionProgressBar.State.PAUSE);
    }

    /**
     * Length of all kept sections as last reported by the recorder. Only the section callbacks
     * write it, and saveVideoAndFinish reads it.
     */
    private long totalDuration = 0;

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        Log.e(logTag, "onSectionIncreased: incDu:" + incDuration + "totalDuration:" + totalDuration + " sectionCount:" + sectionCount);
        // Each added section adds one breakpoint, so the bar's breakpoints stay in step with the
        // sections that onSectionDecreased(long, long, int) removes one at a time.
        progressBar.addBreakPointTime(totalDuration);
        // The parameter shadows the field, so "this." is needed to store the reported total.
        this.totalDuration = totalDuration;
        complete.setClickable(totalDuration > 0);
    }

    /**
     * Runs after a successful deleteLastSection. Removing the last breakpoint undoes the one added
     * per section, and complete stays clickable while any section remains; deleting the only
     * section gives sectionCount 0 and makes it unclickable.
     */
    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        progressBar.removeLastBreakPoint();
        this.totalDuration = totalDuration;
        Log.i(logTag, "section decreased decDuration: " + decDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        complete.setClickable(sectionCount > 0);
    }

    /**
     * The recorder calls this when the maximum record duration is reached. On the UI thread it
     * shows a toast and starts the same concatenation as saveVideoAndFinish, without the 2000
     * check or the progress dialog.
     */
    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("\u5df2\u8fbe\u603b\u62cd\u6444\u65f6\u957f");
                recorder.concatSections(TakeVideoActivity.this);
            }
        });
    }

    /**
     * Passes the joined file in the "videoPath" extra with "type" 1 to PLMediaPlayerActivity, then
     * finishes this activity so it leaves the back stack.
     */
    @Override
    public void onSaveVideoSuccess(String filePath) {
        dismissOverlayDialog();
        Intent intent = new Intent();
        intent.setClass(TakeVideoActivity.this, PLMediaPlayerActivity.class);
        intent.putExtra("videoPath", filePath);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSaveVideoFailed(int error) {
        dismissOverlayDialog();
        showToast("\u62fc\u63a5\u89c6\u9891\u5931\u8d25");
    }

    @Override
    public void onSaveVideoCanceled() {
        showToast("\u5df2\u53d6\u6d88");
    }

    /**
     * The flash and camera buttons flip these local flags and send the change to the recorder.
     * They are not read back from the recorder, so they start from these initial values.
     */
    boolean flashOn = false;
    boolean isFrontCamera = true;
    String initErrorMessage = "\u521d\u59cb\u5316\u5931\u8d25";
    /**
     * One value from VideoConfig.DURATION_CONFIGS, used three ways in initViews: scaled into a max
     * duration, passed as the record speed, and scaled into the progress bar's first point.
     */
    private double recordDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.takevideo_layout);
        // The "thumb" extra is read first. If getIntentJson returns an object, its "thumbUrl"
        // replaces that value, and optString gives an empty string when the key is absent, which
        // initViews treats as no thumbnail.
        thumbPath=getIntent().getStringExtra("thumb");
        JSONObject object=getIntentJson();
        if(object!=null){
            thumbPath=object.optString("thumbUrl");
        }
        // Binding must follow setContentView so the views exist, and must come before initViews,
        // which uses bound fields such as thumb and changeCamera.
        ButterKnife.bind(this);
        initViews();

    }

    SectionProgressBar progressBar;

    /**
     * Builds the whole recording screen and assumes the layout is set and the ButterKnife fields
     * are bound. The recorder is created partway through, but the listeners registered earlier use
     * it only when clicked, and by then it is assigned.
     */
    private void initViews() {

        progressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        final ImageView flashView = (ImageView) findViewById(R.id.flash);
        manualFocusView = (FocusIndicator) findViewById(R.id.focus_indicator);
        View changeCameraView = findViewById(R.id.changeCamera);
        changeCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(logTag, "change camera");
                // The flash button is hidden while isFrontCamera is true, so each tap flips both
                // the recorder's camera and the flash button's visibility.
                recorder.switchCamera();
                isFrontCamera = !isFrontCamera;
                flashView.setVisibility(isFrontCamera ? View.GONE : View.VISIBLE);
            }
        });

        // Without a thumbnail path, the thumb view gets a plain circle background instead of a
        // frame. createVideoThumbnail returns null when it cannot read a frame, which leaves the
        // image empty.
        if (StringUtils.isNotEmpty(thumbPath)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(thumbPath,
                    MediaStore.Video.Thumbnails.MINI_KIND); //调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图

            thumb.setImageBitmap(bitmap);
        } else {

            thumb.setBackgroundResource(R.drawable.circle_for_takevideo);
        }
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flashOn is flipped before it is sent, so the first tap enables the flash.
                flashOn = !flashOn;
                recorder.setFlashEnabled(flashOn);
                flashView.setBackgroundResource(flashOn ? R.drawable.video_flash_close : R.drawable.video_flash);
            }
        });
        View closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View beautyView = findViewById(R.id.beauty);
        // The bottom bar is hidden while the fragment is open and shown again only from
        // onValuesChanged. The returned values replace beautyParams and seed the fragment the next
        // time it opens.
        beautyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.bottom_config_layout).setVisibility(View.GONE);
                BeautyFaceConfigFragment fragment = BeautyFaceConfigFragment.newInstance(beautyParams);
                fragment.setListener(new BeautyFaceConfigFragment.OnValuesChangedListener() {
                    @Override
                    public void onValuesChanged(int[] values) {
                        findViewById(R.id.bottom_config_layout).setVisibility(View.VISIBLE);
                        beautyParams = values;
                    }
                });
                fragment.show(getSupportFragmentManager(), "beautyconfig");
            }
        });


        SquareGLSurfaceView previewView = (SquareGLSurfaceView) findViewById(R.id.preview);


        // Focus and record-state listeners are registered here; the save listener is instead
        // passed to each concatSections call.
        recorder = new PLShortVideoRecorder();
        recorder.setFocusListener(this);
        recorder.setRecordStateListener(this);

        cameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraFacing = getDefaultCameraFacing();
        cameraSetting.setCameraId(cameraFacing);
        // Preview size, preview ratio, encoding size and fps come from VideoConfig arrays at the
        // fixed indices 1, 3, 7 and 2.
        cameraSetting.setCameraPreviewSizeLevel(getPreviewSizeConfig(1));
        cameraSetting.setCameraPreviewSizeRatio(getPreviewFormatConfig(3));

        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
        PLVideoEncodeSetting videoSetting = new PLVideoEncodeSetting(this);
        videoSetting.setEncodingSizeLevel(getEncodingConfig(7));
        videoSetting.setEncodingFps(getFpsConfig(2));

        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();

        recordDuration = getDurationConfig(3);
        PLRecordSetting recordSetting = new PLRecordSetting();
        // This limit comes from recordDuration but is replaced two lines later by 61 * 1000L, so
        // the recorder and the progress bar's total both use 61000.
        recordSetting.setMaxRecordDuration((long) (recordDuration * 10 * 1000));
        recordSetting.setVideoCacheDir(StoragePaths.shortVideoDir);
        recordSetting.setVideoFilepath(StoragePaths.recordPath);
        recordSetting.setMaxRecordDuration(61 * 1000L);

        new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);

        // prepare receives the preview and all settings; the null fills the argument after the
        // audio encode settings.
        recorder.prepare(previewView, cameraSetting, microphoneSetting, videoSetting, audioEncodeSetting, null, recordSetting);

        recorder.setRecordSpeed(recordDuration);


        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // These values centre the indicator on the tap. A tap at x=300 with a 100-wide
                // indicator gives leftMargin 250, which onManualFocusStart(boolean) applies only if focus begins.
                focusX = (int) e.getX() - manualFocusView.getWidth() / 2;
                focusY = (int) e.getY() - manualFocusView.getHeight() / 2;
                recorder.manualFocus(manualFocusView.getWidth(), manualFocusView.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });
        // Returning true claims every touch on the preview, so the gesture detector sees the whole
        // down-up sequence it needs to recognise a single tap.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The screen starts idle: thumb and record are visible, while delLast, complete and the
        // progress bar are hidden.
        updateRecordState(STATE_IDLE);
        ImageView captureBtn = (ImageView) findViewById(R.id.record);
        // isRecording flips only after a successful begin or after any end. If beginSection
        // returns false, the state goes back to idle, the camera button is re-enabled and the
        // early return keeps isRecording false. Camera switching is disabled while a section is
        // open.
        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    changeCamera.setClickable(true);
                    recorder.endSection();
                    updateRecordState(STATE_PAUSED);
                } else {
                    changeCamera.setClickable(false);
                    if (recorder.beginSection()) {
                        updateRecordState(STATE_RECORDING);
                    } else {
                        showToast("\u65e0\u6cd5\u5f00\u59cb\u89c6\u9891\u6bb5\u5f55\u5236");
                        updateRecordState(STATE_IDLE);
                        changeCamera.setClickable(true);
                        return;
                    }
                }

                isRecording = !isRecording;
            }
        });
        // For a duration config value d, the first point sits at d * 3000, on the same scale as
        // the 61000 total passed next.
        progressBar.setFirstPointTime((long) (recordDuration * 3 * 1000));
        progressBar.setTotalTime(this, recordSetting.getMaxRecordDuration());
    }

    /**
     * This activity's own record of whether a section is open; only the record button changes it.
     */
    private boolean isRecording;
    PLShortVideoRecorder recorder;
    private PLCameraSetting cameraSetting;

    /**
     * Plain instance ints used as states by updateRecordState; any other value leaves every view
     * unchanged.
     */
    int STATE_IDLE = 0;
    int STATE_RECORDING = 1;
    int STATE_PAUSED = 2;
    int STATE_FINISHED = 3;

    /**
     * Sets each control's visibility for the given state. Only PAUSED shows delLast and complete,
     * so deleting and finishing happen between sections, and FINISHED hides the record and camera
     * buttons.
     */
    private void updateRecordState(int state) {
        if (state == STATE_IDLE) {
            thumb.setVisibility(View.VISIBLE);
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_ready);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            recordProgressbar.setVisibility(View.GONE);
        } else if (state == STATE_RECORDING) {
            recordProgressbar.setVisibility(View.VISIBLE);
            thumb.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_recoring);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        } else if (state == STATE_PAUSED) {
            recordProgressbar.setVisibility(View.VISIBLE);
            thumb.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_pause);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.VISIBLE);
            complete.setVisibility(View.VISIBLE);

        } else if (state == STATE_FINISHED) {
            recordProgressbar.setVisibility(View.VISIBLE);
            thumb.setVisibility(View.GONE);
            record.setVisibility(View.GONE);
            changeCamera.setVisibility(View.GONE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards resume and pause to the recorder and silently ignores any exception either throws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            recorder.resume();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            recorder.pause();
        } catch (Exception e) {
        }
    }


    /**
     * Releases the recorder when the activity ends; any exception is logged rather than rethrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            recorder.destroy();
        } catch (Exception e) {
            Log.e(logTag, "onDestroy: " + e.getMessage());
        }

    }

    /**
     * Concatenation progress is not shown; the dialog from saveVideoAndFinish stays static until a
     * save callback dismisses it.
     */
    @Override
    public void onProgressUpdate(float percentage) {

    }

    /**
     * Four beauty values handed to BeautyFaceConfigFragment; they start at zero and are replaced
     * from its listener.
     */
    int[] beautyParams = new int[]{0, 0, 0, 0};

}
