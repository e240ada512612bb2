/*
 * Full-screen dialog where the user picks or types a red packet amount for a phone number and pays
 * it. Once the activity exists it reads phone, shouxing and person from the arguments, then fills
 * the amount grid and, when person is set, asks the server whether a lucky red packet is open.
 * Tapping a grid cell copies its amount into the input; confirm parses the input and starts
 * HongBaoPayActivity for a result, and an OK result with the same request code fires
 * OnResultListener and closes the dialog. Tapping the lucky packet banner replaces this dialog
 * with FallHongbaoFragment.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.HongBaoPayActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.MyGridView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包生成页面
 */
public class HongbaoFragment  extends DialogFragment {


    /**
     * Request code for the pay screen; onActivityResult ignores results carrying any other code.
     */
    private final int requestCode = 1;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.gv)
    MyGridView gv;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.hongbaoLayout)
    LinearLayout hongbaoLayout;
    @BindView(R.id.words)
    TextView words;
    String phone;
    String shouxing;
    Person person;
    /**
     * Set through setListener; while it is null, a paid result only dismisses the dialog.
     */
    OnResultListener listener;
    /**
     * Kept from onCreateView so HongbaoAdapter can inflate item views.
     */
    LayoutInflater inflater;
    public static HongbaoFragment newInstance(String phone, String shouxing, Person person){
        HongbaoFragment f = new HongbaoFragment();
        Bundle b = new Bundle();
        b.putString("phone", phone);
        b.putString("shouxing", shouxing);
        // Person has to be Serializable to be stored in the Bundle.
        b.putSerializable("person", person);
        f.setArguments(b);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.hongbao_layout, null);
        ButterKnife.bind(this, v);
        // Puts the cursor after any text the layout preset in the input.
        input.setSelection(input.getText().toString().length());
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme; onStart also stretches the dialog window to match the parent.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Without arguments the three fields stay null: loadItems still runs with a null shouxing,
        // and loadHongbaoTicket returns early because person is null.
        Bundle b = this.getArguments();
        if(b != null){
            phone = b.getString("phone");
            shouxing = b.getString("shouxing");
            person = (Person) b.getSerializable("person");
        }
        loadItems();
        loadHongbaoTicket();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("hongbao", "onActivityResult: " + resultCode + " requestCode:" + requestCode);
        if(resultCode == Activity.RESULT_OK && requestCode == this.requestCode){
            if(listener != null){
                listener.onResult();
            }
            dismiss();
        }
    }

    public void loadItems(){
        BirthdayApi.getRedPacketValue(shouxing, new ResultCallback<ParamRequest>() {
            @Override
            public void onResult(int status, ParamRequest response) {
                // The reply can arrive after the activity is gone or finishing; the callback then
                // returns without touching the grid.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }

                // A reply without an items array gives an empty grid, because HongbaoAdapter keeps
                // its own empty JSONArray when passed null.
                gv.setAdapter(new HongbaoAdapter(response.parseBody().optJSONArray("items")));
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        HongbaoAdapter adapter = (HongbaoAdapter) gv.getAdapter();
                        // Highlights the tapped cell, then copies its amount into the input with
                        // the cursor at the end.
                        adapter.setSelectedPosition(position);

                        JSONObject obj  = (JSONObject) adapter.getItem(position);
                        // An item without redpacket_value leaves the input empty, and confirm then
                        // returns without paying.
                        input.setText(obj.optString("redpacket_value"));
                        input.setSelection(input.getText().toString().length());
                    }
                });
            }

            // Errors are ignored, so the grid simply stays empty.
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Grid adapter over the server's item array; selectedPosition marks the highlighted cell, and
     * the cell size is computed once, in the constructor, from the screen width.
     */
    class HongbaoAdapter extends BaseAdapter{

        JSONArray items = new JSONArray();
        int selectedPosition;

        public HongbaoAdapter(JSONArray items){
            if(items != null){
                this.items = items;
            }
            // Preselects the item whose value is 6.66; with several matches the last one wins, and
            // with none the first item stays selected because selectedPosition starts at 0.
            for(int i = 0; i < this.items.length(); i++){
                JSONObject obj = this.items.optJSONObject(i);
                String price = obj.optString("redpacket_value", "");
                if(price.equals("6.66")){
                    selectedPosition = i;
                }
            }
            // Three columns share the screen width minus 100dp, and the height keeps a 92:54
            // ratio. For a 1080 px screen where dipToPx gives 300: 1080 - 300 = 780, width 780 / 3
            // = 260, height 260 * 54 / 92 = 152 after integer division.
            int width = HongbaoFragment.this.getScreenWidth();
            width = width - CommonUtils.dipToPx(HongbaoFragment.this.getContext(), 100.0F);
            itemWidth = width/3;
            itemHeight = itemWidth * 54 / 92;
        }

        public void setSelectedPosition(int position){
            selectedPosition = position;
            // Redraws the grid so only the new position shows the selected style.
            notifyDataSetChanged();
        }

        int itemWidth, itemHeight;

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every call rather than reusing convertView, so each
            // cell is drawn from the current selectedPosition.
            convertView = inflater.inflate(R.layout.hongbao_item, null);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
            // The selected cell gets the pressed background and white text; the others use the
            // plain background and red text.
            layout.setBackgroundResource(selectedPosition == position ? R.drawable.circle_hongbao_item_pressed : R.drawable.circle_hongbao_item);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            layout.setLayoutParams(params);
            TextView valueView = (TextView) convertView.findViewById(R.id.value);
            TextView wordsView = (TextView) convertView.findViewById(R.id.word);
            valueView.setTextColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#FF3939"));
            wordsView.setTextColor(position != selectedPosition ? Color.parseColor("#FF3939") : Color.WHITE);


            JSONObject obj = items.optJSONObject(position);
            // Only label and note are displayed; the value copied into the input on tap comes from
            // redpacket_value.
            valueView.setText(obj.optString("label"));
            wordsView.setText(obj.optString("note"));


            return convertView;
        }
    }
    /**
     * HongbaoFragment_ViewBinding attaches this to the R.id.confirm view.
     */
    @OnClick
    public void confirm(){
        Intent intent = new Intent(getActivity(), HongBaoPayActivity.class);
        intent.putExtra("phone", phone);
        double price;
        try {
            // Empty or non-numeric input throws here, and the method returns without opening the
            // pay screen.
            price = Double.parseDouble(input.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        intent.putExtra("price", price);
        // Started from the fragment, so the reply comes back to this fragment's onActivityResult
        // with requestCode 1.
        startActivityForResult(intent, this.requestCode);
    }
    @OnClick
    public void close(){ dismiss(); }
    /**
     * Shows the rules text; nothing in this class hides it again.
     */
    @OnClick
    public void displayRule(){words.setVisibility(View.VISIBLE);}


    /**
     * Gets a token, then asks the server whether a lucky red packet is open for shouxing. Code "1"
     * shows hongbaoLayout and any other code hides it. Nothing is requested when person is null,
     * because the follow-up fragments are built with person.
     */
    private void loadHongbaoTicket(){
        if(person == null){
            return;
        }
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {

                // Each asynchronous step checks again that the activity is alive before touching
                // views.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }

                if(null != token) {
                    BirthdayApi.openLuckyRedPacket(token.getToken(), token.getUserId(), shouxing, new ResultCallback<ParamRequest>() {
                        @Override
                        public void onResult(int status, ParamRequest response) {

                            if(getActivity() == null || getActivity().isFinishing() || null == response){
                                return;
                            }

                            String code = response.getParam("code");
                            if("1".equals(code)){
                                hongbaoLayout.setVisibility(View.VISIBLE);
                                // Final so the click listener below can pass the ticket to
                                // FallHongbaoFragment.
                                final String ticket = response.getParam("ticket");
                                hongbaoLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        // Held in a local because this fragment is dismissed at
                                        // the end of the click, while the items callback shows the
                                        // result dialog later through this activity's fragment
                                        // manager.
                                        final FragmentActivity activity = getActivity();
                                        FallHongbaoFragment fhf = FallHongbaoFragment.newInstance(shouxing, ticket, person);
                                        fhf.setItemsListener(new FallHongbaoFragment.ItemsListener() {
                                            @Override
                                            public void onItemsLoaded(JSONArray items) {
                                                // With no items, no result dialog is shown.
                                                if(items == null) return;
                                                FallHongbaoResultFragment fhrf = FallHongbaoResultFragment.newInstance(items, person);
                                                FragmentManager fm = activity.getSupportFragmentManager();
                                                fhrf.show(fm, "result");
                                                VdsAgent.showDialogFragment(fhrf, fm, "result");
                                            }
                                        });
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        fhf.show(fm, "");
                                        VdsAgent.showDialogFragment(fhf, fm, "");
                                        MobclickAgent.onEvent(getActivity(), "fallhongbao_enter", "again");
                                        // Closes this dialog so the falling red packet screen
                                        // takes its place.
                                        HongbaoFragment.this.dismiss();
                                    }
                                });
                            }else{
                                hongbaoLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }
            }

            // Token errors are ignored, and the banner keeps the visibility set in the layout.
            @Override
            public void onError(ApiException e) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window at the bottom and stretches it to fill the screen in both directions.
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height =  WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * 获取屏幕的宽度
     */
    public int getScreenWidth() {
        // Returns 0 when the fragment has no activity or the display lookup throws.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception ex) {
            return 0;
        }
    }

    public void setListener(OnResultListener listener){
        this.listener = listener;
    }

    public interface OnResultListener{
        void onResult();
    }
}
