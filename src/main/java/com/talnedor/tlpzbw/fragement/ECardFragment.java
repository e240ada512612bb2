/*
 * Lists the user's electronic cards for the current city in a ListView. When the user is logged
 * in, onActivityCreated wires the list, footer and empty layout and then calls loadCards. Its
 * callback copies the server's Shop entries into the shared cards list that the inner adapter
 * reads. Each Shop field is shown as a card attribute, and tapping a row opens the consume detail
 * screen with the entry's name as id.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnedor.tlpzbw.EcardConsumeDetailActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ShopList;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ECardFragment extends BaseFragment {

    private final String cardTypeCode = "lipinka";
    private ListView listView;
    private ScrollView emptyLayout;
    CardAdapter adapter = new CardAdapter();
    ArrayList<Shop> cards = new ArrayList<>();
    TextView footerHint;
    TextView hintView;
    private final int pageIndex = 1;

    public ECardFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is valid here because onCreateView has already returned the inflated layout.
        listView = (ListView) getView().findViewById(R.id.listView);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.layout_ecard_footer, null);
        footerHint = (TextView) footer.findViewById(R.id.hintTv);
        // hintTv is looked up twice, once in the footer and once in the fragment's own layout, and
        // the server description is written into both.
        hintView = (TextView) getView().findViewById(R.id.hintTv);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);

        emptyLayout = (ScrollView) getView().findViewById(R.id.ecardNoLayout);
        // Logged-out users trigger no request, so the list stays empty and the empty layout keeps
        // its default visibility.
        if (MyApplication.getInstance().isLoggedIn()) {
            //登录成功
            loadCards();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ecard, null);
    }

    /**
     * 加载卡列表.
     */
    public void loadCards() {
        // The city id comes from saved preferences, and the two empty strings are sent unchanged.
        BirthdayApi.getShopEcardList(AppPrefs.getCityInfo(MyApplication.getInstance().getApplicationContext()).getCityId(), "",
                "", new ResultCallback<ShopList>() {

                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onResult(int statusCode, ShopList data) {
                        dismissLoading();

                        if (data != null && StringUtils.isNotEmpty(data.getDescription())) {
                            footerHint.setText(data.getDescription());
                            hintView.setText(data.getDescription());
                        }

                        // On a null or empty result the earlier cards stay in the list and only
                        // the empty layout is shown. Otherwise the list is replaced wholesale and
                        // redrawn.
                        if (data == null || data.getShops() == null || data.getShops().size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            cards.clear();
                            cards.addAll(data.getShops());
                            adapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Shop; getView reads cards directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.layout_ecard_item, null);
                viewHolder.cardNoView = (TextView) view.findViewById(R.id.cardNo);
                viewHolder.valueView = (TextView) view.findViewById(R.id.value);
                viewHolder.leftValueView = (TextView) view.findViewById(R.id.leftValue);
                viewHolder.fractionView = (TextView) view.findViewById(R.id.leftValuev);
                viewHolder.typeView = (TextView) view.findViewById(R.id.typeTv);
                viewHolder.endTimeView = (TextView) view.findViewById(R.id.endTimeTv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Shop fields carry card data here: name is the card number, lat the face value,
            // address the type and endTime the end time in seconds. lng is shown split into an
            // integer part, e.g. 12.5 gives 12, and a fraction part .5.
            final Shop data = cards.get(position);
            viewHolder.cardNoView.setText("No." + data.getName());
            viewHolder.valueView.setText("面值：￥" + data.getLat());
            viewHolder.leftValueView.setText("" + (int) data.getLng());
            viewHolder.typeView.setText(data.getAddress());
            viewHolder.endTimeView.setText(formatDate(data.getEndTime()));
            viewHolder.fractionView.setText("." + fractionPart(data.getLng()));

            // The listener is set on every bind because a recycled row would otherwise open the id
            // of the card it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), EcardConsumeDetailActivity.class);
                    intent.putExtra("id", data.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView cardNoView;
            public TextView valueView;
            public TextView leftValueView;
            public TextView fractionView;
            public TextView typeView;
            public TextView endTimeView;
        }

        /**
         * String.valueOf(12.5) is 12.5, and the regex drops the digits and dot before the
         * fraction, leaving 5. A whole value such as 12.0 yields 0.
         */
        public String fractionPart(double value) {
            return String.valueOf(value).replaceAll("\\d+\\.", "");
        }

        public String formatDate(long time) {
            Date d = new Date();
            // The server time is multiplied by 1000 to get the milliseconds Date expects, e.g.
            // 86400 becomes 86400000, one day after the epoch. The pattern then formats it in the
            // device's default time zone.
            d.setTime(time * 1000);//单位为毫秒
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

            return simpleDateFormat.format(d);
        }
    }

}
