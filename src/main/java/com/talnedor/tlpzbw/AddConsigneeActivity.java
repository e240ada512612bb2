/*
 * Collects a recipient's name and phone numbers and, in address mode, a delivery region and
 * street, then saves them to the server or hands them back to the caller. onCreate reads the
 * intent extras, and initData prefills the form when editing. In address mode initData also
 * requests region data, and that data reaches loadPickerData either through cityDataCallback or
 * through the local fallback in loadCityData. Confirm runs validateAndSave, which copies the form
 * into an Event, may fetch a shipping fare, and then calls saveContact, which chooses an add call,
 * an update call or a login first. The picker selection writes provinceName, cityName, cityId and
 * regionInfo, and the save path reads them back.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.analytics.StatSdk;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.CountyLookupParser;
import com.talnedor.reminder.dao.CityDatabase;
import com.talnedor.app.entity.City;
import com.talnedor.app.entity.Article;
import com.talnedor.app.entity.CityData;
import com.talnedor.app.entity.BuyerContact;
import com.talnedor.app.entity.Event;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.entity.Slot;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.LogStorage;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.AddressPickerDialog;
import com.talnedor.tlpzbw.view.PickerItem;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddConsigneeActivity extends BaseActivity implements View.OnClickListener
{
	private EditText nameEdit, phoneEdit, secondPhoneEdit;
	private EditText streetEdit;
	private TextView addressView;
	private TextView addressHintView, nameHintView;
	private TextView showMapView;
	private Button confirmButton;
	private LinearLayout addNameFromContactLayout;
	
	/**
	 * Region tree for the picker. It stays null until cityDataCallback or loadCityData fills it,
	 * and loadPickerData does nothing while it is null.
	 */
	private CityData cityData;
	
	/**
	 * Entries currently on the picker's three wheels. A province change rebuilds the city and
	 * district arrays, and a city change rebuilds only the district array.
	 */
	private String[] provinceNames, cityNames, districtNames;
	private AddressPickerDialog addressPicker;
	/**
	 * Starts from the "cityId" extra and can be replaced by an edited Event's capacity, by the
	 * deep link, or by a picker selection. It is sent with the fare request and the shipping-map
	 * URL.
	 */
	private int cityId;
	private int unitId;
	private int goodsId;
	/**
	 * When true, validateAndSave skips getShippingFare and calls saveContact directly.
	 */
	private boolean withoutFare;
	private boolean supportShanSong;
	/**
	 * Address record being edited in address mode. validateAndSave creates it if it is still null.
	 * consigneeDraft plays the same role for the contact form.
	 */
	private Event consigneeEntity;
	private BuyerContact consigneeDraft;
	/**
	 * Read from the "consignee" extra, which defaults to true. False turns the page into a contact
	 * form with no address rows.
	 */
	private boolean isAddressMode;
	private String cityName;
	private String provinceName;
	/**
	 * District entry chosen in the picker. While it is null, address-mode validation stops. Its
	 * label and index are saved as the Event's district and type.
	 */
	private Slot regionInfo;
	private int saveMode; // 0为增，1为改。
	/**
	 * Two request codes that tell the login flows apart. A login started from the login bar closes
	 * the page with RESULT_OK, while a login started before submitting retries submitAddress.
	 */
	private static final int loginRequestCode = 0x4444;
	private static final int submitLoginRequestCode = 0x5555;
	String pageName = "AddConsigneeActivity";

	/**
	 * The deep link's "global" value can override this. When it is false, the picker is limited to
	 * the provinces that contain cityIds.
	 */
	private boolean isGlobal = true; // 如无源数据，则属于全局模式

	private String regionHintFormat = "你选择的是为[%s]提供的商品。如果要选择其他地区的礼品，请到主界面商店页点击城市切换按钮切换到相应地区。";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate so that the views inflated afterwards use it.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completeinfo);
		// These extras must be read before initData, because initViews branches on isAddressMode
		// and uses goodsId to decide whether the map link shows.
		isAddressMode = getIntent().getBooleanExtra("consignee", true);
		supportShanSong = getIntent().getBooleanExtra("supportShanSong", false);
		findViewById(R.id.addressHint).setVisibility(isAddressMode ? View.VISIBLE : View.GONE);
		findViewById(R.id.addressHintLine).setVisibility(isAddressMode ? View.VISIBLE : View.GONE);
		homeCheckBox = (CheckBox) findViewById(R.id.home);
		companyCheckBox = (CheckBox) findViewById(R.id.company);
		// The two checkboxes exclude each other: checking one unchecks the other. Both may be
		// unchecked, which later saves address type 0.
		homeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				if(isChecked)
					companyCheckBox.setChecked(false);
			}
		});
		companyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				if(isChecked)
					homeCheckBox.setChecked(false);
			}
		});
		withoutFare = getIntent().getBooleanExtra("withoutFare", false);
		cityId = getIntent().getIntExtra("cityId", 0);

		goodsId = getIntent().getIntExtra("goodsId", 0);
		unitId = getIntent().getIntExtra("unitId", 0);
		// This is null when the "datas" extra is absent, which replaces the empty list from the
		// field initializer.
		cityIds = getIntent().getIntegerArrayListExtra("datas");

		initData();
	}

	/**
	 * Fills the form and configures the page for the chosen mode. The "data" extra marks an edit,
	 * and a deep-link "intent" parameter can override the ids and flags taken from the extras.
	 */
	public void initData()
	{
		initViews();
		Serializable data = getIntent().getSerializableExtra("data");
		if(data != null)
		{
			// Any non-null "data" extra switches to update mode, whether it is an Event or a
			// BuyerContact.
			saveMode = 1;
			if(data instanceof Event)
			{
				consigneeEntity = (Event) data;
				// An edited Event stores the city id in capacity, the province in city and the
				// city name in region; validateAndSave writes them back the same way.
				cityId = consigneeEntity.getCapacity();
				provinceName = consigneeEntity.getCity();
				cityName = consigneeEntity.getRegion();
			} else if(data instanceof BuyerContact)
			{
				consigneeDraft = (BuyerContact) data;
			}
		}
		// The "intent" query parameter carries URL-encoded JSON. optInt gives 0 for missing keys,
		// so global and withoutFare become false unless set to 1. On a parse error the trace is
		// printed and the earlier values stay.
		Uri link = getIntent().getData();
		if(link != null)
		{
			String intent = link.getQueryParameter("intent");
			if(StringUtils.isNotEmpty(intent))
			{
				try
				{
					String json = URLDecoder.decode(intent, "utf-8");
					JSONObject intentJson = new JSONObject(json);
					cityId = intentJson.optInt("cityId");
					goodsId = intentJson.optInt("goodsId");
					unitId = intentJson.optInt("unitId");
					isGlobal = intentJson.optInt("global") == 1;
					withoutFare = intentJson.optInt("withoutFare") == 1;
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		TextView topHintView = (TextView) findViewById(R.id.tophint);
		// The top hint shows only in non-global mode with at least one city id. A single city is
		// named in the text, while several cities get a generic sentence.
		if(isGlobal || cityIds == null || cityIds.size() == 0)
		{
			topHintView.setVisibility(View.GONE);
		} else
		{
			topHintView.setVisibility(View.VISIBLE);
			if(cityIds.size() == 1)
			{
				City city = CityDatabase.getInstance(getApplicationContext()).getCityById(cityIds.get(0));
				if(city != null)
				{
					topHintView.setText("您选择的是为【" + city.getName() + "】提供的商品。如果要选择其他地区的商品，请到商店主页点击左上角按钮更换城市。");
				}
				topHintView.setVisibility(city == null || StringUtils.isEmpty(city.getName()) ? View.GONE : View.VISIBLE);
			} else
			{
				topHintView.setText("您选择的商品仅在部分城市提供。如果要选择其他地区的商品，请到商店主页点击左上角按钮更换城市。");
			}
		}

		if(isAddressMode)
		{
			addressPicker = new AddressPickerDialog(this, "选择配送区域");
			// The saved timestamp goes with the request. A null result or an error falls back to
			// loadCityData, so the picker is filled either way.
			BirthdayApi.getCounties(AppPrefs.getAddressTimeStamp(getApplicationContext()), cityDataCallback);

			if(data == null)
			{
				setTitle("添加收货信息");
			} else
			{
				setTitle("修改收货信息");
				// Rebuilding regionInfo from the stored type and district lets an unchanged edit
				// pass validation without reopening the picker.
				regionInfo = new Slot(consigneeEntity.getType(), consigneeEntity.getDistrict());
				homeCheckBox.setChecked(consigneeEntity.getMaxCount() == 1);
				companyCheckBox.setChecked(consigneeEntity.getMaxCount() == 2);
				fillForm();
			}
			setPickerListeners();
		} else
		{
			// The contact form has no login bar or top hint, and its name label and hint are
			// reworded for the person placing the order.
			findViewById(R.id.loginLayout).setVisibility(View.GONE);
			topHintView.setVisibility(View.GONE);
			nameHintView.setText("联系人姓名：");
			nameEdit.setHint("请填写订购人姓名");
			if(data == null)
			{
				setTitle("添加联系人信息");
			} else
			{
				setTitle("修改联系人信息");
				fillForm();
			}
			// The optional "consigneeData" Event prefills name and phone, overwriting what
			// fillForm set.
			Event consigneeInfo = (Event) getIntent().getSerializableExtra("consigneeData");
			if(consigneeInfo != null)
			{
				nameEdit.setText(consigneeInfo.getEndDate());
				phoneEdit.setText(consigneeInfo.getNote());
			}
		}

	}

	/**
	 * Wires the picker's wheels so each level repopulates the levels below it. The final selection
	 * is stored in the fields read by validateAndSave.
	 */
	private void setPickerListeners()
	{
		addressPicker.setProvinceListener(new AddressPickerDialog.OnWheelChangedListener()
		{
			@Override
			public void onValueChanged(PickerItem picker, int oldVal, int newVal)
			{
				// A province change resets the city wheel to that province's cities, and resets
				// the districts to those of its first city.
				addressPicker.setProvinceIndex(newVal);
				String provinceName = provinceNames[newVal];
				cityNames = getCities(cityData, provinceName);
				addressPicker.setCityItems(cityNames);
				districtNames = getDistricts(cityData, cityNames[0]);
				addressPicker.setCountryItems(districtNames);
			}
		});
		addressPicker.setCityListener(new AddressPickerDialog.OnWheelChangedListener()
		{
			@Override
			public void onValueChanged(PickerItem picker, int oldVal, int newVal)
			{
				addressPicker.setCityIndex(newVal);
				String cityName = cityNames[newVal];
				districtNames = getDistricts(cityData, cityName);
				addressPicker.setCountryItems(districtNames);
			}
		});
		addressPicker.setCountryListener(new AddressPickerDialog.OnWheelChangedListener()
		{
			@Override
			public void onValueChanged(PickerItem picker, int oldVal, int newVal)
			{
				addressPicker.setCountryIndex(newVal);
			}
		});
		addressPicker.setSelectionListener(new AddressPickerDialog.OnAddressSelectedListener()
		{

			@Override
			public void onIndexSelected(int index, int oldIndex)
			{
			}

			@Override
			public void onAddressSelected(String newProvinceName, String newCityName, String newDistrictName)
			{
				// The display text joins the three names with spaces. The regionInfo key joins
				// them without spaces, for example "A", "B" and "C" look up "ABC". cityId comes
				// from the city Profile's level.
				addressView.setText(newProvinceName + " " + newCityName + " " + newDistrictName);
				provinceName = newProvinceName;
				cityName = newCityName;
				cityId = getCityId(cityData, newCityName);
				regionInfo = getAreaInfo(cityData, newProvinceName + newCityName + newDistrictName);
			}
		});
	}

	/**
	 * City names for a province are the tags of the Article keyed by that province name.
	 */
	private String[] getCities(CityData data, String provinceName)
	{
		Article info = data.getArticles().get(provinceName);
		return info.getTags();
	}

	private String[] getDistricts(CityData data, String cityName)
	{
		Profile info = data.getProfiles().get(cityName);
		return info.getTags();
	}

	/**
	 * The city id is the level value of the Profile keyed by the city name.
	 */
	private int getCityId(CityData data, String cityName)
	{
		Profile info = data.getProfiles().get(cityName);
		return info.getLevel();
	}

	private Slot getAreaInfo(CityData data, String districtName)
	{
		return data.getSlots().get(districtName);
	}

	/**
	 * Returns 0 for a null array, the first matching position otherwise, and the array length when
	 * nothing matches. For example, ["a","b"] searched for "c" gives 2.
	 */
	private int indexOf(String[] dataList, String target)
	{
		if(dataList == null)
		{
			return 0;
		} else
		{
			int index;
			for(index = 0; index < dataList.length; index++)
			{
				if(dataList[index].equals(target))
				{
					break;
				}
			}
			return index;
		}
	}

	/**
	 * The Event field mapping is endDate for name, note for phone, startDate for street and title
	 * for second phone. A draft carries only name (author) and phone (body).
	 */
	private void fillForm()
	{
		if(consigneeEntity != null)
		{
			nameEdit.setText(consigneeEntity.getEndDate());
			phoneEdit.setText(consigneeEntity.getNote());
			streetEdit.setText(consigneeEntity.getStartDate());
			secondPhoneEdit.setText(consigneeEntity.getTitle());
			addressView.setText(consigneeEntity.getCity() + " " + cityName + " " + consigneeEntity.getDistrict());
		} else if(consigneeDraft != null)
		{
			nameEdit.setText(consigneeDraft.getAuthor());
			phoneEdit.setText(consigneeDraft.getBody());
		}
	}

	/**
	 * Builds the three wheel lists and their starting indexes from cityData, either over all
	 * provinces or restricted to the allowed city ids. Nothing happens before cityData exists.
	 */
	public void loadPickerData()
	{
		if(cityData == null)
		{
			return;
		}
		// The extra is read again only to know whether an existing record's selection should be
		// restored.
		Serializable data = getIntent().getSerializableExtra("data");
		int pI = 0, cI = 0, dI = 0;
		// Global mode lists every province. When editing, the saved province, city and district
		// are located by name to set all three indexes.
		if(isGlobal)
		{
			provinceNames = cityData.getProvinceNames();
			cityNames = getCities(cityData, provinceNames[0]);
			districtNames = getDistricts(cityData, cityNames[0]);
			if(data != null)
			{
				String districtName = consigneeEntity.getDistrict();
				pI = indexOf(provinceNames, provinceName);
				cityNames = getCities(cityData, provinceName);
				cI = indexOf(cityNames, cityName);
				districtNames = getDistricts(cityData, cityName);
				dI = indexOf(districtNames, districtName);
			}
		} else
		{
			// With no allowed-id list, the single current cityId becomes the only allowed city.
			if(cityIds == null || cityIds.size() == 0)
			{
				cityIds = new ArrayList<>();
				cityIds.add(cityId);
			}

			// Each allowed city's province is added once. That province Article's tags inside
			// cityData are replaced in place by the city names that contain any allowed city name,
			// so later getCities calls on the province wheel see the filtered list. For example,
			// allowed ["X"] and tags ["X市","Y市"] give ["X市"].
			ArrayList<String> outProDatas = new ArrayList<>(); // 筛选后的省数据
			ArrayList<String> cityDatas = new ArrayList<>();
			for(int cId : cityIds)
			{
				cityDatas.add(cityData.getCityNameById(cId));
			}

			for(int cId : cityIds)
			{
				Profile profileInfo = cityData.getProfileMapById().get(cId);
				if(profileInfo != null)
				{
					Article groupInfo = profileInfo.getConfig();
					// A province already added is skipped, so its tags are filtered only once.
					if(groupInfo == null || outProDatas.contains(groupInfo.getTitle()))
					{
						continue;
					}
					outProDatas.add(groupInfo.getTitle());
					// 对没添加的省份，进行市筛选过滤

					Iterator<String> it = cityData.getArticles().keySet().iterator();
					while(it.hasNext())
					{
						String consigneeInfo = it.next();
						if(consigneeInfo.equals(groupInfo.getTitle()))
						{
							Article cityInfo = cityData.getArticles().get(consigneeInfo);
							ArrayList<String> temp = new ArrayList<String>();
							for(String cName : cityInfo.getTags())
							{
								for(String outCityName : cityDatas)
								{
									if(cName.contains(outCityName))
									{
										temp.add(cName);
									}
								}
							}
							String filteredCities[] = new String[temp.size()];
							for(int j = 0; j < temp.size(); j++)
							{
								filteredCities[j] = temp.get(j);
							}
							cityInfo.setTags(filteredCities);
						}
					}
				}
			}
			provinceNames = new String[outProDatas.size()];
			for(int i = 0; i < outProDatas.size(); i++)
			{
				provinceNames[i] = outProDatas.get(i);
			}
			// If no allowed city resolved to a province, the full province list is used instead.
			if(provinceNames.length == 0)
			{
				provinceNames = cityData.getProvinceNames();
			}
			cityNames = getCities(cityData, provinceNames[0]);
			districtNames = getDistricts(cityData, cityNames[0]);
			// In this mode only the district index is restored; the province and city wheels start
			// at their first entries.
			if(data != null)
			{
				dI = indexOf(districtNames, consigneeEntity.getDistrict());
			}
		}

		addressPicker.setProvinceItemsWithIndex(provinceNames, pI);
		addressPicker.setCityItemsWithIndex(cityNames, cI);
		addressPicker.setCountryItemsWithIndex(districtNames, dI);
	}

	/**
	 * Tries the region JSON cached in preferences, then the bundled "shopAddressCity.json" asset.
	 * If both fail to parse, it shows a toast and finishes; cityData stays null, so the
	 * loadPickerData call that follows returns at once.
	 */
	protected void loadCityData()
	{
		if(StringUtils.isNotEmpty(AppPrefs.getConsigneeAddressCity(getApplicationContext())))
		{
			try
			{
				cityData = new CountyLookupParser().parseCities(AppPrefs.getConsigneeAddressCity(getApplicationContext()));
			} catch(JSONException e1)
			{
				try
				{
					cityData = new CountyLookupParser().parseCities(LogStorage.readAssetText(getApplicationContext(), "shopAddressCity.json"));
				} catch(JSONException e2)
				{
					showShortToast("未知错误");
					finish();
				}
			}
		} else
		{
			try
			{
				cityData = new CountyLookupParser().parseCities(LogStorage.readAssetText(getApplicationContext(), "shopAddressCity.json"));
			} catch(JSONException e1)
			{
				showShortToast("未知错误");
				finish();
			}
		}
		loadPickerData();
	}

	/**
	 * Allowed city ids from the "datas" extra. onCreate replaces this list, and loadPickerData may
	 * fill it with cityId.
	 */
	private ArrayList<Integer> cityIds = new ArrayList<>();

	private void initViews()
	{
		// The login bar shows only to a user who is not logged in.
		findViewById(R.id.loginLayout).setVisibility(isLoggedIn() ? View.GONE : View.VISIBLE);
		findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View view)
			{
				VdsAgent.onClick(this, view);
				CommonUtils.trackEvent(AddConsigneeActivity.this, "fillin_action", "login");
				Intent intent = new Intent();
				intent.setClass(AddConsigneeActivity.this, LoginByAccountActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(intent, loginRequestCode);
			}
		});

		addNameFromContactLayout = (LinearLayout) findViewById(R.id.add_name_from_contact);
		addressHintView = (TextView) findViewById(R.id.addressHint);
		nameHintView = (TextView) findViewById(R.id.namehint);
		nameEdit = (EditText) findViewById(R.id.inputname);
		phoneEdit = (EditText) findViewById(R.id.inputphone);
		secondPhoneEdit = (EditText) findViewById(R.id.secondphone);
		addNameFromContactLayout.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		if(isAddressMode)
		{
			addressView = (TextView) findViewById(R.id.inputaddress);
			addressView.setOnClickListener(this);
			streetEdit = (EditText) findViewById(R.id.inputstreet);
			showMapView = (TextView) findViewById(R.id.showMap);
			// At first the map link depends on goodsId. Afterwards addressWatcher shows it
			// whenever the street text is non-empty and hides it otherwise.
			showMapView.setVisibility(goodsId == 0 ? View.GONE : View.VISIBLE);
			showMapView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			streetEdit.addTextChangedListener(addressWatcher);
			showMapView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					Map<String, String> source = new HashMap<>();
					source.put("address", "" + cityId);
					StatSdk.onEventLabelDetail(AddConsigneeActivity.this, "DeliveryOrNot", "3", "" + cityId);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), WebBrowserActivity.class);
					String street = streetEdit.getText().toString();
					// The address in the URL is the region text followed directly by the street,
					// with no separator.
					intent.putExtra("url", CommonUtils.buildShippingUrl(cityId, goodsId, addressView.getText().toString() + street));
					intent.putExtra("title", "查看配送范围");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
		} else
		{
			findViewById(R.id.layoutmore).setVisibility(View.GONE);
			findViewById(R.id.secondLayout).setVisibility(View.GONE);
			addressHintView.setVisibility(View.GONE);
		}
	}

	private TextWatcher addressWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if(!TextUtils.isEmpty(s.toString()))
			{
				showMapView.setVisibility(View.VISIBLE);
			} else
			{
				showMapView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		// The contact row, the confirm button and the region field share this handler; other views
		// use their own listeners.
		switch(v.getId())
		{
			case R.id.add_name_from_contact:
				pickContact();
				break;
			case R.id.confirm:
				validateAndSave();
				break;
			case R.id.inputaddress:
				showRegionPicker();
				break;
		}
	}

	/**
	 * saveMode picks add or update. consigneeCallback then returns the record to the caller and
	 * closes the page.
	 */
	private void submitAddress()
	{
		if(saveMode == 0)
		{
			BirthdayApi.addConsignee(consigneeEntity, consigneeCallback);
		} else
		{
			BirthdayApi.updateConsignee(consigneeEntity, consigneeCallback);
		}
	}

	private void goToLogin()
	{
		Intent loginIntent = new Intent();
		loginIntent.setClass(this, LoginActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(loginIntent, submitLoginRequestCode);
	}

	/**
	 * Address mode needs a login before submitting and starts one if there is none. Contact mode
	 * copies name and phone into the draft, uploads it when logged in, and otherwise returns it to
	 * the caller directly.
	 */
	private void saveContact()
	{
		boolean isLoggedIn = MyApplication.getInstance().isLoggedIn();
		if(isAddressMode)
		{
			if(isLoggedIn)
			{
				submitAddress();
			} else
			{
				goToLogin();
			}
		} else
		{
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			if(consigneeDraft == null)
			{
				consigneeDraft = new BuyerContact();
			}
			consigneeDraft.setAuthor(name);
			consigneeDraft.setBody(phone);

			if(isLoggedIn)
			{
				if(saveMode == 0)
				{
					BirthdayApi.addContact(consigneeDraft, draftCallback);
				} else
				{
					BirthdayApi.updateContact(consigneeDraft, draftCallback);
				}
			} else
			{
				returnResult();
			}
		}
	}

	/**
	 * Hands consigneeDraft back under "entity" with RESULT_OK and closes without a transition
	 * animation.
	 */
	private void returnResult()
	{
		Intent intent = new Intent();
		intent.putExtra("entity", consigneeDraft);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(CommonUtils.getNoAnimIn(getApplicationContext()), CommonUtils.getNoAnimOut(getApplicationContext()));
	}

	CheckBox homeCheckBox, companyCheckBox;

	// true表示验证成功，false表示验证失败
	private boolean validateAndSave()
	{
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String phone2 = secondPhoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(name))
		{
			CommonUtils.trackEvent(this, "fillin_action", "login");
			showShortToast("联系人姓名不可为空");
			return false;
		}
		if(TextUtils.isEmpty(phone))
		{
			showShortToast("手机号不可为空");
			return false;
		}
		if(!StringUtils.isValidMobile(phone))
		{
			showShortToast("手机号码格式错误");
			return false;
		}
		if(StringUtils.isNotEmpty(phone2) && !StringUtils.isValidMobile(phone2))
		{
			showShortToast("备用手机号码格式错误");
			return false;
		}
		if(isAddressMode)
		{
			if(regionInfo == null)
			{
				showShortToast("请选择配送区域");
				return false;
			}
			String street = streetEdit.getText().toString().trim();
			if(TextUtils.isEmpty(street))
			{
				showShortToast("请输入街道地址");
				return false;
			}
			// Form values are written into the Event using the same field mapping that fillForm
			// reads.
			if(consigneeEntity == null)
			{
				consigneeEntity = new Event();
			}
			consigneeEntity.setCity(provinceName);
			consigneeEntity.setRegion(cityName);
			consigneeEntity.setCapacity(cityId);
			consigneeEntity.setStartDate(street);
			consigneeEntity.setDistrict(regionInfo.getLabel());
			consigneeEntity.setType(regionInfo.getIndex());
			consigneeEntity.setEndDate(name);
			consigneeEntity.setNote(phone);
			if(isAddressMode)
			{
				// Address type is 1 for home, 2 for company and 0 when neither box is checked.
				int addressType = 0;
				if(homeCheckBox.isChecked())
					addressType = 1;
				else if(companyCheckBox.isChecked())
					addressType = 2;
				consigneeEntity.setMaxCount(addressType);
			}
			consigneeEntity.setTitle(phone2);
			if(withoutFare)
			{
				saveContact();
			} else
			{
				// The fare depends on the goods, unit, city, district index and street, and the
				// shansong flag is sent as 1 or 0. Only a successful response goes on to
				// saveContact.
				BirthdayApi.getShippingFare(goodsId, unitId, cityId, regionInfo.getIndex(), street, null, supportShanSong ? 1 : 0,
						new ResultCallback<ParamRequest>()
						{
							@Override
							public void onStart()
							{
								AddConsigneeActivity.this.showLoadingDialog("计算运费中...");
							}

							@Override
							public void onError(ApiException e)
							{
								AddConsigneeActivity.this.dismissLoading();
								AddConsigneeActivity.this.showShortToast(e.getMessage());
							}

							@Override
							public void onResult(int code, ParamRequest request)
							{
								AddConsigneeActivity.this.dismissLoading();
								try
								{
									JSONObject result = request.parseBody();
									// Missing numeric fields default to 0. The fare, fee, tip,
									// coordinates, store and order type are stored on the Event
									// for the caller. Only NumberFormatException is caught here.
									long shippingFare = result.optLong("shippingFare", 0);
									long shansongFee = result.optLong("shansongFee", 0);
									String shipToDur = result.optString("tip");
									String shansongLongLat = result.optString("coord");
									consigneeEntity.setPrice(shippingFare);
									consigneeEntity.setDiscount(shansongFee);
									consigneeEntity.setImageUrl(shipToDur);
									consigneeEntity.setSummary(shansongLongLat);
									consigneeEntity.setFeatured(result.optInt("supportShanSong") == 1);
									consigneeEntity.setRank(result.optInt("storeId"));
									consigneeEntity.setLimit(result.optInt("orderType"));
									saveContact();
								} catch(NumberFormatException e)
								{
									AddConsigneeActivity.this.showShortToast("获取运费信息异常");
								}
							}
						});
			}
		} else
		{
			saveContact();
		}
		return true;
	}

	private void showRegionPicker()
	{
		addressPicker.show();
	}

	private void pickContact()
	{
		Intent intent = new Intent();
		intent.setClass(this, ImportFromContactActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("multiple", false);
		startActivityForResult(intent, 13107);
	}

	/**
	 * Handles three results: a picked contact, a login from the bar, and a login before
	 * submitting.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 13107)
		{
			if(data == null)
			{
				return;
			}
			// Only the phone is taken from the picked person, extracted from getFirstValidFileUrl,
			// and the name field is left unchanged.
			Person feed = (Person) data.getSerializableExtra("person");
			if(feed == null)
			{
				return;
			}
			String phoneNumber = StringUtils.extractPhone(feed.getFirstValidFileUrl());
			if(!TextUtils.isEmpty(phoneNumber))
			{
				phoneEdit.setText(phoneNumber);
			}
		} else if(requestCode == loginRequestCode)
		{
			// A login from the bar closes the page with RESULT_OK and no entity, without saving.
			if(isLoggedIn())
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else if(requestCode == submitLoginRequestCode)
		{
			// A login before submitting retries the submit. If the user is still not logged in,
			// the form stays open.
			if(isLoggedIn())
			{
				submitAddress();
			}
		}
	}

	/**
	 * A successful response stores the timestamp and the city JSON in preferences, so the next
	 * request can send that timestamp and loadCityData has a cache to fall back on.
	 */
	private ResultCallback<CityData> cityDataCallback = new ResultCallback<CityData>()
	{
		@Override
		public void onStart()
		{
			showLoadingDialog("请稍等...");
		}

		@Override
		public void onResult(int code, CityData result)
		{
			dismissLoading();
			if(result == null)
			{
				loadCityData();
				return;
			}
			cityData = result;
			AppPrefs.setAddressTimeStamp(getApplicationContext(), cityData.getAddressTimestamp());
			AppPrefs.setConsigneeAddressCity(getApplicationContext(), cityData.getAddressCity());
			loadPickerData();
		}

		@Override
		public void onError(ApiException e)
		{
			dismissLoading();
			loadCityData();
		}
	};

	/**
	 * Copies the server-assigned id into consigneeEntity before returning it. A null result
	 * returns the entity without an id.
	 */
	private ResultCallback<Event> consigneeCallback = new ResultCallback<Event>()
	{
		@Override
		public void onStart()
		{
			showLoadingDialog("正在提交数据");
		}

		@Override
		public void onError(ApiException e)
		{
			dismissLoading();
			showShortToast(e.getMessage());
		}

		@Override
		public void onResult(int code, Event result)
		{
			dismissLoading();
			Intent intent = new Intent();
			if(result != null)
			{
				consigneeEntity.setId(result.getId());
			}
			intent.putExtra("entity", consigneeEntity);
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(CommonUtils.getNoAnimIn(getApplicationContext()), CommonUtils.getNoAnimOut(getApplicationContext()));
		}
	};

	/**
	 * The draft goes back to the caller on success and also on error (after a toast), so the
	 * contact form always closes once an upload has been attempted.
	 */
	private ResultCallback<ParamRequest> draftCallback = new ResultCallback<ParamRequest>()
	{
		@Override
		public void onStart()
		{
			showLoadingDialog("提交数据中");
		}

		@Override
		public void onResult(int code, ParamRequest result)
		{
			dismissLoading();
			returnResult();

		}

		@Override
		public void onError(ApiException e)
		{
			dismissLoading();
			showShortToast(e.getMessage());
			returnResult();
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// Page tracking starts here and ends in onPause under the same pageName.
		MobclickAgent.onPageStart(pageName); // 统计页面
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
}
