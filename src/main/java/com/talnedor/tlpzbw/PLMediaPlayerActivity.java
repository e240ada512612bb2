/*
 * Plays one video on a SurfaceView in a loop and, when the user leaves, sends a one-time playback
 * stats event before closing. The path comes from the "videoPath" extra, or from a URL-encoded
 * JSON object in the data URI's "intent" query parameter when a data URI is present. The player is
 * created lazily when the surface is first created and starts itself once async preparation ends.
 * When the surface is destroyed, the player is detached from the display, and it is released in
 * onDestroy. Back, or a surface tap in type 2, runs reportPlayback, whose server callback closes
 * the screen. Type 1 shows two buttons instead: one closes the screen, the other hands the video
 * to the posting screen.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.analytics.event.ClickEvent;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DateFormatUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLMediaPlayerActivity extends VideoPlayerBaseActivity {

    /**
     * Null until the first surfaceCreated and again after releasePlayer, so every use checks it.
     */
    private PLMediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    /**
     * Screen size in pixels, read in onCreate; it is the box the video is fitted into by the size
     * listener.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Set from the extra, possibly overridden by the URI JSON; used both as the data source and as
     * the video handed to the posting screen.
     */
    private String videoPath = null;
    private String path;
    private String postId;
    /**
     * Chooses what the report sends: full duration when true, current position when false.
     */
    private boolean completed;
    /**
     * From the "type" extra, default 2: 1 shows the reset/finish buttons, 2 hides them and makes a
     * surface tap exit; other values do neither.
     */
    private int playType;
    private TextView reset;
    private TextView finish;
    /**
     * Built in onCreate, before any surface callback can reach startPlayer and pass it to the
     * player constructor.
     */
    private AVOptions options;

    private static final String TAG = PLMediaPlayerActivity.class.getSimpleName();

    // 播放完成结束
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // Never reset to false, so once set the report always uses the full duration.
            completed = true;
        }
    };

    // Surface 状态回调
    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Creates the player the first time; on later creations it only reattaches the
            // existing player to the new holder.
            startPlayer();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only detaches the display; the player itself survives so startPlayer can reattach it
            // when a surface comes back.
            detachSurface();
        }
    };

    //视频大小改变
    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
            // A zero side would give ratio 0 and a division by zero below, so such sizes leave the
            // layout unchanged.
            if (width != 0 && height != 0) {
                float widthRatio = (float) width / mScreenWidth;
                float heightRatio = (float) height / mScreenHeight;

                // The larger ratio fits the video inside the screen with its aspect ratio kept.
                // For example, 1280x720 on a 1080x1920 screen gives ratios about 1.185 and 0.375,
                // so the view is about 1080x608. A smaller video is scaled up the same way:
                // 540x960 gives ratio 0.5 and a 1080x1920 view.
                float ratio = Math.max(widthRatio, heightRatio);
                int viewWidth = (int) Math.ceil((float) width / ratio);
                int viewHeight = (int) Math.ceil((float) height / ratio);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                // Centring splits the unused space evenly on both sides of the shorter dimension.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mSurfaceView.setLayoutParams(layoutParams);
            }
        }
    };


    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp, int preparedTime) {
            Log.i(TAG, "On Prepared ! prepared time = " + preparedTime + " ms");
            // The field can already be null after releasePlayer, so start is guarded.
            if(mPlayer!=null) {
                mPlayer.start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        // Read before the views are set up, because it decides which controls appear below.
        playType = getIntent().getIntExtra("type", 2);
        path = getIntent().getStringExtra("path");
        postId = getIntent().getStringExtra("postId");
        videoPath = getIntent().getStringExtra("videoPath");
        // When the screen is opened through a data URI, its "intent" parameter is URL-decoded and
        // parsed as JSON. Its "videoPath" replaces the extra's value, and is "" if the key is
        // absent. A missing parameter or bad JSON is caught, keeping the extra's value.
        Uri uri = getIntent().getData();
        if(uri != null) {
            String str = uri.getQueryParameter("intent");
            try {
                str = URLDecoder.decode(str, "utf-8");
                JSONObject jsonObject = new JSONObject(str);
                videoPath = jsonObject.optString("videoPath");
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
        mSurfaceView = findViewById(R.id.SurfaceView);
        // Registered before the surface exists so that startPlayer runs as soon as it is created.
        mSurfaceView.getHolder().addCallback(mSHCallback);
        reset = findViewById(R.id.reset);
        finish = findViewById(R.id.finish);
        // The "reset" view closes the screen without reporting, and the "finish" view opens the
        // posting screen.
        if(playType == 1) {
            reset.setVisibility(View.VISIBLE);
            finish.setVisibility(View.VISIBLE);
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openPostingForum();
                }
            });
        } else if(playType == 2){
            reset.setVisibility(View.GONE);
            finish.setVisibility(View.GONE);
            // In type 2 a tap anywhere on the video takes the same reporting exit path as the back
            // key.
            mSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onExitRequested();
                }
            });
        }

        // Read here, before playback can begin, because the size listener divides by these values.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        options = new AVOptions();
