/*
 * Lets the user pick a store for self-pickup. On creation it requests the stores for the goods and
 * city ids passed in the intent, then shows them grouped under sticky headers; a failed request
 * offers a retry dialog. Tapping a store returns it to the caller as the "entity" extra with
 * RESULT_OK. Tapping the address box switches to a search mode that hides the store list and shows
 * matching places instead. Choosing a place, a store's location button or the map menu item opens
 * MapViewActivity, and any storeId sent back from there is matched against the loaded stores and
 * returned the same way.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.CityStores;
import com.talnedor.api.PlaceSearchList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MapPlace;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners.ButtonClickListener;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PickShopActivity extends BaseActivity  {
	/**
	 * True while the address search layout is shown; enterSearchMode sets it, exitSearchMode
	 * clears it, and both back and home check it before leaving the screen.
	 */
	boolean searchMode = false;
	/**
	 * Set to true by the back key and passed to exitSearchMode as its isCancel flag;
	 * enterSearchMode resets it to false.
	 */
	boolean searchCancelled = false;
	/**
	 * Page name reported to the analytics page start and end calls in onResume and onPause.
	 */
	String pageName= "PickShopActivity";

	private StickyListHeadersListView stickyShopList;
	private ShopAdapter shopAdapter;
	private ListView searchResultList;
	private TextView cityView;
	private Button searchButton;

	/**
	 * Stores from the last successful store request, null until one arrives; read by ShopAdapter,
	 * the list click handler and selectShopById.
	 */
	private ArrayList<ShareCard> shops;
	private EditText addressInput;
	private int cityId,goodsId;
	private String groupId;
 	private View footerView;

	/**
	 * Shared by onCreate and the retry button so both requests update the same views; each result
	 * replaces shops and builds a fresh ShopAdapter, because that adapter computes its sections
	 * only once, in its constructor.
	 */
	private ResultCallback<CityStores> storeCallback = new ResultCallback<CityStores>() {
		@Override
		public void onStart() {
			showLoadingDialog("获取门店信息");
		}

		@Override
		public void onError(ApiException e) {
			dismissLoading();
			showErrorWithRetry(e.getMessage());
		}

		@Override
		public void onResult(int statusCode, CityStores ctg) {
			dismissLoading();
			cityView.setText(ctg.getCityName());
			shops = ctg.getStores();
			shopAdapter=new ShopAdapter();
			stickyShopList.setAdapter(shopAdapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the inflated layout
		// uses it.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickshop);
		// Both ids default to 0 when the launching intent lacks them.
		cityId=getIntent().getIntExtra("cityId",0);
		goodsId=getIntent().getIntExtra("goodsId",0);
		setTitle("选择门店自提");
		initViews();
		// Runs after initViews because the callback writes into cityView and stickyShopList.
		BirthdayApi.getZtStores(goodsId, cityId,groupId,storeCallback);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Retry repeats the same store request with the same callback; the other button finishes the
	 * activity.
	 */
	private void showErrorWithRetry(String msg) {
		DialogUtils.showRetryDialog(this, msg, "重试", new ButtonClickListener() {

			@Override
			public void onClick(int which) {
				BirthdayApi.getZtStores(goodsId, cityId,groupId,storeCallback);
			}
		}, "返回", new ButtonClickListener() {

			@Override
			public void onClick(int which) {
				finish();
			}
		});
	}

	private void initViews(){
		footerView =LayoutInflater.from(this).inflate(R.layout.footer, null);
		cityView=(TextView) findViewById(R.id.city);
		addressInput=(EditText) findViewById(R.id.inputaddress);
		stickyShopList=(StickyListHeadersListView) findViewById(R.id.stickylist);
		searchResultList=(ListView) findViewById(R.id.searchResultList);
		searchButton=(Button) findViewById(R.id.search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				searchShopsByAddress();
			}
		});
		addressInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a query; returning false leaves every
				// other action to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchShopsByAddress();
					return true;
				}
				return false;
			}
		});


		// The footer occupies the row after the last store, so its position equals shops.size().
		stickyShopList.addFooterView(footerView);
		stickyShopList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Ignores clicks on the footer row and clicks that arrive before any stores have
				// loaded.
				if (shops == null || position >= shops.size()) {
					return;
				}
	        	 ShareCard shop=(ShareCard) shops.get(position);
	        	 returnSelectedShop(shop);
			}
		});

		// Tapping the address box enters search mode; enterSearchMode does nothing if search mode
		// is already on.
		addressInput.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				enterSearchMode();
			}
		});

		searchResultList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// getItemAtPosition returns the MapPlace held by SearchResultAdapter at that row.
				MapPlace shop=(MapPlace) parent.getItemAtPosition(position);
				openMapForPoint(shop);
			}
		});

	}

	/**
	 * Opens the map centred on a searched place, passing its name, address and location; a store
	 * chosen there comes back through onActivityResult under request code 0x111.
	 */
	private void openMapForPoint(MapPlace shop){
		Intent intent=new Intent(PickShopActivity.this, MapViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("cityId", cityId);
		intent.putExtra("goodsId", goodsId);

		intent.putExtra("pt", shop.getName());
		intent.putExtra("pc", shop.getAddress());
		intent.putExtra("position", shop.getLocation());

		startActivityForResult(intent, 0x111);
	}

	/**
	 * Opens the map for one store, identified by its priority value, which selectShopById later
	 * compares with the returned storeId.
	 */
	private void openMapForShop(ShareCard shop){
		Intent intent=new Intent(PickShopActivity.this, MapViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("cityId", cityId);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("with", shop.getPriority());
		startActivityForResult(intent, 0x111);
	}

	/**
	 * Trims the typed address and rejects blank input with a toast before querying places in
	 * cityId. A non-empty result replaces the adapter of searchResultList and makes the list
	 * visible. An empty result only shows a toast, so any earlier results stay on screen.
	 */
	private void searchShopsByAddress(){
		String address = addressInput.getText().toString().trim();

		if (TextUtils.isEmpty(address)) {
			showShortToast("请输入地址");
			return;
		}

		BirthdayApi.searchPlaces(address, cityId,new ResultCallback<PlaceSearchList>() {
			@Override
			public void onStart() {
				showLoadingDialog("正在查询");
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
			}

			@Override
			public void onResult(int statusCode, PlaceSearchList data) {
				dismissLoading();
				ArrayList<MapPlace> result= data.getPlaces();
				if(result.size()>0){
					searchResultList.setVisibility(View.VISIBLE);
		        	SearchResultAdapter adapter=new SearchResultAdapter(result);
		        	searchResultList.setAdapter(adapter);
				}else{
					showShortToast("没有查询到有效位置信息");
				}
			}
		});
	}

	/**
	 * Hides the city label and store list and shows the caret; the searchMode guard keeps repeated
	 * taps from redoing this.
	 */
	private void enterSearchMode(){
		if (!searchMode) {
			cityView.setVisibility(View.GONE);
			stickyShopList.setVisibility(View.GONE);
			searchMode=true;
			searchCancelled=false;
			setTitle("地址搜索");
			addressInput.setCursorVisible(true);
		}
	}

	/**
	 * Restores the store list and hides the search results. When isCancel is false, as on the home
	 * button, the soft keyboard is toggled; the back key passes true and leaves the keyboard
	 * alone.
	 */
	private void exitSearchMode(boolean isCancel){
		cityView.setVisibility(View.VISIBLE);
		stickyShopList.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.GONE);
		if(!isCancel){
			InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, 0);
		}
		setTitle("选择门店自提");
		searchMode=false;
		addressInput.clearFocus();
		addressInput.setCursorVisible(false);
	}

	/**
	 * Hands the store back with the groupId read from the launching intent rather than the groupId
	 * field, then closes the screen.
	 */
	private void returnSelectedShop(ShareCard shop){
		Intent intent = new Intent();
		intent.putExtra("entity", shop);
		intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Lists place search results. Each row reuses the store row layout, with the place name in the
	 * distance view and the address in the address view.
	 */
	class SearchResultAdapter extends BaseAdapter {
		private ArrayList<MapPlace> stores;
		public SearchResultAdapter(ArrayList<MapPlace> list) {
			stores = list;
		}

		@Override
		public int getCount() {
			return stores.size();
		}

		@Override
		public Object getItem(int position) {
			return stores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int hposition, View convertView,
				ViewGroup parent) {
			ShopViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.shop_text_item, null);
				holder = new ShopViewHolder();
				holder.addressView = (TextView) convertView
						.findViewById(R.id.address);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.distance);
				holder.locationButton = (LinearLayout) convertView
						.findViewById(R.id.location);
				convertView.setTag(holder);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
			}
			MapPlace shop = stores.get(hposition);
        	holder.distanceView.setText(shop.getName());
        	holder.addressView.setText(shop.getAddress());
			return convertView;
		}
	}

	/**
	 * Feeds the sticky-header list from shops, which the store callback assigns before building
	 * this adapter. Section arrays are computed once in the constructor, so a changed list needs a
	 * new adapter.
	 */
	class ShopAdapter extends BaseAdapter implements SectionIndexer ,StickyListHeadersAdapter{

		private int[] sectionPositions;
		private String[] sectionNames;

		public ShopAdapter() {
			// Positions must be built first, since buildSectionTitles reads sectionPositions.
			sectionPositions = buildSectionPositions();
			sectionNames = buildSectionTitles();
		}

		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Start index of every run of consecutive shops sharing the same group title
		public int[] buildSectionPositions() {
			// Example: authors A, A, B, B, A give [0, 2, 4]; a later run of an earlier title
			// starts a new section.
			if (shops.isEmpty()) {
				return new int[0];
			}
			ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
			sectionPositions.add(0);
			String s = shops.get(0).getAuthor();
			for (int i = 1, size = shops
					.size(); i < size; i++) {
				if (!TextUtils.equals(shops.get(i).getAuthor(), s)) {
					s = shops.get(i).getAuthor();
					sectionPositions.add(i);
				}
			}
			int[] ret = new int[sectionPositions.size()];
			for (int i = 0; i < sectionPositions.size(); i++) {
				ret[i] = sectionPositions.get(i);
			}
			return ret;
		}


		/**
		 * Takes the title of each section's first shop; for [0, 2, 4] above this gives A, B, A.
		 */
		private String[] buildSectionTitles() {
			String[] sections = new String[sectionPositions.length];
			for (int i = 0; i < sectionPositions.length; i++) {
				sections[i] = shops.get(sectionPositions[i])
						.getAuthor();
			}
			return sections;
		}

		@Override
		public View getView(int hposition, View convertView,
				ViewGroup parent) {
			ShopViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.shop_text_item, null);
				holder = new ShopViewHolder();
				holder.addressView = (TextView) convertView
						.findViewById(R.id.address);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.distance);
				holder.locationButton = (LinearLayout) convertView
						.findViewById(R.id.location);
				convertView.setTag(holder);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
			}
			holder.addressView.setText(shops.get(hposition)
					.getSummary());
			holder.distanceView.setText(shops.get(hposition)
					.getName());
			// A text view with empty text is hidden, so a missing name or summary leaves no blank
			// line in the row.
			holder.distanceView
					.setVisibility(StringUtils.isEmpty(holder.distanceView
							.getText().toString()) ? View.GONE
							: View.VISIBLE);
			holder.addressView
					.setVisibility(StringUtils.isEmpty(holder.addressView
							.getText().toString()) ? View.GONE
							: View.VISIBLE);
			// A new listener is attached on every bind so that a recycled row opens the map for
			// the store it now shows.
			holder.locationButton.setOnClickListener(new ShowMapClickListener(
					shops.get(hposition)));
			return convertView;
		}

		class ShowMapClickListener implements View.OnClickListener{
			 ShareCard store;
			 ShowMapClickListener(ShareCard store){
			    	this.store=store;
			    }
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				openMapForShop(store);
			}
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Out-of-range indexes are clamped: with [0, 2, 4], index 7 gives 4 and index -1 gives
			// 0.
			if (sectionIndex >= sectionPositions.length) {
				sectionIndex = sectionPositions.length - 1;
			} else if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			return sectionPositions[sectionIndex];
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the last section whose start is not after position. With [0, 2, 4], position
			// 3 stops at i = 2 (3 < 4) and returns 1, while position 4 passes every start and
			// returns 2.
			for (int i = 0; i < sectionPositions.length; ++i) {
				if (position < sectionPositions[i]) {
					return i - 1;
				}
			}
			return sectionPositions.length - 1;
		}

		@Override
		public Object[] getSections() {
			return sectionNames;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			ShopViewHolder holder;
			View view = null;
			// Header views reuse ShopViewHolder but fill only addressView, which holds the title
			// text.
			if (convertView == null) {
				holder = new ShopViewHolder();
				view = LayoutInflater.from(PickShopActivity.this).inflate(R.layout.header_text, parent, false);
				view.setBackgroundColor(
                        PickShopActivity.this.getApplicationContext().getResources().getColor(R.color.grey_bg));
				holder.addressView= (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			}else{
				holder= (ShopViewHolder) convertView.getTag();
				view=convertView;
			}
			holder.addressView.setText(shops.get(position).getAuthor());
			return view;
		}

		// Headers are keyed by the first character of the group title
		@Override
		public long getHeaderId(int position) {
			// For example, a title starting with B yields 66; different titles that share a first
			// character get the same id.
			return shops.get(position).getAuthor().subSequence(0, 1).charAt(0);
		}
	}

	class ShopViewHolder {
		TextView addressView, distanceView;
		LinearLayout locationButton;
	}

	@Override
	public void onBackPressed() {
		// In search mode, back only leaves search and marks it cancelled so the keyboard is not
		// toggled; otherwise the default back behaviour finishes the screen.
		if (searchMode) {
			searchCancelled=true;
			exitSearchMode(searchCancelled);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the one onOptionsItemSelected matches to open the map.
		menu.add(Menu.NONE, 0, Menu.NONE, "地图")
				.setIcon(R.drawable.detail_location_center)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		int id = item.getItemId();
		switch (id) {
		// Home leaves search mode and consumes the event; outside search mode it falls through to
		// the base handler.
		case android.R.id.home:
			if (searchMode) {
				exitSearchMode(searchCancelled);
				VdsAgent.handleClickResult(new Boolean(true));
				return true;
			}
			break;
		case 0:
			// Opens the map with no store or place preselected; the choice returns under the same
			// request code.
			Intent intent=new Intent(PickShopActivity.this, MapViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("cityId", cityId);
			intent.putExtra("goodsId", goodsId);
			startActivityForResult(intent, 0x111);
			break;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so data is read only then; a missing storeId
		// defaults to 0 and is matched like any other id.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x111:
				int storeId=data.getIntExtra("storeId", 0);
				selectShopById(storeId);
				break;
			}
		}
	}

	/**
	 * Scans the loaded stores in order, comparing getPriority with the id. The first match is
	 * returned to the caller and ends the activity; with no match or no stores loaded, nothing
	 * happens.
	 */
	private void selectShopById(int storeId){
		if(shops!=null){
			for(ShareCard shop: shops){
				if(shop.getPriority()==storeId){
					returnSelectedShop(shop);
					break;
				}
			}
		}
	}
}
