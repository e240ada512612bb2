/*
 * Records a short voice clip, lets the user play it back or delete it, and on commit uploads it
 * and returns its URL to the caller. A single int state gates every button. The click handlers
 * read it to decide whether to act or show a toast, the recorder and player callbacks write it,
 * and updateViewState repaints the controls from it. Commit calls finishRecording, and the
 * recorder's onSaved callback then calls uploadAudio. After a successful upload the activity
 * either finishes with the URL in the audioUrl extra or, when launched with isOnlyModify, first
 * saves the URL as the profile signature through updateIntroduction.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AudioRecorder;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.QiniuUploader;

import java.io.File;

import org.json.JSONObject;

public class VoiceIntroductionActivity extends BaseActivity {
    // Recording states
    private static final int DISABLED = 0;
    /**
     * RECORDING is entered only from a successful onStart. ENABLED is entered from onStop, onPause
     * and onComplete. PLAYING is entered only from the player's onPlay.
     */
    private static final int RECORDING = 1;
    private static final int ENABLED = 2;
    private static final int PLAYING = 3;

    /**
     * These fields are filled by the generated binding class when ButterKnife.bind runs in
     * onCreate, and its unbind sets them back to null.
     */
    @BindView(R.id.iv_icon)
    ImageView ivBack;
    @BindView(R.id.tv_playTime)
    TextView tvPlayTime;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_recordTime)
    TextView tvRecordTime;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_start)
    ImageView ivStart;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.recordLayout)
    LinearLayout recordLayout;
    @BindView(R.id.tv_recordTime_play)
    TextView tvRecordTimePlay;

    /**
     * Recording and playback share this field. Both onTick callbacks overwrite it, commit compares
     * it with 3, and onProgress divides by it to get a percentage.
     */
    private long duration;
    /**
     * Set by onStop and by onSaved, and emptied after a successful delete. togglePlayback and
     * uploadAudio return early while it is empty.
     */
    private String audioPath;
    private AudioRecorder recorder;
    /**
     * Starts at 0, which is DISABLED.
     */
    private int state = 0;
    /**
     * Chooses whether a finished upload updates the signature before the activity finishes, or
     * finishes straight away with the URL.
     */
    private boolean onlyModify;

    /**
     * When true, the next play tap installs a new play callback and calls play; when false, the
     * tap pauses instead. It is set back to true after recording stops and after playback
     * completes.
     */
    private boolean readyToPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_introduction);
        // Binding must come before setupListeners, which dereferences the bound views.
        ButterKnife.bind(this);
        // The extra defaults to false, so a plain launch takes the path that returns the URL
        // directly.
        onlyModify = getIntent().getBooleanExtra("isOnlyModify",
                false);
        setupListeners();
    }

    private void setupListeners() {
        // The recorder is created before any click handler exists that could reach it.
        recorder = AudioRecorder.create(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_OK with no Intent, so the caller receives no audioUrl extra.
                finishWithResult();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit acts only in ENABLED; every other state just shows a toast.
                if (state == DISABLED) {
                    showShortToast("请录音后提交");
                } else if (state == RECORDING) {
                    showShortToast("正在录音中");
                } else if (state == PLAYING) {
                    showShortToast("正在播放中");
                } else {
                    // duration holds whatever onTick last reported, from either recording or
                    // playback, and any value below 3 blocks the commit.
                    if (duration < 3)
                        showShortToast("录音时长不得少于3s");
                    else {
                        // The upload does not start here but from the recorder's onSaved callback.
                        recorder.finishRecording();
                    }

                }
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == DISABLED) {
                    showShortToast("还未开始录音");
                } else if (state == RECORDING) {
                    showShortToast("正在录音中");
                } else if (state == ENABLED || state == PLAYING) {
                    // togglePlayback uses readyToPlay to decide between starting and pausing
                    // playback.
                    togglePlayback();
                }
            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == DISABLED) {
                    showShortToast("还未开始录音");
                } else if (state == RECORDING) {
                    showShortToast("正在录音中");
                } else if (state == PLAYING) {
                    showShortToast("正在播放中");
                } else if (state == ENABLED) {
                    // If the file exists but cannot be deleted, the early returns leave state and
                    // audioPath unchanged so the user can try again. A file that is already
                    // missing counts as deleted.
                    if (!TextUtils.isEmpty(audioPath)) {
                        File f = new File(audioPath);
                        if (f.exists()) {
                            try {
                                if (f.delete()) {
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
                    // Going back to DISABLED means the next start tap installs a fresh callback
                    // and records a new take.
                    state = DISABLED;
                    updateViewState();
                }
            }
        });

        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isRapidRepeat(1000) flags as too close to the previous one is
                // rejected before the state is checked.
                if (CommonUtils.isRapidRepeat(1000)) {
                    showShortToast("请不要重复点击");
                    return;
                }
                if (state == PLAYING) {
                    showShortToast("正在播放中");
                } else if (state == DISABLED) {
                    // A new callback is installed on each fresh start because the callbacks write
                    // this activity's fields.
                    recorder.setRecordCallback(new AudioRecorder.RecordCallback() {
                        @Override
                        public void onStart(boolean success) {
                            // State moves to RECORDING only when the recorder started.
                            if (!success) {
                                // A failed start leaves state at DISABLED, so the user can tap
                                // start again.
                                return;
                            }
                            state = RECORDING;
                            updateViewState();
                        }

                        @Override
                        public void onStop(String desc, String filePath) {
                            // Stopping makes the clip playable, and resetting readyToPlay and the
                            // progress bar makes the next play tap start playback from the
                            // beginning.
                            audioPath = filePath;
                            state = ENABLED;
                            updateViewState();
                            readyToPlay = true;
                            progress.setProgress(0);
                        }

                        @Override
                        public void onTick(long time, String text) {
                            duration = time;
                            tvRecordTime.setText(text);
                        }

                        @Override
                        public void onSaved(long duration, String desc, String filePath) {
                            // The saved path replaces the one from onStop before the upload runs.
                            // The duration parameter hides the field here and is not stored.
                            audioPath = filePath;
                            uploadAudio();
                        }

                        @Override
                        public void onError(int code) {
                        }
                    });
                    // Only a folder is passed in; the file paths come back through onStop and
                    // onSaved instead of being built here.
                    recorder.startRecording(getRecordPath());
                } else if (state == ENABLED
                        || state == RECORDING) {
                    // Both ENABLED and RECORDING send a start tap to stopRecording.
                    recorder.stopRecording();

                }
            }
        });
    }

    private String getRecordPath() {
        // Builds a fixed folder path under the external storage root, with no trailing slash.
        return Environment.getExternalStorageDirectory().toString()
                + "/365Shengri/Voice";
    }

    /**
     * Repaints every control from state alone, so callers assign state first and then call this
     * method. Only ENABLED shows commit at full opacity; every other state dims it to 0.4. Only
     * PLAYING shows the play-time text and progress bar and hides the record clock.
     */
    private void updateViewState() {
        recordLayout.setVisibility(View.VISIBLE);
        switch (state) {
            case PLAYING:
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
            case DISABLED:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
                // Leaving a clip behind resets the record clock to zero.
                tvRecordTime.setText("00 : 00 : 00");
                ivPlay.setImageResource(R.drawable.icon_play_unable);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("点击开始录音");
                ivStart.setAlpha(1.0f);
                btnCommit.setAlpha(0.4f);
                break;
            case ENABLED:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
                ivPlay.setImageResource(R.drawable.icon_play_audio);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_audio);
                tvState.setText("点击继续录音");
                ivStart.setAlpha(1.0f);
                btnCommit.setAlpha(1.0f);
                break;
            case RECORDING:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
                ivPlay.setImageResource(R.drawable.icon_play_unable);
                ivStart.setImageResource(R.drawable.icon_stop_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("正在录音");
                ivStart.setAlpha(1.0f);
                btnCommit.setAlpha(0.4f);
                break;
        }
    }

    private void togglePlayback() {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (readyToPlay) {
            // The flag is cleared at once, so a second tap before onPlay fires takes the pause
            // branch.
            readyToPlay = false;
            recorder.setPlayCallback(new AudioRecorder.PlayCallback() {
                @Override
                public void onPlay() {
                    state = PLAYING;
                    updateViewState();
                }

                @Override
                public void onPause() {
                    state = ENABLED;
                    updateViewState();
                    // readyToPlay stays false, so the next tap takes the pausePlayback branch
                    // instead of starting a new play.
                    readyToPlay = false;
                }

                @Override
                public void onTick(long duration, String text) {
                    // The player's duration replaces the field and becomes the divisor that
                    // onProgress uses.
                    VoiceIntroductionActivity.this.duration = duration;
                    tvPlayTime.setText(text);
                }

                @Override
                public void onProgress(long currentMs, String desc) {
                    tvRecordTimePlay.setText(desc);
                    // The percentage is currentMs / duration * 100, truncated by intValue; for
                    // example, 1500 of 6000 gives 25.
                    float val = new Long(currentMs).floatValue()
                            / new Long(duration).floatValue() * 100;
                    progress.setProgress(new Float(val).intValue());
                }

                @Override
                public void onComplete() {
                    state = ENABLED;
                    updateViewState();
                    readyToPlay = true;
                    // Completion resets the bar and readyToPlay, so playing again starts from the
                    // beginning.
                    progress.setProgress(0);
                }
            });
            recorder.play(audioPath);

        } else {
            if (state == ENABLED || state == PLAYING) {
                recorder.pausePlayback();
                // Copies the playback position text into the record clock, which is the clock the
                // ENABLED view shows.
                tvRecordTime.setText(tvRecordTimePlay.getText());
            }
        }
    }

    /**
     * Returns silently when the path is empty or the file is missing, so no dialog or toast
     * appears in those cases.
     */
    private void uploadAudio() {
        if (TextUtils.isEmpty(audioPath))
            return;
        final File file = new File(audioPath);
        if (file.exists()) {
            QiniuUploader.uploadPrivateAudio(getApplicationContext(), 9, audioPath,
                    new ResultCallback<QiniuUploadResp>() {
                        @Override
                        public void onResult(int code, QiniuUploadResp resp) {
                            // This closes the dialog opened in onStart. In the modify path,
                            // updateIntroduction then opens its own dialog for the second request.
                            dismissLoading();
                            if (onlyModify) {
                                updateIntroduction(resp.getUrl());
                            } else {
                                showShortToast("录音成功");
                                Intent i = new Intent();
                                i.putExtra("audioUrl", resp.getUrl());
                                setResult(Activity.RESULT_OK, i);
                                finish();
                            }
                        }
                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }
                        @Override
                        public void onError(ApiException apiError) {
                            // A default message that is replaced by the message field when
                            // getDetail parses as JSON. If that field is absent, optString yields
                            // an empty string and no toast is shown; if parsing fails, the default
                            // stays.
                            String error = "失败";
                            try {
                                JSONObject json = new JSONObject(apiError
                                        .getDetail());
                                error = json.optString("message");
                            } catch (Exception e) {

                            }
                            if (!TextUtils.isEmpty(error))
                                showShortToast(error);
                            dismissLoading();
                        }
                    });
        }
    }

    /**
     * Wraps the uploaded URL in a fresh Person as its signature and sends it. On success the
     * activity finishes with the same URL as audioUrl, matching the non-modify path.
     */
    private void updateIntroduction(final String introduction) {
        final Person feed = new Person();
        feed.setSignature(introduction);
        BirthdayApi.updateSignature(feed, new ResultCallback<ParamRequest>() {
            @Override
            public void onResult(int code, ParamRequest resp) {
                dismissLoading();
                // The loading dialog is dismissed first, but the toast and result are skipped once
                // the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                showShortToast("修改成功");
                Intent i = new Intent();
                i.putExtra("audioUrl", introduction);
                setResult(Activity.RESULT_OK, i);
                finish();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException apiError) {
                dismissLoading();
                showShortToast(apiError.getMessage());
            }
        });
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // Release is wrapped so that a recorder failure cannot stop super.onDestroy from running.
        try {
            recorder.release();
        }catch (Exception e){
        }
        super.onDestroy();
    }
}
