/*
 * Shows the audio answers to one post in a RecyclerView and drives one MediaPlayer shared by all
 * rows. Each bind reads the row's Playback state (1 preparing, 2 playing, 3 paused, 4 stopped) and
 * re-runs the matching play, pause or stop step. Those steps change the state and call
 * notifyDataSetChanged, so playback moves forward through repeated rebinding. A tap on a row whose
 * Playback has no URL fetches it through loadAudioDetail, marks the row preparing and rebinds,
 * which starts asynchronous preparation. Once prepared, the row rebinds as playing, which starts
 * the icon animation and a 100 ms progress poll that ends at the end of the audio and may open the
 * rating screen.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.AnswerEvaluateActivity;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.QuestionDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.tlpzbw.fragement.CommitComplainFragment;
import com.talnedor.app.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<PostComment> items = new ArrayList<>();

    LayoutInflater inflater;
    /**
     * Playback the shared player is currently working with. It is set by every play, pause and
     * stop step and by loadAudioDetail, and a tap compares it with the tapped audio to decide
     * whether the earlier row must be reset first.
     */
    private com.talnedor.app.entity.Playback currentAudio;
    private String postId;
    private String ownerId;
    /**
     * Holder of the row last tapped, kept so that row's icon and progress bar can be reset when
     * another audio is chosen or resumePlayback runs.
     */
    private AudioViewHolder playingHolder;
    /**
     * Animation drawable last taken from a row icon; stopPlayAnimation falls back to it when
     * called without an image view, as pausePlayback and releasePlayer do.
     */
    private AnimationDrawable playAnimation;
    /**
     * Runs the progress poll; cancelProgressUpdates empties its whole queue.
     */
    private Handler handler = new Handler();
    /**
     * One player is shared by all rows, so starting a different audio needs the previous one reset
     * first.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();


    /**
     * Keeps the activity for toasts, image loading, system services and starting screens, and
     * creates the inflater from it once.
     */
    public AudioListAdapter(final Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        if (currentAudio != null) {
            for (PostComment detail : items) {
                if (detail.getCommentId().equals(currentAudio.getId())) {
                    com.talnedor.app.entity.Playback playback = detail.getPlayback();
                    if (playback != null) {
                        playback.setState(currentAudio.getState());
                        playback.setUrl(currentAudio.getUrl());
                        playback.setProgress(currentAudio.getProgress());
                        playback.setPosition(currentAudio.getPosition());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Post id passed on to the complaint dialog and to the rating screen.
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Replaces the contents in place, so items stays the same list object, and redraws every row.
     */
    public void replaceItems(ArrayList<PostComment> entries) {
        this.items.clear();
        this.items.addAll(entries);
        notifyDataSetChanged();
    }



    /**
     * Adds further entries after the existing ones; getLastItemId then reports the id of the new
     * last entry.
     */
    public void appendItems(ArrayList<PostComment> entries) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.addAll(entries);
        notifyDataSetChanged();

    }

    /**
     * Starts one audio lookup per listed comment. Each reply is handled on its own, so one call
     * can lead to several downloads and several toasts.
     */
    public void downloadAudios() {
        final DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        for (final PostComment item : items) {
            BirthdayApi.getPostAudio(item.getCommentId(), new ResultCallback<ParamRequest>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int code, ParamRequest response) {
                    if (activity == null || activity.isFinishing()) return;
                    JSONObject json = response.parseBody();
                    // A status of "1" is treated as failure: the server message is shown and
                    // nothing is downloaded for this comment.
                    if (response.getParam("status").equals("1")) {
                        Toast toast = Toast.makeText(activity, response.getParam("message"), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }

                    if (json.has("date")) {
                        JSONObject data = json.optJSONObject("date");
                        String resourceUrl = data.optString("resource_url");
                        int resourceTpe = data.optInt("resource_type");
                        // Only resource type 2 is downloaded; other types are skipped without a
                        // message.
                        if (resourceTpe == 2) {
                            DownloadManager.Request down = new DownloadManager.Request(Uri.parse(resourceUrl));
                            down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            down.setAllowedOverRoaming(true);
                            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                            down.setTitle("正在下载");
                            down.setDescription("您问题的解答下载中...");
                            down.setVisibleInDownloadsUi(true);
                            //设置下载的路径
                            down.setDestinationInExternalPublicDir("wwtl", item.getCommentId() + ".mp3");
                            // Enqueueing hands the transfer to the system download service, so the
                            // toast that follows reports a queued save, not a finished one.
                            mgr.enqueue(down);
                            Toast toast = Toast.makeText(activity, "成功保存到wwtl目录下", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (activity == null || activity.isFinishing()) return;
                    Toast toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            });
        }
    }

    /**
     * Returns the comment id of the last entry, or an empty string rather than null when the list
     * is empty.
     */
    public String getLastItemId() {
        if (items.size() == 0) {
            return "";
        }
        return items.get(items.size() - 1).getCommentId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.question_list_audio_layout, parent, false);
        RecyclerView.ViewHolder viewHolder = new AudioViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only AudioViewHolder instances.
        final PostComment item = items.get(position);
        final AudioViewHolder holder1 = (AudioViewHolder) holder;

        bindImages(holder1, item);
        MyApplication my = MyApplication.getInstance();
        UserAccount currentUser = my.getAccount();

        //设置投诉按钮
        if (item.getUid().equals(String.valueOf(currentUser.getUid()))) {//如果item是自己  如果是别人就不能看到
            // The complaint link shows only on the current user's own comments whose complaint
            // info allows it. Every other case hides it, so a recycled row does not keep an old
            // link.
            if (item.getComplainInfo() != null && item.getComplainInfo().canComplain()) {
                holder1.complainText.setVisibility(View.VISIBLE);
                holder1.complainText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // An already-complained comment only gets a toast. Otherwise the complaint
                        // dialog opens, and only when the host is QuestionDetailActivity, whose
                        // fragment manager it needs.
                        if (item.getComplainInfo().isComplained()) {
                            Toast toast = Toast.makeText(activity, "该评论已申诉", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        } else {
                            if (activity instanceof QuestionDetailActivity) {
                                CommitComplainFragment commitFragment = CommitComplainFragment.newInstance(postId, item.getCommentId(), item.getComplainInfo().getComplainReason());
                                commitFragment.show(((QuestionDetailActivity) activity).getSupportFragmentManager());
                            }
                        }
                    }
                });
            } else {
                holder1.complainText.setVisibility(View.GONE);
            }
        } else {//如果是别人
            holder1.complainText.setVisibility(View.GONE);
        }
        //设置用户信息
        if (item.getUser() != null) {
            if (item.getUser().getAvatar() != null) {
                Glide.with(activity).load(item.getUser().getAvatar()).into(holder1.avatar);
            }
            if (item.getUser().getName() != null) {
                // Names longer than eight characters are shortened by abbreviateText.
                holder1.nameText.setText(abbreviateText(holder1, item.getUser().getName()));
            }
        }
        holder1.avatar.setOnClickListener(new View.OnClickListener() { //如果点击头像
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The profile screen opens only when the row has a user with a uid; otherwise the
                // tap does nothing.
                if (item.getUser() != null && item.getUser().getUid() != null) {
                    Intent intent = new Intent(activity, HomepageActivity.class);
                    intent.putExtra("uid", item.getUser().getUid());
                    activity.startActivity(intent);
                }
            }
        });
        if (item.getAddress() != null) {
            holder1.addressText.setText(item.getAddress());
        }
        //显示金额
        if (item.getPrice() >= 0) {
            holder1.priceText.setVisibility(View.VISIBLE);
            // A price of zero shows the free label. A positive price is divided by 100 before
            // formatting, e.g. 1250 gives 12.5. A negative price hides the label.
            if (item.getPrice() == 0) {
                holder1.priceText.setText("免费");
            } else {
                holder1.priceText.setText("得￥" + CommonUtils.formatOptionalDecimal(item.getPrice() / 100.0));
            }

        } else {
            holder1.priceText.setVisibility(View.GONE);
        }
        //语音部分  音频时间等
        if (item.getPlayback() != null) {
            // Rebinding a row that has a Playback is what moves playback forward, because
            // bindAudio acts on the state stored there.
            bindAudio(holder1, item);
        }
        //设置大师标签
        if (item.getComplainInfo() != null && item.getComplainInfo().getTags().size() != 0) {//有标签
            // Tags come from the complaint info; a missing info or an empty tag list hides the tag
            // row.
            bindTags(holder1, item);
        } else {
            holder1.markLayout.setVisibility(View.GONE);
        }
        //设置大师等级
        if (item.getUser() != null) {
            if (item.getUser().getLevel() >= 0) {//普通用户的位置为-1
                bindMasterLevel(holder1, item);
            } else {
                // For ordinary users this also hides the price label set above, so this step has
                // to run after the price step.
                hideExtras(holder1);//隐藏元素
            }
        }
        //设置分割线
        if (position == items.size() - 1) {
            // Only the last row hides its divider. The check uses items.size() at bind time, and
            // adding entries redraws all rows through notifyDataSetChanged.
            holder1.line.setVisibility(View.GONE);
        } else {
            holder1.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding needs no further
     * lookups.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView addressText;
        private TextView durationText;
        private LinearLayout imageLayout;
        private LinearLayout markLayout;
        private View playProgress;
        private View audioLayout;
        private ImageView audioIcon;
        private View line;
        private TextView masterTypeText;
        private TextView masterLevelText;
        private LinearLayout starLayout;
        private TextView markText;
        private TextView priceText;
        private ImageView privateIcon;
        private TextView levelText;
        private TextView complainText;


        public AudioViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatarLayout);
            nameText = view.findViewById(R.id.cName);
            addressText = view.findViewById(R.id.tv_address);
            durationText = view.findViewById(R.id.tv_duration);
            imageLayout = view.findViewById(R.id.actionView);
            markLayout = view.findViewById(R.id.ll_mark);
            playProgress = view.findViewById(R.id.playProgress);
            audioLayout = view.findViewById(R.id.audioLayout);
            audioIcon = view.findViewById(R.id.iv_audio);
            line = view.findViewById(R.id.line);
            masterTypeText = view.findViewById(R.id.tv_master_type);
            masterLevelText = view.findViewById(R.id.tv_mast_level);
            starLayout = view.findViewById(R.id.ll_star);
            markText = view.findViewById(R.id.tv_mark);
            priceText = view.findViewById(R.id.tv_get_price);
            privateIcon = view.findViewById(R.id.iv_private);
            levelText = view.findViewById(R.id.tv_level);
            complainText = view.findViewById(R.id.tv_complain);
        }
    }

    /**
     * Hides the master-only extras for ordinary users, including the price label.
     */
    private void hideExtras(AudioViewHolder holder) {
        holder.masterLevelText.setVisibility(View.GONE);
        holder.starLayout.setVisibility(View.GONE);
        holder.markLayout.setVisibility(View.GONE);
        holder.masterTypeText.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.GONE);
        holder.levelText.setVisibility(View.GONE);
    }

    /**
     * Shows the master type with a trailing slash when it is present. Then it shows either the
     * trainee label for level 0 or one star per level.
     */
    private void bindMasterLevel(AudioViewHolder holder, PostComment entry) {
        String masterType = entry.getUser().getMasterType();
        if (masterType != null) {
            holder.masterTypeText.setVisibility(View.VISIBLE);
            holder.masterTypeText.setText(entry.getUser().getMasterType() + "/");
        } else {
            holder.masterTypeText.setVisibility(View.GONE);
        }
        //设置大师等级 数字0表示实习
        if (entry.getUser().getLevel() == 0) {
            holder.masterLevelText.setVisibility(View.VISIBLE);
            holder.masterLevelText.setText(" 实习");
            holder.starLayout.setVisibility(View.GONE);
        } else {
            holder.masterLevelText.setVisibility(View.GONE);
            holder.starLayout.setVisibility(View.VISIBLE);
            // Old stars are removed first because holders are recycled. Without this, a level 3
            // row reused for a level 2 item would show five stars.
            holder.starLayout.removeAllViews();
            for (int i = 0; i < entry.getUser().getLevel(); i++) {
                ImageView star = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each star gets a 5 dp right margin.
                params.rightMargin = CommonUtils.dipToPx(activity, 5f);
                star.setImageResource(R.drawable.icon_master_level_star);
                star.setLayoutParams(params);
                holder.starLayout.addView(star);
            }
        }
    }

    /**
     * Draws a row's duration, progress bar and lock icon from its Playback, re-runs the step for
     * its stored state, and sets up the tap handler.
     */
    private void bindAudio(final AudioViewHolder holder, final PostComment entry) {
        final com.talnedor.app.entity.Playback audio = entry.getPlayback();
        holder.durationText.setText(audio.getDuration() + "");
        String audioDuration = audio.getDurationText();
        holder.durationText.setText(audioDuration + "");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.playProgress.getLayoutParams();//设置布局param
        // Progress is stored in dp on a 0 to 146 scale, so a half-played clip draws a 73 dp bar.
        layoutParams.width = CommonUtils.dipToPx(activity, audio.getProgress());
        holder.playProgress.setLayoutParams(layoutParams);

        // The lock icon shows when listening is not allowed.
        holder.privateIcon.setVisibility(audio.isAllowListen() ? View.GONE : View.VISIBLE);

        // Bind-time dispatch. State 1 calls playAudio, which returns at once if the player is
        // already playing. State 2 also restarts the animation. State 3 pauses only if the player
        // is still playing, and state 4 returns at once because the state is already 4.
        switch (audio.getState()) {
            case 1: // preparing
                playAudio(audio);//开始播放
                break;
            case 2: // playing
                playAudio(audio);
                startPlayAnimation(audio, holder.audioIcon, holder.playProgress, entry);//播放动画
                break;
            case 3: // paused
                pauseAudio(audio, holder.audioIcon);//暂停播放
                break;
            case 4: // stopped
                stopAudio(audio, holder.audioIcon);//停止播放
                break;
        }
        //设置了整个布局的监听
        holder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Audio that may not be listened to only shows a toast.
                if (audio.isAllowListen()) {
                    //使用语音  且当前的语音和之前的语音不是同一个（根据id来判断的）
                    if (currentAudio != null && currentAudio.getId() != audio.getId()) {
                        //当前语音不为空且和之前的语音不同时进入resset
                        if (currentAudio != null) {
                            // Before switching, the previous audio's player, icon and bar are
                            // reset through the holder saved from the earlier tap.
                            resetAudio(currentAudio, playingHolder);
                        }
                    }
                    // The tapped row becomes the one to reset on the next switch.
                    playingHolder = holder;
                    if (!TextUtils.isEmpty(audio.getUrl())) {
                        // With a known URL the tap toggles: playing pauses, while paused or
                        // stopped plays and restarts the animation. A preparing row (state 1)
                        // ignores the tap.
                        switch (audio.getState()) {
                            case 2: // playing
                                pauseAudio(audio, holder.audioIcon); //暂停播放
                                break;
                            case 3: // paused
                            case 4: // stopped;
                                playAudio(audio);//开始播放
                                startPlayAnimation(audio, holder.audioIcon, holder.playProgress, entry);// 播放动画
                                break;
                        }
                    } else {
                        // Without a URL the audio is fetched first. loadAudioDetail sets the URL
                        // and state 1, and the rebind it triggers starts playback.
                        currentAudio = audio;
                        loadAudioDetail(audio.getId());
                    }
                } else {
                    Toast toast = Toast.makeText(activity, "该音频不允许旁听", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        });
    }

    /**
     * Resets the current audio and its row to stopped at position zero, if a row has been tapped
     * before.
     */
    public void resumePlayback() {
        if (currentAudio != null && playingHolder != null) {
            resetAudio(currentAudio, playingHolder);
        }

    }

    /**
     * Returns the shared player to its idle state and clears the row's bar and the stored progress
     * and position. The next play of this audio therefore takes the fresh-start path in playAudio.
     */
    private void resetAudio(com.talnedor.app.entity.Playback audio, AudioViewHolder holder) {
        mediaPlayer.reset();
        mediaPlayer.stop();
        stopAudio(audio, holder.audioIcon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.playProgress.getLayoutParams();
        layoutParams.width = 0;
        holder.playProgress.setLayoutParams(layoutParams);
        audio.setProgress(0);
        audio.setPosition(0);
        cancelProgressUpdates();
    }

    /**
     * Starts or continues the given audio on the shared player. Stored progress above zero means
     * the player still holds this audio, so it seeks to the saved position and starts. Zero means
     * it resets the player, loads the URL and prepares in the background with state 1, switching
     * to state 2 once prepared.
     */
    private void playAudio(final com.talnedor.app.entity.Playback audio) {
        if (activity instanceof QuestionDetailActivity) {//如果当前活动是QuestionDetailActivity
            ((QuestionDetailActivity) activity).pauseAudio(null);
        }
        currentAudio = audio;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            //当前正在播放
            if (mediaPlayer.isPlaying()) {
                // Returning here lets bindAudio call this on every rebind of a playing row without
                // restarting it.
                return;
            }
            //跳转到当前播放位置
            mediaPlayer.seekTo(currentAudio.getPosition());

            if (audio.getProgress() > 0) { //继续播放
                mediaPlayer.start();
                audio.setState(2);
                // The rebind with state 2 lets bindAudio start the animation and the progress
                // poll.
                notifyDataSetChanged();
                return;
            }

            mediaPlayer.reset();//重置为刚调用init
            mediaPlayer.setDataSource(audio.getUrl());
            // Preparation runs in the background; the listener below finishes the start.
            mediaPlayer.prepareAsync();
            //初始化状态
            audio.setProgress(0);
            audio.setPosition(0);
            audio.setState(1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mid) {
                    // Once prepared, the rebind for state 2 starts the animation and the poll for
                    // the playing row.
                    mid.start();
                    audio.setState(2);
                    notifyDataSetChanged();
                }
            });
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    /**
     * Acts only while the player is playing, so binding a paused row or pausing when idle changes
     * nothing. Otherwise it stops the poll and the animation and marks the audio paused (3).
     */
    private void pauseAudio(com.talnedor.app.entity.Playback audio, ImageView imageView) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentAudio = audio;
            mediaPlayer.pause();
            stopPlayAnimation(imageView);
            cancelProgressUpdates();
            audio.setState(3);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the audio stopped (4) and halts the animation and polling, but leaves the player
     * itself alone. The early return for state 4 keeps the rebind caused by notifyDataSetChanged
     * from calling this again and again.
     */
    private void stopAudio(com.talnedor.app.entity.Playback audio, ImageView imageView) {
        if (audio.getState() == 4) {
            return;
        }
        currentAudio = audio;
        //停止动画
        stopPlayAnimation(imageView);
        cancelProgressUpdates();
        audio.setState(4);
        notifyDataSetChanged();
    }


    /**
     * Schedules one progress sample 100 ms ahead. Each sample schedules the next, so the chain
     * runs until it is cancelled, until the player reports zero duration, or until playback ends.
     */
    private void updateProgress(final com.talnedor.app.entity.Playback audio, final ImageView imageHolder, final View progressHolder, final PostComment entry) {
        currentAudio = audio;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.getDuration() == 0) return;                   //总长度
                // The full bar is 146 dp wide, e.g. 30 s into a 60 s clip gives 30000 * 146 /
                // 60000 = 73 dp.
                float progress = mediaPlayer.getCurrentPosition() * 146.0f / mediaPlayer.getDuration();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressHolder.getLayoutParams();//设置布局参数
                layoutParams.width = CommonUtils.dipToPx(activity, progress);
                progressHolder.setLayoutParams(layoutParams);
                audio.setProgress(progress);
                //重新设置当前的播放进度
                audio.setPosition(mediaPlayer.getCurrentPosition());
                // End detection uses whole seconds. The player must have stopped, with both values
                // above zero and at most one second apart, e.g. a 60.5 s clip stopped at 59.8 s
                // gives 60 and 59.
                int durationSecond = mediaPlayer.getDuration() / 1000;
                int currentSeconds = mediaPlayer.getCurrentPosition() / 1000;
                if (durationSecond > 0 && currentSeconds > 0) {
                    //已停止播放
                    if (!mediaPlayer.isPlaying()) {
                        // 距结尾不超过1秒时视为播放完成
                        if (Math.abs(durationSecond - currentSeconds) <= 1) {
                            // On completion the row is stopped and the saved progress is cleared,
                            // so the next play starts fresh, and the rating screen may open.
                            stopAudio(audio, imageHolder);
                            audio.setProgress(0);
                            audio.setPosition(0);
                            openEvaluate(entry);
                            return;
                        }
                    }
                }

                // Playback has not finished, so the next sample is queued.
                updateProgress(audio, imageHolder, progressHolder, entry);
            }
        }, 100);
    }

    /**
     * Opens the rating screen for a finished answer only when it is unrated (evaluate state 0) and
     * the current user's uid, as text, equals the owner id from setOwnerId. The result comes back
     * to the activity under REQUEST_RATE.
     */
    private void openEvaluate(PostComment entry) {
        if (entry != null) {
            MyApplication app = MyApplication.getInstance();
            UserAccount currentUser = app.getAccount();//得到用户信息
            String userId = currentUser.getUid() + "";
            if (userId != null && entry.getEvaluateState() == 0 && ownerId != null && ownerId.equals(userId)) {
                Intent intent = new Intent(activity, AnswerEvaluateActivity.class);
                intent.putExtra("postCommentEntity", entry);
                intent.putExtra("commentId", entry.getCommentId());
                intent.putExtra("postId", postId);
                activity.startActivityForResult(intent, QuestionDetailActivity.REQUEST_RATE);
            }
        }
    }

    /**
     * Switches the icon to the playing animation and starts it. The progress poll is started only
     * when that animation was not already running.
     */
    private void startPlayAnimation(final com.talnedor.app.entity.Playback audio, final ImageView imageHolder, final View progressHolder, final PostComment entry) {

        imageHolder.setImageResource(R.drawable.anim_play_audio);
        playAnimation = (AnimationDrawable) imageHolder.getDrawable();
        if (!playAnimation.isRunning()) {
            playAnimation.start();
            updateProgress(audio, imageHolder, progressHolder, entry);
        }
    }

    /**
     * Stops the given icon's animation, or the last stored one when no icon is given, and shows
     * its first frame.
     */
    private void stopPlayAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.anim_play_audio);
            playAnimation = (AnimationDrawable) imageView.getDrawable();
        }
        if (playAnimation != null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
    }

    /**
     * Removes every pending callback on the handler, which here means the progress poll.
     */
    private void cancelProgressUpdates() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }

    }

    //绑定标签
    private void bindTags(AudioViewHolder holder, PostComment entry) {
        // Tags are joined as hash-prefixed words, e.g. tags a and b give "#a #b ".
        holder.markLayout.setVisibility(View.VISIBLE);
        String tagString = "";
        for (int i = 0; i < entry.getComplainInfo().getTags().size(); i++) {
            tagString += "#" + entry.getComplainInfo().getTags().get(i) + " ";
        }
        holder.markText.setText(tagString);
    }

    //绑定问题图片
    private void bindImages(AudioViewHolder holder1, PostComment entry) {
        //提问者所附图片
        if (entry.getImages() != null && entry.getImages().size() > 0) {
            // Image views are rebuilt on each bind because holders are recycled.
            holder1.imageLayout.setVisibility(View.VISIBLE);
            holder1.imageLayout.removeAllViews();
            //循环遍历放置好多图片
            for (final Reply list : entry.getImages()) {
                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each thumbnail is sized in dp from the image's own width and height, with a 10
                // dp gap. A tap passes the full-size URL to CommonUtils.getImageScale.
                params.width = CommonUtils.dipToPx(activity, (float) list.getWidth());
                params.height = CommonUtils.dipToPx(activity, list.getHeight());
                params.rightMargin = CommonUtils.dipToPx(activity, 10f);
                imageView.setLayoutParams(params);
                Glide.with(activity).load(list.getThumbnailUrl()).crossFade().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        CommonUtils.getImageScale(activity, list.getImageUrl());
                    }
                });
                holder1.imageLayout.addView(imageView);
            }
        } else {
            holder1.imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most eight characters and marks a cut with three dots, e.g. a ten-character name
     * becomes its first eight characters plus "...". Names of eight or fewer characters pass
     * unchanged.
     */
    private String abbreviateText(AudioViewHolder holder, String text) {
        if (holder.complainText.getVisibility() == View.VISIBLE) {

        }
        StringBuilder sb = new StringBuilder();
        if (text.length() > 8) {
            sb.append(text.substring(0, 8));
            sb.append("...");
            return sb.toString();
        }
        sb.append(text);
        return sb.toString();
    }

    /**
     * Fetches the audio URL for one comment id and starts playback through rebinding. It casts the
     * activity to QuestionDetailActivity, so it can only run under that screen, whose loading
     * indicator it shows and hides.
     */
    private void loadAudioDetail(final String audioId) {
        if (TextUtils.isEmpty(audioId)) return;
        final QuestionDetailActivity questionDetailActivity = (QuestionDetailActivity) activity;
        ResultCallback callback = new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                questionDetailActivity.showLoading();
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                questionDetailActivity.dismissLoading();
                if (questionDetailActivity.isFinishing() || response == null) return;
                // The row whose comment id matches is marked preparing (1) and becomes
                // currentAudio before the reply status is checked.
                for (PostComment detail : items) {
                    if (detail.getPlayback() == null) continue;
                    if (detail.getCommentId().equals(audioId)) {
                        detail.getPlayback().setState(1);
                        currentAudio = detail.getPlayback();
                        break;
                    }
                }
                JSONObject json = response.parseBody();

                if (response.getParam("status").equals("1")) {
                    Toast toast = Toast.makeText(activity, response.getParam("message"), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }

                if (json.has("date")) {
                    JSONObject data = json.optJSONObject("date");
                    String resourceUrl = data.optString("resource_url");
                    int resourceTpe = data.optInt("resource_type");
                    // For a type-2 resource the URL is stored on currentAudio. The rebind below
                    // then sees state 1 and calls playAudio, which prepares from that URL.
                    if (resourceTpe == 2) {
                        //下载地址
                        currentAudio.setUrl(resourceUrl);
                    }
                }
                notifyDataSetChanged();


            }

            @Override
            public void onError(ApiException e) {
                // On error the loading indicator is hidden and the error message is shown.
                questionDetailActivity.dismissLoading();
                questionDetailActivity.showToast(e.getMessage());
                e.getCode();
            }
        };

        BirthdayApi.getPostAudio(audioId, callback);

    }

    //清除items
    public void clearItems() {
        // Only the list is emptied; the playback fields keep their values.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Stops and releases the shared player, then marks the current audio stopped. Since no row
     * icon is passed, the last stored animation is the one stopped.
     */
    public void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                stopAudio(currentAudio, null);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Pauses the current audio if the player is playing. Since no icon is passed, the last stored
     * animation is the one stopped.
     */
    public void pausePlayback() {
        try {
            pauseAudio(currentAudio, null);
        } catch (Exception e) {

        }
    }

    /**
     * Owner id that openEvaluate compares with the current user's uid.
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
