/*
 * Turns a list of BannerItem entries into pager pages and keeps a row of indicator bars in step
 * with the drag. bind casts the model to PayGroup.PayGroupInfo and passes its amount and entries
 * to showBanners. showBanners rebuilds bannerViews, installs the shared BannerPagerAdapter,
 * centres the pager and starts or stops auto-switching. The adapter maps each virtual position
 * onto bannerViews by modulo, and onPageScrolled does the same to pick indicators. displayMode
 * must be set before showBanners, since it picks the builder for every page; show-once image pages
 * remove themselves from bannerViews, the adapter data and the indicators after a click.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.RecommFindActivity;
import com.talnedor.api.ApiModel;
import com.talnedor.tlpzbw.calendar.CalendarItem;
import com.talnedor.app.entity.BannerItem;
import com.talnedor.tlpzbw.homeComponents.PayGroup;
import com.talnedor.tlpzbw.view.MyAutoSwitchPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Builds one page per BannerItem item in the chosen display mode. It runs them in an auto-switching
 * pager over an effectively endless page range and shows one indicator per banner, stretching the
 * indicator of the current page.
 */
public class BannerController{


	private Activity activity;
	/**
	 * Pages in banner order; the adapter count, the indicator count and all the modulo arithmetic
	 * derive from its size.
	 */
	private ArrayList<View> bannerViews = new ArrayList<View>();
	private ArrayList<CalendarItem> bannerItems = new ArrayList<CalendarItem>();
	private BannerPagerAdapter pagerAdapter;
	private ViewGroup bannerContainer;
	private MyAutoSwitchPager bannerPager;
	private  String fallbackTarget;
	private  int position;
	/**
	 * Offset from the previous onPageScrolled call, compared with the new one to tell a forward
	 * drag from a backward one.
	 */
	private float lastOffset;

	public void start(){
		bannerPager.start();
	}

	public void stop() {
		bannerPager.stop();
	}

	/**
	 * Adapter over the shared bannerViews; items holds the BannerItem list, used only to rebuild a
	 * page in the two-banner case and to drop show-once items.
	 */
	class BannerPagerAdapter extends PagerAdapter {
		private ArrayList<BannerItem> items = new ArrayList<BannerItem>();

		@Override
		public int getCount() {
			// With any views the count is Integer.MAX_VALUE so paging never reaches an end;
			// resolveView folds each virtual position back onto bannerViews.
			return bannerViews.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return resolveView(container, position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages held in bannerViews stay attached here, and resolveView detaches them from their
		 * old parent when they are next needed; only extra copies built for the two-banner case
		 * are removed.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (!bannerViews.contains(object)) {
				container.removeView((View) object);
			}
		}

		public void setData(ArrayList<BannerItem> data) {
			items = data;
		}

		/**
		 * Folds the virtual position onto an index, e.g. with three banners position 7 gives 7 % 3
		 * = 1.
		 */
		public View resolveView(ViewGroup container,int position){
			position %= bannerViews.size();
			// Guards a negative remainder, since Java's % keeps the sign of the dividend.
			if (position < 0) {
				position = position + bannerViews.size();
			}
			View v = bannerViews.get(position);
			final ViewParent parent = v.getParent();
			// With exactly two banners, the pages on either side of the current one fold onto the
			// same index, so an attached view is left in place and a fresh copy is built from
			// items; with any other count the view is moved to this container.
			if (parent != null) {
				if(bannerViews.size() == 2 && position < items.size()){
					BannerItem bannerItem =items.get(position);
					switch (displayMode) {
						case 0:
							v = createImageView(bannerItem);
							break;
						case 1:
							v = createBannerView(bannerItem);
							break;
						case 2:
							v = createWonderView(bannerItem);
							break;
						default:
							break;
					}
				}
				else {
					((ViewGroup) parent).removeView(v);
				}
			}
			container.addView(v);

			return v;
		}

	}

	/**
	 * 0 builds plain images, 1 the banner_img layout and 2 the banner_recomm_wonder layout; other
	 * values build no pages.
	 */
	private int displayMode=0;
	public BannerController(Activity activity,boolean isHomeTab){
		this.activity = activity;
	}

	public void setDisplayMode(int mode){
		displayMode = mode;
	}

