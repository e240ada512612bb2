/*
 * Shows a question feed in a pull-to-refresh list whose header holds a live-streaming bar and a
 * middle banner. The first load fetches a page of the latest questions. A repeating refresh timer
 * then asks for questions newer than the newest known id and queues them in pendingQuestions. A
 * push timer moves queued items into the top of the list one at a time while the user is near the
 * top; otherwise a count hint is shown instead. Live counts travel from fetchLiveInfo through
 * EventBus to onEvent, and a broadcast receiver rebuilds the list on login. Both timers post their
 * work through the handler made in setupList, so setupList must run before either timer is
 * scheduled.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.QuestionDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.ApiResponse;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.EntryPage;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.WeightedItems;
import com.talnedor.app.entity.QuestionPost;
import com.talnedor.app.entity.LiveCount;
import com.talnedor.tlpzbw.homeComponents.PayGroup;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BannerController;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.talnedor.tlpzbw.view.MyAutoSwitchPager;
import com.talnedor.tlpzbw.view.MyHorizontalScrollView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/*问答*/
public class ForumInterlocutionFragment extends BaseFragment implements com.aspsine.irecyclerview.OnLoadMoreListener,
		com.aspsine.irecyclerview.OnRefreshListener {
	@BindView(R.id.list_question)
	IRecyclerView listQuestion;
	/**
	 * Hint that shows how many queued questions are waiting; a tap on it scrolls to the top and
	 * resets scrollOffset so pushing can resume.
	 */
	@BindView(R.id.tv_count)
	TextView tvCount;
	private QuestionAdapter adapter;
	private FavouriteLoadFooterView loadMoreFooter;
	/**
	 * The push timer drains pendingQuestions into the list; pushScheduled stops a second push
	 * timer from starting while one is running.
	 */
	private Timer pushTimer;
	private boolean pushScheduled;
	/**
	 * refreshScheduled makes scheduleRefresh a no-op while a refresh timer exists; only
	 * cancelRefresh clears it.
	 */
	private Timer refreshTimer;
	private boolean refreshScheduled;
	/**
	 * loadQuestions uses modeFirst to replace the list and clear the queue, and modeSecond to
	 * append the page after the last shown id.
	 */
	private final int modeFirst = 1;
	private final int modeSecond = 2;
	private final int modeThird = 3;
	private final int pageSize = 10;
	private final int maxItems = 20;
	/**
	 * Sum of vertical scroll deltas since the last tap on tvCount; it is compared with 220dp to
	 * choose between pushing new items and showing the hint.
	 */
	private int scrollOffset = 0;
	private Handler mainHandler;
	private RefreshCallback refreshCallback;
	/**
	 * Holds fetched newer questions that are not shown yet; getFirstId treats element 0 as the
	 * newest, and the push task takes elements from the end.
	 */
	private LinkedList<QuestionPost> pendingQuestions = new LinkedList<>();
	/**
	 * Period between polls for newer questions: 60 s by default, replaced after a first-page load
	 * by the response total in seconds.
	 */
	private int refreshIntervalMs = 60 * 1000;
	@BindView(R.id.iv_close_recruit)
	ImageView ivRecuritClose;
	private MyAutoSwitchPager autoSwitchPager;
	MyHorizontalScrollView liveBarScrollView;
	TextView liveCountText;
	/**
	 * Together with touchMoved, this separates a tap from a horizontal drag on the live bar's
	 * scroll view.
	 */
	private float touchDownX;
	private boolean touchMoved = false;
	LinearLayout liveBannerLayout;
	View liveBarDivider;
	private LinearLayout pagerContainer;
	private RelativeLayout recruitLayout;
	private BannerController helper;
	FlexboxLayout barLayout;
	View moreView;
	@BindView(R.id.floating_img)
	ImageView floatingImg;
	private boolean showRecruit = true;

	/**
	 * The callback is told each time the live-bar request returns a non-null response.
	 */
	public static ForumInterlocutionFragment newInstance(RefreshCallback callback) {
		ForumInterlocutionFragment fragment = new ForumInterlocutionFragment();
		fragment.setRefreshCallback(callback);
		return fragment;
	}

	/**
	 * A non-null liveCount with a positive total number shows the live banner with that count. A null
	 * liveCount or a count of zero or less hides it. Taps open its uri.
	 */
	@Subscribe
	public void onEvent(final LiveCount liveCount) {
		// These views come from addHeader, so an event that arrives before the header exists is
		// dropped.
		if (liveBannerLayout == null)
			return;
		if (liveCount != null) {
			if (liveCount.getTotalNumber() > 0) {
				liveBannerLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(liveCount.getUri())) {
					liveBannerLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_wenda");
							CommonUtils.handleUrl(getActivity(), liveCount.getUri());
						}
					});
					// The scroll view receives the touches itself, so a tap is found by hand here;
					// the listener returns false so scrolling still works.
					liveBarScrollView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									touchDownX = event.getX();
									touchMoved = false;
									break;
								case MotionEvent.ACTION_MOVE:
									float deltaX = event.getX() - touchDownX;
									// Only the last MOVE counts: a touch down at x=100 that moves
									// to 110 is a drag, but if it then moves back to 106 it is a
									// tap again and opens the uri on UP.
									if (Math.abs(deltaX) > 8) {
										touchMoved = true;
									} else {
										touchMoved = false;
									}
									break;
								case MotionEvent.ACTION_UP:
									if (!touchMoved) {
										CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_wenda");
										CommonUtils.handleUrl(getActivity(), liveCount.getUri());
									}
									break;
							}
							return false;
						}
					});
				}
				liveCountText.setText(liveCount.getTotalNumber() + "人正在直播");
				if (liveCount.getUsers() != null) {
					// Without a user list, the avatars from the previous render stay in place.
					renderLiveBar(liveCount.getUsers());
				}
			} else {
				liveBannerLayout.setVisibility(View.GONE);
			}
		} else {
			liveBannerLayout.setVisibility(View.GONE);
		}
	}

	public ForumInterlocutionFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forum_interlocution, null);
		ButterKnife.bind(this, view);
		try {
			// A failing registration, such as a repeated one, is caught and only printed, so the
			// view is still returned.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.octinn.login");
		filter.addAction("com.free.coupon");
		// The receiver is registered on the activity and removed in onDestroy.
		getActivity().registerReceiver(loginReceiver, filter);
		// setupList must come first because it creates the handler, the adapter and the header
		// views that the load callbacks use.
		setupList();
		loadLiveBarData();
		loadQuestions(modeFirst);
	}

	@Override
	public void onResume() {
		super.onResume();
		// scheduleRefresh returns at once if a refresh timer is still marked as scheduled, so
		// resuming never stacks a second poll.
		schedulePush();
		resumeRefresh(0);
		fetchLiveInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops pushing and shows the count of waiting items; cancelling the refresh stops
		// polling until onResume.
		showNewCountHint();
		cancelRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the recruit views are checked again against the stored ids.
		if (requestCode == ForumInterlocutionFragment.requestCode && resultCode == Activity.RESULT_OK) {
			updateRecruitBanner();
		}
	}

	private void setupList() {
		mainHandler = new Handler(Looper.getMainLooper());
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		listQuestion.setLayoutManager(manager);
		((SimpleItemAnimator) listQuestion.getItemAnimator()).setSupportsChangeAnimations(false);
		FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
		headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getContext(), 80f)));
		listQuestion.setRefreshHeaderView(headerView);
		// The footer is cast to FavouriteLoadFooterView, so the list's layout must supply that
		// footer type.
		loadMoreFooter = (FavouriteLoadFooterView) listQuestion.getLoadMoreFooterView();
		listQuestion.setOnRefreshListener(this);
		listQuestion.setOnLoadMoreListener(this);
		adapter = new QuestionAdapter();
		listQuestion.setIAdapter(adapter);
		addHeader();
		tvCount.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				scrollOffset = 0;
				tvCount.setVisibility(View.GONE);
				listQuestion.scrollToPosition(0);
			}
		});

		listQuestion.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Down is positive. At a density of 3, 220dp is 660 px: after 700 px of scroll the
				// hint shows, and after scrolling back up 100 px (600) pushing is scheduled again.
				scrollOffset += dy;
				if (scrollOffset <= CommonUtils.dipToPx(getContext(), 220)) {
					schedulePush();
				} else {
					showNewCountHint();
				}
			}
		});
	}

	/** The list's header: the live bar above the middle banner. */
	private void addHeader() {
		// Header views are looked up again on each call, so the fields always point at the header
		// that was added last.
		View header = View.inflate(getContext(), R.layout.header_forum_interlocution, null);
		liveBannerLayout = header.findViewById(R.id.ll_live_bar);
		liveCountText = header.findViewById(R.id.tv_bar_live);
		liveBarDivider = header.findViewById(R.id.divider);
		liveBarScrollView = header.findViewById(R.id.hsv_can_click);
		barLayout = header.findViewById(R.id.fl_live_bar);
		moreView = header.findViewById(R.id.tv_more);
		recruitLayout = header.findViewById(R.id.rl_recruit);
		autoSwitchPager = header.findViewById(R.id.banner);
		pagerContainer = header.findViewById(R.id.indicator);
		listQuestion.addHeaderView(header);
	}

	/**
	 * The uid is turned into a string and looked up in the stored recruit set; the floating image
	 * and close button are shown only while that id is absent.
	 */
	private void updateRecruitBanner() {
		String userId = "" + MyApplication.getInstance().getAccount().getUid();
		Set<String> ids = AppPrefs.getRecruit();
		if (userId != null) {
			showRecruit = !ids.contains(userId);
		}
		if (showRecruit) {
			setRecruitVisible(false);
			ivRecuritClose.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					AppPrefs.addRecruit();
					// After recording the close, the method runs again so the views reflect the
					// stored set.
					updateRecruitBanner();
				}
			});
			floatingImg.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(getContext(),
							WebBrowserActivity.class);
					intent.putExtra("url", recruitUrl);
					startActivity(intent);
				}
			});
		} else {
			setRecruitVisible(true);
		}
	}

	/**
	 * The meaning is inverted: true hides the close button and the floating image, and false shows
	 * them.
	 */
	public void setRecruitVisible(boolean visible) {
		if (visible) {
			this.ivRecuritClose.setVisibility(View.GONE);
			this.floatingImg.setVisibility(View.GONE);
		} else {
			ivRecuritClose.setVisibility(View.VISIBLE);
			this.floatingImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When logged out, no request is made. On a non-null response the recruit views are refreshed,
	 * the callback is told, and a live-count fetch starts. The loading indicator is dismissed on
	 * both success and error.
	 */
	private void loadLiveBarData() {
		if (!isLoggedIn()) {
			onFeedReady();
			return;
		}
		BirthdayApi.getGrabInfo(new ResultCallback<ApiResponse>() {
			@Override
			public void onStart() {
				showLoading("");
			}

			@Override
			public void onResult(int result, ApiResponse responseData) {
				dismissLoading();
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (responseData != null) {
						// Clearing the flag lets a later coupon broadcast run loadBanner.
						recruitChecked = false;
						updateRecruitBanner();
						onFeedReady();
						if (refreshCallback != null) {
							refreshCallback.onDataLoaded();
						}
						reloadLiveStatus();
					}
				}
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
			}
		});
	}

	/**
	 * Skipped while recruitChecked is true; otherwise it fetches the middle banner entries and
	 * shows them if the activity is still alive.
	 */
	private void loadBanner() {
		if (recruitChecked) {
			return;
		}
		BirthdayApi.fetchMiddleBannerEntry(new ResultCallback<WeightedItems>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int result, WeightedItems responseData) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (responseData != null) {
						showBanner(responseData);
					}
				}
			}

			@Override
			public void onError(ApiException e) {

			}
		});
	}

	private void showBanner(WeightedItems weightedItems) {
		if (weightedItems != null && weightedItems.getItems().size() > 0) {
			recruitLayout.setVisibility(View.VISIBLE);
			PayGroup.PayGroupInfo groupInfo = new PayGroup().new PayGroupInfo();
			// The group amount is the screen width scaled by the response weight.
			groupInfo.setAmount(getScreenWidth() * weightedItems.getWeight());
			groupInfo.setEntries(weightedItems.getItems());
			helper = new BannerController(getActivity(), false);
			helper.bind(0, recruitLayout, autoSwitchPager, pagerContainer, groupInfo);
		} else {
			recruitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The boundary id is empty for a first page and the last shown id for the next page. A first
	 * page also empties the queue, so older pending items are not pushed above the fresh page.
	 */
	private void loadQuestions(final int mode) {
		String boundaryObjectId = "";
		if (adapter != null) {
			switch (mode) {
				case modeFirst:
					boundaryObjectId = "";
					pendingQuestions.clear();
					break;
				case modeSecond:
					boundaryObjectId = adapter.getLastId();
					break;
			}
		}
		BirthdayApi.getLatestQuestions(pageSize, boundaryObjectId, new ResultCallback<EntryPage>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int result, EntryPage responseData) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (responseData != null) {
						listQuestion.setRefreshing(false);
						switch (mode) {
							case modeFirst:
								adapter.setQuestions(responseData.getEntries());
								if (responseData.getTotal() > 0) {
									// For example, a total of 45 gives a 45000 ms poll. The new
									// period only takes effect if no refresh timer is already
									// scheduled, because scheduleRefresh returns early in that
									// case.
									refreshIntervalMs = responseData.getTotal() * 1000;
								}
								scheduleRefresh(1000);
								break;
							case modeSecond:
								loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
								adapter.appendQuestions(responseData.getEntries());
								break;
						}
					}
				}
			}

			@Override
			public void onError(ApiException e) {
				// Stops the spinner on any error; the footer is reset only for a load-more
				// request.
				listQuestion.setRefreshing(false);
				if (mode == modeSecond) {
					loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
				}
			}
		});
	}

	/**
	 * Polls from the newest known id: the newest queued one if any, else the top of the list. It
	 * does nothing while both are empty. An error stops polling until onResume or a later
	 * first-page load.
	 */
	private void loadNewerQuestions() {
		String objectId = adapter.getFirstId();
		if (TextUtils.isEmpty(objectId))
			return;
		BirthdayApi.getNewestQuestions(pageSize, objectId, new ResultCallback<EntryPage>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int result, EntryPage responseData) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (responseData != null) {
						// The newer batch goes in front, so element 0 stays the newest for the
						// next poll.
						pendingQuestions.addAll(0, responseData.getEntries());
						schedulePush();
					}
				}
			}

			@Override
			public void onError(ApiException e) {
				cancelRefresh();
			}
		});
	}

	/**
	 * Timer tasks run on a background thread, so each tick posts loadNewerQuestions to the main
	 * thread. The repeat period is the refreshIntervalMs value at the time of scheduling.
	 */
	private void scheduleRefresh(int delay) {
		if (refreshScheduled)
			return;
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = new Timer();
		TimerTask refreshTask = new TimerTask() {
			@Override
			public void run() {
				postToMain(new Runnable() {
					@Override
					public void run() {
						loadNewerQuestions();
					}
				});
			}
		};
		refreshTimer.schedule(refreshTask, delay, refreshIntervalMs);
		refreshScheduled = true;
	}

	private void cancelRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshScheduled = false;
		}
	}

	/**
	 * Works only when items are queued. Near the top, it hides the hint and starts a timer that
	 * fires first after 1 s and then every 1.5 s. Each tick moves the oldest queued item to
	 * position 0. A tick that finds the queue empty stops the timer, trims the list and clears the
	 * flag. With 3 queued items, inserts happen at 1.0, 2.5 and 4.0 s, and the trim happens at 5.5
	 * s.
	 */
	private void schedulePush() {
		if (pendingQuestions.size() > 0) {
			if (scrollOffset <= CommonUtils.dipToPx(getActivity(), 220)) {
				if (pushScheduled)
					return;
				tvCount.setVisibility(View.GONE);
				if (pushTimer != null)
					pushTimer.cancel();
				pushTimer = new Timer();
				TimerTask pushTask = new TimerTask() {
					@Override
					public void run() {
						postToMain(new Runnable() {
							@Override
							public void run() {
								if (pendingQuestions.size() > 0) {
									adapter.insertQuestion(0, pendingQuestions.removeLast());
								} else {
									pushTimer.cancel();
									// 刷新回来的消息限制最多20个
									adapter.trimToLimit();
									pushScheduled = false;
								}
							}
						});
					}
				};
				pushTimer.schedule(pushTask, 1000, 1500);
				pushScheduled = true;
			} else {
				showNewCountHint();
			}
		}
	}

	/**
	 * delay = interval - step*1500, with 0 as the floor: with 60000 ms, step 0 waits 60000 ms and
	 * step 50 waits 0. onResume passes 0, so the first poll waits a full interval.
	 */
	private void resumeRefresh(int step) {
		int delay = refreshIntervalMs - step * 1500;
		if (delay < 0)
			delay = 0;
		scheduleRefresh(delay);
	}

	/**
	 * Stops any pushing and lets the user decide; with an empty queue the hint is hidden.
	 */
	private void showNewCountHint() {
		if (pushTimer != null) {
			pushTimer.cancel();
		}
		pushScheduled = false;
		if (pendingQuestions.size() > 0) {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText("有" + pendingQuestions.size() + "条新提问");
		} else {
			tvCount.setVisibility(View.GONE);
		}
	}

	private void postToMain(Runnable runnable) {
		// mainHandler is created in setupList; calling this earlier would find it null.
		mainHandler.post(runnable);
	}

	@Override
	public void onRefresh() {
		loadLiveBarData();
		loadQuestions(modeFirst);
	}

	@Override
	public void onLoadMore() {
		// The footer is set to LOADING before the request, and loadQuestions sets it back to GONE
		// on both result and error.
		if (loadMoreFooter.canLoadMore()) {
			loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
			loadQuestions(modeSecond);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both timers stops tasks from posting to a destroyed fragment.
		if (pushTimer != null) {
			pushTimer.cancel();
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		try {
			// Any error from unregistering the receiver is ignored.
			getActivity().unregisterReceiver(loginReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView, so the view lifecycle bounds EventBus
		// delivery.
		EventBus.getDefault().unregister(this);
	}

	class QuestionViewHolder extends RecyclerView.ViewHolder {
		public ImageView titleImage;
		private TextView categoryText;
		private TextView contentText;
		public TextView timeText;
		public TextView answerCountText;
		public TextView priceText;

		public QuestionViewHolder(View itemView) {
			super(itemView);
			titleImage = (ImageView) itemView.findViewById(R.id.iv_title);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			answerCountText = (TextView) itemView.findViewById(R.id.tv_answerr_num);
			priceText = (TextView) itemView.findViewById(R.id.tv_price);
			contentText = (TextView) itemView.findViewById(R.id.tv_content);
			categoryText = (TextView) itemView.findViewById(R.id.tv_category);
		}
	}

	/**
	 * setQuestions replaces the list with the response's own list. appendQuestions and
	 * insertQuestion then add to that same list.
	 */
	class QuestionAdapter extends RecyclerView.Adapter {

		private ArrayList<QuestionPost> questions = new ArrayList<>();

		public void setQuestions(ArrayList<QuestionPost> responseData) {
			questions = responseData;
			notifyDataSetChanged();
		}

		/**
		 * Scrolling to the inserted index keeps the new top item in view; any error from the
		 * insert is swallowed.
		 */
		public void insertQuestion(int i, QuestionPost remove) {
			try {
				questions.add(i, remove);
				notifyItemInserted(i);
				listQuestion.scrollToPosition(i);
			} catch (Exception e) {
			}
		}

		public String getFirstId() {
			String objectId = "";
			if (pendingQuestions.size() > 0) {
				objectId = pendingQuestions.get(0).getPostId();
			} else if (getItemCount() > 0) {
				objectId = questions.get(0).getPostId();
			}
			return objectId;
		}

		public String getLastId() {
			// An empty list yields an empty id, which loadQuestions sends as the boundary.
			return getItemCount() > 0 ? questions.get(questions.size() - 1).getPostId() : "";
		}

		public void appendQuestions(ArrayList<QuestionPost> expertQuestionGroups) {
			this.questions.addAll(expertQuestionGroups);
			notifyDataSetChanged();
		}

		/**
		 * Removes items from the end until maxItems remain: 27 items lose indices 26 to 20 and
		 * leave 20.
		 */
		public void trimToLimit() {
			if (questions.size() > maxItems) {
				for (int i = questions.size(); i > maxItems; i--) {
					questions.remove(i - 1);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return questions.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((QuestionViewHolder) holder, position);
		}

		public QuestionViewHolder inflateHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(getContext(), R.layout.item_question_game, null);
			return new QuestionViewHolder(itemView);
		}

		public void bindHolder(QuestionViewHolder holder, int position) {
			final QuestionPost product = questions.get(position);
			Glide.with(getContext()).load(product.getIcon()).crossFade().placeholder(R.drawable.icon_dice).into(holder.titleImage);
			holder.timeText.setText(product.getCreatedAtHm());
			holder.contentText.setText(product.getContent());
			holder.categoryText.setText(product.getCategory());
			holder.answerCountText.setText(product.getReplyTimes() + "人回答");
			// The count text is coloured gold when there is at least one reply and grey otherwise.
			holder.answerCountText.setTextColor(getResources().getColor(product.getReplyTimes() > 0 ? R.color.glod_answer : R.color.grey_main));
			// The price is divided by 100 as a double before formatting, so 1250 becomes 12.5.
			holder.priceText.setText(CommonUtils.formatOptionalDecimal(product.getPrice() / 100d));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
					intent.putExtra("postId", product.getPostId());
					startActivity(intent);
					// The detail screen opens with a slide in from the right.
					getActivity().overridePendingTransition(R.anim.anim_right_in, 0);
				}
			});
		}
	}


	/**
	 * Public entry point for refreshing the live count from outside this fragment.
	 */
	public void reloadLiveStatus() {
		fetchLiveInfo();
	}

	private void fetchLiveInfo() {
		BirthdayApi.fetchLiveCount(new ResultCallback<LiveCount>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onResult(int result, LiveCount item) {
				if (getActivity() != null && getActivity().isFinishing())
					return;
				// Posting to EventBus delivers the count to onEvent on every registered
				// subscriber, including this fragment.
				EventBus.getDefault().post(item);
			}

			@Override
			public void onError(ApiException e) {
				if (getActivity() != null && getActivity().isFinishing())
					return;
			}
		});
	}

	/**
	 * More than 3 users puts the bar in justify mode 0 and shows the divider and the more view.
	 * Otherwise justify mode 1 is used with a 20dp right margin. Each avatar is 40dp square with a
	 * 5dp left gap after the first, and a follow label appears when is_follow equals "1".
	 */
	private void renderLiveBar(List<Map<String, String>> itemList) {
		if (itemList.size() > 3) {
			barLayout.setJustifyContent(0);
			FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) barLayout.getLayoutParams();
			barLayout.setLayoutParams(barParams);
			barParams.rightMargin = CommonUtils.dipToPx(getContext(), 0);
			liveBarDivider.setVisibility(View.VISIBLE);
			moreView.setVisibility(View.VISIBLE);
		} else {
			barLayout.setJustifyContent(1);
			FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) barLayout.getLayoutParams();
			barParams.rightMargin = CommonUtils.dipToPx(getContext(), 20);
			barLayout.setLayoutParams(barParams);
			liveBarDivider.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		}
		barLayout.removeAllViews();
		for (int i = 0; i < itemList.size(); i++) {
			View view = View.inflate(getContext(), R.layout.item_live_bar, null);
			CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
			TextView tv_is_focus = (TextView) view.findViewById(R.id.tv_is_focus);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dipToPx(getContext(), 40),
					CommonUtils.dipToPx(getContext(), 40));

			if (i != 0) {
				params.leftMargin = CommonUtils.dipToPx(getContext(), 5);
			}
			if (itemList.get(i).get("is_follow").equals("1")) {
				tv_is_focus.setVisibility(View.VISIBLE);
			} else {
				tv_is_focus.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(itemList.get(i).get("avatar"))) {
				Glide.with(getContext()).
						load(itemList.get(i).get("avatar"))
						.crossFade().centerCrop().into(iv_head);
			}
			view.setLayoutParams(params);
			barLayout.addView(view);
		}
	}

	/**
	 * A login broadcast, seen while logged in, rebuilds the adapter and header from scratch and
	 * reloads everything. A coupon broadcast only reloads the middle banner.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			if (intent.getAction().equals("com.octinn.login")) {
				if (isLoggedIn()) {
					listQuestion.getHeaderContainer().removeAllViews();
					adapter = new QuestionAdapter();
					listQuestion.setIAdapter(adapter);
					addHeader();
					loadLiveBarData();
					loadQuestions(modeFirst);
				}
			} else if (intent.getAction().equals("com.free.coupon")) {
				loadBanner();
			}
		}
	};
	private static int requestCode;
	/**
	 * Gates loadBanner and is cleared each time the live-bar data loads.
	 */
	private boolean recruitChecked;
	private static String recruitUrl = "https://m.forum-host.example/forum/recruitPeople";

	private void onFeedReady() {
	}


	/**
	 * Implemented by the host to learn that the live-bar request has returned data.
	 */
	public interface RefreshCallback {
		public void onDataLoaded();
	}

	public void setRefreshCallback(RefreshCallback callback) {
		this.refreshCallback = callback;
	}
}
