package com.talnedor.tlpzbw;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.entity.MindVoiceInfo;
import com.talnedor.app.utils.TimedAudioRecorder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

/**
 * 录制心声：点“开始录音”录音，最长 60 秒，再点结束。录好的文件路径（"path"）、秒数（"duration"）
 * 连同收到的 "MindVoiceInfo" 以 RESULT_OK 返回。
 */
public class RecordedMindvoiceActivity extends BaseActivity {
    private final int maxSeconds = 60;

    private MindVoiceInfo voiceInfo;
    private TimedAudioRecorder recorder;
    private boolean recording = false;
    private TextView timeText;
    private Button recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("录制心声");
        voiceInfo = (MindVoiceInfo) getIntent().getSerializableExtra("MindVoiceInfo");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        timeText = new TextView(this);
        timeText.setText("最长可录" + maxSeconds + "秒");
        root.addView(timeText);
        recordButton = new Button(this);
        recordButton.setText("开始录音");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (recording) {
                    recorder.cancel();
                } else {
                    startRecord();
                }
            }
        });
        root.addView(recordButton);
        setContentView(root);

        recorder = new TimedAudioRecorder(this);
        recorder.setMaxSeconds(maxSeconds);
    }

    private void startRecord() {
        recorder.start("" + System.currentTimeMillis(), MediaRecorder.OutputFormat.MPEG_4,
                MediaRecorder.AudioEncoder.AAC, ".m4a", new TimedAudioRecorder.RecordCallback() {
                    @Override
                    public void onStart() {
                        recording = true;
                        recordButton.setText("结束录音");
                    }

                    @Override
                    public void onAmplitude(int amplitude) {
                    }

                    @Override
                    public void onFinished(File file, int durationSeconds) {
                        recording = false;
                        recordButton.setText("开始录音");
                        if (file == null || !file.exists()) {
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("MindVoiceInfo", voiceInfo);
                        data.putExtra("path", file.getAbsolutePath());
                        data.putExtra("duration", durationSeconds);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(String errorInfo) {
                        recording = false;
                        recordButton.setText("开始录音");
                        showShortToast(errorInfo);
                    }

                    @Override
                    public void onTick(int timeLeftInSecond) {
                        timeText.setText("还可以录" + timeLeftInSecond + "秒");
                    }

                    @Override
                    public void onWarning() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recording) {
            recorder.stop();
        }
    }
}