	/**
	 * apiModel must be a PayGroup.PayGroupInfo or null, else the cast throws; with null the pager
	 * is configured but no banners are shown.
	 */
	public void bind(int position,ViewGroup container,MyAutoSwitchPager bannerPager,LinearLayout indicatorHolder,ApiModel apiModel) {
		PayGroup.PayGroupInfo payGroupInfo = (PayGroup.PayGroupInfo)apiModel;
		this.position = position;
		this.bannerContainer = container;
		this.bannerPager = bannerPager;
		this.indicatorHolder = indicatorHolder;
		this.bannerPager.setCycle(true);
		this.bannerPager.setStopScrollWhenTouch(true);
		if(payGroupInfo != null){
			showBanners(payGroupInfo.getAmount(),payGroupInfo.getEntries());
		}
	}

	public  void showBanners( double amount , ArrayList<BannerItem> items){
		// The adapter is created once and takes the current item list; bannerViews
		// is rebuilt on every call.
		if(pagerAdapter == null){
			pagerAdapter = new BannerPagerAdapter();
		}
		pagerAdapter.setData(items);

		// A nonzero amount becomes the pager height in pixels, truncated; the pager's parent must
		// be a RelativeLayout for the cast to hold.
		if(amount != 0){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
			params.height =(int) amount;
			bannerPager.setLayoutParams(params);
		}

		// Views are rebuilt before notifyDataSetChanged, because getCount and resolveView read
		// bannerViews directly.
		bannerViews.clear();

		if( items != null){
			for (int i = 0; i < items.size(); i++) {
				BannerItem bannerItem =items.get(i);
				switch (displayMode) {
					case 0:
						bannerViews.add(createImageView(bannerItem));
						break;
					case 1:
						bannerViews.add(createBannerView(bannerItem));
						break;
					case 2:
						bannerViews.add(createWonderView(bannerItem));
						break;
					default:
						break;
				}
			}
		}
		// An empty or null list, or an unknown displayMode, hides the pager and gives the adapter
		// a count of zero.
		bannerPager.setVisibility(bannerViews.size() > 0 ? View.VISIBLE :View.GONE);
		bannerPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		bannerPager.setCanScroll(bannerViews.size() > 1);
		// Example with two banners: Integer.MAX_VALUE / 2 is 1073741823, its remainder by 2 is 1,
		// so the pager starts at 1073741822, which folds back to index 0.
		if(bannerViews.size() > 1){
			// start in the middle of the virtually endless page range, aligned to the first banner
			bannerPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % bannerViews.size());
		}

		if(indicatorHolder != null){
			setupIndicators(indicatorHolder);
		}
		// A new listener is added on each call; it narrows the drag to an index and resizes the
		// bars so the selected one is 20dp wide and the rest 3dp.
		bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
				if(bannerViews.size() == 0) return;
				if (pagerAdapter == null) {
					return;
				}

				position = position % bannerViews.size();
				if (position < 0) {
					position = position + bannerViews.size();
				}

				// The index can exceed indicatorViews when no indicator holder was given, since no
				// bars are built then.
				if (position >= indicatorViews.size()) {
					return;
				}
				// With a single bar next equals position, so the next-bar updates below are
				// skipped.
				int next = (position + 1) % indicatorViews.size();

