/*
 * Shows one question post with its answers and may show a recommended-answerer card below them.
 * onCreate reads the post id, builds the list header, then loadPostDetail fills the header and
 * starts loadAnswers, which pages answers into an AudioListAdapter using a cursor. After an
 * answers page, loadMasterRecommend may fetch data that bindMasterRecomm shows as a one-time list
 * footer, with its own MediaPlayer driven through playState and playPosition. loadMode, cursor and
 * answersUid are shared between the first load, onLoadMore and resetAndLoad, and a rating result
 * or permission grant feeds back into the same load and download paths.
 */
package com.talnedor.tlpzbw;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.talnedor.app.adapter.AudioListAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.AnswerList;
import com.talnedor.api.MasterRecommResp;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.AudioResource;
import com.talnedor.app.entity.Keyword;
import com.talnedor.app.entity.MediaPost;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class QuestionDetailActivity extends BaseFragmentActivity implements OnLoadMoreListener {
    /**
     * Request code checked in onActivityResult; a RESULT_OK result carrying it clears and reloads
     * the answers.
     */
    public static int REQUEST_RATE=0x01;
    private final String className = QuestionDetailActivity.class.getName();
    private String postId;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.list_detail)
    IRecyclerView listDetail;
    View emptyView;
    private MyGridView imageGrid;
    private TextView contentText;
    private TextView priceText;
    private TextView dateText;
    private TextView balanceText;
    private TextView rewardText;
    TextView fromText;
    LinearLayout fromLayout;
    private TextView saveButton;
    private LayoutInflater inflater;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    /**
     * The last loaded post; loadAnswers reads it to decide whether to fetch the recommendation
     * footer, and the image grid reads its topic.
     */
    private MediaPost postDetail;
    private ImageGridAdapter imageAdapter;
    /**
     * Receives at most the first three images of each bound post; its size picks the grid's column
     * count.
     */
    private ArrayList<QiniuUploadResp> images = new ArrayList<>();
    /**
     * Carries only the 100 ms progress ticks of the footer audio, so cancelProgressUpdates can
     * clear every pending message on it.
     */
    private Handler handler = new Handler();
    private ImageView avatarView;
    private View lineView;

    private AudioListAdapter answerAdapter;
    private String from;
    private RequestManager glideManager;
    /**
     * Id of the adapter's last item after each page, passed to getAnswerList so the next request
     * continues from there; resetAndLoad sets it to an empty string.
     */
    private String cursor;
    /**
     * Id used for answer queries: the detail's title when non-empty, otherwise postId. onLoadMore
     * falls back to postId while this is still empty.
     */
    private String answersUid;
    /**
     * Sent to the API as the string "10".
     */
    private int pageSize = 10;
    private View headerView;
    private View footerView;
    private CircleImageView masterAvatar;
    private TextView masterName,recommText,fansText;
    private LinearLayout audioLayout,answerLayout,lmLayout,recommLayout;
    private RelativeLayout audioAnswerLayout;
    private View playProgress;
    private ImageView answerAudioIcon;
    private TextView answerDuration,audioMarks;
    private TextView answerTitle,lmTitle;
    private FlexboxLayout answerMarks,lmMarks;
    private TextView leftAction,rightAction;
    private LinearLayout tipLayout;
    private TextView tipText;
    /**
     * True when the last rating result had fewer than 3 stars; bindMasterRecomm then scrolls to
     * the footer even when answers exist.
     */
    private boolean lowStarReturned;
    private MediaPlayer mediaPlayer;
    /**
     * Millisecond position of the footer audio, saved on each progress tick. A nonzero value makes
     * playAudio resume instead of preparing the source again; completion and failures reset it to
     * 0.
     */
    private int playPosition;
    /**
     * Footer audio state as the code uses it: 1 preparing, 2 playing, 3 paused, 4 idle (the start
     * value, and the value after completion or a failed start).
     */
    private int playState = 4;
    private AnimationDrawable playAnimation;

    /**
     * 0 replaces the adapter's items with each page, 1 appends. onLoadMore sets it to 1, and
     * nothing in this class sets it back to 0.
     */
    private int loadMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before the lookups and ButterKnife binding, and
        // loadIntentArgs must run before initViews, which hands postId to the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);

        // Found by id rather than bound; its visibility and click handler are set only once the
        // detail arrives.
        saveButton = findViewById(R.id.saveToLocal);

        ButterKnife.bind(this);
        glideManager = Glide.with(this);
        loadIntentArgs();
        initViews();
        // With no post id, the screen stays on the empty header and nothing is requested.
        if(!TextUtils.isEmpty(postId)) {
            loadPostDetail(postId);
        }
    }

    /**
     * Reads postId and from from the intent extras, then lets the JSON from getIntentJson
     * overwrite both when it exists. Because optString returns an empty string for a missing key,
     * a JSON without postId leaves it empty, and onCreate then skips loading.
     */
    private void loadIntentArgs(){
        Intent intent = getIntent();
        if(intent!=null){
            postId = intent.getStringExtra("postId");
            from = intent.getStringExtra("from");
        }

        JSONObject json = getIntentJson();
        if(json!=null){
            postId = json.optString("postId");
            from = json.optString("from");
        }
        // Used later by ImageGridAdapter.getView to inflate grid cells.
        inflater = LayoutInflater.from(this);
    }

    /**
     * Builds the post header from its own layout and mounts it as the list's header. The "nothing"
     * marker sits inside that header, so it scrolls with the header instead of replacing the list.
     */
    private void initViews(){
        headerView = View.inflate(this, R.layout.header_question_detail, null);
        imageGrid = headerView.findViewById(R.id.gv_img);
        avatarView = headerView.findViewById(com.netease.nim.uikit.R.id.avatar);
        contentText = headerView.findViewById(R.id.tv_content);
        priceText = headerView.findViewById(R.id.tv_price);
        dateText = headerView.findViewById(R.id.tv_date);
        balanceText = headerView.findViewById(R.id.tv_yu);
        rewardText = headerView.findViewById(R.id.tv_shang);
        fromText = headerView.findViewById(R.id.tv_from);
        fromLayout = headerView.findViewById(R.id.ll_from);
        emptyView = headerView.findViewById(R.id.iv_nothing);
        lineView = headerView.findViewById(R.id.line);

        answerAdapter = new AudioListAdapter(this);
        // postId may still be null here; loadPostDetail sets it on the adapter again once the
        // detail arrives.
        answerAdapter.setPostId(postId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listDetail.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) listDetail.getItemAnimator()).setSupportsChangeAnimations(false);

        listDetail.addHeaderView(headerView);

        // Pull-to-refresh is off; only reaching the bottom triggers onLoadMore.
        listDetail.setRefreshEnabled(false);
        listDetail.setLoadMoreEnabled(true);
        listDetail.setOnLoadMoreListener(this);

        listDetail.setIAdapter(answerAdapter);

    }

    /**
     * Fetches the post, binds the header, works out the id used for answers, and only then loads
     * the first page. This way postDetail and answersUid are set before loadAnswers and onLoadMore
     * read them.
     */
    private void loadPostDetail(final String postId){
        BirthdayApi.getQuestionDetail(postId, new ResultCallback<MediaPost>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, final MediaPost result) {
                // The callback can arrive after the user has left; views are not touched then.
                if(isFinishing())
                    return;
                dismissProgressDialog();
                if(result==null)
                    return;
				postDetail = result;
				bindPostDetail(result);
				// Answers are queried by the detail's title value when present. For example, an
				// empty title with postId "p1" queries answers for "p1".
				String uid = result.getTitle();
				if(TextUtils.isEmpty(uid))
					uid = postId;
				answersUid = uid;

                // The cover value acts as the question owner's id. It is handed to the adapter
                // here and compared with the signed-in uid just below.
                if(result.getCover()!=null) {
                    answerAdapter.setOwnerId(result.getCover());
                    answerAdapter.setPostId(postId);
                }

                // the save button is only shown to the owner of the question
                String myUserId = MyApplication.getInstance().getAccount().getUid() + "";
                saveButton.setVisibility(myUserId.equals(result.getCover())?View.VISIBLE:View.GONE);
				// The first page is requested before the save listener is attached; the listener
				// only starts saveToLocal when tapped.
				loadAnswers(uid);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveToLocal();
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                // On failure the progress dialog is closed and the API message is shown; no
                // answers are requested.
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Starts the answers over: it empties the adapter and clears the cursor so the next request
     * begins from the start. loadMode is left as it is, so after any load-more the new page is
     * appended to the now-empty list.
     */
    public void resetAndLoad(String postId){
        if (answerAdapter != null) {
            answerAdapter.clearItems();
        }
        this.cursor = "";
        loadAnswers(postId);
    }

    /**
     * Fetches the recommendation card for a question id. An empty id makes no request, a finishing
     * screen or null result is ignored, and errors are dropped without any message.
     */
    private void loadMasterRecommend(String questionUid){
        if(TextUtils.isEmpty(questionUid)){
            return;
        }
        BirthdayApi.getMasterRecommend(questionUid, new ResultCallback<MasterRecommResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, MasterRecommResp result) {
                if(isFinishing()||result==null){
                    return;
                }
                bindMasterRecomm(result);
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Inflates the footer once and caches its views in fields, then fills them from the response
     * on every call. The footer is attached to the list only while the footer container is empty.
     */
    private void bindMasterRecomm(final MasterRecommResp recomm){
        if(recomm==null)
            return;
        if(footerView==null){
            footerView = View.inflate(this, R.layout.footer_master_recomm, null);
            masterAvatar = footerView.findViewById(R.id.masterAvatar);
            masterName = footerView.findViewById(R.id.tvMasterName);
            recommText = footerView.findViewById(R.id.tvRecomm);
            fansText = footerView.findViewById(R.id.tvMasterFans);
            audioLayout = footerView.findViewById(R.id.masterAudioLayout);
            audioAnswerLayout = footerView.findViewById(R.id.audioAnswerLayout);
            playProgress = footerView.findViewById(R.id.playAnswerProgress);
            answerAudioIcon = footerView.findViewById(R.id.ivAnswerAudio);
            answerDuration = footerView.findViewById(R.id.tvAnswerDuration);
            audioMarks = footerView.findViewById(R.id.tvAudioMarks);
            answerLayout = footerView.findViewById(R.id.answerLayout);
            answerTitle = footerView.findViewById(R.id.tvAnswerTitle);
            answerMarks = footerView.findViewById(R.id.answerMarks);
            lmLayout = footerView.findViewById(R.id.lmLayout);
            lmTitle = footerView.findViewById(R.id.tvlmTitle);
            lmMarks = footerView.findViewById(R.id.lmMarks);
            leftAction = footerView.findViewById(R.id.leftAction);
            rightAction = footerView.findViewById(R.id.rightAction);
            tipLayout = footerView.findViewById(R.id.tipLayout);
            tipText = footerView.findViewById(R.id.tipText);
            recommLayout = footerView.findViewById(R.id.recommLayout);
        }
        RelativeLayout.LayoutParams recommParams = (RelativeLayout.LayoutParams) recommLayout.getLayoutParams();
        // Leaves a 30 dp gap above the card only when answers are listed above it.
        if(answerAdapter!=null && answerAdapter.getItemCount()>0)
            recommParams.topMargin = CommonUtils.dipToPx(this,30);
        else
            recommParams.topMargin = 0;
        recommLayout.setLayoutParams(recommParams);
        glideManager.load(recomm.getAvatar()).crossFade().into(masterAvatar);
        masterName.setText(recomm.getNickname());
        recommText.setText(recomm.getLabel());
        // With no label text, the label view is removed from the layout rather than left blank.
        recommText.setVisibility(TextUtils.isEmpty(recomm.getLabel())? View.GONE:View.VISIBLE);
        fansText.setText("粉丝 "+recomm.getFollowerCnt());
        // An audio answer sample wins over the ask summary: with one the audio row shows and the
        // summary hides, and the reverse otherwise. With neither, both keep their previous
        // visibility.
        if(recomm.getAnswerEntity()!=null){
            final AudioResource audio = recomm.getAnswerEntity();
            audioLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            // getIndex() is shown as the clip length in seconds, e.g. 42 gives "42s".
            answerDuration.setText(audio.getIndex()+"s");
            audioAnswerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while preparing (1) and pause while playing (2). From
                    // paused (3) or idle (4) the audio starts or resumes. The animation starts
                    // only if playAudio moved the state to 1 or 2, so an empty URL or a failed
                    // start leaves the icon still.
                    switch (playState){
                        case 1:
                            break;
                        case 2:
                            pauseAudio(answerAudioIcon);
                            break;
                        case 3:
                        case 4:
                            playAudio(recomm.getAnswerEntity().getResourceUrl());
                            if(playState==1||playState==2)
                                startPlayAnimation(answerAudioIcon,playProgress);
                            break;
                    }
                }
            });
            // Keywords are appended back to back inside one small-text span after a bold lead-in;
            // an empty list hides the line.
            if(audio.getKeywords()!=null && audio.getKeywords().size()>0) {
                audioMarks.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                builder.append("<b>您认为他的解答：</b>");
                builder.append("<small>");

                for (Keyword keyword : audio.getKeywords()) {
                    builder.append(""+keyword.getKeyword());
                }
                builder.append("</small>");
                audioMarks.setText(Html.fromHtml(builder.toString()));
            }else {
                audioMarks.setVisibility(View.GONE);
            }
        }else if(recomm.getAskEntity()!=null){
            AudioResource ask = recomm.getAskEntity();
            audioLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            if(ask.getKeywords()!=null && ask.getKeywords().size()>0){
                answerMarks.setVisibility(View.VISIBLE);
                answerTitle.setVisibility(View.VISIBLE);
                // The ask entity's id is shown as the answer count and its duration as the
                // good-rating percent. For example, id 12 and duration 95 render as a blue 12 and
                // a blue 95%.
                String answerCount = "<font color='#3CACDF'>"+ask.getId()+"</font>个解答 ";
                String goodRate = "<font color='#3CACDF'>"+ask.getDuration()+"%</font>好评率 ";
                answerTitle.setText(Html.fromHtml("<b>"+answerCount+goodRate+"</b>" +
                        "<small>收到最多的评价是：</small>"));
                fillTagViews(answerMarks,ask.getKeywords());
            }else{
                answerMarks.setVisibility(View.GONE);
                answerTitle.setVisibility(View.GONE);
            }
        }

        // The call-in summary is independent of the audio/ask choice above and shows whenever a
        // chat entity is present.
        if(recomm.getChatEntity()!=null){
            AudioResource chat = recomm.getChatEntity();
            lmLayout.setVisibility(View.VISIBLE);
            if(chat.getKeywords()!=null && chat.getKeywords().size()>0){
                lmMarks.setVisibility(View.VISIBLE);
                lmTitle.setVisibility(View.VISIBLE);
                String answerCount = "<font color='#3CACDF'>"+chat.getId()+"</font>人连麦 ";
                String goodRate = "<font color='#3CACDF'>"+chat.getDuration()+"%</font>好评率 ";
                lmTitle.setText(Html.fromHtml("<b>"+answerCount+goodRate+"</b>" +
                        "<small>收到最多的评价是：</small>"));
                fillTagViews(lmMarks,chat.getKeywords());
            }else{
                lmMarks.setVisibility(View.GONE);
                lmTitle.setVisibility(View.GONE);
            }
        }else {
            lmLayout.setVisibility(View.GONE);
        }

        // Both buttons are hidden first, so a later bind with fewer actions does not leave a stale
        // button visible.
        leftAction.setVisibility(View.GONE);
        rightAction.setVisibility(View.GONE);

        if(recomm.getLeftAction()!=null){
            leftAction.setVisibility(View.VISIBLE);
            leftAction.setText(recomm.getLeftAction().getName());
            // round the outer corner only when the other button is missing
            float rightTopRadius = recomm.getRightAction()==null? CommonUtils.dipToPx(this,15):0;
            Drawable bgDrawble = new com.noober.background.drawable.DrawableCreator.Builder()
                    .setSolidColor(Color.parseColor("#333CACDF"))
                    .setCornersRadius(CommonUtils.dipToPx(this,15),rightTopRadius,0,0)
                    .build();
            leftAction.setBackground(bgDrawble);
            // Only one tip bubble exists. If both actions carry a tip, the right action's tip,
            // processed later, is the one shown.
            if(!TextUtils.isEmpty(recomm.getLeftAction().getTip())){
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText(recomm.getLeftAction().getTip());
                RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
                tipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The bubble is centred over a button: half of the screen minus 40 dp, less 100
                // dp, then halved, plus 20 dp. At 3 px per dp on a 1080 px screen:
                // (1080-120)/2-300 = 180, and margin = 60+90 = 150 px.
                float actionViewWidth = (CommonUtils.getScreenWidth(this)-CommonUtils.dipToPx(this,40))/2f
                        - CommonUtils.dipToPx(this,100);
                float margin = CommonUtils.dipToPx(this,20)+actionViewWidth/2f;
                tipParams.leftMargin = new Float(margin).intValue();
                tipLayout.setLayoutParams(tipParams);
            }else
                tipLayout.setVisibility(View.GONE);
            leftAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping hides the tip bubble before opening the action's URI through
                    // CommonUtils.handleUrl.
                    if(!TextUtils.isEmpty(recomm.getLeftAction().getTip())){
                        tipLayout.setVisibility(View.GONE);
                    }
                    CommonUtils.handleUrl(QuestionDetailActivity.this,recomm.getLeftAction().getUri());
                }
            });
        }
        if(recomm.getRightAction()!=null){
            rightAction.setVisibility(View.VISIBLE);
            rightAction.setText(recomm.getRightAction().getName());
            float leftTopRadius = recomm.getLeftAction()==null? CommonUtils.dipToPx(this,15):0;
            Drawable bgDrawble = new com.noober.background.drawable.DrawableCreator.Builder()
                    .setSolidColor(Color.parseColor("#3CACDF"))
                    .setCornersRadius(leftTopRadius,CommonUtils.dipToPx(this,15),0,0)
                    .build();
            rightAction.setBackground(bgDrawble);
            if(!TextUtils.isEmpty(recomm.getRightAction().getTip())){
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText(recomm.getRightAction().getTip());
                RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
                tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                float actionViewWidth = (CommonUtils.getScreenWidth(this)-CommonUtils.dipToPx(this,40))/2f
                        - CommonUtils.dipToPx(this,100);
                float margin = CommonUtils.dipToPx(this,20)+actionViewWidth/2f;
                tipParams.rightMargin = new Float(margin).intValue();
                tipLayout.setLayoutParams(tipParams);
            }else
                tipLayout.setVisibility(View.GONE);
            rightAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(recomm.getRightAction().getTip())){
                        tipLayout.setVisibility(View.GONE);
                    }
                    CommonUtils.handleUrl(QuestionDetailActivity.this,recomm.getRightAction().getUri());
                }
            });
        }
        masterAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recommended user's home page, with the uid passed as a string extra.
                Intent intent = new Intent(QuestionDetailActivity.this,HomepageActivity.class);
                intent.putExtra("uid",recomm.getUid()+"");
                startActivity(intent);
            }
        });
        // The footer is attached only once. When there are no answers, or the user just gave a low
        // rating, the list scrolls two screen heights so the card comes into view. Any scrolling
        // exception is swallowed.
        if(listDetail.getFooterContainer().getChildCount()==0) {
            listDetail.getFooterContainer().removeAllViews();
            listDetail.addFooterView(footerView);
            if(answerAdapter.getItemCount()==0 || lowStarReturned) {
                try {
                    AccelerateDecelerateInterpolator inter = new AccelerateDecelerateInterpolator();
                    listDetail.smoothScrollBy(0, CommonUtils.getScreenHeight(this) * 2, inter);
                }catch (Exception ignored){}
            }
        }
    }

    /**
     * Rebuilds the tag chips as "keyword size" texts. The margin is set after addView because the
     * view only holds FlexboxLayout.LayoutParams once it has been added. An empty or null list
     * returns before clearing, but callers reach this only with non-empty lists.
     */
    private void fillTagViews(FlexboxLayout flexboxLayout, ArrayList<Keyword> keywords){
        if(keywords==null || keywords.size()==0){
            return;
        }
        flexboxLayout.removeAllViews();
        for (Keyword keyword : keywords) {
            TextView textView = new TextView(this);
            textView.setText(keyword.getKeyword()+" "+keyword.getSize());
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.grey_main));
            textView.setBackgroundResource(R.drawable.collect_tab_normal);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(CommonUtils.dipToPx(this,10),CommonUtils.dipToPx(this,7),
                    CommonUtils.dipToPx(this,10),CommonUtils.dipToPx(this,7));
            flexboxLayout.addView(textView);
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.rightMargin = CommonUtils.dipToPx(this,5);
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Starts or resumes the footer clip. The state is 1 while preparing asynchronously, 2 once it
     * starts, and 4 at position 0 if anything throws. An empty URL shows a toast and leaves the
     * state unchanged.
     */
    private void playAudio(String audioUrl){
        if(TextUtils.isEmpty(audioUrl)){
            showToast("语音播放失败");
            return;
        }

        if(answerAdapter!=null)
            answerAdapter.resumePlayback();

        // One player is created lazily and reused for every later tap until onDestroy.
        if(mediaPlayer==null)
            mediaPlayer = new MediaPlayer();

        try {
            // A second tap while the clip is audible does nothing.
            if(mediaPlayer.isPlaying())
                return;
            mediaPlayer.seekTo(playPosition);
            // A saved position means the clip was paused after at least one progress tick, so it
            // continues from there without preparing again.
            if(playPosition>0){
                mediaPlayer.start();
                playState=2;
            }
            else {
                // A fresh start resets the player and loads the URL. Playback begins in
                // onPrepared, which is what moves the state from 1 to 2.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepareAsync();
                playPosition=0;
                playState=1;
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        playState=2;
                    }
                });
            }
        }catch (Exception e){
            playPosition=0;
            playState=4;
            showToast("语音播放失败");
        }
    }

    /**
     * Acts only while the clip is audible. It stops the icon animation, clears the progress ticks
     * and marks the state paused (3). playPosition keeps its last tick value for resuming.
     */
    public void pauseAudio(ImageView playIcon){
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            stopPlayAnimation(playIcon);
            cancelProgressUpdates();
            playState=3;
        }
    }

    /**
     * Runs a self-reposting 100 ms tick. Each tick widens the progress bar, saves the position and
     * checks for the end; the loop stops at the end or when the handler is cleared.
     */
    private void updatePlayProgress(final ImageView playIcon,final View progressView){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A zero duration means the source is not ready yet, so the check is repeated on
                // the next tick.
                if(mediaPlayer.getDuration()==0) {
                    updatePlayProgress(playIcon,progressView);
                    return;
                }
                // the progress bar is 146dp wide when playback is complete
                float percent = mediaPlayer.getCurrentPosition()*146f/mediaPlayer.getDuration();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                layoutParams.width = CommonUtils.dipToPx(QuestionDetailActivity.this,percent);
                progressView.setLayoutParams(layoutParams);
                playPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration()/1000;
                int current = mediaPlayer.getCurrentPosition()/1000;
                // Whole seconds are compared, so the clip counts as finished when it has stopped
                // within a second of its end. For example, 12.8 s and 12.6 s both truncate to 12,
                // the difference is 0, and the state goes idle at position 0.
                if(duration>0 && current>0 && !mediaPlayer.isPlaying() && Math.abs(duration-current)<=1) {
                    stopPlayAnimation(playIcon);
                    playState=4;
                    playPosition = 0;
                    return;
                }
                updatePlayProgress(playIcon,progressView);
            }
        },100);
    }
    /**
     * Loads a fresh animation drawable into the icon and starts it. The progress loop is started
     * only when the animation was not already running, which avoids a second loop.
     */
    private void startPlayAnimation(final ImageView playIcon,final View progressView){
        ImageView iconView = playIcon;
        iconView.setImageResource(R.drawable.anim_play_audio);
        playAnimation = (AnimationDrawable) iconView.getDrawable();
        if(!playAnimation.isRunning()) {
            playAnimation.start();
            updatePlayProgress(playIcon,progressView);
        }
    }
    private void stopPlayAnimation(final ImageView playIcon){
        // Always resets the footer's audio icon, putting a fresh animation drawable in place and
        // stopping it on its first frame.
        ImageView iconView = answerAudioIcon;
        if(iconView!=null){
            iconView.setImageResource(R.drawable.anim_play_audio);
            playAnimation = (AnimationDrawable) iconView.getDrawable();
        }
        if(playAnimation!=null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
    }

    /**
     * Removes every pending callback on the shared handler, which ends the progress loop.
     */
    private void cancelProgressUpdates(){
        try {
            handler.removeCallbacksAndMessages(null);
        }catch (Exception ignored){}
    }

    /**
     * Requests one page of answers after the current cursor and either appends or replaces the
     * adapter's items, depending on loadMode. It then advances the cursor and may start the
     * one-time recommendation request.
     */
    private void loadAnswers(final String questionUid){
        if(questionUid==null){
            return;
        }
            BirthdayApi.getAnswerList(questionUid,null,cursor, "" + pageSize, null, new ResultCallback<AnswerList>() {
                @Override
                public void onStart() {
                    showDefaultProgressDialog();
                }

                @Override
                public void onResult(int code, AnswerList result) {
                    if(isFinishing())
                        return;
					dismissProgressDialog();
					// Load-more pages are added after the current rows; any other load replaces
					// them.
					if(loadMode==1){
						answerAdapter.appendItems(result.getAnswers());
					}else {
						answerAdapter.replaceItems(result.getAnswers());
					}
					// After a replacing load the marker mirrors whether the page was empty. After
					// an appended page the marker is only hidden, never shown, so an empty extra
					// page keeps the current state.
					if(loadMode !=1){
						if(result.getAnswers()==null || result.getAnswers().size()==0){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
					}else {
						if(result.getAnswers()!=null && result.getAnswers().size()!=0){
							emptyView.setVisibility(View.GONE);
						}
					}
					// The next onLoadMore continues after the adapter's last item.
					cursor = answerAdapter.getLastItemId();

					if(postDetail==null)
						return;
                    // The recommendation is requested only while no footer exists, for a published
                    // post, when recommendations are enabled app-wide, and only when the screen
                    // was opened without a from value.
                    if(footerView==null && postDetail.getPublished() && !MyApplication.getInstance().recommendDisabled && TextUtils.isEmpty(from))
                        loadMasterRecommend(questionUid);
                }

                @Override
                public void onError(ApiException e) {
                    dismissProgressDialog();
                }
            });
    }

    /**
     * Fills the header from the detail: location, image grid, text, price block and avatar.
     */
    private void bindPostDetail(MediaPost postDetail){
        if(isFinishing()){
            return;
        }
        if(imageAdapter==null)
            imageAdapter = new ImageGridAdapter();
        if(fromText!=null) {
            if(!TextUtils.isEmpty(postDetail.getLocation()))
                fromText.setText(postDetail.getLocation());
            else
                fromLayout.setVisibility(View.GONE);
        }

        // At most three images are copied into the images field; for example, five images give a
        // size of 3 and three columns.
        if(postDetail.getImages()!=null){
            for (int i = 0; i < postDetail.getImages().size()&&i<3; i++) {
                images.add(postDetail.getImages().get(i));
            }
        }
        // One or two images get one column each; three, and also zero, use three columns.
        switch (images.size()){
            case 1:
                imageGrid.setNumColumns(1);
                break;
            case 2:
                imageGrid.setNumColumns(2);
                break;
            case 3:
                imageGrid.setNumColumns(3);
                break;
            default:
                imageGrid.setNumColumns(3);
                break;
        }
        // The grid width and the adapter both use the post's full image list, not the three-item
        // copy.
        setGridWidth(imageGrid,postDetail.getImages());
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setItems(postDetail.getImages());
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openImagePreview(position,imageAdapter.getImageUrls());
            }
        });
        contentText.setText(postDetail.getAuthor());
        dateText.setText("/ "+postDetail.getSummary());

        // The sort value drives the price block. 0 shows the free label without a price; a
        // positive value is shown in hundredths, so 1250 passes 12.5 to the formatter; a negative
        // value hides all three views.
        if(postDetail.getSort()==0){
            rewardText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            balanceText.setText("免费");
        }else if(postDetail.getSort()>0){
            priceText.setText(CommonUtils.formatOptionalDecimal(postDetail.getSort()/100.0));
			// A positive likes value is shown in hundredths as the remaining amount, and 0 shows
			// the sold-out text. A negative value leaves the balance text untouched.
			if(postDetail.getLikes()>0){
				balanceText.setText("余"+ CommonUtils.formatOptionalDecimal(postDetail.getLikes()/100.0));
			}else if(postDetail.getLikes()==0){
				balanceText.setText("被抢光");
			}
        }else {
            balanceText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            rewardText.setVisibility(View.GONE);
        }

        // The tag value is loaded as the avatar image URL.
        glideManager.load(postDetail.getTag()).into(avatarView);
    }

    /**
     * Sets the grid width to the sum of each image's clamped width plus 30 dp per gap. For
     * example, three images clamped to 90 dp give 270 + 60 = 330 dp. A null or empty list leaves
     * the width unchanged.
     */
    private void setGridWidth(GridView gridView,ArrayList<QiniuUploadResp> resps){
        if(resps==null || resps.size()==0)
            return;
        float width = 0;
        for(int i=0;i<resps.size();i++){
            float imgWidth = computeImageWidth(resps.get(i));
            width+=imgWidth;
        }
        width = width+CommonUtils.dipToPx(this,30)*(resps.size()-1);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();

        layoutParams.width = new Float(width).intValue();
        gridView.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.iv_back)
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it replaces the default transition for
        // this close.
        super.finish();
        overridePendingTransition(0, R.anim.anim_right_out);
    }

    @Override
    public void onLoadMore() {
        // Switches to append mode, then asks for the page after the cursor, using postId until the
        // detail has supplied answersUid.
        loadMode=1;
        loadAnswers(TextUtils.isEmpty(answersUid)?postId:answersUid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing star extra counts as 0, which is a low rating. The list is rebuilt for the
        // postId returned with the result.
        if(requestCode==REQUEST_RATE && resultCode==RESULT_OK){
            int star = data.getIntExtra("star",0);
            lowStarReturned = star<3;
            resetAndLoad(data.getStringExtra("postId"));
        }
    }

    @Override
    protected void onDestroy() {
        // Progress ticks are cleared before the players are released, so no tick reads the footer
        // player after release.
        cancelProgressUpdates();
        if(answerAdapter!=null){
            answerAdapter.releasePlayer();
        }
        try {
            if(mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
                pauseAudio(answerAudioIcon);
            }
        }catch (Exception ignored){}
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Both the answer list's playback and the footer clip are paused whenever the screen
        // leaves the foreground.
        if(answerAdapter!=null)
            answerAdapter.pausePlayback();
        try {
            pauseAudio(answerAudioIcon);
        }catch (Exception ignored){}
        super.onPause();
    }

    /**
     * Feeds the question's images to the header grid and gives the preview screen their URLs in
     * grid order.
     */
    class ImageGridAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> items = new ArrayList<>();

        /**
         * A null list is ignored, so the previous images stay; otherwise the given list itself is
         * kept and the grid is refreshed.
         */
        public void setItems(ArrayList<QiniuUploadResp> items) {
            if(items==null){
                return;
            }
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * URLs follow the item order, so a tapped grid position indexes the same image in the
         * preview.
         */
        public ArrayList<String> getImageUrls(){
            ArrayList<String> imageUrls = new ArrayList<>();
            for (QiniuUploadResp item : items) {
                imageUrls.add(item.getUrl());
            }
            return imageUrls;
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
            // A cell's holder is stored in its view tag, so recycled cells skip inflating and the
            // id lookups.
            GridItemHolder holder;
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.grid_ask_img, parent, false);
                holder = new GridItemHolder();
                holder.image = view.findViewById(R.id.iv_img);
                holder.nameText = view.findViewById(com.netease.nim.uikit.R.id.tv_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GridItemHolder) view.getTag();
            }

            final QiniuUploadResp itemData = items.get(position);
            if (itemData == null) {
                return view;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            // Width is clamped between 50 and 90 dp while height keeps the image's ratio. For
            // example, a 400x300 px size with a 90 px maximum gives width 90 and height ceil(67.5)
            // = 68.
            int[] imageSize = computeImageSize(itemData.getWidth(), itemData.getHeight());
            // height-to-width ratio of the image
            float ratio = imageSize[1] * 1.0f / (imageSize[0]==0?1:imageSize[0]);
            int maxWidth = CommonUtils.dipToPx(QuestionDetailActivity.this,90);
            int minWidth = CommonUtils.dipToPx(QuestionDetailActivity.this,50);
            lp.width = imageSize[0];
            if(imageSize[0]>maxWidth)
                lp.width = maxWidth;
            if(imageSize[0]<minWidth)
                lp.width = minWidth;
            lp.height = (int) Math.ceil(lp.width*ratio);
            holder.image.setLayoutParams(lp);
            holder.image.layout(0,0,0,0);
            // The name·position caption shows only for posts whose topic is exactly "tarot" and
            // when both fields are non-empty; otherwise it is removed.
            if(postDetail!=null && postDetail.getTopic()!=null && postDetail.getTopic().equals("tarot")
                && !TextUtils.isEmpty(itemData.getName()) && !TextUtils.isEmpty(itemData.getPositionAsk())) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(itemData.getName() + "·" + itemData.getPositionAsk());
            }else
                holder.nameText.setVisibility((View.GONE));

            glideManager.load(itemData.getUrl())
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.image);
            return view;
        }
    }

    /**
     * Uses the same 50–90 dp clamp as the grid cells, so setGridWidth matches what the cells draw.
     */
    private float computeImageWidth(QiniuUploadResp resp){
        int[] imageSize = computeImageSize(resp.getWidth(), resp.getHeight());
        int maxWidth = CommonUtils.dipToPx(QuestionDetailActivity.this,90);
        int minWidth = CommonUtils.dipToPx(QuestionDetailActivity.this,50);
        float imageW = imageSize[0];
        if(imageSize[0]>maxWidth)
            imageW = maxWidth;
        if(imageSize[0]<minWidth)
            imageW = minWidth;
        return imageW;
    }
    /**
     * Treats the stored width and height as dp values and converts them to pixels. If either is 0,
     * a 210 dp square is used instead.
     */
    public int[] computeImageSize(int width, int height) {
        if (width == 0 || height == 0) {
            return new int[]{CommonUtils.dipToPx(this,210), CommonUtils.dipToPx(this,210)};
        }
        return new int[]{CommonUtils.dipToPx(this,(float) width), CommonUtils.dipToPx(this,(float) height)};
    }

    /**
     * Opens the image preview at the tapped position with the full URL list.
     */
    private void openImagePreview(int position,ArrayList<String> imageUrls){
        Intent intent = new Intent();
        intent.setClass(this,ForumPreviewActivity.class);
        intent.putExtra("position",position);
        intent.putStringArrayListExtra("imgs",imageUrls);
        startActivity(intent);
    }

    /**
     * Starts the answer download once write storage permission is held. Without it, a request with
     * code 1 is sent, and the download then runs from onRequestPermissionsResult.
     */
    private void saveToLocal(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                // On API 23 and above, permission is requested on each tap. When a rationale is
                // due, a short note is shown first. Below API 23 the permission was granted at
                // install, so the download runs directly.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }else {
                    Toast.makeText(this,"请授予写入存储权限",Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }else{
                if(answerAdapter!=null)
                    answerAdapter.downloadAudios();
            }
        }else {
            if(answerAdapter!=null)
                answerAdapter.downloadAudios();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                for(int i=0;i<permissions.length;i++){
                    if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                        if(answerAdapter!=null)
                            answerAdapter.downloadAudios();
                    }else {
                        Toast.makeText(this,"请授予写入存储权限",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Cached per grid cell in the view tag by ImageGridAdapter.getView.
     */
    class GridItemHolder {
        ImageView image;
        TextView nameText;
    }
}
