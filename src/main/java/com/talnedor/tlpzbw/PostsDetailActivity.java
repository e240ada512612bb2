/*
 * Shows one forum post and a list of comment groups below it; onCreate takes the post id from the
 * intent (or from parsed intent JSON), and when it is present runs initView before loadPostDetail,
 * because binding writes into header views that initView creates. The server result flows through
 * bindPostDetail, which fills the header (author, tagged title, content, image grid or video,
 * vote, banner) and then scrolls to the top. Several fields are shared between the click listeners
 * and the comment adapter, chiefly onlyAuthor, isDescOrder, scrollY and currentAudio. A paid-audio
 * path chains fetchResource, a 429 error, startWalletPay and onActivityResult request code 4,
 * which calls fetchResource again.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.analytics.event.ClickEvent;
import com.talnedor.app.adapter.VoteAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.PostDetail;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.entity.PageQuery;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.tlpzbw.view.CenteredImageSpan;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.MyGridView;
import com.talnedor.tlpzbw.view.MyListView;
import com.talnedor.tlpzbw.view.OutlineTagSpan;
import com.talnedor.tlpzbw.view.SolidTagSpan;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsDetailActivity extends BaseActivity {
	private static final String shareDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/share/";

	/**
	 * 贴子
	 */
	private RelativeLayout contentLayout;
	private RelativeLayout userLayout;
	private MyGridView imageGrid;
	private ImageGridAdapter imageAdapter;
	private View videoView;
	private ImageView ivVideoCover;
	private ImageView ivVideoPlay;
	private TextView tvVideoTime;
	private RelativeLayout videoLayout;
	private LinearLayout voteLayout;
	private MyListView listVote;
	private LinearLayout mediaLayout;
	private LinearLayout extraLayout;
	private ImageView ivReadType1;
	private ImageView ivReadType2;

	private Playback currentAudio;
	private MediaPlayer mediaPlayer;
	private FavouriteLoadFooterView footerView;
	/**
	 * Starts true; nothing in the visible methods changes it, and the list's own load-more footer
	 * is taken in initView.
	 */
	private boolean canLoadMore = true;
	private CommentAdapter commentAdapter;
	/**
	 * A list of comment groups, one inner list per comment section, matching the shape
	 * CommentAdapter keeps.
	 */
	private LinkedList<ArrayList<PostComment>> commentGroups = new LinkedList<>();
	/**
	 * 评论倒序
	 */
	private boolean isDescOrder = true;

	private PostDetail postDetail;
	private String postId;
	/**
	 * Cleared when a comment screen returns RESULT_OK with request code 1 or 2.
	 */
	private boolean awaitingComment;
	/**
	 * 是否只看楼主
	 */
	private boolean onlyAuthor;
	private boolean isRefreshing;
	private ForumEntity forum;

	private AnimationDrawable audioAnimation;

	private TextView tvTitle;
	private TextView tvDate;
	private ImageView ivStatus;
	private TextView tvContent;
	private RecyclerView listAchieve;

	private final String platformWeixin = "weixin";
	private final String platformWeixinTimeline = "weixin_timeline";
	private final String platformQq = "qq";
	private final String platformQzone = "qzone";
	private final String platformWeibo = "weibo";
	private ShareUtil resultHelper;


	private String lastComment;
	@BindView(R.id.list_detail)
	IRecyclerView listDetail;

	@BindView(R.id.iv_back)
	ImageView ivBack;

	
	@BindView(R.id.postTitle)
	LinearLayout postTitleLayout;
	@BindView(R.id.tv_postTitle)
	TextView tvPostTitle;
	@BindView(R.id.top_layout)
	LinearLayout topLayout;

	@BindView(R.id.tv_owner)
	TextView tvOwner;
	@BindView(R.id.tv_commentCnt)
	TextView tvCommentCnt;
	
	
	/**
	 * Vertical offset, in pixels, measured from the top of the list to 70dp below the user row;
	 * computed in bindPostDetail once layout has run.
	 */
	private int titleThreshold;
	/**
	 * Running sum of every dy the list reports, so it holds how far the list is scrolled from its
	 * top; scrollToTop scrolls back by its negative.
	 */
	private int scrollY;

	private CircleImageView avatarView;
	private TextView tvName;
	private TextView tvLevel;
	private ImageView ivSex;

	/**
	 * Set only when a user is logged in and the account is available; otherwise it keeps its
	 * previous value, false at start.
	 */
	private boolean isOwnPost;

	private View headerView;

	/**
	 * The JSON payload, when present, overrides the plain postId extra; with org.json an absent
	 * key gives an empty id, and then the guard below skips both view setup and the network load,
	 * leaving an empty screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posts_detail);
		ButterKnife.bind(this);
		forum = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
		postId = getIntent().getStringExtra("postId");

		JSONObject jsonParam = parseIntentJson();
		if (jsonParam != null) {
			postId = jsonParam.optString("postId");
		}

		// initView must come first: loadPostDetail's callback binds into headerView fields that
		// only exist after initHeader.
		if (!TextUtils.isEmpty(postId)) {
			initView();
			loadPostDetail();
		}
	}

	/**
	 * Builds the vertical comment list, attaches CommentAdapter and the post header, and wires the
	 * top-bar click handlers.
	 */
	private void initView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listDetail.setLayoutManager(layoutManager);
		listDetail.setHasFixedSize(true);
		footerView = (FavouriteLoadFooterView) listDetail.getLoadMoreFooterView();

		commentAdapter = new CommentAdapter();
		listDetail.setIAdapter(commentAdapter);

		initHeader();

		tvOwner.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The same flag is also set by the comment tab listener in CommentAdapter, so both
				// controls share one state; switching on also pauses any audio that is playing.
				onlyAuthor = !onlyAuthor;
				showShortToast(onlyAuthor ? "已切换为只看楼主" : "已取消只看楼主");
				if (onlyAuthor) {
					pauseAudio(currentAudio, null);
					tvOwner.setTextColor(getResources().getColor(R.color.gold));
					tvOwner.setBackgroundResource(R.drawable.shape_gold_border);
				} else {
					tvOwner.setTextColor(getResources().getColor(R.color.grey_main));
					tvOwner.setBackgroundResource(R.drawable.border_log_border);
				}
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				scrollToTop();
			}
		});

		listDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// dy is negative when scrolling up, so after scrolling down 500px and back up
				// 500px scrollY returns to 0.
				scrollY += dy;

				if (!recyclerView.canScrollVertically(-1)) {
				}

				if (scrollY == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 150);
				}
			}
		});

	}

	/**
	 * Inflates the header once and caches every child view in fields; later calls reuse it.
	 */
	private void initHeader() {
		if (headerView == null) {
			headerView = View.inflate(this, R.layout.header_post_detail, null);

			avatarView = (CircleImageView) headerView.findViewById(R.id.avatar);
			tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
			// 用户信息
			tvName = (TextView) headerView.findViewById(R.id.tv_name);
			tvLevel = (TextView) headerView.findViewById(R.id.tv_level);
			ivSex = (ImageView) headerView.findViewById(R.id.iv_sex);
			tvDate = (TextView) headerView.findViewById(R.id.tv_date);
			ivStatus = (ImageView) headerView.findViewById(R.id.iv_status);
			tvContent = (TextView) headerView.findViewById(R.id.tv_content);
			// 多媒体
			mediaLayout = (LinearLayout) headerView.findViewById(R.id.mediaLayout);
			listAchieve = (RecyclerView) headerView.findViewById(R.id.list_achieve);
			userLayout = (RelativeLayout) headerView.findViewById(R.id.userLayout);

			extraLayout = (LinearLayout) headerView.findViewById(R.id.extraLayout);
			voteLayout = (LinearLayout) headerView.findViewById(R.id.voteLayout);
			listVote = (MyListView) headerView.findViewById(R.id.list_vote);
			ivReadType1 = (ImageView) headerView.findViewById(R.id.iv_readType1);
			ivReadType2 = (ImageView) headerView.findViewById(R.id.iv_readType2);
			contentLayout = (RelativeLayout) headerView.findViewById(R.id.contentLayout);

			bottomView = headerView.findViewById(R.id.bottomView);

			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			listAchieve.setLayoutManager(layoutManager);
		}

		// Adds the header only when the container is empty, so calling initHeader twice never
		// shows the post header twice.
		if (listDetail.getHeaderContainer().getChildCount() == 0) {
			listDetail.addHeaderView(headerView);
		}
	}

	private View bottomView;

	/**
	 * Fills the header from postDetail; it returns at once when no detail has been loaded yet.
	 */
	private void bindPostDetail() {
		if (postDetail == null) {
			return;
		}


		//判断是否当前登录用户帖子
		if(isLoggedIn()){
			UserAccount userInfo = MyApplication.getInstance().getAccount();
            if(userInfo != null && postDetail != null){
                // The account id is turned into a string with "" + id so it can be compared with
                // the post's string uid.
                isOwnPost = postDetail.getUid().equals("" +
                        userInfo.getUserId());
            }
		}
		
		// 显示用户信息
		UserInfo reply =postDetail.getOwner();
		if (reply != null) {
			tvName.setText(reply.getNickname());
			tvLevel.setText("Lv" + reply.getLevel());
			// Gender 0 shows the female icon, any other value the male icon, and -1 hides the icon
			// entirely.
			ivSex.setImageResource(reply.getGender() == 0 ?
					R.drawable.icon_forum_female : R.drawable.icon_forum_male);
			ivSex.setVisibility(reply.getGender() == -1 ? View.GONE : View.VISIBLE);
			com.bumptech.glide.Glide.with(this).load(reply.getAvatar()).crossFade().placeholder(R.drawable.default_avator).into(avatarView);

			// Badge URLs are shown in the horizontal row set up in initHeader, each as a 16dp
			// thumbnail from ThumbAdapter.
			if(reply.getBadges() != null && reply.getBadges().size() > 0){
				listAchieve.setVisibility(View.VISIBLE);
				listAchieve.setAdapter(new ThumbAdapter(reply.getBadges()));
			}
			else{
				listAchieve.setVisibility(View.GONE);
			}
		}


		// Title prefixes are chosen in priority order: activity labels first, then the vote tag,
		// then the post's own label, and finally the bare title.
		if (postDetail.getActivities() != null && postDetail.getActivities().size() > 0) {
			StringBuilder builder = new StringBuilder();
			ivStatus.setVisibility(View.VISIBLE);

			// Only entries with page index 1 count; their labels are concatenated, and the status
			// icon is set from each match's page size (1, 2 or 3), so the last matching entry
			// decides which icon shows.
			for (PageQuery query : postDetail.getActivities()) {
				if (query.getPageIndex() == 1) {
					builder.append(query.getLabel());

					switch (query.getPageSize()) {
						case 1:
							ivStatus.setImageResource(R.drawable.icon_not_start);
							break;
						case 2:
							ivStatus.setImageResource(R.drawable.icon_starting);
							break;
						case 3:
							ivStatus.setImageResource(R.drawable.icon_started);
							break;
						default:
							break;
					}
				}
			}

			// regionLen marks where the prefix ends; for a label of 2 characters and title "Hello"
			// the text is 2 characters of label followed by Hello, and the tag spans cover
			// characters 0 to 2.
			int regionLen = builder.length();
			if (regionLen > 0) {
				builder.append(postDetail.getTitle());
				
				if(postDetail.isRecommended()){
					setTitleWithTag(R.drawable.video_jian, regionLen, builder.toString(), Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"), false);
				}
				else{
					SpannableString ss = new SpannableString(builder.toString());
					SolidTagSpan prefixSpan = new SolidTagSpan(Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"));
					prefixSpan.setHighlighted(true);
					
					ss.setSpan(prefixSpan, 0, regionLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// The relative size span halves the prefix text so the tag reads smaller than
					// the title it precedes.
					ss.setSpan(new RelativeSizeSpan(0.5f), 0, regionLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tvTitle.setText(ss);
					tvPostTitle.setText(ss);
				}
			}
			else{
				// With activities present but none at page index 1 the bare title is shown, while
				// ivStatus stays visible from above.
				tvTitle.setText(postDetail.getTitle());
				tvPostTitle.setText(postDetail.getTitle());
			}
		} else if (postDetail.isVoted()) {
			StringBuilder builder = new StringBuilder();
			// The vote tag is a fixed two-character prefix, so regionLen is 2 here.
			builder.append("投票");
			
			int regionLen = builder.length();
			builder.append(postDetail.getTitle());
			if(postDetail.isRecommended()){
				setTitleWithTag(R.drawable.video_jian, regionLen, builder.toString(), Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9"), false);
			}
			else{
				SpannableString ss = new SpannableString(builder.toString());
				SolidTagSpan prefixSpan = new SolidTagSpan(Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9"));
				
				ss.setSpan(prefixSpan, 0, regionLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new RelativeSizeSpan(0.5f), 0, regionLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tvTitle.setText(ss);
				tvPostTitle.setText(ss);
			}
		} else {
			// ivStatus is hidden only in the bare-title branch below; the vote and label branches
			// leave it as an earlier bind left it.
			if (!TextUtils.isEmpty(postDetail.getLabel())) {
				
				
				StringBuilder builder = new StringBuilder();
				builder.append(postDetail.getLabel());
				
				int regionLen = builder.length();
				builder.append(postDetail.getTitle());
				
				if(postDetail.isRecommended()){
					setTitleWithTag(R.drawable.video_jian, regionLen, builder.toString(), Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
				}
				else{
					SpannableString ss = new SpannableString(builder.toString());
					OutlineTagSpan prefixSpan = new OutlineTagSpan(Color.parseColor("#FF3939"), Color.parseColor("#FF3939"));
					prefixSpan.setHighlighted(true);
					
					ss.setSpan(prefixSpan, 0, regionLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new RelativeSizeSpan(0.5f), 0, regionLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tvTitle.setText(ss);
					tvPostTitle.setText(ss);
				}
			} else {
				ivStatus.setVisibility(View.GONE);
				
				if(postDetail.isRecommended()){
					// A tag length of 0 makes setTitleWithTag add only the recommended icon and no
					// tag span.
					setTitleWithTag(R.drawable.video_jian, 0, postDetail.getTitle(), Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
				}
				else{
					tvTitle.setText(postDetail.getTitle());
					tvPostTitle.setText(postDetail.getTitle());
				}
			}
		}


		tvTitle.setVisibility(TextUtils.isEmpty(postDetail.getTitle()) ? View.GONE : View.VISIBLE);
		tvDate.setText(postDetail.getCreatedAtHm() + " · " + postDetail.getLocation());

		// 内容
		if (TextUtils.isEmpty(postDetail.getContent()) || !postDetail.getContent().equals(postDetail.getTitle())) {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(postDetail.getContent());
		} else {
			tvContent.setVisibility(View.GONE);
		}


		// 多媒体
		initMediaByType();

		// 在线投票
		if (postDetail.getVote() != null && postDetail.getVote().getVoteOptions().size() > 0) {
			voteLayout.setVisibility(View.VISIBLE);
			listVote.setAdapter(new VoteAdapter(this, postId, postDetail.getVote(), headerView));
		} else {
			voteLayout.setVisibility(View.GONE);
		}

		if(postDetail.getLink() != null){
			bindBanner(postDetail.getLink());
		}

		// Posted to run after layout, because getTop() is not meaningful before the user row has
		// been laid out.
		userLayout.post(new Runnable() {
			@Override
			public void run() {
				titleThreshold = userLayout.getTop() + CommonUtils.dipToPx(PostsDetailActivity.this, 70);
			}
		});
	}


    /**
     * Reuses Reply fields for a banner: like count acts as the source width, reply count as the
     * source height, author id picks the image slot, author name is the image URL and content is
     * the click target.
     */
    private void bindBanner(final Reply reply){
		// 图片高度按屏幕宽度等比缩放
		float like = Integer.valueOf(reply.getLikeCount()).floatValue();
		// Height is the available width times source height over source width; on a 1080px screen
		// at 3x density, 1080 minus 180 is 900, and 900 / 750 * 300 gives 360 before designPxToPx
		// converts it.
		float rate = (getScreenWidth() - CommonUtils.dipToPx(this, 60)) / like;
		rate = rate * reply.getReplyCount();

		switch (reply.getAuthorId()) {
			case 1:
				ivReadType1.setVisibility(View.VISIBLE);
				ivReadType2.setVisibility(View.GONE);

				// The two slots sit in different parent layouts, which is why each branch casts to
				// its own LayoutParams type.
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ivReadType1.getLayoutParams();
				params1.height = CommonUtils.designPxToPx(this, rate);
				ivReadType1.setLayoutParams(params1);
				break;
			case 2:
				ivReadType2.setVisibility(View.VISIBLE);
				ivReadType1.setVisibility(View.GONE);

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ivReadType2.getLayoutParams();
				params2.height = CommonUtils.designPxToPx(this, rate);
				ivReadType2.setLayoutParams(params2);
				break;
			default:
				break;
		}
		
		// Any author id other than 1 loads into the second slot, even though the switch above only
		// sized it for id 2.
		ImageView result = (reply.getAuthorId() == 1)? ivReadType1 : ivReadType2;
		com.bumptech.glide.Glide.with(this).load(reply.getAuthorName()).crossFade().into(result);
		result.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Any failure while opening the link is swallowed, so a bad URL leaves the user on
				// the post.
				try {
					CommonUtils.handleUrl(PostsDetailActivity.this, reply.getContent());
				} catch (Exception e) {
				}
			}
		});
	}
	
	
	/**
	 * Prepends one placeholder character that an image span replaces with the recommended icon,
	 * then marks the next tagLength characters as a tag; with tagLength 2 the icon covers index 0
	 * and the tag covers 1 to 3.
	 */
	public void setTitleWithTag(int resId, int tagLength, String content, int bgColor, int textColor, boolean outlined){
		String innerContent = "※" + content;
		SpannableString ss = new SpannableString(innerContent);
		Drawable drawable= getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		CenteredImageSpan span = new CenteredImageSpan(drawable);
		ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if(tagLength > 0){
			if (outlined) {
				// Outlined draws a bordered tag, otherwise a filled one; both use the same
				// background and text colors passed in.
				ss.setSpan(new OutlineTagSpan(bgColor, textColor), 1, 1 + tagLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				ss.setSpan(new SolidTagSpan(bgColor, textColor), 1, 1 + tagLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			ss.setSpan(new RelativeSizeSpan(0.5f), 1, 1 + tagLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		tvTitle.setText(ss);
		tvPostTitle.setText(ss);
	}

	/**
	 * 多媒体展示
	 */
	private void initMediaByType() {
		// When a ForumEntity came with the intent, its media fields are copied onto the detail
		// loaded from the server. The vote and banner code that runs after this in
		// bindPostDetail still reads the server response.
		if (forum != null) {
			if (postDetail == null) {
				postDetail = new PostDetail();
			}
			postDetail.setType(forum.getType());//type=2 图片
			if (forum.getImages() != null && forum.getImages().size() > 0) {
				postDetail.setImages(forum.getImages());
			}
			if (forum.getVideoSnap() != null) {
				postDetail.setVideo(forum.getVideo());
				postDetail.setVideoMins((int) forum.getVideoMins());
				postDetail.setVideoSnap(forum.getVideoSnap());
			}
		}
		
		if (postDetail == null) {
			return;
		}
		
		//多媒体类型（2-图片) 3-视频)
		switch (postDetail.getType()) {
			case 2:
				showImageGrid();
				break;
			case 3:
				showVideo();
				break;
			default:
				break;
		}
	}

	/**
	 * The scroll produces an onScrolled callback whose dy is subtracted from scrollY, which brings
	 * it back toward 0; the floating title bars are hidden since the header is visible again.
	 */
	private void scrollToTop() {
		listDetail.scrollBy(0, -scrollY);
		topLayout.setVisibility(View.GONE);
		postTitleLayout.setVisibility(View.GONE);
	}

	/**
	 * 主图展示
	 */
	private void showImageGrid() {
		// The grid and its layout are built only on the first call, so column count and size
		// follow the image count seen then; later calls only swap the adapter data.
		if (postDetail == null) {
			return;
		}

		if (imageGrid == null) {
			imageGrid = new MyGridView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			imageGrid.setHorizontalSpacing(CommonUtils.dipToPx(this, 8));
			imageGrid.setVerticalSpacing(CommonUtils.dipToPx(this, 8));


			imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// A single image is sized by calcImageSize with no spacing; five or more use three
			// columns; two to four use two columns at 208dp, two 100dp cells plus the 8dp spacing.
			if (postDetail.getImages().size() == 1) {
				QiniuUploadResp resp = postDetail.getImages().get(0);
				int[] parts = calcImageSize(resp.getWidth(), resp.getHeight());
				params.width = parts[0];
				params.height = parts[1];
				imageGrid.setNumColumns(1);
				imageGrid.setVerticalSpacing(0);
				imageGrid.setHorizontalSpacing(0);
			} else if (postDetail.getImages().size() > 4) {
				imageGrid.setNumColumns(3);
			} else {
				imageGrid.setNumColumns(2);
				params.width = CommonUtils.dipToPx(this, 208);
			}

			imageGrid.setLayoutParams(params);
		}

		if (imageAdapter == null) {
			imageAdapter = new ImageGridAdapter();
			imageGrid.setAdapter(imageAdapter);
		}
		
		// setImages ignores a null list, keeping whatever images the adapter already had.
		imageAdapter.setImages(postDetail.getImages());

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				openImagePreview(position, imageAdapter.getImageUrls());
			}
		});

		// The grid is removed first because a view that already has a parent cannot be added
		// again, and the same layout may hold the video view.
		mediaLayout.removeAllViews();
		mediaLayout.addView(imageGrid);
	}
	
	/**
	 * Opens the full-screen preview at the tapped position with URLs in grid order, then records a
	 * view-image stat.
	 */
	private void openImagePreview(int position, ArrayList<String> imgs){
		Intent intent = new Intent();
		intent.setClass(PostsDetailActivity.this, ForumPreviewActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("imgs", imgs);
		startActivity(intent);
		trackViewImage();
	}
	

	/**
	 * Builds one stats event only when user info is present; otherwise an empty array is still
	 * sent to reportStats.
	 */
	private void trackViewImage() {
		Person feed = MyApplication.getInstance().getUserInfo();
		JSONArray array = new JSONArray();
		if (feed != null) {
			try {
				JSONObject event = new JSONObject();
				event.put("type", 3);

				JSONObject data = new JSONObject();
				ClickEvent.putCommonInfo(data);

				data.put("uid", MyApplication.getInstance().getAccount().getUserId());
				// The time is formatted from seconds, hence the division of the millisecond clock
				// by 1000.
				data.put("time", DateFormatUtils.formatDateTimeSeconds(System.currentTimeMillis() / 1000));
				data.put("category", "community_event");
				data.put("name", "viewImg");

				JSONObject extras = new JSONObject();
				extras.put("p", AppConstants.appCode);
				extras.put("post_id", postId);
				extras.put("path", "img_detail");
				extras.put("cityId", AppPrefs.getCityInfo(getApplicationContext()).getId());

				data.put("params", extras);
				event.put("data", data);
				// The event is added last, so a JSONException partway through leaves the array
				// empty rather than holding a half-built event.
				array.put(event);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		BirthdayApi.reportStats(array,null);
	}

	/**
	 * 视频展示
	 */
	private void showVideo() {
		// Nothing is shown without a video URL; the view is inflated and sized from the snapshot's
		// dimensions only on the first call.
		if (postDetail == null || TextUtils.isEmpty(postDetail.getVideo())) {
			return;
		}
		if (videoView == null) {
			videoView = View.inflate(this, R.layout.item_forum_video, null);
			ivVideoCover = (ImageView) videoView.findViewById(R.id.iv_img);
			ivVideoPlay = (ImageView) videoView.findViewById(R.id.iv_play);
			tvVideoTime = (TextView) videoView.findViewById(R.id.tv_time);
			videoLayout = (RelativeLayout) videoView.findViewById(R.id.videoLayout);

			ivVideoPlay.setVisibility(View.GONE);

			QiniuUploadResp resp = postDetail.getVideoSnap();
			int[] parts = calcImageSize(resp.getWidth(), resp.getHeight());
			videoLayout.setLayoutParams(new LinearLayout.LayoutParams(parts[0], parts[1]));

		}

		com.bumptech.glide.Glide.with(this).load(postDetail.getVideoSnap().getUrl()).crossFade().into(ivVideoCover);

		try {
			// The value is formatted as elapsed seconds, so 75 becomes 01:15; a failure leaves the
			// previous text.
			tvVideoTime.setText(DateUtils.formatElapsedTime(postDetail.getVideoMins()));
		} catch (Exception e) {
			// ignore it
		}

		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(PostsDetailActivity.this, PLMediaPlayerActivity.class);
				intent.putExtra("videoPath", postDetail.getVideo());
				intent.putExtra("path", "video_detail");
				intent.putExtra("postId", postId);
				startActivity(intent);
			}
		});

		mediaLayout.removeAllViews();
		mediaLayout.addView(videoView);
	}

	/**
	 * Shows a loading dialog, then on success replaces postDetail, rebinds the header and scrolls
	 * to the top; it is called again after request code 3 returns.
	 */
	private void loadPostDetail() {
		BirthdayApi.getForumPost(postId, new ResultCallback<PostDetail>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResult(int code, PostDetail entity) {
				dismissLoading();
				// A result arriving after the activity started finishing, or an empty entity, is
				// ignored so no views are touched.
				if (isFinishing() || entity == null) {
					return;
				}

				postDetail = entity;
				bindPostDetail();
				scrollToTop();
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
				int code = e.getCode();
				// Only code 400 closes the screen; other errors just show their message.
				if (code == 400) {
					finish();
				}
			}
		});
	}

	/**
	 * 评论相关
	 */
	class CommentAdapter extends RecyclerView.Adapter {
		/**
		 * Each element is one comment group and becomes one row, so getItemCount counts groups,
		 * not comments.
		 */
		private LinkedList<ArrayList<PostComment>> comments = new LinkedList<>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindCommentHolder((CommentHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createCommentHolder(parent, viewType);
		}

		@Override
		public int getItemCount() {
			return comments.size();
		}

		public CommentHolder createCommentHolder(final ViewGroup parent, int viewType) {
			View view = View.inflate(PostsDetailActivity.this, R.layout.item_forum_comment, null);
			CommentHolder holder = new CommentHolder(view);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.listComment = (RecyclerView) view.findViewById(R.id.list_comment);
			holder.commentTitle = (RelativeLayout) view.findViewById(R.id.commentTitle);
			holder.tabComment = (TabLayout) view.findViewById(R.id.tabComment);
			holder.tvSort = (TextView) view.findViewById(R.id.tv_sort);

			LinearLayoutManager layoutManager = new LinearLayoutManager(PostsDetailActivity.this);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			holder.listComment.setLayoutManager(layoutManager);

			// Tab index 0 is all comments and index 1 is author only; bindCommentHolder relies on
			// this order when it selects a tab.
			holder.tabComment.removeAllTabs();
			holder.tabComment.addTab(holder.tabComment.newTab().setText("全部评论"));
			holder.tabComment.addTab(holder.tabComment.newTab().setText("只看楼主"));

			return holder;
		}

		public void bindCommentHolder(CommentHolder holder, int position) {
			ArrayList<PostComment> comments = this.comments.get(position);
			// The first row is treated as hot comments only when at least two groups exist; a lone
			// group gets the tab header instead.
			if (position == 0 && getItemCount() >= 2) {//热门评论
				holder.tvTitle.setText("热门评论");
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.commentTitle.setVisibility(View.GONE);
			} else {
				holder.tvTitle.setVisibility(View.GONE);
				holder.commentTitle.setVisibility(View.VISIBLE);
				// The listener is removed before select() so the programmatic selection does not
				// toggle onlyAuthor or show a toast; the new listener is attached further down.
				holder.tabComment.setOnTabSelectedListener(null);
				holder.tabComment.getTabAt(onlyAuthor ? 1 : 0).select();

				if (isDescOrder) {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_desc);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tvSort.setCompoundDrawables(drawable, null, null, null);
					holder.tvSort.setText("倒序");
				} else {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_asc);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tvSort.setCompoundDrawables(drawable, null, null, null);
					holder.tvSort.setText("顺序");
				}
			}

			// Rows for empty or null groups stay in the list but are hidden.
			if (comments != null && comments.size() > 0) {
				holder.itemView.setVisibility(View.VISIBLE);
			} else {
				holder.itemView.setVisibility(View.GONE);
			}

			holder.tvSort.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Only flips the flag; the sort icon and text follow it on the next bind of
					// this row.
					isDescOrder = !isDescOrder;
				}
			});
			holder.tabComment.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Tabs are matched by their text, so the strings here must equal those set in
					// createCommentHolder.
					if ("只看楼主".equals(tab.getText())) {
						onlyAuthor = true;
						showShortToast("已切换为只看楼主");
					} else if ("全部评论".equals(tab.getText())) {
						onlyAuthor = false;
						showShortToast("已取消只看楼主");
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});

		}
	}

	class CommentHolder extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		private RecyclerView listComment;
		private RelativeLayout commentTitle;
		private TabLayout tabComment;
		private TextView tvSort;

		CommentHolder(View v) {
			super(v);
		}
	}

	/**
	 * Holds the badge image URLs and loads each into a plain ImageView that ThumbHolder sizes to
	 * 16dp square.
	 */
	class ThumbAdapter extends RecyclerView.Adapter {
		private ArrayList<String> imageUrls = new ArrayList<>();

		ThumbAdapter(ArrayList<String> imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindThumb((ThumbHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createThumbHolder(parent, viewType);
		}

		@Override
		public int getItemCount() {
			return imageUrls.size();
		}

		public ThumbHolder createThumbHolder(final ViewGroup parent, int viewType) {
			return new ThumbHolder(new ImageView(PostsDetailActivity.this));
		}

		public void bindThumb(ThumbHolder holder, int position) {
			String imageUrl = imageUrls.get(position);
			com.bumptech.glide.Glide.with(PostsDetailActivity.this).load(imageUrl).crossFade().placeholder(R.drawable.default_img).into(holder.ivThumb);
		}
	}

	class ThumbHolder extends RecyclerView.ViewHolder {
		ImageView ivThumb;

		ThumbHolder(View v) {
			super(v);
			ivThumb = (ImageView) v;
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(CommonUtils.dipToPx(PostsDetailActivity.this, 16), CommonUtils.dipToPx(PostsDetailActivity.this, 16));
			ivThumb.setLayoutParams(params);
		}
	}

	/**
	 * 图片网格适配器
	 */
	class ImageGridAdapter extends BaseAdapter {
		/**
		 * Data for the post image grid; positions here match those in getImageUrls, which the
		 * preview relies on.
		 */
		private ArrayList<QiniuUploadResp> images = new ArrayList<>();

		public void setImages(ArrayList<QiniuUploadResp> images) {
			if (images == null) {
				return;
			}
			this.images = images;
			notifyDataSetChanged();
		}

		/**
		 * Returns a new list of URLs in grid order, so the preview gets its own copy of the URLs.
		 */
		public ArrayList<String> getImageUrls(){
			ArrayList<String> imageUrls = new ArrayList<>();
			for(QiniuUploadResp item : images){
				imageUrls.add(item.getUrl());
			}
			return imageUrls;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			// Standard holder reuse: a new cell caches its child views in the tag, and a recycled
			// cell reads them back.
			if (convertView == null) {
				convertView = View.inflate(PostsDetailActivity.this, R.layout.grid_forum_img, null);
				holder = new GridViewHolder();
				holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.addLayout);
				holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.imgLayout);
				holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);

				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}

			// The cell layout also has delete and add parts, which are always hidden on this
			// read-only screen.
			holder.ivDel.setVisibility(View.GONE);

			holder.addLayout.setVisibility(View.GONE);
			holder.imgLayout.setVisibility(View.VISIBLE);

			QiniuUploadResp resp = images.get(position);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();

			// With more than one image every cell is a 100dp square; a single image is sized to
			// its own proportions.
			if (getCount() > 1) {
				//多缩略图
				params.width = CommonUtils.dipToPx(PostsDetailActivity.this, 100);
				params.height = CommonUtils.dipToPx(PostsDetailActivity.this, 100);
			} else {
				int[] parts = calcImageSize(resp.getWidth(), resp.getHeight());
				params.width = parts[0];
				params.height = parts[1];
			}

			holder.imgLayout.setLayoutParams(params);

			com.bumptech.glide.Glide.with(PostsDetailActivity.this).load(resp.getUrl()).placeholder(R.drawable.default_img).centerCrop().crossFade().into(holder.ivImg);

			return convertView;
		}
	}

	class GridViewHolder {
		RelativeLayout addLayout;
		RelativeLayout imgLayout;
		ImageView ivImg;
		ImageView ivDel;
	}

	/**
	 * Returns width and height in pixels for an image in a 210dp box; missing sizes give 210x210,
	 * and images within 210 keep their size read as dp.
	 */
	public int[] calcImageSize(int width, int height) {
		if (width == 0 || height == 0) {
			return new int[] { CommonUtils.dipToPx(this, 210), CommonUtils.dipToPx(this, 210) };
		}

		if (width > 210 || height > 210) {
			// Tall images get 210dp height and a width of width*210/height, at least 126; for
			// 400x1000 that is 84, raised to 126, giving 126x210.
			if (height > width) {
				// 高图
				float scale = new Integer(width).floatValue() * 210 / new Integer(height).floatValue();
				if (scale < 126) {
					scale = 126;
				}

				return new int[] { CommonUtils.dipToPx(this, scale), CommonUtils.dipToPx(this, 210) };
			} else {
				// 宽图
				int scale = new Integer(height) * 210 / new Integer(width);
				if (scale < 105) {
					scale = 105;
				}

				return new int[] { CommonUtils.dipToPx(this, 210), CommonUtils.dipToPx(this, scale) };
			}
		} else {
			return new int[] { CommonUtils.dipToPx(this, width), CommonUtils.dipToPx(this, height) };
		}
	}

	/**
	 * Opens the wallet payment with request code 4, which onActivityResult handles.
	 */
	private void startWalletPay(String orderId, double payValue) {
		Intent intent = new Intent(PostsDetailActivity.this, WalletPayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("payValue", payValue);
		startActivityForResult(intent, 4);
	}

	/**
	 * Requests the audio resource for a post; an empty id does nothing.
	 */
	private void fetchResource(String id) {
		if(TextUtils.isEmpty(id)){
			return;
		}
		BirthdayApi.getPostAudio(id, new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResult(int code, ParamRequest entity) {
				dismissLoading();
				if (isFinishing() || entity == null) {
					return;
				}
				JSONObject jo = entity.parseBody();
				// Only a body with a "date" object is read, and only resource type 2 writes its
				// URL into the current audio's label.
				if (jo.has("date")) {
					jo = jo.optJSONObject("date");
					String url = jo.optString("resource_url");
					int type = jo.optInt("resource_type");
					if (type == 2) {
						currentAudio.setLabel(url);
					}
				}
				refreshAudioState();
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				int code = e.getCode();
				// 429 carries the order id and a price in cents, so 1990 becomes 19.9 before the
				// wallet opens; other error codes are dropped silently.
				if (code == 429) {// 需先支付订单
					try {
						JSONObject jo = new JSONObject(e.getDetail());
						startWalletPay(jo.optString("order_id"), jo.optInt("price") / 100.0);
					} catch (Exception e1) {
					}
				}
			}
		});
	}

	/**
	 * Owns the audio timer callbacks; cancelAudioTimer clears everything queued on it.
	 */
	private Handler mHandler = new Handler();

	private void refreshAudioState(){

	}

	/**
	 * Does nothing unless a player exists and is playing; otherwise it pauses, resets the icon,
	 * stops timers and marks the audio with state 3.
	 */
	private void pauseAudio(Playback audio, ImageView ivPlayAudio) {
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return;
		}
		currentAudio = audio;
		mediaPlayer.pause();
		updateAudioIcon(ivPlayAudio);
		cancelAudioTimer();
		audio.setState(3);
		refreshAudioState();
	}

	/**
	 * State 4 returns early, so calling it twice for the same audio does nothing the second time.
	 */
	private void playAudio(Playback audio, ImageView ivPlayAudio) {
		if (audio.getState() == 4) {
			return;
		}
		currentAudio = audio;
		updateAudioIcon(ivPlayAudio);
		cancelAudioTimer();
		audio.setState(4);
		refreshAudioState();
	}

	/**
	 * A supplied icon becomes the new remembered animation; either way the remembered animation is
	 * stopped and reset to its first frame.
	 */
	private void updateAudioIcon(ImageView ivPlayAudio) {
		if(ivPlayAudio != null){
			ivPlayAudio.setImageResource(R.drawable.anim_play_audio);
			audioAnimation = (AnimationDrawable) ivPlayAudio.getDrawable();
		}

		if (audioAnimation != null) {
			audioAnimation.stop();
			audioAnimation.selectDrawable(0);
		}
	}

	/**
	 * Errors are swallowed so super.onPause is always reached, including when currentAudio is
	 * null.
	 */
	@Override
	protected void onPause() {
		try {
			pauseAudio(currentAudio, null);
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * The try block ensures super.onDestroy runs even if releasing the player or updating audio
	 * state throws.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				playAudio(currentAudio, null);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void cancelAudioTimer() {
		try {
			// A null token removes every pending callback and message on mHandler.
			mHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
	}

	private void finishActivity() {
		finish();
	}

	/**
	 * The share helper sees every result first; only RESULT_OK then reaches the request-code
	 * switch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultHelper != null) {
			resultHelper.onSnsActivityResult(requestCode, resultCode, data);
			resultHelper.onWeiboActivityResult(requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 3:
					loadPostDetail();
					break;
				case 2:
				case 1:
					// Request codes 1 and 2 share this path: the returned comment text is kept,
					// any attached audio becomes current, and isBack closes the post too.
					awaitingComment = false;
					if (data == null) {
						break;
					}

					lastComment = data.getStringExtra("comment");

					boolean isBack = data.getBooleanExtra("isBack", false);
					PostComment entity = (PostComment) data.getSerializableExtra("commentEntity");
					if (entity != null && entity.getAudio() != null) {
						currentAudio = entity.getAudio();
					}

					if (isBack) {
						finishActivity();
					}
					break;
				case 4:
					// A successful payment fetches the now-paid audio again and posts an EventBus
					// event carrying this post's id.
					if (data.getBooleanExtra("payResult", false) && currentAudio != null) {
						fetchResource(currentAudio.getName());

						ParamRequest event = new ParamRequest("UPDATEPOST_TAROT");
						event.addParam("postId", postId);
						EventBus.getDefault().post(event);
					}
				default:
					break;
			}
		}
	}
}
