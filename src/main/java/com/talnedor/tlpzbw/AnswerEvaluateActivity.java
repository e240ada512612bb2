/*
 * Shows a screen where the user rates a reply: they pick a star rating, choose one to three
 * keywords, and can follow or block the reply's author. The rating is then sent to the backend,
 * and the post id and star count go back to the caller. Keywords are fetched once at startup into
 * a shared list, and each rating change filters them by category into a three-column grid. The
 * reply's audio plays through one lazily created MediaPlayer. An integer state on the Playback
 * object (1 or 2 playing, 3 paused, 4 stopped) drives updateAudioUi, and the play, pause and stop
 * helpers each set that state and call updateAudioUi again. Leaving without committing opens a
 * dialog that offers a default four-star rating instead.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.adapter.EvaluateAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.PartialList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.MarkKeyword;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.ColoredRatingBar;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评价回答
 */
public class AnswerEvaluateActivity extends BaseActivity {

    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_actionTitle)
    TextView tvActionTitle;
    @BindView(R.id.tv_actionRight)
    TextView tvActionRight;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.audioLayout)
    TextView audioLayout;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.descRating)
    ColoredRatingBar descRating;

    @BindView(R.id.gv_words)
    RecyclerView gvWords;

    @BindView(R.id.llFocus)
    LinearLayout llFocus;
    @BindView(R.id.cbFocus)
    CheckBox cbFocus;
    @BindView(R.id.tvFocus)
    TextView tvFocus;
    @BindView(R.id.llBlacklist)
    LinearLayout llBlacklist;
    @BindView(R.id.cbBlack)
    CheckBox cbBlack;
    @BindView(R.id.tvBlack)
    TextView tvBlack;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Built over the same words list that loadWords fills, then refilled through replaceData
     * whenever the rating changes.
     */
    EvaluateAdapter wordAdapter;

    /**
     * Every keyword returned by the server; it is appended to once per successful load and only
     * read after that.
     */
    private ArrayList<MarkKeyword> words = new ArrayList<MarkKeyword>();
    /**
     * Reused buffer that filterWordsByType clears and refills, so the adapter receives this same
     * list instance on each rating change.
     */
    private ArrayList<MarkKeyword> matchedWords = new ArrayList<MarkKeyword>();

    /**
     * Keywords the user has ticked, capped at three by the click listener and emptied by
     * setStarState whenever the rating moves.
     */
    private List<MarkKeyword> selectedWords = new ArrayList<MarkKeyword>();
    /**
     * commentId and postId are forced to non-null in initViews; postCommentId stays null when no
     * PostComment extra was passed, and the follow and block calls then return early.
     */
    private String commentId = "", postId = "", postCommentId;
    /**
     * True when the reply owner's follow state is 1, which keeps the follow row hidden even for
     * ratings above three.
     */
    private boolean focusDisabled;

    private Handler handler = new Handler();

    /**
     * Set only after a successful rating call; it lets the close icon return a result directly
     * instead of opening the default-rating dialog.
     */
    private boolean committed = false;

    private PostComment postComment;
    private Playback audio;
    private MediaPlayer mediaPlayer;
    /**
     * Chooses between a full reset, data source and async prepare on the first play, and a plain
     * seek-and-start resume on later plays; it is set back to true on any player error.
     */
    private boolean firstPlay = true;
    /**
     * Playback position in milliseconds used after prepare; it starts from the Playback's stored
     * volume field and is zeroed when the clip reaches its end.
     */
    private int savedSeekPosition;

    private Dialog dialog;
    private AnimationDrawable playAnimation;
    private Button dialogYesButton;
    private ColoredRatingBar defaultStarRating;
    @BindView(R.id.playProgress)
    View playProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_evaluate);
        ButterKnife.bind(this);

        // initViews must run first so the adapter exists before loadWords' callback fills the list
        // the adapter was built over.
        initViews();
        loadWords();
    }

    @Override
    public void onBackPressed() {
        // The system back key always opens the default-rating dialog, even after a commit; only
        // the close icon checks committed.
        showEvaluateDialog();
    }

    private void submitDefaultRating() {
        // Sends four stars with no keywords. Both success and error finish with RESULT_OK and star
        // 4, so the caller treats the reply as rated either way.
        BirthdayApi.rateAnswer(4, null, commentId, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest r) {
                // The callback can arrive after the activity has begun finishing, so it skips UI
                // work in that case.
                if (isFinishing()) return;
                dismissLoading();
                committed = true;

                showShortToast(r.getParam("message"));
                Intent data = new Intent();
                data.putExtra("postId", postId);
                data.putExtra("star", 4);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;
                dismissLoading();
                showShortToast(e.getMessage());

                Intent data = new Intent();
                data.putExtra("postId", postId);
                data.putExtra("star", 4);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initViews() {

        Intent intent = getIntent();

        // The comment entity is optional; without it there is no avatar, no audio and no author to
        // follow or block.
        postComment = (PostComment) intent.getSerializableExtra("postCommentEntity");
        commentId = intent.getStringExtra("commentId");
        if (commentId == null) commentId = "";

        if (postComment != null) {
            postCommentId = postComment.getUid();
            UserInfo iv = postComment.getOwner();
            if (iv != null) {
                focusDisabled = iv.getFollowState() == 1;
            }
            bindComment(postComment);
        }

        postId = intent.getStringExtra("postId");
        if (postId == null) postId = "";

        tvActionTitle.setText("");
        ivBack.setImageResource(R.drawable.e_close);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (committed) {
                    Intent data = new Intent();
                    if (postId != null) {
                        data.putExtra("postId", postId);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showEvaluateDialog();
                }
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Truncation is not involved here; any rating below 1.0 is rejected before
                // keywords are checked.
                if (descRating.getRating() < 1) {
                    showShortToast("最少一星哦");
                    return;
                }
                if (selectedWords.size() < 1) {
                    showShortToast("至少选择一个词来形容这条回复");
                    return;
                }

                // Follow and block cannot both be ticked, because setStarState unchecks and hides
                // the other row. Each goes through its own API call first and only then calls
                // submitEvaluation.
                if (cbFocus.isChecked()) {
                    submitFocus();
                } else if (cbBlack.isChecked()) {
                    submitBlacklist();
                } else {
                    submitEvaluation();
                }


            }
        });
        descRating.setOnRatingBarChangeListener(new ColoredRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser) {

                // Maps a rating to a keyword category and an action row. Below 1 hides everything;
                // 1 to under 3 gives category 2 with the block row; exactly 3 gives category 3
                // with the block row; above 3 gives category 1 with the follow row. For example,
                // 2.5 goes to category 2 and 3.5 goes to category 1.
                if (rating < 1) {
                    showShortToast("最少一星哦");
                    // setStarState also empties the grid, so for a rating below one no keywords
                    // are shown.
                    setStarState(0);
                } else if (rating >= 1 && rating < 3) {
                    setStarState(2);
                    wordAdapter.replaceData(filterWordsByType(2));
                } else if (rating > 3) {
                    setStarState(1);
                    wordAdapter.replaceData(filterWordsByType(1));
                } else if (rating == 3) {
                    setStarState(3);
                    wordAdapter.replaceData(filterWordsByType(3));
                }

            }
        });


        GridLayoutManager gridLayoutManager;
        // Three keyword cells per row.
        gridLayoutManager = new GridLayoutManager(this, 3);

        gvWords.setLayoutManager(gridLayoutManager);
        wordAdapter = new EvaluateAdapter(words, this);

        wordAdapter.setEvaluateListener(new EvaluateAdapter.OnEvaluateClickListener() {
            @Override
            public void onEvaluate(MarkKeyword evaluate, EvaluateAdapter.EvaluateViewHolder holder) {
                //已选择，则取消选中
                if (evaluate.isSelected()) {
                    // Because selection is checked through the keyword's own flag, the flag must
                    // flip at the end of both branches to stay in step with selectedWords.
                    selectedWords.remove(evaluate);
                    holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item));
                } else {
                    //点了3个，提示用户
                    if (selectedWords.size() >= 3) {
                        showShortToast("最多选择3个哦");
                        return;
                    }
                    selectedWords.add(evaluate);
                    holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item_on));
                }
                evaluate.setSelected(!evaluate.isSelected());
            }
        });

        gvWords.setAdapter(wordAdapter);
    }

    private void bindComment(final PostComment entity) {

        if (entity.getOwner() != null)
            Glide.with(this).load(entity.getOwner().getAvatar()).into(ivAvatar);

        if (entity.getAudio() != null) {
            audio = entity.getAudio();
            // The stored volume field is used as a resume position in milliseconds, which matches
            // what the progress runnable writes into it.
            savedSeekPosition = audio.getVolume();
            // Starting in state 4 makes the following updateAudioUi only set the duration text and
            // progress width, because stopAudio returns at once for a clip that is already
            // stopped.
            audio.setState(4);
            updateAudioUi();
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty label means the audio URL has not been fetched yet, so the first
                    // tap fetches it and the fetch callback starts playback.
                    if (!TextUtils.isEmpty(audio.getLabel())) {
                        switch (audio.getState()) {
                            case 2:
                                pauseAudio(audio, ivAudio);
                                break;
                            case 3:
                            case 4:
                                playAudio(audio);
                                // For a fresh prepare the player is not playing yet, so
                                // startPlayback returns; the animation and progress updates then
                                // start from onSeekComplete through updateAudioUi.
                                startPlayback(audio, ivAudio, playProgress);
                                break;
                        }
                    } else {
                        fetchAudio(audio.getName());
                    }
                }
            });

        } else {
            // A comment with no audio only triggers this toast; the audio area is left without a
            // click handler.
            showShortToast("音频获取错误");
        }
    }

    /**
     * @param iswitch 0表示全部隐藏，1表示点亮，其他表示黑名单
     */
    private void setStarState(int iswitch) {


        // Selection flags live on the shared keyword objects, so they are cleared before the list
        // is emptied; otherwise words shown again under another rating would still look selected.
        for (int i = 0; i < selectedWords.size(); i++) {
            selectedWords.get(i).setSelected(false);
        }

        selectedWords.clear();
        // The caller refills the grid right after this call, except for the hide-everything case.
        wordAdapter.replaceData(new ArrayList<MarkKeyword>());
        switch (iswitch) {
            case 0:
                cbFocus.setChecked(false);
                cbBlack.setChecked(false);

                llFocus.setVisibility(View.GONE);
                llBlacklist.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                break;
            case 1:
                cbBlack.setChecked(false);
                if (focusDisabled) {
                    llFocus.setVisibility(View.GONE);
                } else {
                    llFocus.setVisibility(View.VISIBLE);
                }

                llBlacklist.setVisibility(View.GONE);
                btnCommit.setVisibility(View.VISIBLE);
                break;
            default:
                cbFocus.setChecked(false);
                llFocus.setVisibility(View.GONE);

                llBlacklist.setVisibility(View.VISIBLE);
                btnCommit.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void submitEvaluation() {
        // The cast truncates a fractional rating, so 4.5 stars is sent as 4.
        int star = (int) descRating.getRating();
        // Submission is already blocked unless at least one keyword is selected, so this string is
        // never empty here.
        String keyword = joinSelectedWordIds();

        BirthdayApi.rateAnswer(star, keyword, commentId, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest r) {
                if (isFinishing()) return;
                dismissLoading();

                committed = true;

                showShortToast(r.getParam("message"));

                Intent data = new Intent();
                data.putExtra("postId", postId);
                data.putExtra("star", (int) descRating.getRating());
                // Ratings above three with a known author also open PermissionActivity with the
                // author's avatar before this screen finishes.
                if (descRating.getRating() > 3.0f
                        && postComment != null
                        && postComment.getOwner() != null) {
                    PermissionActivity.start(AnswerEvaluateActivity.this, postComment.getOwner().getAvatar());
                }
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;
                dismissLoading();

                // On failure the screen stays open with committed unchanged, so the user can
                // retry.
                showShortToast(e.getMessage());
            }
        });
    }

    private void submitFocus() {
        // Without the comment's uid there is no target, and the tap does nothing.
        if (TextUtils.isEmpty(postCommentId)) return;

        BirthdayApi.followUser(postCommentId, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest r) {
                dismissLoading();
                if (isFinishing()) return;

                // A status of "0" counts as success and chains into the rating call; any other
                // status shows the server message and sends no rating.
                if (r.getParam("status").equals("0")) {
                    submitEvaluation();
                } else {
                    showShortToast(r.getParam("message"));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                if (isFinishing()) return;
                showShortToast(e.getMessage());
            }
        });
    }

    private void submitBlacklist() {
        if (TextUtils.isEmpty(postCommentId)) return;

        BirthdayApi.blockUser(postCommentId, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest r) {
                dismissLoading();
                if (isFinishing()) return;

                // Same chain as for follow: the block must succeed with status "0" before the
                // rating is sent.
                if (r.getParam("status").equals("0")) {
                    submitEvaluation();
                } else {
                    showShortToast(r.getParam("message"));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                if (isFinishing()) return;

                showShortToast(e.getMessage());
            }
        });


    }

    private String joinSelectedWordIds() {
        // Joins ids with "-"; for example, ids 3, 7 and 12 give "3-7-12", and a single id gives
        // just that id.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < selectedWords.size(); i++) {
            if (i == 0) {
                buf.append(selectedWords.get(i).getId());
            } else {
                buf.append("-" + selectedWords.get(i).getId());
            }
        }
        return buf.toString();
    }

    private void loadWords() {

        BirthdayApi.getMarkingKeywords(new ResultCallback<PartialList<MarkKeyword>>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, PartialList<MarkKeyword> list) {
                dismissLoading();
                if (list != null) {
                    // Appending into the adapter's backing list does not refresh the grid by
                    // itself; keywords appear once a rating change calls replaceData.
                    words.addAll(list.getItems());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    private List<MarkKeyword> filterWordsByType(int type) {
        // Keeps only the keywords whose getCount() equals the requested category; for example,
        // type 2 keeps every word whose count is 2.
        matchedWords.clear();
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).getCount() == type) {
                matchedWords.add(words.get(i));
            }
        }
        return matchedWords;
    }

    private void fetchAudio(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        BirthdayApi.getPostAudio(name, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest r) {
                dismissLoading();
                // A null result or a finishing activity leaves the audio untouched, still with an
                // empty label.
                if (isFinishing() || r == null) return;
                audio.setMuted(false);
                // Marking the clip as playing before updateAudioUi makes that call go to playAudio
                // and startPlayback.
                audio.setState(2);
                JSONObject body = r.parseBody();
                if (body.has("date")) {
                    JSONObject list = body.optJSONObject("date");
                    String name = list.optString("resource_url");
                    int type = list.optInt("resource_type");
                    // The URL is stored only when resource_type is 2; otherwise the label stays as
                    // it was.
                    if (type == 2) {
                        audio.setLabel(name);
                    }
                }
                updateAudioUi();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    private void updateAudioUi() {
        if (audio == null) return;

        String duration = audio.getStateText();
        // Refreshes the duration text and the progress bar width (stored in dip) before acting on
        // the state, so a paused clip keeps its partial bar.
        tvDuration.setText("" + duration);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
        params2.width = CommonUtils.dipToPx(this, audio.getSpeed());
        playProgress.setLayoutParams(params2);

        // Each helper called below sets the state and calls back into this method. The repeat call
        // ends quickly because playAudio returns while playing, pauseAudio returns when not
        // playing, and stopAudio returns when already stopped.
        switch (audio.getState()) {
            case 1:
            case 2:
                playAudio(audio);
                startPlayback(audio, ivAudio, playProgress);
                break;
            case 3:
                pauseAudio(audio, ivAudio);
                break;
            case 4:
                stopAudio(audio, ivAudio);
                break;
        }
    }


    private void playAudio(Playback audio) {
        this.audio = audio;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            // A positive progress width means the clip was played before, so it resumes from the
            // stored position without preparing again.
            if (audio.getSpeed() > 0 && !firstPlay) {
                mediaPlayer.seekTo(this.audio.getVolume());
                mediaPlayer.start();
                audio.setState(2);
                updateAudioUi();
                return;
            }
            // From here the clip is reloaded from its URL, which happens on the very first play
            // and also after a finished clip because the progress width was reset to 0.
            firstPlay = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio.getLabel());
            // Preparation is asynchronous, so playback starts only in onPrepared, followed by the
            // seek callback.
            mediaPlayer.prepareAsync();
            audio.setState(2);
            final Playback finalAudio = audio;
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    firstPlay = true;
                    showShortToast("音频获取错误");
                    stopAudio(finalAudio, ivAudio);
                    // Returning true marks the error as handled; firstPlay is reset so the next
                    // tap prepares from scratch.
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    // Seeks to the saved position first, then starts inside onSeekComplete, so a
                    // clip resumed after a reload plays from where it stopped.
                    mediaPlayer.seekTo(savedSeekPosition);
                    player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mp.start();
                            finalAudio.setState(2);
                            // By now the player is playing, so this updateAudioUi starts the
                            // animation and the 100 ms progress polling through startPlayback.
                            updateAudioUi();
                        }
                    });

                }
            });
        } catch (Exception e) {
            firstPlay = true;
            showShortToast("音频获取错误");
            stopAudio(audio, ivAudio);
        }
    }

    private void pauseAudio(Playback audio, ImageView ivPlay) {
        // Pausing only applies while the player is playing; otherwise this is a no-op, which is
        // what onPause relies on.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        this.audio = audio;
        mediaPlayer.pause();
        resetPlayIcon(ivPlay);
        cancelProgressUpdates();
        audio.setState(3);
        updateAudioUi();
    }

    private void stopAudio(Playback audio, ImageView ivPlay) {
        // This early return also stops the state-4 branch of updateAudioUi from calling back into
        // this method forever.
        if (audio.getState() == 4) {
            return;
        }
        this.audio = audio;

        resetPlayIcon(ivPlay);
        cancelProgressUpdates();
        audio.setState(4);
        updateAudioUi();
    }

    private void startProgressUpdates(Playback audio, final ImageView ivPlay, final View playProgress) {

        this.audio = audio;

        final Playback finalAudio = audio;

        // Runs once after 100 ms and reposts itself from inside the runnable, so progress is
        // polled until the clip ends, the duration reads 0, or the callbacks are removed.
        handler.postDelayed(new Runnable() {
            public void run() {

                if (mediaPlayer.getDuration() == 0) {
                    return;
                }

                // Scales the position onto a 250 dip bar; for example, 30000 ms into a 60000 ms
                // clip gives 125 dip.
                float leftSpace = mediaPlayer.getCurrentPosition() * 250.0f / mediaPlayer.getDuration();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
                lp.width = CommonUtils.dipToPx(AnswerEvaluateActivity.this, leftSpace);
                playProgress.setLayoutParams(lp);

                finalAudio.setSpeed(leftSpace);
                finalAudio.setVolume(mediaPlayer.getCurrentPosition());

                //到达最后一秒钟的时候，停止播放
                int duration = mediaPlayer.getDuration() / 1000;
                // Compares whole seconds; for example, a 60500 ms clip at 59200 ms gives 60 and
                // 59, a difference of 1, so the clip counts as finished.
                int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                if (duration > 0 && currentPosition > 0 && Math.abs(duration - currentPosition) <= 1) {
                    // Zeroing the saved position and progress makes the next play take the full
                    // reload path and start from the beginning.
                    savedSeekPosition = 0;
                    finalAudio.setSpeed(0);
                    finalAudio.setVolume(0);
                    stopAudio(finalAudio, ivPlay);
                } else {
                    startProgressUpdates(finalAudio, ivPlay, playProgress);
                }
            }
        }, 100);
    }

    private void startPlayback(Playback audio, final ImageView ivPlay, final View playProgress) {

        // While the player is still preparing, playback is started later from onSeekComplete.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
        // The animation is reloaded from the resource each time; the isRunning check keeps a
        // second call from starting another polling loop.
        ivPlay.setImageResource(R.drawable.anim_play_audio);
        playAnimation = (AnimationDrawable) ivPlay.getDrawable();
        if (!playAnimation.isRunning()) {
            playAnimation.start();
            startProgressUpdates(audio, ivPlay, playProgress);
        }
    }

    private void resetPlayIcon(ImageView ivPlay) {
        // A null icon, as passed from onPause and onDestroy, still stops the last animation that
        // was started, through the cached playAnimation.
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.anim_play_audio);
            playAnimation = (AnimationDrawable) ivPlay.getDrawable();
        }
        if (playAnimation != null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
    }


    @Override
    protected void onPause() {
        try {
            // audio is null when the reply has no audio, and any exception here is swallowed so
            // that super.onPause always runs.
            pauseAudio(audio, null);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                try {
                    // stop can throw IllegalStateException when the player was never prepared;
                    // catching it lets release still run.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaPlayer.release();
                // Stopping after release also removes the pending progress runnable, so it cannot
                // poll a released player.
                stopAudio(audio, null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void cancelProgressUpdates() {
        try {
            // A null token removes every pending callback and message on this handler, including
            // the self-reposting progress runnable.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    private void showEvaluateDialog() {
        // The dialog and its views are built once and reused, while the listeners below are
        // attached again on every call.
        if (dialog == null) {

            dialog = new Dialog(AnswerEvaluateActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

            WindowManager.LayoutParams windowlayoutParams = dialog.getWindow().getAttributes();

            windowlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            windowlayoutParams.x = 0;
            windowlayoutParams.y = 0;
            windowlayoutParams.gravity = Gravity.CENTER;
            windowlayoutParams.dimAmount = 0.7f;

            dialog.getWindow().setAttributes(windowlayoutParams);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setContentView(R.layout.dialog_default_evaluate);
            dialog.setCanceledOnTouchOutside(false);

            dialogYesButton = (Button) dialog.findViewById(R.id.btn_yes);
            defaultStarRating = (ColoredRatingBar) dialog.findViewById(R.id.default_star);
            // Displays a fixed four stars as a read-only indicator, matching the value that
            // submitDefaultRating sends.
            defaultStarRating.setRating(4f);
            defaultStarRating.setIndicator(true);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back inside the dialog only closes the dialog and returns to the rating screen;
                // consuming the key stops it from reaching the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialog.findViewById(R.id.btn_goeva).setOnClickListener(new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View view) {
                                                                       // This button just closes the dialog so the user can
                                                                       // keep rating manually.
                                                                       dialog.dismiss();
                                                                   }
                                                               }
        );

        dialogYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDefaultRating();
            }
        });


        // Checking isShowing keeps repeated back presses from calling show again on the dialog
        // that is already open.
        if (!dialog.isShowing()) dialog.show();
    }
}
