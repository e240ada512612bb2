/*
 * Drives a poll widget. The constructor takes the title, status text and submit button from a root
 * view and calls refreshView. refreshView sets the status text and button from whether the vote is
 * over or already cast, rebuilds the selection from options flagged as cover, and redraws the
 * list. getView draws each option either as a checkbox row or as a ratio bar, depending on vote
 * state. Checkbox taps edit the shared selectedIds list and each option's cover flag, within the
 * login and multiple-choice rules. The button submits selectedIds and, when a response arrives,
 * replaces the vote and refreshes.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.VoteResult;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.TarotCard;
import com.talnedor.app.entity.Vote;
import com.talnedor.app.utils.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class VoteAdapter extends BaseAdapter {
	private ArrayList<TarotCard> options = new ArrayList<TarotCard>();
	private ArrayList<String> selectedIds = new ArrayList<String>();

	private TextView title;
	private TextView tvResult;
	private Button vote;
	private Vote voteInfo;
	private Activity activity;
	private View rootView;
	private String topicId;

	public VoteAdapter(final Activity activity, final String topicId, Vote voteInfo, View rootView) {
		// With a null vote the constructor returns early and every field but the two lists stays
		// null. getCount is then 0, so getView, which needs activity and voteInfo, is not reached
		// through the usual list flow.
		if (voteInfo == null) {
			return;
		}
		this.topicId = topicId;
		this.rootView = rootView;
		this.activity = activity;
		this.voteInfo = voteInfo;

		title = rootView.findViewById(R.id.tv_voteTitle);
		tvResult = rootView.findViewById(R.id.tv_voteState);

		vote = rootView.findViewById(R.id.btn_vote);
		refreshView();
	}

	private void refreshView() {
		if (voteInfo == null) {
			return;
		}

		// The rows always follow the vote object's current option list, so after a submit they
		// show the options from the response.
		this.options = voteInfo.getVoteOptions();

		title.setText(voteInfo.getTitle());
		if (voteInfo.isOver()) {
			tvResult.setText("*投票已结束");
			tvResult.setTextColor(activity.getResources().getColor(R.color.grey_main));
			vote.setVisibility(View.GONE);
			tvResult.setVisibility(View.VISIBLE);
		} else if (voteInfo.isVoted()) {
			vote.setVisibility(View.GONE);
			tvResult.setVisibility(View.VISIBLE);
			// Result type 1 shows a grey "already voted" note, and type 2 shows a gold note that
			// results come after the vote ends. Any other type hides the note.
			if (voteInfo.getVoteResultType() == 1) {
				tvResult.setText("*已投票");
				tvResult.setTextColor(activity.getResources().getColor(R.color.grey_main));
			} else if (voteInfo.getVoteResultType() == 2) {
				tvResult.setText("*投票结束后公布投票结果");
				tvResult.setTextColor(activity.getResources().getColor(R.color.gold));
			} else {
				tvResult.setVisibility(View.GONE);
			}
		} else {
			vote.setVisibility(View.VISIBLE);
			tvResult.setVisibility(View.GONE);
		}

		// Option URLs serve as selection keys, and the cover flag marks an option as chosen, so
		// the selection is rebuilt from the flags on each refresh.
		this.selectedIds.clear();
		for (TarotCard photoInfo : this.options) {
			if (photoInfo.isCover()) {
				selectedIds.add(photoInfo.getUrl());
			}
		}

		// The button is dimmed to 0.4 alpha and disabled until at least one option is selected.
		if (selectedIds.size() > 0) {
			vote.setAlpha(1.0f);
			vote.setEnabled(true);
		} else {
			vote.setAlpha(0.4f);
			vote.setEnabled(false);
		}

		vote.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				submitVote();
			}
		});
		this.notifyDataSetChanged();
	}

	private void submitVote() {
		// onStart and onError do nothing, so a failed submit leaves the selection and view as they
		// were.
		BirthdayApi.voteOnPost(topicId, voteInfo.getVoteId(), selectedIds, new ResultCallback<VoteResult>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException error) {
			}

			@Override
			public void onResult(int code, VoteResult response) {
				// The callback can arrive after the screen closes, so it stops here rather than
				// touch a finishing activity's views.
				if (activity == null || activity.isFinishing() || response == null) {
					return;
				} else {
					voteInfo = response.getVote();
					refreshView();
				}
			}
		});
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		View view;
		// Recycled rows reuse the ViewHolder stored in the tag, which avoids repeated findViewById
		// calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(activity, R.layout.item_forum_vote, null);

			viewHolder.optionLayout = view.findViewById(R.id.optionLayout);
			viewHolder.optionText = view.findViewById(R.id.tv_option);
			viewHolder.checkBox = view.findViewById(R.id.cb_select);
			viewHolder.pollText = view.findViewById(R.id.tv_poll);
			viewHolder.voteIcon1 = view.findViewById(R.id.iv_vote1);
			viewHolder.voteIcon2 = view.findViewById(R.id.iv_vote2);
			viewHolder.progressBar = view.findViewById(R.id.pb_vote);
			viewHolder.pollLayout = view.findViewById(R.id.pollLayout);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		final TarotCard option = options.get(position);
		viewHolder.optionText.setText(option.getCaption());
		viewHolder.pollText.setText(option.getRatio() + "%");
		// The checkbox is set from selectedIds, not from its own toggle, so a recycled row never
		// carries another option's check state.
		viewHolder.checkBox.setChecked(selectedIds.contains(option.getUrl()));
		// A fractional ratio is cut down for the bar, so 33.7 gives progress 33 while the text
		// shows 33.7%.
		viewHolder.progressBar.setProgress((int) option.getRatio());

		if (option.isCover()) {
			viewHolder.voteIcon2.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_vote_red));
		} else {
			viewHolder.voteIcon2.setVisibility(View.GONE);
			viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_vote_gold));
		}


		// Results show when the vote is over, or when voted with type 1. Otherwise a voted user
		// sees only the first icon. While voting is open, only the checkbox shows, and it also
		// hides voteIcon2 set just above.
		if (voteInfo.isOver()) {
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.pollText.setVisibility(View.VISIBLE);
			viewHolder.voteIcon1.setVisibility(View.GONE);
			viewHolder.pollLayout.setVisibility(View.VISIBLE);
			viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		} else if (voteInfo.isVoted()) {
			if (voteInfo.getVoteResultType() == 1) {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.pollText.setVisibility(View.VISIBLE);
				viewHolder.voteIcon1.setVisibility(View.GONE);
				viewHolder.pollLayout.setVisibility(View.VISIBLE);
				viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.pollText.setVisibility(View.GONE);
				viewHolder.voteIcon1.setVisibility(View.VISIBLE);
				viewHolder.pollLayout.setVisibility(View.GONE);
				viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(R.color.app_background_color));
			}
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.pollText.setVisibility(View.GONE);
			viewHolder.voteIcon1.setVisibility(View.GONE);
			viewHolder.voteIcon2.setVisibility(View.GONE);
			viewHolder.pollLayout.setVisibility(View.GONE);
			viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(R.color.app_background_color));
		}

		// Each bind sets a fresh listener so the click acts on this row's current option.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A logged-out tap opens login, and the redraw resets the checkbox from
				// selectedIds, undoing its visual toggle.
				if (!isLoggedIn()) {
					gotoLogin();
					notifyDataSetChanged();
				} else {
					if (!selectedIds.contains(option.getUrl())) {
						// With a limit of 1, a new pick replaces the old one: tapping B while A is
						// selected clears A first. With a limit of 3 and 3 picked, a fourth tap
						// shows the "at most 3" toast and the redraw undoes the tick. A limit of 0
						// or less ignores the tap.
						if ((selectedIds.size() >= voteInfo.getMultipleNum())) {
							if (voteInfo.getMultipleNum() == 1) {
								selectedIds.clear();
							} else if (voteInfo.getMultipleNum() > 1) {
								Toast toast = Toast.makeText(activity, "最多投" + voteInfo.getMultipleNum() + "项", Toast.LENGTH_SHORT);
								toast.show();
								VdsAgent.showToast(toast);
								notifyDataSetChanged();
								return;
							} else {
								return;
							}
						}
						selectedIds.add(option.getUrl());
						option.setCover(true);
						notifyDataSetChanged();
					} else {
						selectedIds.remove(option.getUrl());
						option.setCover(false);
						notifyDataSetChanged();
					}
					// This repeats refreshView's rule, since taps change the selection without a
					// refresh.
					if (selectedIds.size() > 0) {
						vote.setAlpha(1.0f);
						vote.setEnabled(true);
					} else {
						vote.setAlpha(0.4f);
						vote.setEnabled(false);
					}

				}
			}
		});

		return view;
	}

	// Check whether user logged in
	public boolean isLoggedIn() {
		// Login state is just whether a token is stored in the app preferences.
		return AppPrefs.hasToken(activity.getApplicationContext());
	}

	// Shows a hint and opens the login screen
	private void gotoLogin() {
		Toast toast = Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
		// before vote, should make effort to login first.
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		// Login opens as a new screen, and the adapter does not wait for its result; the user taps
		// again afterwards.
		activity.startActivity(intent);
	}


	/**
	 * Holds a row's child views and is stored in the row's tag by getView.
	 */
	class ViewHolder {
		RelativeLayout optionLayout;
		TextView optionText;
		CheckBox checkBox;
		TextView pollText;
		ImageView voteIcon1;
		ImageView voteIcon2;
		ProgressBar progressBar;
		RelativeLayout pollLayout;
	}


}
