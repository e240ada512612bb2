/*
 * Zodiac pairing screen: the user picks a sign and a gender for each of two people, then starts a
 * match whose result is shown as star rows and texts. initViews wires four pickers that write into
 * two Person objects, using type for the sign index (0 to 11) and state for the gender index (0
 * female, 1 male), with -1 meaning not chosen. The start button checks both fields, shrinks the
 * front view, and only when that animation ends calls loadFortune, which sends both Persons to
 * BirthdayApi.fetchAstroMatch and fills the layouts and texts from the returned TimelineItem.
 */
package com.talnedor.tlpzbw;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.TimelineItem;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class XingZuoActivity extends BaseActivity {
	/**
	 * Last match result received by loadFortune; it stays null until a non-null result arrives.
	 */
	TimelineItem fortune;
	String TAG = "XingZuoActivity";

	// 星座名称与图标
	private String[] zodiacNames = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * Parallel to zodiacNames: entry i is the icon for name i, so both arrays must keep the same
	 * order, as initViews reads indexes 0 to 11 from each.
	 */
	private int[] zodiacIcons = { R.drawable.icon_baiyang,
			R.drawable.icon_jinniu, R.drawable.icon_shuangzi,
			R.drawable.icon_juxie, R.drawable.icon_shizi, R.drawable.icon_chunv,
			R.drawable.icon_tianping, R.drawable.icon_tianxie,
			R.drawable.icon_sheshou, R.drawable.icon_mojie,
			R.drawable.icon_shuiping, R.drawable.icon_shuangyu };

	/**
	 * Both the grid adapter and the grid's item-click handler index into this list by grid
	 * position.
	 */
	private ArrayList<ZodiacItem> zodiacItems = new ArrayList<ZodiacItem>();

	/**
	 * Left and right person of the match; created in initViews, so initViews must run before any
	 * picker or loadFortune touches them.
	 */
	private Person firstProfile;
	private Person secondProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingzuo_container);
		setTitle("星座测试");

		friendLayout = (LinearLayout) findViewById(R.id.friendlayout);
		weddingLayout = (LinearLayout) findViewById(R.id.weddingcontent);
		loveLayout = (LinearLayout) findViewById(R.id.lovelayout);
		parentLayout = (LinearLayout) findViewById(R.id.parentlayout);

		starText = (TextView) findViewById(R.id.mingxingfan);
		loveText = (TextView) findViewById(R.id.lovecontent);
		masterText = (TextView) findViewById(R.id.dashifan);

		initViews();
	}

	private LinearLayout friendLayout;
	private LinearLayout loveLayout;
	private LinearLayout weddingLayout;
	private LinearLayout parentLayout;

	private TextView starText;
	private TextView loveText;
	private TextView masterText;

	/**
	 * Appends 12 items on each call, so it must run once; a second call would give the picker 24
	 * entries.
	 */
	public void initViews() {
		final View front = findViewById(R.id.front);
		final TextView zuoshangtv = (TextView) findViewById(R.id.zuoshang_title);
		final TextView zuoshangtc = (TextView) findViewById(R.id.zuoshang_content);
		final TextView zuoxiatv = (TextView) findViewById(R.id.zuoxia_title);
		final TextView zuoxiatc = (TextView) findViewById(R.id.zuoxia_content);
		final TextView youshangtv = (TextView) findViewById(R.id.youshang_title);
		final TextView youshangtc = (TextView) findViewById(R.id.youshang_content);
		final TextView youxiatv = (TextView) findViewById(R.id.youxia_title);
		final TextView youxiatc = (TextView) findViewById(R.id.youxia_content);
		Button start = (Button) findViewById(R.id.begin);

		zuoshangtv.setText("星座");
		zuoxiatv.setText("性别");
		youshangtv.setText("星座");
		youxiatv.setText("性别");
		zuoshangtc.setText("选择星座");
		zuoxiatc.setText("选择性别");
		youshangtc.setText("选择星座");
		youxiatc.setText("选择性别");

		// 初始化星座数据
		for (int i = 0; i < 12; ++i) {
			ZodiacItem item = new ZodiacItem();
			item.index = i;
			item.iconRes = zodiacIcons[i];
			item.name = zodiacNames[i];
			zodiacItems.add(item);
		}

		firstProfile = new Person();
		secondProfile = new Person();

		// -1 marks not chosen; the start button refuses to go on while either type or state is
		// still -1.
		firstProfile.setType(-1);
		secondProfile.setType(-1);
		firstProfile.setState(-1);
		secondProfile.setState(-1);

		// List position 0 is 女 and 1 is 男, and that position is stored as the state, which is why
		// loadFortune treats state 0 as female.
		zuoxiatc.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				DialogUtils.showListDialog(XingZuoActivity.this, "选择性别",
						new String[] { "女", "男" },
						new DialogListeners.ButtonClickListener() {

							@Override
							public void onClick(int index) {
								// -99 表示未选择
								if (index != -99) {
									if (index == 0) {
										zuoxiatc.setText("女");
									} else {
										zuoxiatc.setText("男");
									}
									firstProfile.setState(index);
								}
							}
						});
			}
		});
		youxiatc.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				DialogUtils.showListDialog(XingZuoActivity.this, "选择性别",
						new String[] { "女", "男" },
						new DialogListeners.ButtonClickListener() {

							@Override
							public void onClick(int index) {
								if (index != -99) {
									if (index == 0) {
										youxiatc.setText("女");
									} else {
										youxiatc.setText("男");
									}
									secondProfile.setState(index);
								}
							}
						});
			}
		});

		// The picked item's index becomes firstProfile's type and its name replaces the
		// placeholder text; a null item keeps the previous choice.
		zuoshangtc.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				showZodiacPicker(new ZodiacPickListener() {
					@Override
					public void onSelected(ZodiacItem item) {
						if (item != null) {
							firstProfile.setType(item.index);
							zuoshangtc.setText(item.name);
						}

					}
				});
			}
		});

		youshangtc.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				showZodiacPicker(new ZodiacPickListener() {
					@Override
					public void onSelected(ZodiacItem item) {
						if (item != null) {
							secondProfile.setType(item.index);
							youshangtc.setText(item.name);
						}
					}
				});
			}
		});

		start.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Sign is checked before gender, so with both missing the user sees only the sign
				// message.
				if ((firstProfile.getType() == -1) || (secondProfile.getType() == -1)) {
					showShortToast("请选择星座");
					return;
				}

				if ((firstProfile.getState() == -1)
						|| (secondProfile.getState() == -1)) {
					showShortToast("请选择性别");
					return;
				}

				// Shrinks front to half size about its own centre (pivots 0.5, 0.5 relative to
				// itself) over 500 ms.
				ScaleAnimation an = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				an.setDuration(500);
				front.startAnimation(an);
				an.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The fetch starts only after the shrink ends and front is hidden, so the
						// result views fill in after the transition.
						front.clearAnimation();
						front.setVisibility(View.GONE);
						loadFortune();
					}
				});

			}
		});

	}

	/**
	 * For types 0 and 1 with states 0 and 1 the header reads 白羊座 女生  VS  金牛座 男生. Indexing
	 * zodiacNames assumes both types are 0 to 11, which the start button's -1 checks and the
	 * picker ensure.
	 */
	public void loadFortune() {

		((TextView) findViewById(R.id.title)).setText(zodiacNames[firstProfile.getType()]
				+ " "
				+ (firstProfile.getState() == 0 ? "女生" : "男生")
				+ "  VS  "
				+ zodiacNames[secondProfile.getType()]
				+ " "
				+ (secondProfile.getState() == 0 ? "女生" : "男生"));

		// onStart shows the loading dialog and both onError and onResult dismiss it before doing
		// anything else.
		BirthdayApi.fetchAstroMatch(firstProfile, secondProfile,
				new ResultCallback<TimelineItem>() {
					@Override
					public void onStart() {
						showLoadingDialog("请稍候...");
					}

					@Override
					public void onError(ApiException e) {
						dismissLoading();
						showShortToast(e.getMessage());
					}

					@Override
					public void onResult(int code, TimelineItem result) {
						dismissLoading();
						// A null result leaves the previous fortune and views unchanged and only
						// shows a message.
						if (result == null) {
							showShortToast("大神外出了，一会再来吧");
							return;
						}
						fortune = result;
						fillStars(friendLayout, result.getType());
						fillStars(loveLayout, result.getScore());
						fillStars(weddingLayout, result.getCount());
						fillStars(parentLayout, result.getRank());
						starText.setText(result.getTitle());
						masterText.setText(result.getDetail());
						loveText.setText(result.getSubtitle());
					}
				});
	}

	/**
	 * Most recent picker popup; each showZodiacPicker call replaces it, and the grid's click
	 * handler dismisses whatever this field holds then.
	 */
	private PopupWindow popup;

	/**
	 * Draws skill/2 full stars plus a half star when skill has a fraction; values outside (0, 10]
	 * become 5. Examples: 10 gives 5 full; 7.5 gives 3 full and a half; 5 or 7 give 2 or 3 full
	 * and no half; 1 gives no full star but, after the bump to 1.5, one half.
	 */
	public void fillStars(LinearLayout layout, double skill) {
		if ((skill > 10) || (skill <= 0)) {
			skill = 5;
		}
		int num = (int) (skill / 2);
		if (skill == 1) {
			skill += 0.5;
		}
		// Clearing first means a new result replaces the row instead of adding to it.
		layout.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.shop_star_full);
			layout.addView(iv);
		}
		if (Math.floor(skill) < skill) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.shop_star_half);
			layout.addView(iv);
		}
	}

	/**
	 * Shows a full-screen focusable popup with a grid of zodiacItems centred on the anchor view;
	 * tapping a cell reports that item to listener and closes the popup.
	 */
	public void showZodiacPicker(final ZodiacPickListener listener) {
		View select = getLayoutInflater().inflate(R.layout.xingzuochoice_layout, null);
		popup = new PopupWindow(select, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.style.ModePopupAnimation);

		GridView gv = (GridView) select.findViewById(R.id.gv);
		gv.setAdapter(new ZodiacAdapter());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				if (listener != null) {
					// position maps straight into zodiacItems because the adapter serves the same
					// list in the same order.
					ZodiacItem item = zodiacItems.get(position);
					listener.onSelected(item);
				}
				popup.dismiss();
			}
		});
		if (popup.isShowing()) {
			popup.dismiss();
		}
		View anchor = findViewById(R.id.ancher);
		// The popup is shown first, then reported to GrowingIO's VdsAgent with the same anchor,
		// gravity and offsets.
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		VdsAgent.showAtLocation(popup, anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * Item id is the position, and each getView call inflates a new cell and sets that item's icon
	 * and name.
	 */
	class ZodiacAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return zodiacItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return zodiacItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View convertView = getLayoutInflater().inflate(R.layout.xingzuochoice_item,
					null);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView title = (TextView) convertView.findViewById(R.id.title);

			ZodiacItem item = zodiacItems.get(position);
			icon.setBackgroundResource(item.iconRes);
			title.setText(item.name);
			return convertView;
		}
	}

	interface ZodiacPickListener {
		void onSelected(ZodiacItem item);
	}

	/**
	 * index is the entry's position in zodiacNames and zodiacIcons and is the value stored as a
	 * Person's type.
	 */
	class ZodiacItem {
		int iconRes;
		String name;
		int index;
	}

}