				// At rest the current bar is set to 20dp and every other bar to 3dp.
				if (percent == 0 && positionOffsetPixels == 0) {
					View v = indicatorViews.get(position);
					LinearLayout.LayoutParams indiLp = (LinearLayout.LayoutParams) v.getLayoutParams();
					indiLp.width = CommonUtils.dipToPx(activity, 20);
					v.setLayoutParams(indiLp);

					for (int i = 0; i < indicatorViews.size(); i++) {
						if (i != position) {
							View vs = indicatorViews.get(i);
							LinearLayout.LayoutParams indiLps = (LinearLayout.LayoutParams) vs
									.getLayoutParams();
							indiLps.width = CommonUtils.dipToPx(activity, 3);
							vs.setLayoutParams(indiLps);
						}

					}

				} else {
					// A rising offset means the drag moves toward next: the current bar shrinks by
					// 17dp times the offset and next grows by the same, e.g. at 0.5 both are about
					// 11.5dp.
					if (percent - lastOffset > 0) {
						View v = indicatorViews.get(position);
						LinearLayout.LayoutParams indiLp = (LinearLayout.LayoutParams) v.getLayoutParams();
						indiLp.width = (int) (CommonUtils.dipToPx(activity, 20)- CommonUtils.dipToPx(activity, 17) * percent);
						v.setLayoutParams(indiLp);

						if (next != position) {
							View vs = indicatorViews.get(next);
							LinearLayout.LayoutParams indiLps = (LinearLayout.LayoutParams) vs.getLayoutParams();
							indiLps.width = (int) (CommonUtils.dipToPx(activity, 3)+ CommonUtils.dipToPx(activity, 17) * percent);
							vs.setLayoutParams(indiLps);
						}

						for (int i = 0; i < indicatorViews.size(); i++) {
							if (i != position && i != next) {
								View vs = indicatorViews.get(i);
								LinearLayout.LayoutParams indiLps = (LinearLayout.LayoutParams) vs
										.getLayoutParams();
								indiLps.width = CommonUtils.dipToPx(activity, 3);
								vs.setLayoutParams(indiLps);
							}

						}

					} else if (percent - lastOffset < 0) {
						// When the offset falls, the formulas in 1 - percent give the same widths
						// as the rising branch, since 20 - 17 * (1 - percent) equals 3 + 17 *
						// percent; an unchanged nonzero offset leaves all widths as they were.
						if (next != position) {
							View vs = indicatorViews.get(next);
							LinearLayout.LayoutParams indiLps = (LinearLayout.LayoutParams) vs.getLayoutParams();
							indiLps.width = (int) (CommonUtils.dipToPx(activity, 20)- CommonUtils.dipToPx(activity, 17) * (1 - percent));
							vs.setLayoutParams(indiLps);
						}
						View v = indicatorViews.get(position);
						LinearLayout.LayoutParams indiLp = (LinearLayout.LayoutParams) v.getLayoutParams();
						indiLp.width = (int) (CommonUtils.dipToPx(activity, 3)+ CommonUtils.dipToPx(activity, 17) * (1 - percent));
						v.setLayoutParams(indiLp);

						for (int i = 0; i < indicatorViews.size(); i++) {
							if (i != position && i != next) {
								View vs = indicatorViews.get(i);
								LinearLayout.LayoutParams indiLps = (LinearLayout.LayoutParams) vs
										.getLayoutParams();
								indiLps.width = CommonUtils.dipToPx(activity, 3);
								vs.setLayoutParams(indiLps);
							}
						}

					}
				}
				// Stored after every call, the rest case included, so the next comparison uses the
				// latest offset.
				lastOffset = percent;
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

		if(bannerContainer != null){
			bannerContainer.setVisibility(View.VISIBLE);
		}
		// Auto-switching runs only with two or more pages; with one or none the pager is stopped.
		if (bannerViews.size() > 1) {
			start();
		}
		else {
			stop();
		}

	}


	private ArrayList<View> indicatorViews =new ArrayList<View>();
	private LinearLayout indicatorLayout;

	/**
	 * Does nothing until showBanners has created the adapter; then it builds one 3dp-high bar per
	 * page, the first 20dp wide to match the start on index 0.
	 */
	public void setupIndicators(LinearLayout layout){
		indicatorLayout = layout;
		if (pagerAdapter != null) {
			//设置轮播指示点
			indicatorViews.clear();
			indicatorLayout.removeAllViews();

			for (int i = 0; i < bannerViews.size(); i++) {
				View v = new View(activity);
				// The bar is added before its layout params are read, so they are the LinearLayout
				// params the cast expects.
				indicatorLayout.addView(v);
				v.setBackgroundResource(R.drawable.circle_indicator_normal);
				LinearLayout.LayoutParams indiLp = (LinearLayout.LayoutParams) v.getLayoutParams();
				indiLp.leftMargin = CommonUtils.dipToPx(activity, 3);
				indiLp.rightMargin = CommonUtils.dipToPx(activity, 3);
				indiLp.height = CommonUtils.dipToPx(activity, 3);
				indiLp.width =i == 0 ? CommonUtils.dipToPx(activity, 20) :CommonUtils.dipToPx(activity, 3);
				v.setLayoutParams(indiLp);
				indicatorViews.add(v);

			}
			indicatorLayout.setVisibility(bannerViews.size() > 1 ? View.VISIBLE :View.GONE);
		}
	}

	private LinearLayout indicatorHolder;


