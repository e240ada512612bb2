package com.talnedor.app.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * 录音（AAC，.m4a）与回放。回调都在主线程：录音每秒报一次已录秒数，回放报总时长与已播放的毫秒数。
 */
public class AudioRecorder {

    public interface RecordCallback {
        void onStart(boolean useAAC);

        /** seconds 为已录秒数，text 为 "mm:ss" */
        void onTick(long seconds, String text);

        void onStop(String text, String path);

        void onSaved(long seconds, String text, String path);

        void onError(int what);
    }

    public interface PlayCallback {
        /** 开始时报一次总时长（毫秒） */
        void onTick(long durationMillis, String text);

        void onProgress(long playedMillis, String text);

        void onPlay();

        void onPause();

        void onComplete();
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordCallback recordCallback;
    private PlayCallback playCallback;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private String recordPath;
    private long recordStartTime;
    private long recordedSeconds;

    private AudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AudioRecorder create(Activity activity) {
        return new AudioRecorder(activity);
    }

    public void setRecordCallback(RecordCallback callback) {
        this.recordCallback = callback;
    }

    public void setPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
    }

    private static String formatTime(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            recordedSeconds = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
            if (recordCallback != null) {
                recordCallback.onTick(recordedSeconds, formatTime(recordedSeconds));
            }
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable playTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            long position = mediaPlayer.getCurrentPosition();
            if (playCallback != null) {
                playCallback.onProgress(position, formatTime(position / 1000));
            }
            handler.postDelayed(this, 200);
        }
    };

    /**
     * 在 dir 下新建录音文件并开始录音。
     */
    public void startRecording(String dir) {
        stopPlayer();
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        recordPath = new File(folder, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            mediaRecorder = null;
            if (recordCallback != null) {
                recordCallback.onError(MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN);
            }
            return;
        }
        recordStartTime = SystemClock.elapsedRealtime();
        recordedSeconds = 0;
        if (recordCallback != null) {
            recordCallback.onStart(true);
        }
        handler.postDelayed(recordTicker, 1000);
    }

    public void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        handler.removeCallbacks(recordTicker);
        recordedSeconds = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会失败，录下的文件不能用：删掉，不交出路径
            new File(recordPath).delete();
            recordPath = null;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        if (recordCallback != null) {
            recordCallback.onStop(formatTime(recordedSeconds), recordPath);
        }
    }

    /**
     * 结束录音（还在录时先停下）并交出录好的文件。
     */
    public void finishRecording() {
        stopRecording();
        if (recordPath != null && recordCallback != null) {
            recordCallback.onSaved(recordedSeconds, formatTime(recordedSeconds), recordPath);
        }
    }

    public void play(String path) {
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (playCallback != null) {
                playCallback.onComplete();
            }
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(playTicker);
                stopPlayer();
                if (playCallback != null) {
                    playCallback.onComplete();
                }
            }
        });
        long duration = mediaPlayer.getDuration();
        if (playCallback != null) {
            playCallback.onTick(duration, formatTime(duration / 1000));
        }
        mediaPlayer.start();
        if (playCallback != null) {
            playCallback.onPlay();
        }
        handler.post(playTicker);
    }

    /**
     * 播放中则暂停，已暂停则从暂停处继续。
     */
    public void pausePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(playTicker);
            if (playCallback != null) {
                playCallback.onPause();
            }
        } else {
            mediaPlayer.start();
            if (playCallback != null) {
                playCallback.onPlay();
            }
            handler.post(playTicker);
        }
    }

    private void stopPlayer() {
        handler.removeCallbacks(playTicker);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 停下录音与播放，回到未录音的状态。
     */
    public void reset() {
        handler.removeCallbacks(recordTicker);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        stopPlayer();
        recordPath = null;
        recordedSeconds = 0;
    }

    public void release() {
        reset();
        recordCallback = null;
        playCallback = null;
    }
}
