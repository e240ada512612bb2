/*
 * Screen that, once the user is logged in and has a birthday, lists the people returned as share
 * records for the user's bound KIND_5 account, each with a signed count drawn as a row of stars.
 * Loading runs in two stages: loadRecords fills the records field, then loadInfluences fetches
 * counts keyed by each person's caption and only then attaches the adapter. Either header control
 * starts a separate chain of four requests (mini-program path, short URL, share image, share
 * screen), each step passing its result to the next and stopping silently on null, empty input or
 * error.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.CountMap;
import com.talnedor.api.BuddyPageResp;
import com.talnedor.api.ShortUrlList;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.ShortUrl;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class NumerologyActivity extends BaseActivity
{
	/**
	 * Header background, loaded by Glide into ivBg in initView.
	 */
	private static String topImageUrl = "https://static.appcdn.example/uploads/image/baike/baike_list/mingliTop.png";
	/**
	 * Explanation image, loaded into ivExplain in initView.
	 */
	private static String explainImageUrl = "https://static.appcdn.example/uploads/game/find/ssss.png";

	@BindView(R.id.iv_qrCode)
	ImageView ivQRCode;

	@BindView(R.id.iv_bg)
	ImageView ivBg;

	@BindView(R.id.btn_lifeTest)
	Button btnLifeTest;

	@BindView(R.id.tv_empty)
	TextView tvEmpty;

	@BindView(R.id.list_test)
	MyListView listTest;

	@BindView(R.id.iv_explain)
	ImageView ivExplain;

	/**
	 * The current user's own record; its state and local path go into the share-image request, and
	 * it is the first argument of the batch label request.
	 */
	private Person birthRecord;
	/**
	 * People from the last non-empty share-record response; RecordAdapter holds this same list by
	 * reference.
	 */
	private ArrayList<Person> records = new ArrayList<Person>();
	/**
	 * Count per person, keyed by Person caption; a person missing from the map is shown with no
	 * stars.
	 */
	private HashMap<String, Integer> influences = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numerlogy_layout);
		ButterKnife.bind(this);
		setTitle("命理影响");

		// Both checks return before initView, so no listener or request is set up for a user
		// without a login or a birthday.
		if (!isLoggedIn())
		{
			redirectToLogin();
			return;
		}

		birthRecord = MyApplication.getInstance().getUserInfo();
		// Without a birthday the screen stays open behind AddBirthActivity, and onActivityResult
		// calls initView once the birthday is added.
		if (birthRecord == null || !birthRecord.hasBirthday())
		{
			openAddBirth();
			return;
		}

		initView();
	}

	private void initView()
	{
		com.bumptech.glide.Glide.with(this).load(topImageUrl)
			.placeholder(R.drawable.default_img_big)
			.crossFade().into(ivBg);

		com.bumptech.glide.Glide.with(this).load(explainImageUrl)
			.placeholder(R.drawable.default_img)
			.crossFade().into(ivExplain);

		// The QR image and the test button both start the same share chain.
		ivQRCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				fetchTestResult();
			}
		});

		btnLifeTest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				fetchTestResult();
			}
		});

		loadRecords();	
	}

	private void fetchTestResult()
	{
		// The intro text of the bound KIND_5 account is the key sent to the server; with no such
		// account or an empty intro the tap does nothing.
		SnsAccount report = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
		if (report == null || TextUtils.isEmpty(report.getIntro()))
		{
			return;
		}

		BirthdayApi.getMiniProgramPathForUser(report.getIntro(), "3",
			new ResultCallback<ShareInfo>()
			{
				@Override
				public void onStart()
				{
					showLoadingDialog("");
				}

				@Override
				public void onResult(int code, ShareInfo item)
				{
					dismissLoading();
					// Each callback in the chain checks isFinishing first, so a reply that arrives
					// after the screen closes starts no further request or activity.
					if (isFinishing() || item == null)
					{
						return;
					}

					// The reply's category field holds the path that the next step appends to a
					// fixed base address.
					fetchShareImage(item.getCategory());
				}

				@Override
				public void onError(ApiException ex)
				{
					dismissLoading();

				}
			});
	}

	private void fetchShareImage(String path)
	{
		if (TextUtils.isEmpty(path))
		{
			return;
		}

		// A path such as a/b becomes a one-item list holding the base address plus a/b; only the
		// first shortened entry is used below.
		String url = "http://miniapp-birthday/" + path;
		final ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);

		BirthdayApi.shortenUrls(urls, new ResultCallback<ShortUrlList>()
		{
			@Override
			public void onStart()
			{
				showLoadingDialog();
			}

			@Override
			public void onResult(int code, ShortUrlList resp)
			{
				dismissLoading();
				if (isFinishing() || resp == null)
				{
					return;
				}

				if (resp.getUrls() != null && resp.getUrls().size() > 0)
				{
					// The short form is read from the code field of the first entry; an empty or
					// null list ends the chain here.
					String imageURL = ((ShortUrl) resp.getUrls().get(0)).getCode();					
					fetchShareUrl(imageURL);
				}
			}

			@Override
			public void onError(ApiException ex)
			{
				dismissLoading();
			}
		});
	}

	private void fetchShareUrl(String imageUrl)
	{
		// Sends the user's state and local path with the short code; the reply carries the final
		// image address under the url parameter.
		BirthdayApi.getShareImageByUrl(2, birthRecord.getState(), birthRecord.getLocalPath(),
			imageUrl,
			new ResultCallback<ParamRequest>()
			{
				@Override
				public void onStart()
				{
					showLoadingDialog();
				}

				@Override
				public void onResult(int code, ParamRequest item)
				{
					dismissLoading();
					if (isFinishing() || item == null)
					{
						return;
					}

					String shareURL = item.getParam("url");
					openShare(shareURL);
				}

				@Override
				public void onError(ApiException ex)
				{
					dismissLoading();
				}
			});
	}

	private void openShare(String imageUrl)
	{
		// A missing or empty url parameter ends the chain without opening anything.
		if (TextUtils.isEmpty(imageUrl))
		{
			return;
		}

		Intent intent = new Intent();
		intent.setClass(this, ShareGameActivity.class);
		// ShareGameActivity receives the image address under the img extra.
		intent.putExtra("img", imageUrl);
		startActivity(intent);

	}

	private void loadRecords()
	{
		SnsAccount report = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
		if (report == null || TextUtils.isEmpty(report.getIntro()))
		{
			return;
		}

		// Uses the same account key as the share chain, with an empty third argument.
		BirthdayApi.getShareRecord(2, report.getIntro(), "",
			new ResultCallback<BuddyPageResp>()
			{
				@Override
				public void onStart()
				{
					showLoadingDialog();
				}

				@Override
				public void onResult(int code, BuddyPageResp item)
				{
					dismissLoading();
					if (isFinishing() || item == null)
					{
						return;
					}

					// records is replaced only by a non-empty list; otherwise the previous list is
					// kept and the empty message is shown.
					if (item.getBuddies() != null && item.getBuddies().size() > 0)
					{
						records = item.getBuddies();

						tvEmpty.setVisibility(View.GONE);
						listTest.setVisibility(View.VISIBLE);
					}
					else
					{
						tvEmpty.setVisibility(View.VISIBLE);
						listTest.setVisibility(View.GONE);
					}

					// Counts are requested only when there is at least one person, and the list
					// has no adapter until they arrive, so if the label request fails the list is
					// visible but empty.
					if (birthRecord != null && records.size() > 0)
					{
						loadInfluences(birthRecord, records);
					}
				}

				@Override
				public void onError(ApiException ex)
				{
					dismissLoading();
				}
			});
	}

	private void loadInfluences(Person myRecord, ArrayList<Person> friendRecords)
	{
		BirthdayApi.getBatchLabels(
			myRecord, friendRecords, new ResultCallback<CountMap>()
			{
				@Override
				public void onStart()
				{}

				@Override
				public void onResult(int code, CountMap item)
				{
					if (isFinishing() || item == null)
					{
						return;
					}

					influences = item.getCounts();
					// A new adapter is built for each reply, sharing the records list and the
					// count map by reference.
					listTest.setAdapter(new RecordAdapter(records, influences));
				}

				@Override
				public void onError(ApiException ex)
				{}
			});
	}

	private void redirectToLogin()
	{
		showShortToast("请先登录后再使用");
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// finish() after starting login drops this screen from the back stack, so pressing back
		// from login does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("forLog", true);
		startActivity(intent);
		finish();
	}

	private void openAddBirth()
	{
		showShortToast("请先完善自己的生日");

		Intent intent = new Intent();
		intent.setClass(this, AddBirthActivity.class);
		// setFlags replaces any earlier flags, so SINGLE_TOP has to be added after it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
		overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()),
			CommonUtils.getZoomOutAnim(getApplicationContext()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK)
		{
			// Only RESULT_OK with request code 1 re-reads the user and builds the view; any other
			// result leaves the screen with no listeners or data.
			if (requestCode == 1)
			{
				birthRecord = MyApplication.getInstance().getUserInfo();
				initView();
			}
		}
	}

	/**
	 * Binds one row per person: the avatar from the local path, the title, the tagline, a positive
	 * or negative label, and one star per count point.
	 */
	class RecordAdapter extends BaseAdapter
	{
		private ArrayList<Person> records = new ArrayList<Person>();
		private HashMap<String, Integer> influences = new HashMap<String, Integer>();

		RecordAdapter(ArrayList<Person> newRecords, HashMap<String, Integer> newInfluences)
		{
			records = newRecords;
			influences = newInfluences;
		}

		@Override
		public int getCount()
		{
			return records.size();
		}

		@Override
		public Object getItem(int position)
		{
			return records.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			ViewHolder holder;
			if (view == null)
			{
				holder = new ViewHolder();
				view = View.inflate(NumerologyActivity.this, R.layout.item_numerology_record, null);

				// These two ids come from a different resource class than the other three, so the
				// row layout must contain ids from both.
				holder.avatar = (CircleImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
				holder.nameView = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
				holder.dateView = (TextView) view.findViewById(R.id.tv_date);
				holder.effectView = (TextView) view.findViewById(R.id.tv_effect);
				holder.starsLayout = (LinearLayout) view.findViewById(R.id.stars_layout);

				// The holder is stored as the tag so a recycled row skips the five lookups.
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			Person record = records.get(position);
			com.bumptech.glide.Glide.with(NumerologyActivity.this).load(record.getLocalPath())
				.placeholder(R.drawable.default_avator)
				.crossFade().into(holder.avatar);
			holder.nameView.setText(record.getTitle());
			holder.dateView.setText(record.getTagline());

			Integer influence = influences.get(record.getCaption());
			// A count of 2 gives the positive label and two red stars; a count of -3 gives the
			// negative label and three dark stars; a missing or zero count gives the negative
			// label and no stars.
			int index = influence != null ? influence : 0;
			holder.effectView.setText(index > 0 ? "正影响" : "负影响");

			// One star per influence point: red when positive, dark when negative
			holder.starsLayout.removeAllViews();
			// A recycled row still holds the previous row's stars, which the clear above removes
			// before the new ones are added.
			for (int i = 0; i < Math.abs(index); i++)
			{
				ImageView star = new ImageView(NumerologyActivity.this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each star is 10dp square with 3dp on each side, so n stars take 16n dp of width.
				params.width = CommonUtils.dipToPx(NumerologyActivity.this, 10);
				params.height = CommonUtils.dipToPx(NumerologyActivity.this, 10);
				params.leftMargin = CommonUtils.dipToPx(NumerologyActivity.this, 3);
				params.rightMargin = CommonUtils.dipToPx(NumerologyActivity.this, 3);

				star.setLayoutParams(params);

				// The tint depends only on the sign of index, so every star in a row has the same
				// color.
				int color = getResources().getColor(index > 0 ? R.color.red : R.color.dark_light);
				star.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(
					NumerologyActivity.this, R.drawable.icon_star_yunshi_full_medium, color));

				holder.starsLayout.addView(star);
			}

			return view;
		}
	}

	/**
	 * Caches the five child views of one row and is attached to the row view as its tag.
	 */
	class ViewHolder
	{
		CircleImageView avatar;
		TextView nameView;
		TextView dateView;
		TextView effectView;
		LinearLayout starsLayout;
	}
}