// the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", 2);

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requested with a null listener and abandoned with the same null listener in onDestroy.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 打开发帖页面
     */
    private void openPostingForum() {
        // Type 3 with the video path; the screen then finishes without sending a playback report.
        ForumEntity entity = new ForumEntity();
        entity.setType(3);
        entity.setVideo(videoPath);

        Intent intent = new Intent(this, PostingForumActivity.class);
        intent.putExtra("ForumEntity", entity);
        startActivity(intent);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the screen closes only when the report callback calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onExitRequested() {
        reportPlayback();
    }

    /**
     * Makes reportPlayback one-shot; further back presses or taps return at once while the request
     * is pending.
     */
    private boolean hasReported;

    private void reportPlayback() {
        if(hasReported) {return;}

        hasReported = true;

        // With no current user the array stays empty but is still sent, and the callback still
        // closes the screen.
        Person currentPerson = MyApplication.getInstance().getUserInfo();
        JSONArray jsonArray = new JSONArray();
        if (currentPerson != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Event shape: an outer object with type 3, whose "data" holds the common info,
                // uid, time, category, name and a nested "params" object.
                jsonObject.put("type", 3);

                JSONObject data = new JSONObject();
                ClickEvent.putCommonInfo(data);

                data.put("uid", MyApplication.getInstance().getAccount().getUid());
                // The timestamp is passed in seconds, not milliseconds.
                data.put("time", DateFormatUtils.formatDateTimeSeconds(System.currentTimeMillis() / 1000));
                data.put("category", "community_event");
                data.put("name", "playVideo");

                JSONObject params = new JSONObject();
                params.put("p", AppConstants.appCode);
                params.put("post_id", postId);
                params.put("path", path);
                if (mPlayer != null) {
                    // Milliseconds are divided down to whole seconds and formatted as elapsed
                    // time, e.g. 75000 ms gives 75 and "01:15". The key is omitted when no player
                    // exists.
                    params.put("video_time", completed?DateUtils.formatElapsedTime(mPlayer.getDuration()/1000):DateUtils.formatElapsedTime(mPlayer.getCurrentPosition()/1000));
                }
                params.put("cityId", AppPrefs.getCityInfo(getApplicationContext()).getCityId());

                data.put("params", params);

                jsonObject.put("data", data);

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        BirthdayApi.reportStats(jsonArray, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int httpCode, ParamRequest result) {
                // A null result, or an activity already finishing, returns without another finish
                // call.
                if(isFinishing() || result == null) {
                    return;
                }
                finish();
            }

            @Override
            public void onError(ApiException cause) {
                // A failed report still closes the screen, so a network error does not keep the
                // user here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the native player; audio focus is given back afterwards.
        releasePlayer();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void detachSurface(){
        if ( mPlayer != null ){
            mPlayer.setDisplay(null);
        }
    }

    public void releasePlayer() {
        if ( mPlayer != null ) {
            // Stop comes before release, and the field is nulled so later callbacks and the report
            // see no player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void startPlayer(){
        // The surface was recreated, so the existing player is only reattached and keeps its
        // position.
        if (mPlayer != null){
            mPlayer.setDisplay(mSurfaceView.getHolder());
        } else {
            try {
                mPlayer = new PLMediaPlayer(this, options);
                mPlayer.setDebugLoggingEnabled(true);
                // With looping on, playback restarts after reaching the end.
                mPlayer.setLooping(true);
                mPlayer.setOnPreparedListener(mOnPreparedListener);
                mPlayer.setOnCompletionListener(mOnCompletionListener);
                mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
                // A partial wake lock keeps the CPU running while playback continues.
                mPlayer.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mPlayer.setDataSource(videoPath);
                mPlayer.setDisplay(mSurfaceView.getHolder());
                // Returns at once; the prepared listener starts playback when it finishes.
                mPlayer.prepareAsync();
            } catch ( UnsatisfiedLinkError e ) {
                e.printStackTrace();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }
}
