/*
 * Lets the user search places by keyword and returns the chosen Profile to the caller. Each text
 * change bumps searchSeq and starts a BirthdayApi.searchPlace request. The request's callback
 * carries the seq it was started with, so only the newest request fills CityAdapter. Clearing the
 * input empties the list and also bumps the counter, so any response still pending is dropped.
 * Tapping a row returns that Profile under "data" with RESULT_OK and finishes.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ProfileListHolder;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Profile;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PickCityActivity extends BaseActivity{

    EditText searchInput;
    ListView cityList;
    CityAdapter cityAdapter;
    private ArrayAdapter<String> suggestionAdapter = null;
    private String logTag = "PickCityActivity";
    /**
     * Incremented on every text change; a response is shown only if its captured value still
     * equals this.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickcity_layout);
        cityList = (ListView) findViewById(R.id.cityResultList);

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // 取得当前所选行政区的信息
                Profile p = (Profile)cityAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("data", p);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cityAdapter = new CityAdapter();
        cityList.setAdapter(cityAdapter);

        searchInput = (EditText) findViewById(R.id.input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Bumped before the empty check, so clearing the text also invalidates responses
                // still on their way.
                searchSeq++;
                if (s.length() <= 0) {
                    cityAdapter.clearCities();
                    return;
                }
                // Every text change starts its own request, and nothing here cancels an earlier
                // one. Only the callback of the latest request updates the rows.
                searchCities(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void searchCities(String keyword) {
        // Captured per request; typing "b" then "be" gives seq 1 and 2, so a late reply for "b" is
        // ignored.
        final int seq = searchSeq;
        BirthdayApi.searchPlace(keyword, new ResultCallback<ProfileListHolder>() {
            @Override
            public void onResult(int code, ProfileListHolder result) {
                dismissLoading();
                if (seq != searchSeq) {
                    return;
                }
                cityAdapter.setCities(result.getItems());
            }

            @Override
            public void onError(ApiException error) {
                // Unlike onResult, errors are shown whether or not the request is still the
                // latest.
                dismissLoading();
                showShortToast(error.getMessage());
            }
            @Override
            public void onStart() { }
        });
    }

    class CityAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount works before any search returns.
         */
        ArrayList<Profile> cities;

        public CityAdapter() {
            cities = new ArrayList<>();
        }

        public void setCities(ArrayList<Profile> cities) {
            // Holds the result's own list, so clearCities later empties that same list.
            this.cities = cities;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.pick_item, null);
            TextView tv = (TextView) v.findViewById(R.id.cityName);
            tv.setText(cities.get(position).getCity());
            return v;
        }

        public void clearCities() {
            cities.clear();
            notifyDataSetChanged();
        }
    }

}
