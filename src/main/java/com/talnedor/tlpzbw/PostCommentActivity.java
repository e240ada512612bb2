/*
 * Shows a single post comment fetched from the server, with its author, like count, replies and an
 * optional voice answer, and lets the user like it, report it, reply to it or play it. onCreate
 * takes the post and comment ids from intent extras, or from a JSON "intent" query parameter on a
 * data URI. loadComments then fetches the comment, and showComment binds the views and wires every
 * click listener. Audio runs as a small state cycle on the shared audioEntity: refreshAudioView
 * dispatches on its state, playAudio, pauseAudio and stopAudio change that state, and
 * trackProgress polls the one MediaPlayer every 100 ms. Results from the reply and pay screens
 * come back through onActivityResult, which reloads the comment or fetches the audio again.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.CommentReply;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 帖子评论界面
 *
 */
public class PostCommentActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.tv_action)
    TextView tvAction;
    //内容
    @BindView(R.id.user_layout)
    RelativeLayout userLayout;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.like_layout)
    LinearLayout likeLayout;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_like_cnt)
    TextView tvLikeCnt;
    @BindView(R.id.tv_owner)
    TextView tvOwner;
    @BindView(R.id.listReply)
    MyListView listReply;
    @BindView(R.id.reply_layout)
    LinearLayout replyLayout;
    @BindView(R.id.action_view)
    LinearLayout actionView;
    @BindView(R.id.audio_layout)
    LinearLayout audioLayout;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_private)
    ImageView ivPrivate;
    @BindView(R.id.play_progress)
    View playProgress;

    /**
     * Entity passed in by the caller. Its id seeds commentId, showComment copies its audio onto
     * every loaded comment, and finishWithResult hands it back.
     */
    private PostComment commentEntity;
    /**
     * Playback state shared by all the audio methods. It is set from the loaded comment, and
     * replaced whenever play, pause, stop or tracking is given a Playback.
     */
    private Playback audioEntity;

    private String postId;
    private String commentId;
    /**
     * Text received from the caller. It is forwarded to the reply screen, replaced by that
     * screen's result, and returned in finishWithResult.
     */
    private String comment;
    /**
     * A value of 1 shows the text action that opens the post detail. Any other value shows the
     * icon that opens the report menu.
     */
    private int operCode;
    /**
     * When true, showComment opens the reply screen as soon as the comment is drawn.
     */
    private boolean isShowPop;
    /**
     * When true, refreshAudioView leaves the extra listen label off the duration text.
     */
    private boolean isSelf;

    /**
     * Last comment passed to showComment. bindActionImages reads its actions list, so showComment
     * must set this before it binds the audio.
     */
    private PostComment currentComment;
    /**
     * Created lazily by playAudio and reused for every play. It is released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Shared by startPlayAnimation and resetPlayIcon. With a null ImageView, resetPlayIcon stops
     * whichever drawable was stored here last.
     */
    private AnimationDrawable animDrawable;
    /**
     * trackProgress posts its polling runnable here, and stopProgressUpdates removes every pending
     * callback at once.
     */
    private Handler handler = new Handler();
    /**
     * Millisecond seek target used when the player is prepared. It is seeded from
     * audioEntity.getVolume() in bindActionImages and set back to 0 when playback finishes.
     */
    private int playPosition;
    /**
     * Stays true until the first playAudio goes through the reset-and-prepare path. After that, a
     * positive getSpeed() resumes by seeking instead of preparing again.
     */
    private boolean firstPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        ButterKnife.bind(this);

        // Extras are read first, so that a data URI handled below can override commentId, postId
        // and operCode.
        commentEntity = (PostComment) getIntent().getSerializableExtra("CommentEntity");
        if (commentEntity != null) {
            commentId = commentEntity.getCommentId();
        }
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        isShowPop = getIntent().getBooleanExtra("isShowPop", false);
        postId = getIntent().getStringExtra("postId");
        operCode = getIntent().getIntExtra("operCode", 0);
        comment = getIntent().getStringExtra("comment");

        //通过Uri打开时从参数中读取
        Uri uri = this.getIntent().getData();
        // Example:
        // ?intent=%7B%22commentId%22%3A%22c1%22%2C%22postId%22%3A%22p1%22%2C%22operCode%22%3A1%7D
        // decodes to {"commentId":"c1","postId":"p1","operCode":1}. Because opt* is used, a
        // missing key becomes "" or 0. If decoding or parsing throws, the extras values are kept.
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            try {
                String decode = URLDecoder.decode(intent, "utf-8");
                JSONObject object = new JSONObject(decode);
                commentId = object.optString("commentId");
                postId = object.optString("postId");
                operCode = object.optInt("operCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ivAction.setVisibility(operCode == 1 ? View.GONE : View.VISIBLE);
        tvAction.setVisibility(operCode == 1 ? View.VISIBLE : View.GONE);

        //加载评论信息
        loadComments();
    }

    /**
     * 提示登录
     */
    private void promptLogin() {
        showShortToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 点赞评论
     */
    private void likeComment(final PostComment comment) {
        // Login is checked before postId, so a logged-out user is always sent to log in, even when
        // there is no post id.
        if (!isLoggedIn()) {
            promptLogin();
            return;
        }

        if (TextUtils.isEmpty(postId)) {
            return;
        }

        BirthdayApi.likeComment(postId, comment.getCommentId(), new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();

                // Nothing is redrawn if the activity is closing or no result arrived.
                if (isFinishing() || result == null) {
                    return;
                }

                // Only a status of "0" counts as success. The count is changed on the local object
                // rather than fetched again, so 5 likes becomes 6.
                if ("0".equals(result.getParam("status"))) {
                    comment.setLiked(1);
                    int likeCount = comment.getLikeCount();
                    comment.setLikeCount(likeCount + 1);
                }

                // The comment is redrawn even when the status is not "0", which rebinds every
                // listener on the same object.
                showComment(comment);
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    /**
     * 取消点赞评论
     */
    private void unlikeComment(final PostComment comment) {
        if (!isLoggedIn()) {
            promptLogin();
            return;
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }

        BirthdayApi.unlikeComment(postId, comment.getCommentId(), new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }

                // On status "0" the like is removed locally and the count goes down by one, for
                // example from 6 to 5.
                if ("0".equals(result.getParam("status"))) {
                    comment.setLiked(0);
                    int likeCount = comment.getLikeCount();
                    comment.setLikeCount(likeCount - 1);
                }

                showComment(comment);
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    /**
     * 显示评论
     */
    private void showComment(final PostComment detail) {
        // A null comment closes the screen and hands the current result back.
        if (detail == null) {
            finishWithResult();
            return;
        }
        this.currentComment = detail;
        // The caller's audio always replaces the server's, even when the caller's audio is null.
        if (commentEntity != null) {
            detail.setAudio(commentEntity.getAudio());
        }
        // audioEntity keeps its previous value when the loaded comment has no audio.
        if (detail.getAudio() != null) {
            audioEntity = detail.getAudio();
        }

        // The floor index becomes the title, so index 3 shows "3楼".
        tvTitle.setText(detail.getPostFloorIdx() + "楼");
        final UserInfo owner = detail.getOwner();
        if (owner != null) {
            Glide.with(this).load(owner.getAvatar()).crossFade().placeholder(R.drawable.default_avator).into(avatar);

            tvName.setText(owner.getNickname());
            tvReply.setText("回复用户" + owner.getNickname() + ":");

            // Sex 1 gets the male icon and any other value gets the female icon. A value of -1
            // hides the icon.
            ivSex.setImageResource(owner.getSex() == 1 ?
                    R.drawable.icon_forum_male : R.drawable.icon_forum_female);
            ivSex.setVisibility(owner.getSex() == -1 ? View.GONE : View.VISIBLE);
            tvOwner.setVisibility(detail.getPostOwner() == 1 ? View.VISIBLE : View.GONE);
        }
        tvLikeCnt.setText(String.valueOf(detail.getLikeCount()));
        tvDate.setText(detail.getPostFloorIdx() + "楼  " + detail.getCreatedAtHm());
        ivLike.setImageResource(detail.getLiked() == 1 ?
                R.drawable.icon_forum_like : R.drawable.icon_forum_unlike);

        //评论/语音
        if (detail.getAudio() != null) {
            bindActionImages();
        } else {
            tvComment.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            tvComment.setText(detail.getContent());
        }

        //回复
        ArrayList<CommentReply> items = detail.getReplies();
        // The adapter is keyed by the comment owner's user id, so replies addressed to that owner
        // drop the "回复 @name" part. No adapter is set when the owner is null.
        if (items != null && items.size() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            if (owner != null) {
                CommentReplyAdapter adapter = new CommentReplyAdapter(owner.getUserId(), items);
                listReply.setAdapter(adapter);
            }
        } else {
            replyLayout.setVisibility(View.GONE);
        }

        // A privacy value of 1 blocks opening the owner's homepage. A comment with a null owner
        // still opens it, using detail.getUid().
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (owner != null) {
                    if (owner.getPrivacy() == 1) {
                        return;
                    }
                }

                openHomepage(detail.getUid());
            }
        });
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showAbuseMenu();
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openPostDetail();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithResult();
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!isLoggedIn()) {
                    promptLogin();
                    return;
                }

                openReply(owner != null ? owner.getNickname() : null, detail.getCommentId());
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!isLoggedIn()) {
                    promptLogin();
                    return;
                }

                openReply(owner != null ? owner.getNickname() : null, detail.getCommentId());
            }
        });
        // The listener holds this exact object, so like and unlike change it in place before it is
        // redrawn.
        likeLayout.setOnClickListener(new LikeClickListener(detail));

        // Opens the reply screen right after drawing. isShowPop is cleared as the screen opens,
        // so this happens only once.
        if (isShowPop) {
            isShowPop = false;
            openReply(owner != null ? owner.getNickname() : null, detail.getCommentId());
        }
    }

    /**
     * 获取语音资源地址
     */
    private void loadAndPlayAudio(String taskId) {
        // The task id passed in is audioEntity.getName().
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        BirthdayApi.getPostAudio(taskId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }
                // Any non-null result unmutes the entry and sets state 2 before the body is
                // parsed. refreshAudioView then sees state 2 and starts playback.
                audioEntity.setMuted(false);
                audioEntity.setState(2);

                JSONObject object = result.parseBody();
                // The URL is stored as the label only when resource_type is 2. Otherwise the label
                // stays as it was, and playAudio uses whatever label is present.
                if (object.has("date")) {
                    JSONObject data = object.optJSONObject("date");
                    String resourceUrl = data.optString("resource_url");
                    int resourceType = data.optInt("resource_type");
                    if (resourceType == 2) {
                        audioEntity.setLabel(resourceUrl);
                    }
                }

                refreshAudioView();
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                // Code 429 carries an order in its detail JSON, and the screen moves to the pay
                // page. The price is divided by 100, so 990 becomes 9.9. A parse failure is
                // ignored.
                if (error.getCode() == 429) {
                    //需要支付才能收听
                    try {
                        JSONObject object = new JSONObject(error.getDetail());
                        String orderId = object.optString("order_id");
                        int price = object.optInt("price");
                        openPayPage(orderId, (double) price / 100d);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Request code 2 is what onActivityResult uses to recognise the payment result.
     */
    private void openPayPage(String orderId, double money) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", money);
        startActivityForResult(intent, 2);
    }

    /**
     * Called from showComment through bindActionImages, from the audio click path, and from play,
     * pause and stop themselves.
     */
    private void refreshAudioView() {
        if (audioEntity == null) {
            return;
        }

        tvComment.setVisibility(View.GONE);
        audioLayout.setVisibility(View.VISIBLE);
        // When isLooping() is false the private icon is shown, and a tap on the audio layout only
        // shows a toast.
        ivPrivate.setVisibility(audioEntity.isLooping() ? View.GONE : View.VISIBLE);

        StringBuilder sb = new StringBuilder();
        sb.append(audioEntity.getStateText());
        // The extra label is appended only for a looping, muted entry that the viewer does not
        // own.
        if (audioEntity.isLooping() && !isSelf) {
            if (audioEntity.isMuted()) {
                sb.append("  付费偷听");
            }
        }

        tvDuration.setText(sb.toString());

        // getSpeed() holds the bar width in dp that trackProgress stores, from 0 to 146.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
        params.width = CommonUtils.dipToPx(this, audioEntity.getSpeed());
        playProgress.setLayoutParams(params);

        // State 1 or 2 plays, state 3 pauses and state 4 stops, and any other value only updates
        // the text. Each of those methods calls back here, and the recursion ends because
        // playAudio returns while playing, pauseAudio acts only while playing, and stopAudio
        // returns once the state is 4.
        switch (audioEntity.getState()) {
            case 1:
            case 2:
                playAudio(audioEntity);
                startPlayAnimation(audioEntity, ivAudio, playProgress);
                break;
            case 3:
                pauseAudio(audioEntity, ivAudio);
                break;
            case 4:
                stopAudio(audioEntity, ivAudio);
                break;
        }
    }

    private void bindActionImages() {
        if (audioEntity == null) {
            return;
        }

        // Seeds the first prepare with the saved position, so playback resumes where it was left.
        playPosition = audioEntity.getVolume();
        //Tag标签
        if (currentComment.getActions() != null && currentComment.getActions().size() > 0) {
            actionView.setVisibility(View.VISIBLE);
            actionView.removeAllViews();

            for (final Reply reply : currentComment.getActions()) {
                ImageView imageView = new ImageView(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = CommonUtils.dipToPx(this, (float) reply.getLikeCount());
                params.height = CommonUtils.dipToPx(this, reply.getReplyCount());
                params.rightMargin = CommonUtils.dipToPx(this, 10.0F);
                imageView.setLayoutParams(params);

                Glide.with(this).load(reply.getAuthorName()).crossFade().into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        CommonUtils.handleUrl(PostCommentActivity.this, reply.getContent());
                    }
                });
                actionView.addView(imageView);
            }
        } else {
            actionView.setVisibility(View.GONE);
        }

        // Runs before the click listener is set, and may already start playback if the state is 1
        // or 2.
        refreshAudioView();
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on a non-looping entry only shows a toast. On a looping entry, muted taps
                // are also logged to MobclickAgent. With a label, state 2 pauses and states 3 or 4
                // play, while state 1 does nothing. Without a label, the URL is fetched first.
                int state = audioEntity.getState();
                if (audioEntity.isLooping()) {
                    if (audioEntity.isMuted()) {
                        MobclickAgent.onEvent(PostCommentActivity.this, "taluolisten");
                    }

                    if (!TextUtils.isEmpty(audioEntity.getLabel())) {
                        switch (state) {
                            case 2:
                                pauseAudio(audioEntity, ivAudio);
                                break;
                            case 3:
                            case 4:
                                playAudio(audioEntity);
                                startPlayAnimation(audioEntity, ivAudio, playProgress);
                                break;
                        }
                    } else {
                        loadAndPlayAudio(audioEntity.getName());
                    }
                } else {
                    showShortToast("此回答不公开");
                }
            }
        });
    }

    private void playAudio(final Playback playback) {
        this.audioEntity = playback;

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Returning while the player is running keeps a second call from restarting the audio.
            if (mediaPlayer.isPlaying()) {
                return;
            }

            // Resume path: after the first play, a positive bar width means audio was heard
            // before, so the player seeks to the saved getVolume() milliseconds and starts without
            // preparing again.
            if (playback.getSpeed() > 0 && !firstPlay) {
                mediaPlayer.seekTo(audioEntity.getVolume());
                mediaPlayer.start();
                playback.setState(2);
                refreshAudioView();
            } else {
                // Full path: the player is reset and prepared with the label as its source, seeks
                // to playPosition once prepared, and starts only when the seek completes. If
                // setDataSource throws, the error is swallowed and the state is left unchanged.
                firstPlay = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(playback.getLabel());
                mediaPlayer.prepareAsync();
                playback.setState(2);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.seekTo(playPosition);
                        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                                playback.setState(2);
                                refreshAudioView();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only while the player is running. It freezes the icon, stops polling and sets state 3,
     * so the refresh that follows does nothing more.
     */
    private void pauseAudio(Playback playback, ImageView ivAudio) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.audioEntity = playback;
            mediaPlayer.pause();
            resetPlayIcon(ivAudio);
            stopProgressUpdates();
            playback.setState(3);

            refreshAudioView();
        }
    }

    /**
     * The early return on state 4 ends the recursion through refreshAudioView. Only the icon, the
     * polling and the state change here; the MediaPlayer itself is not stopped.
     */
    private void stopAudio(Playback playback, ImageView ivAudio) {
        if (playback.getState() == 4) {
            return;
        }
        this.audioEntity = playback;
        resetPlayIcon(ivAudio);
        stopProgressUpdates();
        playback.setState(4);

        refreshAudioView();
    }

    /**
     * Each run schedules the next one 100 ms later, until playback ends or stopProgressUpdates
     * clears the handler.
     */
    private void trackProgress(final Playback playback, final ImageView imageView, final View view) {
        this.audioEntity = playback;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }

                // Maps the position onto a bar 146 dp wide. For example, 15000 ms of 60000 ms
                // gives 36.5 dp.
                float progress = mediaPlayer.getCurrentPosition() * 146.0F / mediaPlayer.getDuration();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.width = CommonUtils.dipToPx(PostCommentActivity.this, progress);
                view.setLayoutParams(params);

                // The bar width and the position in milliseconds are saved on the Playback, and
                // they feed both the resume path in playAudio and refreshAudioView.
                playback.setSpeed(progress);
                playback.setVolume(mediaPlayer.getCurrentPosition());

                // The end is detected in whole seconds. A 60400 ms clip counts as finished at
                // 60000 ms, because both divide to 60. Clips shorter than 1000 ms divide to 0 and
                // never reach this branch.
                int duration = mediaPlayer.getDuration() / 1000;
                int current = mediaPlayer.getCurrentPosition() / 1000;
                if (duration > 0 && current > 0 && duration == current) {
                    //播放完毕
                    playPosition = 0;
                    playback.setSpeed(0.0F);
                    playback.setVolume(0);
                    stopAudio(playback, imageView);
                } else {
                    trackProgress(playback, imageView, view);
                }
            }
        }, 100L);
    }

    /**
     * Tracking starts together with the animation, and only when the freshly set drawable was not
     * already running.
     */
    private void startPlayAnimation(Playback playback, ImageView ivPlay, View view) {
        ivPlay.setImageResource(R.drawable.anim_play_audio);
        animDrawable = (AnimationDrawable) ivPlay.getDrawable();
        if (!animDrawable.isRunning()) {
            animDrawable.start();
            trackProgress(playback, ivPlay, view);
        }
    }

    /**
     * Showing frame 0 leaves the icon in its idle look after it stops.
     */
    private void resetPlayIcon(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.anim_play_audio);
            animDrawable = (AnimationDrawable) imageView.getDrawable();
        }
        if (animDrawable != null) {
            animDrawable.stop();
            animDrawable.selectDrawable(0);
        }
    }

    @Override
    protected void onPause() {
        // Audio pauses when the screen leaves the foreground. Exceptions are ignored so that
        // super.onPause() always runs.
        try {
            pauseAudio(audioEntity, null);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // stop() can throw IllegalStateException if the player was never prepared. Catching it
            // lets release() still run. stopAudio then removes the pending polling, unless the
            // state is already 4.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaPlayer.release();
                stopAudio(audioEntity, null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void stopProgressUpdates() {
        try {
            // A null token removes every callback and message queued on this handler.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with a result instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class LikeClickListener implements View.OnClickListener {

        private PostComment comment;

        LikeClickListener(PostComment comment) {
            this.comment = comment;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Only a liked value of 1 unlikes. Any other value likes.
            if (comment.getLiked() == 1) {
                unlikeComment(comment);
            } else {
                likeComment(comment);
            }
        }
    }

    private void openHomepage(String user) {
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", user);
        startActivity(intent);
    }

    private void openPostDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PostsDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
    }

    /**
     * 以下内容为举报显示列表信息(提醒)start
     */
    private View popupView;
    private PopupWindow popupWindow;
    private TextView abuseView;

    /**
     * 提示菜单
     */
    private void showAbuseMenu() {
        // The popup is built once and reused on later taps.
        if (popupWindow == null) {
            popupView = View.inflate(this,
                    R.layout.pop_action_abuse, null);
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Setting a background drawable together with outside-touchable lets a touch outside
            // the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            abuseView = (TextView) popupView.findViewById(R.id.tv_abuse);
            abuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    popupWindow.dismiss();
                    reportComment();
                }
            });
        }

        // A tap on the icon toggles the menu open and closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // On API 24 only, the position under ivAction is computed from its screen location and
            // used with showAtLocation. Every other version uses showAsDropDown. Each show is also
            // passed to VdsAgent with the same arguments.
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N) {
                int[] location = new int[2];
                ivAction.getLocationOnScreen(location);
                int y = location[1];

                int x = location[0];
                popupWindow.showAtLocation(ivAction, 0, x, y + ivAction.getHeight());
                VdsAgent.showAtLocation(popupWindow, ivAction, 0, x, y + ivAction.getHeight());
            } else {
                popupWindow.showAsDropDown(ivAction, 0, 0);
                VdsAgent.showAsDropDown(popupWindow, ivAction, 0, 0);
            }
        }
    }

    /**
     * 举报评论
     */
    private void reportComment() {
        if (!isLoggedIn()) {
            promptLogin();
            return;
        }

        // Reports the screen's commentId field, not the id of the comment currently drawn. Any
        // non-null result shows the success toast.
        BirthdayApi.reportComment(commentId, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }
                showShortToast("举报成功");
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    /**
     * 以上内容为举报显示列表信息（提醒）end
     */

    /**
     * 回复评论
     */
    private void openReply(String replyUser, String commentId) {
        // The name is added only when it is non-empty. The caller's text travels along, and
        // request code 1 sends the result back to onActivityResult.
        Intent intent = new Intent(this, CommentReplyActivity.class);
        if (!TextUtils.isEmpty(replyUser)) {
            intent.putExtra("name", replyUser);
        }
        intent.putExtra("type", 1);
        intent.putExtra("postId", postId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("comment", comment);

        startActivityForResult(intent, 1);
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        // Page 0 with size 20 is requested, and the callback receives a single PostComment, which
        // is drawn by showComment.
        BirthdayApi.getPostComments(postId, commentId, 0, 20,
                new ResultCallback<PostComment>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, PostComment result) {
                        dismissLoading();
                        if (isFinishing() || result == null) {
                            return;
                        }

                        showComment(result);
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissLoading();
                        showShortToast(error.getMessage());
                        // Every error shows its message, and a 400 also closes the screen.
                        if (error.getCode() == 400) {
                            finishWithResult();
                        }
                    }
                });
    }

    class ReplyViewHolder {
        TextView textView;
    }

    class CommentReplyAdapter extends BaseAdapter {

        private ArrayList<CommentReply> replies = new ArrayList<>();
        private String postAuthorId;

        /**
         * Keeps the caller's list itself, so getCount and getView always read that same list.
         */
        CommentReplyAdapter(String postAuthorId, ArrayList<CommentReply> replies) {
            this.postAuthorId = postAuthorId;
            this.replies = replies;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyViewHolder viewHolder;
            // Rows are plain TextViews at 12sp, reused through the tag holder.
            if (convertView == null) {
                viewHolder = new ReplyViewHolder();
                TextView textView = new TextView(PostCommentActivity.this);
                textView.setTextSize(12.0F);

                convertView = textView;
                viewHolder.textView = textView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ReplyViewHolder) convertView.getTag();
            }

            final CommentReply reply = replies.get(position);
            StringBuilder builder = new StringBuilder();
            // Every user string is HTML-encoded before Html.fromHtml. String.valueOf turns a null
            // into "null". For example, owner Ann replying to Bob with "hi" renders as "Ann 回复
            // @Bob: hi".
            String replyText = "<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(reply.getOwner().getNickname())) + "</font>";
            builder.append(replyText);
            if (reply.getReplyTo() != null) {
                // A reply addressed to the comment owner omits the @ part, so it renders as "Ann:
                // hi".
                if (!postAuthorId.equals(reply.getReplyTo().getUserId())) {
                    replyText = "<font color='#2A2A2A'>回复</font>" + " " +
                            "<font color='#666666'>@" + TextUtils.htmlEncode(String.valueOf(reply.getReplyTo().getNickname())) + "</font>";
                    builder.append(" ").append(replyText);
                }
            }
            replyText = "<font color='#2A2A2A'>: " + TextUtils.htmlEncode(String.valueOf(reply.getContent())) + "</font>";
            builder.append(replyText);
            viewHolder.textView.setText(Html.fromHtml(builder.toString()));
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!isLoggedIn()) {
                        promptLogin();
                        return;
                    }
                    // Tapping a reply answers its author, using reply.getCommentId() as the comment id.
                    openReply(reply.getOwner().getNickname(), reply.getCommentId());
                }
            });

            return convertView;
        }
    }

    /**
     * 返回并携带结果
     */
    private void finishWithResult() {
        // The caller always receives RESULT_OK, with the latest comment text and the original
        // entity.
        Intent intent = new Intent();
        intent.putExtra("comment", comment);
        intent.putExtra("commentEntity", commentEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // After a reply, the new text is kept, isShowPop is cleared so the reload does not
            // reopen the reply screen, and the comment is fetched again.
            if (requestCode == 1) {
                if (data != null) {
                    comment = data.getStringExtra("comment");
                }

                isShowPop = false;
                loadComments();
            } else if (requestCode == 2) {
                boolean payResult = data.getBooleanExtra("payResult", false);
                if (payResult) {
                    if (audioEntity != null) {
                        loadAndPlayAudio(audioEntity.getName());
                    }
                }
            }
        }
    }
}
