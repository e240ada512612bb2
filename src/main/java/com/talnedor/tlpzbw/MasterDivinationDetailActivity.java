/*
 * Shows one master's detail page. onCreate binds the views, then reads uid, serviceId and a source
 * tag first from the intent extras and then from getIntentJson. loadData then starts up to three
 * independent BirthdayApi requests: the chat account, the MasterDetail body and the MemberInfo
 * header. The MasterDetail response goes through bindDivination to one helper per section; each
 * helper rebuilds or hides its own views, and bindDivination also fills serviceList and picks
 * which bottom button is visible. onClick sends clicks on the follow label and the bottom buttons
 * to follow, unfollow, the service dialog, a reservation request or a URL. Fields such as
 * followed, serviceList, masterInfo and masterDivination are written by response callbacks and
 * read by later clicks.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.app.adapter.MasterMarkAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.MasterDetail;
import com.talnedor.tlpzbw.fragement.MasterServiceDialog;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FlowLayout;
import com.talnedor.tlpzbw.view.MyGridView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 大师详情页
 */
public class MasterDivinationDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Created in loadData and used by CompanyAdapter.getView. The grid adapter is only set from a
     * response callback that loadData starts, so the inflater exists before any row is inflated.
     */
    private LayoutInflater inflater;

    @BindView(R.id.ll_head)
    RelativeLayout llHead;

    @BindView(R.id.view_left)
    View viewLeft;
    @BindView(R.id.view_right)
    View viewRight;
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_ask_num)
    TextView tvAskNum;
    @BindView(R.id.rl_num)
    RelativeLayout rlNum;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.tv_selected)
    TextView tvSelected;

    @BindView(R.id.rl_actionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_mark_num)
    TextView tvMarkNum;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_reply_num)
    TextView tvReplyNum;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.tv_work_year_num)
    TextView tvWorkYearNum;
    @BindView(R.id.tv_work_year)
    TextView tvWorkYear;

    @BindView(R.id.svContent)
    ScrollView svContent;

    @BindView(R.id.view_first_block)
    View viewFirstBlock;
    @BindView(R.id.tv_introduce_describe)
    TextView tvIntroduceDescribe;
    @BindView(R.id.ll_content)
    RelativeLayout llContent;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.iv_introduce)
    ImageView ivIntroduce;


    @BindView(R.id.tv_train_experience)
    TextView tvTrainExperience;
    @BindView(R.id.rlTrainContent)
    LinearLayout rlTrainContent;

    @BindView(R.id.view_second_block)
    View viewSecondBlock;
    @BindView(R.id.tv_field)
    TextView tvField;
    @BindView(R.id.fl_role)
    FlowLayout flField;


    @BindView(R.id.ll_platHint)
    FlexboxLayout llPlatHint;
    @BindView(R.id.flLabel)
    FlowLayout flLabel;
    @BindView(R.id.ll_forecast_example)
    LinearLayout llForecastExample;
    @BindView(R.id.tv_service_company)
    TextView tvServiceCompany;
    @BindView(R.id.mgv_service_factory)
    MyGridView mgvServiceFactory;
    @BindView(R.id.ll_service_exp)
    LinearLayout llServiceExp;
    @BindView(R.id.tv_service_num)
    TextView tvServiceNum;
    @BindView(R.id.tv_user_mark)
    TextView tvUserMark;
    @BindView(R.id.iv_seal)
    ImageView ivSeal;
    @BindView(R.id.tv_answer_attitude)
    TextView tvAnswerAttitude;
    @BindView(R.id.srb_answer_attitude)
    ScaleRatingBar srbAnswerAttitude;
    @BindView(R.id.tv_answer_attitude_num)
    TextView tvAnswerAttitudeNum;
    @BindView(R.id.ll_answer_attitude)
    RelativeLayout llAnswerAttitude;
    @BindView(R.id.tv_answer_speed)
    TextView tvAnswerSpeed;
    @BindView(R.id.tv_answer_speed_num)
    TextView tvAnswerSpeedNum;
    @BindView(R.id.srb_answer_speed)
    ScaleRatingBar srbAnswerSpeed;
    @BindView(R.id.ll_answer_speed)
    RelativeLayout llAnswerSpeed;
    @BindView(R.id.tv_answer_quality)
    TextView tvAnswerQuality;
    @BindView(R.id.tv_answer_quality_num)
    TextView tvAnswerQualityNum;
    @BindView(R.id.srb_answer_quality)
    ScaleRatingBar srbAnswerAuality;

    @BindView(R.id.ll_answer_quality)
    RelativeLayout llAnswerQuality;
    @BindView(R.id.ircv_mark)
    IRecyclerView ircvMark;
    @BindView(R.id.tv_mark_more)
    TextView tvMarkMore;
    @BindView(R.id.ll_comeon_money_go)
    LinearLayout llComeonMoneyGo;
    @BindView(R.id.tv_comeon_money_wait)
    TextView tvComeonMoneyWait;

    @BindView(R.id.tv_comeon_money)
    TextView tvComeonMoney;
    @BindView(R.id.rl_certify)
    RelativeLayout rlCertify;
    @BindView(R.id.rl_truth)
    TextView rlTruth;
    @BindView(R.id.ll_forecast)
    LinearLayout llForecast;
    @BindView(R.id.rl_bottombar)
    RelativeLayout rlBottombar;
    /**
     * Built lazily by showSuccessDialog and kept for reuse on every later successful reservation.
     * successButton is looked up once, when the dialog is first built.
     */
    private Dialog successDialog;
    private Button successButton;
    /**
     * Holds the last MasterDetail that was bound. It is assigned only after bindDivination returns, so
     * it is null until the first master-info response arrives.
     */
    private MasterDetail masterDivination;

    /**
     * The master's user id, which every request in loadData, followMaster, unfollowMaster and
     * placeOrder sends. If no source supplies it, getMasterInfo is still called but fetchProfile
     * is skipped.
     */
    private String uid;

    /**
     * Tracks the follow label's state. It is set from MemberInfo in bindMaster and changed only by
     * a successful follow or unfollow response, and onClick reads it to choose which request to
     * send.
     */
    private boolean followed = false;

    /**
     * Set from the "accid" parameter of the loadImAccount response, so it stays null until that
     * response arrives.
     */
    private String imAccount;

    /**
     * The service to preselect when the service dialog opens. It is 0 when the key is absent,
     * because getIntExtra is given 0 as its default and optInt returns 0 for a missing key.
     */
    private int serviceId;

    /**
     * Initialised here and only cleared and refilled in bindDivination, so it is never null.
     * onClick hands this same list to MasterServiceDialog.
     */
    private List<MasterDetail.MasterService> serviceList = new ArrayList<>();

    /**
     * The last MemberInfo from fetchProfile, passed to MasterServiceDialog. It stays null if the
     * profile has not arrived, the request failed, or uid was empty.
     */
    private MemberInfo masterInfo;

    /**
     * A tag passed to MasterServiceDialog. It keeps this default unless the intent or its JSON
     * carries a non-empty "r".
     */
    private String source = "master_divination_detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_master_divination);
        // ButterKnife.bind must follow setContentView because it looks up the @BindView fields in
        // the inflated layout. readIntentParams must run before loadData because every request
        // reads uid.
        ButterKnife.bind(this);
        readIntentParams();

        loadData();
    }

    private void readIntentParams() {
        final Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                source = intent.getStringExtra("r");
            }
            uid = intent.getStringExtra("uid");
            serviceId = intent.getIntExtra("serviceId", 0);
        }

        // The JSON is read after the extras, so when it exists it wins for uid and serviceId even
        // if it lacks those keys. optString then gives an empty string and optInt gives 0,
        // replacing the extras' values. Only "r" is guarded, so it overrides just when non-empty.
        JSONObject intentJson = getIntentJson();
        if (intentJson != null) {
            if (!TextUtils.isEmpty(intentJson.optString("r"))) {
                source = intentJson.optString("r");
            }
            uid = intentJson.optString("uid");
            serviceId = intentJson.optInt("serviceId");
        }
    }

    /**
     * Called from onCreate and again from onActivityResult, so every call re-requests all data and
     * re-registers listeners. The section helpers clear their containers before refilling, which
     * stops a reload from duplicating rows.
     */
    private void loadData() {
        inflater = LayoutInflater.from(this);

        loadImAccount();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        // Runs before any data arrives, so the intro image slot already has its ratio-based height
        // when the image URL is bound.
        adjustIntroduceImage();

        // A progress dialog is shown only for this request; the profile and account requests run
        // without one. The three responses may arrive in any order, and each writes only its own
        // fields.
        BirthdayApi.getMasterInfo(uid, new ResultCallback<MasterDetail>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, MasterDetail entity) {
                dismissProgressDialog();
                // Skips binding once the activity is finishing, so no views of a closing screen
                // are touched. A null entity is ignored and leaves the page as it was.
                if (isFinishing()) return;
                if (entity != null) {
                    bindDivination(entity);
                    masterDivination = entity;
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });

        // The profile request is made only for a non-empty uid. Its errors are ignored, so the
        // header keeps whatever it showed before.
        if (!TextUtils.isEmpty(uid)) {
            BirthdayApi.fetchProfile(uid, new ResultCallback<MemberInfo>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int code, MemberInfo entity) {

                    if (isFinishing()) return;
                    if (entity != null) {
                        bindMaster(entity);
                        masterInfo = entity;
                    }

                }

                @Override
                public void onError(ApiException error) {
                }
            });
        }
    }

    private int dpToPx(int dp) {
        return CommonUtils.dipToPx(this, dp);
    }

    /**
     * Fills the header from MemberInfo. An empty avatar or nickname leaves the previous image or
     * text in place, while the follow label and flag are always reset from isFollowed.
     */
    private void bindMaster(MemberInfo info) {
        if (!TextUtils.isEmpty(info.getAvatar())) {
            Glide.with(this).load(info.getAvatar()).crossFade().centerCrop().into(civHead);
        }

        if (!TextUtils.isEmpty(info.getNickname())) {
            tvName.setText(info.getNickname());
        }

        followed = info.isFollowed();
        if (followed) {
            tvFollow.setText("已关注");
        } else {
            tvFollow.setText("+ 关注");
        }
    }

    /**
     * Binds every section of the detail page from one MasterDetail. Each helper hides its own section
     * when its data is null or empty.
     */
    private void bindDivination(final MasterDetail info) {
        // A choice equal to 1 shows the selected badge; any other value hides it.
        if (info.getChoice()==1) {
            tvSelected.setVisibility(View.VISIBLE);
        }else{
            tvSelected.setVisibility(View.GONE);
        }

        // Counts are shown as raw numbers through string concatenation, and work years get two
        // spaces before the unit. For example, 8 becomes "8  年".
        tvAskNum.setText(info.getAnswerCount() + "");
        tvMarkNum.setText(info.getCommentCount() + "");
        tvReplyNum.setText(info.getReplyAvg() + "");
        tvWorkYearNum.setText(info.getWorkYears() + "  年");

        if (!TextUtils.isEmpty(info.getIntroduce())) {
            tvIntroduce.setVisibility(View.VISIBLE);
            // Four tab characters indent the introduction. When the text is empty only the title
            // is hidden, and tvIntroduceDescribe keeps any text from an earlier load.
            tvIntroduceDescribe.setText("\t\t\t\t"+info.getIntroduce());
        }else{
            tvIntroduce.setVisibility(View.GONE);
        }

        bindTrainExperience(info);

        if (info.getServiceCaseCount()>0) {
            tvServiceNum.setText(info.getServiceCaseCount()+"");
            llServiceExp.setVisibility(View.VISIBLE);
        }else{
            // With no service cases the experience block is hidden and rlTruth gets a 44dp bottom
            // margin. The cast relies on rlTruth sitting inside a RelativeLayout. A later load
            // that has cases does not put the margin back.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTruth.getLayoutParams();
            layoutParams.bottomMargin = CommonUtils.dipToPx(this,44);
            rlTruth.setLayoutParams(layoutParams);
            llServiceExp.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getIntroduceImage())) {
            ivIntroduce.setVisibility(View.VISIBLE);
            Glide.with(this).load(info.getIntroduceImage()).centerCrop().crossFade().into(ivIntroduce);
        }else{
            ivIntroduce.setVisibility(View.GONE);
        }

        bindPlatHints(info);

        bindLabels(info);

        bindFields(info);

        bindForecasts(info);

        bindServiceCompanies(info);

        bindUserMark(info);

        bindMarks(info);

        // Services are replaced only when the response has some. An empty or null list keeps the
        // entries from an earlier load.
        if (info.getServices()!=null&&info.getServices().size()>0) {
            serviceList.clear();
            serviceList.addAll(info.getServices());
        }

        // Listeners are set on each bind, and a view holds one click listener at a time. Repeated
        // loads therefore replace the handlers rather than stack them.
        tvFollow.setOnClickListener(this);
        tvComeonMoney.setOnClickListener(this);
        llComeonMoneyGo.setOnClickListener(this);
        tvComeonMoneyWait.setOnClickListener(this);

        // Status 1 shows the button that opens the service dialog; any other status shows the wait
        // button, which places a reservation. showOnlyButton hides llComeonMoneyGo in both cases.
        if (info.getStatus()==1) {
            showOnlyButton(tvComeonMoney);
        }else{
            showOnlyButton(tvComeonMoneyWait);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches by view id. The follow label chooses follow or unfollow from the current
        // followed flag, which changes only when a response reports success.
        switch (v.getId()) {
            case R.id.tv_follow:
                if (followed)
                    unfollowMaster();
                else
                    followMaster();
                break;
            case R.id.tv_comeon_money:
                if (serviceList==null) return;
                // Every service whose getServiceId() equals serviceId is marked selected, and the flag is
                // never cleared between clicks. A serviceId of 0 or less preselects nothing.
                if (serviceId>0) {
                    for (int i = 0; i < serviceList.size(); i++) {
                        if (serviceList.get(i).getServiceId()==serviceId) {
                            serviceList.get(i).setSelected(true);
                        }
                    }
                }

                // source and masterInfo go along with the list. masterInfo may still be null if
                // the profile request has not returned.
                MasterServiceDialog.newInstance(source, serviceList, masterInfo).show(getSupportFragmentManager());
                break;
            case R.id.tv_comeon_money_wait:
                placeOrder();
                break;
            case R.id.ll_comeon_money_go:
                // Opens the current service's URL only when masterDivination, its current service
                // and that URL are all present; otherwise the click does nothing.
                if (masterDivination!=null&&masterDivination.getCurrentService()!=null&&!TextUtils.isEmpty(masterDivination.getCurrentService().getUrl())) {
                    CommonUtils.openUrlWithRequest(1, this, masterDivination.getCurrentService().getUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three bottom buttons and then shows the given view. When that view is one of the
     * three, exactly one button is visible afterwards.
     */
    private void showOnlyButton(View view) {
        tvComeonMoneyWait.setVisibility(View.GONE);
        tvComeonMoney.setVisibility(View.GONE);
        llComeonMoneyGo.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the certification row, one gold 12-size text per entry with a check icon on its
     * left. setBounds is needed because setCompoundDrawables, unlike its WithIntrinsicBounds
     * variant, uses the bounds already set on the drawable.
     */
    private void bindPlatHints(MasterDetail info) {
        if (info.getCertifications()!=null&&info.getCertifications().size()>0) {
            llPlatHint.setVisibility(View.VISIBLE);
            llPlatHint.removeAllViews();

            for (int i = 0; i < info.getCertifications().size(); i++) {
                TextView tv = CommonUtils.createColoredText(this, R.color.gold_yellow, 12);

                Drawable drawable = this.getResources().getDrawable(R.drawable.ic_check_line);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null ,null);
                tv.setCompoundDrawablePadding(CommonUtils.dipToPx(this,3));

                tv.setText(info.getCertifications().get(i));

                // Every entry except the last gets a 27dp right margin, so the gaps fall only
                // between items. With three certifications, the first two carry the margin.
                if (i!=info.getCertifications().size()-1) {
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = CommonUtils.dipToPx(this,27);
                    tv.setLayoutParams(layoutParams);
                }

                llPlatHint.addView(tv);
            }
        }else {
            llPlatHint.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one timeline row per experience, putting the key in the year slot and the value in
     * the content slot. An empty key or value leaves that slot with the layout's default text.
     */
    private void bindTrainExperience(MasterDetail info) {
        if (info.getExperiences()!=null&&info.getExperiences().size()>0) {
            tvTrainExperience.setVisibility(View.VISIBLE);
            rlTrainContent.setVisibility(View.VISIBLE);
            rlTrainContent.removeAllViews();
            for (int i = 0; i < info.getExperiences().size(); i++) {
                MasterDetail.KeyValue entry = info.getExperiences().get(i);

                View view = View.inflate(this, R.layout.item_train_layout, null);
                TextView tvYear = (TextView) view.findViewById(R.id.tv_year);
                TextView tvTrainContent = (TextView) view.findViewById(R.id.tv_train_content);

                if (!TextUtils.isEmpty(entry.getKey())) {
                    tvYear.setText(entry.getKey());
                }

                if (!TextUtils.isEmpty(entry.getValue())) {
                    tvTrainContent.setText(entry.getValue());
                }

                // The vertical connector is made visible on every row except the last, so the
                // timeline line stops at the final entry. A single entry sets no connector.
                if (i!=info.getExperiences().size()-1) {
                    View viewLineVertical = view.findViewById(R.id.view_line_vertical);
                    viewLineVertical.setVisibility(View.VISIBLE);
                }

                rlTrainContent.addView(view);
            }
        }else {
            tvTrainExperience.setVisibility(View.GONE);
            rlTrainContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the fields title, divider and flow layout together. Each field becomes a
     * 30dp-high bordered tag, centred, with 6dp horizontal and 3dp vertical padding.
     */
    private void bindFields(MasterDetail info) {
        if (info.getGoodAtFields()!=null&&info.getGoodAtFields().size()>0) {
            tvField.setVisibility(View.VISIBLE);
            viewSecondBlock.setVisibility(View.VISIBLE);
            flField.setVisibility(View.VISIBLE);
            flField.removeAllViews();
            for (int i = 0; i < info.getGoodAtFields().size(); i++) {
                TextView tagLabel = new TextView(this);
                if (!TextUtils.isEmpty(info.getGoodAtFields().get(i))) {
                    tagLabel.setText(info.getGoodAtFields().get(i));
                }

                tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tagLabel.setTextColor(this.getResources().getColor(R.color.dark_light));

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = CommonUtils.dipToPx(this, 30);
                tagLabel.setGravity(Gravity.CENTER);
                tagLabel.setLayoutParams(layoutParams);
                tagLabel.setBackground(this.getResources().getDrawable(R.drawable.shape_black_border));
                tagLabel.setPadding(dpToPx(6), dpToPx(3), dpToPx(6), dpToPx(3));
                flField.addView(tagLabel);
            }
        }else {
            tvField.setVisibility(View.GONE);
            viewSecondBlock.setVisibility(View.GONE);
            flField.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other helpers, this one never hides flLabel. A null list leaves earlier tags in
     * place, an empty list clears them, and each tag is a fixed 69 by 26 dp cell on the label
     * background.
     */
    private void bindLabels(MasterDetail info) {
        if (info.getKeywords()!=null) {
            flLabel.removeAllViews();

            for (int i = 0; i < info.getKeywords().size(); i++) {
                TextView tag = new TextView(this);
                if (!TextUtils.isEmpty(info.getKeywords().get(i))) {
                    tag.setText(info.getKeywords().get(i));
                }
                tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tag.setTextColor(this.getResources().getColor(R.color.dark_light));

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = CommonUtils.dipToPx(this,69);
                layoutParams.height = CommonUtils.dipToPx(this, 26);
                tag.setGravity(Gravity.CENTER);
                tag.setPadding(CommonUtils.dipToPx(this,2),0,0,0);
                tag.setLayoutParams(layoutParams);

                tag.setBackground(this.getResources().getDrawable(R.drawable.ic_label_bg));
                flLabel.addView(tag);
            }
        }
    }

    /**
     * An empty or null list hides only llForecast. The rows llForecastExample got from an earlier
     * load stay inside the hidden container.
     */
    private void bindForecasts(MasterDetail info) {
        if (info.getForecastCases()!=null&&info.getForecastCases().size()>0) {
            llForecast.setVisibility(View.VISIBLE);
            llForecastExample.removeAllViews();
            for (int i = 0; i < info.getForecastCases().size(); i++) {
                View view = View.inflate(this, R.layout.item_master_fore_layout, null);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                if (!TextUtils.isEmpty(info.getForecastCases().get(i))) {
                    tv.setText(info.getForecastCases().get(i));
                }
                llForecastExample.addView(view);
            }
        }else {
            llForecast.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter copies the service items. When there are none, only the title is hidden; the grid keeps
     * any adapter set earlier.
     */
    private void bindServiceCompanies(MasterDetail info) {
        if (info.getServiceItems()!=null&&info.getServiceItems().size()>0) {
            tvServiceCompany.setVisibility(View.VISIBLE);
            CompanyAdapter adapter = new CompanyAdapter(info.getServiceItems());
            mgvServiceFactory.setAdapter(adapter);
        }else{
            tvServiceCompany.setVisibility(View.GONE);
        }
    }

    /**
     * If the marks exist but have no score, the title is shown while the rating bars keep their
     * previous values.
     */
    private void bindUserMark(MasterDetail info) {
        if (info.getMarks()!=null) {
            tvUserMark.setVisibility(View.VISIBLE);
            if (info.getMarks().getScore()!=null) {
                srbAnswerAuality.setRating((float) Math.ceil(info.getMarks().getScore().getQuality()));
                tvAnswerQualityNum.setText(info.getMarks().getScore().getQuality()+"");

                srbAnswerAttitude.setRating((float) Math.ceil(info.getMarks().getScore().getAttitude()));
                tvAnswerAttitudeNum.setText(info.getMarks().getScore().getAttitude()+"");

                srbAnswerSpeed.setRating((float) Math.ceil(info.getMarks().getScore().getReply()));
                tvAnswerSpeedNum.setText(info.getMarks().getScore().getReply()+"");
            }
        }else{
            tvUserMark.setVisibility(View.GONE);
        }
    }

    private void bindMarks(final MasterDetail info) {
        if (info.getMarks()!=null&&info.getMarks().getComments()!=null&&info.getMarks().getComments().size()>0) {
            ircvMark.setVisibility(View.VISIBLE);
            // A new vertical layout manager and a new adapter are installed on every bind, so a
            // reload replaces the whole comment list.
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            ircvMark.setLayoutManager(manager);
            List<Object> list = new ArrayList<>();
            // size is capped at 2, so the check below passes whenever the response had two or more
            // comments. For example, 5 comments give size 2 and can show the more link, while 1
            // comment gives size 1 and hides it.
            int size = Math.min(info.getMarks().getComments().size(),2);
            for (int i = 0; i < size; i++) {
                if (info.getMarks().getComments().get(i)!=null) {
                    list.add(info.getMarks().getComments().get(i));
                }
            }

            if (size>=2) {
                if (info.getMarks().getMoreLink()!=null) {
                    tvMarkMore.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(info.getMarks().getMoreLink().getName())) {
                        // The link name is wrapped in <u> and rendered with Html.fromHtml, so it
                        // shows underlined. An empty name falls back to the fixed underlined text
                        // below.
                        tvMarkMore.setText(Html.fromHtml("<u>" + info.getMarks().getMoreLink().getName() +"</u>"));
                    }else{
                        tvMarkMore.setText(Html.fromHtml("<u>查看全部评论</u>"));
                    }
                    tvMarkMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Reads the info captured when this listener was set, so the link
                            // follows the response that bound it. An empty role makes the click do
                            // nothing.
                            if (!TextUtils.isEmpty(info.getMarks().getMoreLink().getRole())) {
                                CommonUtils.handleUrl(MasterDivinationDetailActivity.this, info.getMarks().getMoreLink().getRole());
                            }
                        }
                    });
                }else{
                    tvMarkMore.setVisibility(View.GONE);
                }
            }else{
                tvMarkMore.setVisibility(View.GONE);
            }

            ircvMark.setIAdapter(new MasterMarkAdapter(this, info.getMarks().getComments()));
        }else{
            ircvMark.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the intro image to a 335:188 ratio of the full screen width. For example, a 1080 px
     * wide screen gives 1080 / 335 * 188 ≈ 606 px of height.
     */
    private void adjustIntroduceImage() {
        int screenWidth = CommonUtils.getScreenWidth(this);
        int height = (int) (screenWidth / 335f * 188);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = height;
        layoutParams.leftMargin = CommonUtils.dipToPx(this,20);
        layoutParams.rightMargin = CommonUtils.dipToPx(this,20);
        layoutParams.topMargin = CommonUtils.dipToPx(this,20);

        // These new params replace the layout's own params, so the BELOW rule and the 20dp margins
        // must be set here to keep the image under the intro title.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_introduce);

        ivIntroduce.setLayoutParams(layoutParams);
    }

    /**
     * Follows the master through BirthdayApi.followUser. Only status "0" flips the label and the
     * flag; any other status shows the server's "message".
     */
    public void followMaster() {
        BirthdayApi.followUser(uid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest entity) {
                dismissProgressDialog();
                if ("0".equals(entity.getParam("status"))) {
                    showToast("关注成功");
                    // Only the label and the flag change; the profile is not fetched again.
                    tvFollow.setText("已关注");
                    followed = true;
                }else {
                    showToast(entity.getParam("message"));
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Works like followMaster but through cancelFollowUser. Status "0" resets the label to the
     * follow prompt and clears followed, and any other status shows the server's "message".
     */
    private void  unfollowMaster() {
        BirthdayApi.cancelFollowUser(uid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest entity) {
                dismissProgressDialog();
                if ("0".equals(entity.getParam("status"))) {
                    showToast("取消关注成功");
                    tvFollow.setText("+ 关注");
                    followed = false;
                }else {
                    showToast(entity.getParam("message"));
                }

            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });

    }

    /**
     * Requests a reservation for the master through fetchReservation. Status "0" opens the success
     * dialog, and any other status shows the "msg" parameter, a different key from the "message"
     * the follow calls read.
     */
    private void placeOrder() {
        BirthdayApi.fetchReservation(uid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest entity) {
                dismissProgressDialog();
                if (isFinishing()) return;
                if (entity.getParam("status").equals("0")) {
                    showSuccessDialog();
                }else{
                    showToast(entity.getParam("msg"));
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                if (isFinishing()) return;
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Runs without a progress dialog and ignores errors. If the request fails, imAccount keeps its
     * earlier value, which is null on the first load.
     */
    private void loadImAccount() {
        BirthdayApi.getNeteaseInfo(uid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest entity) {
                if (isFinishing()) return;
                imAccount = entity.getParam("accid");
            }

            @Override
            public void onError(ApiException error) {
                if (isFinishing()) return;
            }
        });
    }


    /**
     * On first use, builds a full-screen dialog with a translucent theme, a 0.7 dim behind it and
     * no cancel on an outside touch, then reuses it.
     */
    public void showSuccessDialog(){
        if(successDialog == null) {
            successDialog = new Dialog(MasterDivinationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = successDialog.getWindow().getAttributes();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount=0.7f;
            successDialog.getWindow().setAttributes(lp);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_reser_success);
            successDialog.setCanceledOnTouchOutside(false);
            successButton = (Button)successDialog.findViewById(R.id.btn_tip_off);
        }
        // Listeners are attached on every call; each call replaces the previous listener on the
        // same button and dialog.
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                successDialog.dismiss();
            }
        });
        successDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed by returning true, so it only dismisses the dialog and never
                // reaches the activity. Every other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(successDialog != null && successDialog.isShowing())
                    {
                        successDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        // The isShowing check keeps a second successful reservation from showing the dialog again
        // while it is already open.
        if(!successDialog.isShowing()) {
            successDialog.show();
            VdsAgent.showDialog(successDialog);
        }
    }

    /**
     * Grid adapter over the service company names it was given, copied into its own list. Each
     * item's id is its position.
     */
    private class CompanyAdapter extends BaseAdapter {
        private List<String> companies = new ArrayList<>();
        public CompanyAdapter(List<String> companies) {
            this.companies.clear();
            this.companies.addAll(companies);
        }

        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Object getItem(int i) {
            return companies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled: a new row is inflated only when no convertView is passed, and its
            // holder is stored as the tag. Later calls fetch the holder from the tag instead of
            // looking the views up again.
            if (view==null) {
                view = inflater.inflate(R.layout.item_service_company_layout, viewGroup, false);
                view.setTag(new CompanyViewHolder(view));
            }else{
                CompanyViewHolder viewHolder = (CompanyViewHolder) view.getTag();
            }

            CompanyViewHolder viewHolder = (CompanyViewHolder) view.getTag();
            viewHolder.companyNameView.setText(companies.get(i));
            return view;
        }
    }

    /**
     * Caches one row's view lookups, so the ids must exist in the item layout. getView writes only
     * companyNameView.
     */
    private class CompanyViewHolder {
        private LinearLayout rootView;
        private ImageView iconView;
        private TextView companyNameView;

        public CompanyViewHolder(View view) {
            companyNameView = (TextView) view.findViewById(R.id.tv_company_name);
            iconView = (ImageView) view.findViewById(R.id.iv_company_name);
            rootView = (LinearLayout) view.findViewById(R.id.ll_root);
        }
    }

    /**
     * Any returning activity, whatever its request or result code, triggers a full reload through
     * loadData. This refreshes the follow state, the sections and the bottom button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        loadData();
    }
}
