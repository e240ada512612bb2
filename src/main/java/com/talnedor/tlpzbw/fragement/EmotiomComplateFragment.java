/*
 * Builds a paged emoji picker. The emoji set for an integer type is cut into pages of 20, and each
 * page becomes a seven-column GridView inside a ViewPager. A row of small bars under the pager
 * marks the current page, and a scroll listener resizes the bars as the user drags, so the wide
 * bar appears to slide. setupIndicators fills the indicators list and the listener reads it, so
 * buildPages must run before scrolling starts; onCreateView keeps that order.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.EmojiGridAdapter;
import com.talnedor.app.adapter.GridPagerAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.EmojiData;
import com.talnedor.app.utils.InputHelper;

import java.util.ArrayList;
import java.util.List;

public class EmotiomComplateFragment extends BaseEmojiFragment {
	private ViewPager viewPager;
	private GridPagerAdapter pagerAdapter;
	private LinearLayout indicatorContainer;
	private int emotionType;
	/**
	 * One bar per page in page order; index i marks page i.
	 */
	private ArrayList<View> indicators = new ArrayList<>();
	/**
	 * Offset from the previous onPageScrolled call; comparing it with the new offset gives the
	 * drag direction.
	 */
	private float lastOffset;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
		initViews(rootView);
		setupPageListener();
		return rootView;
	}

	protected void initViews(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_complate_emotion_layout);
		indicatorContainer = (LinearLayout) rootView.findViewById(R.id.indicator);
		// The type is read before buildPages, which needs it to pick the emoji set and to
		// configure each grid's adapter and click listener.
		emotionType = arguments.getInt("EMOTION_MAP_TYPE");
		buildPages();
	}

	protected void setupPageListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Maps the pager position into the range of bar indices, adding the size back when
				// the remainder is negative.
				position = position % indicators.size();
				if (position < 0) {
					position = position + indicators.size();
				}

				if (position >= indicators.size()) {
					return;
				}
				// A zero offset means the pager rests on a page: that page's bar is set to 20dp
				// and every other bar to 3dp.
				if (positionOffset == 0 && positionOffsetPixels == 0) {
					View choiceView = indicators.get(position);
					LinearLayout.LayoutParams choiceLp = (LinearLayout.LayoutParams) choiceView.getLayoutParams();
					choiceLp.width = CommonUtils.dipToPx(getActivity(), 20);
					choiceView.setLayoutParams(choiceLp);
					for (int i = 0; i < indicators.size(); i++) {
						if (i != position) {
							View blurView = indicators.get(i);
							LinearLayout.LayoutParams blurLp = (LinearLayout.LayoutParams) blurView.getLayoutParams();
							blurLp.width = CommonUtils.dipToPx(getActivity(), 3);
							blurView.setLayoutParams(blurLp);
						}
					}
				} else if (positionOffset - lastOffset > 0) { //to right
					// Offset rising: the current bar shrinks from 20dp toward 3dp while the next
					// grows from 3dp toward 20dp, so the pair always sums to 23dp. At offset 0.25
					// the bars are 20 - 4.25 = 15.75dp and 3 + 4.25 = 7.25dp, truncated to whole
					// pixels.
					View choiceView = indicators.get(position);
					LinearLayout.LayoutParams choiceLp = (LinearLayout.LayoutParams) choiceView.getLayoutParams();
					choiceLp.width = (int) (CommonUtils.dipToPx(getActivity(), 20) - CommonUtils.dipToPx(getActivity(), 17) * positionOffset);
					choiceView.setLayoutParams(choiceLp);
					int choicePosition = position + 1;
					// The last page has no next bar, so only the shrinking bar changes.
					if (choicePosition < indicators.size()) {
						View bigView = indicators.get(choicePosition);
						LinearLayout.LayoutParams bigLp = (LinearLayout.LayoutParams) bigView.getLayoutParams();
						bigLp.width = (int) (CommonUtils.dipToPx(getActivity(), 3) + CommonUtils.dipToPx(getActivity(), 17) * positionOffset);
						bigView.setLayoutParams(bigLp);
					}
					for (int i = 0; i < indicators.size(); i++) {
						if (i != position && i != choicePosition) {
							View blurView = indicators.get(i);
							LinearLayout.LayoutParams blurLp = (LinearLayout.LayoutParams) blurView.getLayoutParams();
							blurLp.width = CommonUtils.dipToPx(getActivity(), 3);
							blurView.setLayoutParams(blurLp);
						}
					}
				} else if (positionOffset - lastOffset < 0) { // to left
					// Offset falling: the same pair is driven by 1 - offset instead, so at offset
					// 0.75 the bar at position is 3 + 4.25 = 7.25dp and the next is 15.75dp.
					int choicePosition = position + 1;
					if (choicePosition < indicators.size()) {
						View choiceView = indicators.get(choicePosition);
						LinearLayout.LayoutParams choiceLp = (LinearLayout.LayoutParams) choiceView.getLayoutParams();
						choiceLp.width = (int) (CommonUtils.dipToPx(getActivity(), 20) - CommonUtils.dipToPx(getActivity(), 17) * (1.0f - positionOffset));
						choiceView.setLayoutParams(choiceLp);
					}
					View bigView = indicators.get(position);
					LinearLayout.LayoutParams bigLp = (LinearLayout.LayoutParams) bigView.getLayoutParams();
					bigLp.width = (int) (CommonUtils.dipToPx(getActivity(), 3) + CommonUtils.dipToPx(getActivity(), 17) * (1.0f - positionOffset));
					bigView.setLayoutParams(bigLp);
					for (int i = 0; i < indicators.size(); i++) {
						if (i != position && i != choicePosition) {
							View blurView = indicators.get(i);
							LinearLayout.LayoutParams blurLp = (LinearLayout.LayoutParams) blurView.getLayoutParams();
							blurLp.width = CommonUtils.dipToPx(getActivity(), 3);
							blurView.setLayoutParams(blurLp);
						}
					}
				}
				// Saved after every call, including the at-rest case, so the next frame's
				// direction is measured from here.
				lastOffset = positionOffset;
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void buildPages() {
		int width = CommonUtils.getScreenWidth(getActivity());
		int padding12 = CommonUtils.dipToPx(getActivity(), 12);
		// The width holds seven cells plus eight 12dp gaps (two paddings and six spacings), and
		// the height holds three rows plus two paddings and two 24dp spacings. For a 1080px screen
		// where 12dp is 36px, itemWidth = 792 / 7 = 113 and the height is 339 + 216 = 555.
		int itemWidth = (width - padding12 * 8) / 7;
		int gridViewHeight = itemWidth * 3 + padding12 * 6;
		List<GridView> gridViews = new ArrayList<>();
		List<String> emojiList = new ArrayList<>();
		for (String emoji : EmojiData.getEmojis(emotionType)) {
			emojiList.add(emoji);
			// Each full batch of 20 fills three rows (7, 7, 6) and gets a fresh list; 45 emojis
			// give pages of 20, 20 and 5.
			if (emojiList.size() == 20) {
				gridViews.add(createGridView(emojiList, width, padding12, itemWidth, gridViewHeight));
				emojiList = new ArrayList<>();
			}
		}
		if (emojiList.size() > 0) {
			gridViews.add(createGridView(emojiList, width, padding12, itemWidth, gridViewHeight));
		}

		setupIndicators(gridViews.size());

		pagerAdapter = new GridPagerAdapter(gridViews);
		viewPager.setAdapter(pagerAdapter);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, gridViewHeight);
		viewPager.setLayoutParams(layoutParams);
	}

	/**
	 * Replaces all bars with one per page, each 3dp high with 3dp side margins; the first is 20dp
	 * wide to mark page 0. The params are read after addView because the container supplies
	 * LinearLayout params at that point.
	 */
	public void setupIndicators(int size) {
		indicators.clear();
		indicatorContainer.removeAllViews();
		for (int i = 0; i < size; i++) {
			View indictor = new View(getActivity());
			indicatorContainer.addView(indictor);
			indictor.setBackgroundResource(R.drawable.circle_indicator_grey);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indictor.getLayoutParams();
			params.leftMargin = CommonUtils.dipToPx(getActivity(), 3);
			params.rightMargin = CommonUtils.dipToPx(getActivity(), 3);
			params.height = CommonUtils.dipToPx(getActivity(), 3);
			params.width = i == 0 ? CommonUtils.dipToPx(getActivity(), 20) : CommonUtils.dipToPx(getActivity(), 3);
			indictor.setLayoutParams(params);
			indicators.add(indictor);
		}

		//hide the indicator when there is only one page
		indicatorContainer.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
	}

	private GridView createGridView(List<String> emojiList, int width, int padding12, int itemWidth, int gridViewHeight) {
		GridView gridView = new GridView(getActivity());
		gridView.setSelector(android.R.color.transparent);
		gridView.setNumColumns(7);
		gridView.setPadding(padding12, padding12, padding12, padding12);
		gridView.setHorizontalSpacing(padding12);
		gridView.setVerticalSpacing(padding12 * 2);
		ViewGroup.LayoutParams layoutParams =
				new ViewGroup.LayoutParams(width, gridViewHeight);
		gridView.setLayoutParams(layoutParams);
		gridView.setAdapter(new EmojiGridAdapter(getActivity(), emojiList, itemWidth, emotionType));
		gridView.setOnItemClickListener(InputHelper.getInstance(getActivity()).createItemClickListener(emotionType));
		return gridView;
	}
}