	/**
	 * No image is loaded when the activity is finishing; a tap still tracks the event and opens
	 * the link, passing the author to appendReferrer, or fallbackTarget when the author is empty.
	 */
	public View createBannerView(final BannerItem item){
		View contentView =  View.inflate(activity, R.layout.banner_img, null);

		ImageView  imageView =(ImageView) contentView.findViewById(R.id.img);

		if(!activity.isFinishing()){
			Glide
					.with(activity)
					.load(item.getCover() + CommonUtils.suffixW6)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.dontAnimate()
					.into(imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.trackEvent(activity, "Banner_left", String.valueOf(bannerPager.getCurrentItem()+1));
				if(StringUtils.isNotEmpty(item.getLink())){
					String linkUrl = item.getLink();
					linkUrl = CommonUtils.appendReferrer(linkUrl, StringUtils.isEmpty(item.getAuthor()) ? fallbackTarget : item.getAuthor());
					openLink(linkUrl);
				}
			}
		});
		return contentView;
	}



	/**
	 * The summary is loaded as the avatar image and the title shown as text, in a container fixed
	 * at 80dp high. A tap anywhere on the page opens RecommFindActivity with tabSelecter 1 and
	 * logs an analytics event; the item's link is not used.
	 */
	public View createWonderView(final BannerItem item){
		View contentView =  View.inflate(activity, R.layout.banner_recomm_wonder, null);
		TextView tv_text;
		ImageView img_avatar;

		img_avatar =(ImageView) contentView.findViewById(com.netease.nim.uikit.R.id.avatar);
		tv_text =(TextView) contentView.findViewById(R.id.tv_text);

		LinearLayout banner_container =(LinearLayout) contentView.findViewById(R.id.banner_container);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner_container.getLayoutParams();
		layoutParams.height = CommonUtils.dipToPx(activity, 80);
		banner_container.setLayoutParams(layoutParams);


		tv_text.setText(item.getTitle());

		if(!activity.isFinishing()){
			Glide
					.with(activity)
					.load(item.getSummary())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.dontAnimate()
					.into(img_avatar);
		}

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, RecommFindActivity.class);
				intent.putExtra("tabSelecter",1);
				activity.startActivity(intent);
				MobclickAgent.onEvent(activity, "wantToKnowModuleClick");
			}
		});
		return contentView;
	}

	/**
	 * Full-size, centre-cropped image page; its tap handling matches createBannerView, plus the
	 * removal of show-once items.
	 */
	public ImageView createImageView(final BannerItem item){
		final ImageView contentView = new ImageView(activity);
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(lpImage);
		contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if(!activity.isFinishing()){
			Glide
					.with(activity)
					.load(item.getCover() + CommonUtils.suffixW6)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.dontAnimate()
					.into(contentView);
		}
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.trackEvent(activity, "Banner_left", String.valueOf(bannerPager.getCurrentItem()+1));
				if(StringUtils.isNotEmpty(item.getLink())){
					String linkUrl = item.getLink();
					linkUrl = CommonUtils.appendReferrer(linkUrl, StringUtils.isEmpty(item.getAuthor()) ? fallbackTarget : item.getAuthor());

					openLink(linkUrl);
					// Show-once items leave the rotation after a click, and their id is stored
					// in AppPrefs as dismissed.
					if (item.isShowOnce())
					{
						// The removal comes first because setCanScroll, the adapter refresh and
						// the indicator rebuild all read the new size.
						bannerViews.remove(contentView);
						bannerPager.setCanScroll(bannerViews.size() > 1);
						// With one page left every position folds onto it, so position 0 is
						// enough.
						if(bannerViews.size() == 1){
							bannerPager.setCurrentItem(0);
						}
						if(pagerAdapter != null){
							// A copy is changed, so the list given to setData earlier is left as
							// it was; remove matches by the item's equals.
							ArrayList<BannerItem> remaining = new ArrayList<BannerItem>(pagerAdapter.items);
							remaining.remove(item);
							pagerAdapter.setData(remaining);
							pagerAdapter.notifyDataSetChanged();
						}
						if(indicatorLayout != null){
							setupIndicators(indicatorLayout);
						}
						if(bannerViews.size() <= 1){
							stop();
						}

						if(!AppPrefs.isIgnoreBannerId(String.valueOf(item.getId()))){
							AppPrefs.addIgnoreBannerId(String.valueOf(item.getId()));
						}
					}
				}
			}
		});
		return contentView;
	}
	/**
	 * Any exception from handleUrl is swallowed, so a link that cannot be handled leaves the tap
	 * without effect instead of ending in an error.
	 */
	private void openLink(String url) {
		try {
			CommonUtils.handleUrl(activity, url);
		} catch (Exception e) {
		}
	}

}
