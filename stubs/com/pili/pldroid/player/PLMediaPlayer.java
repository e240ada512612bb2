// Stand-in for PLDroid Player (com.pili.pldroid.player, vendor jar not served here): plays through
// Android's own MediaPlayer and passes its prepared / completion / video-size events on.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class PLMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp, int preparedTime);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    private final MediaPlayer player = new MediaPlayer();
    private long prepareStart;

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(PLMediaPlayer.this, (int) (System.currentTimeMillis() - prepareStart));
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(PLMediaPlayer.this);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(PLMediaPlayer.this, width, height);
            }
        });
    }

    public void prepareAsync() {
        prepareStart = System.currentTimeMillis();
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
