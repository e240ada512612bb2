/*
 * Shows a member's questions, choosing between a single question list and a two-tab header once
 * the member's profile has loaded. onCreate starts the profile request and then adds two list
 * fragments to one container, where they are switched by show and hide. When the profile arrives,
 * applyUserInfo sets the title and picks the layout from hasAnswers. On the two-tab layout, a
 * filter bar opens a cached popup whose entries pass a category key to the fragment for the first
 * tab. The popup's text and check views are shared fields, created on first open and reused by the
 * filter listener and resetFilterColors.
 */
package com.talnedor.tlpzbw;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.tlpzbw.fragement.AskToMeFragment;
import com.talnedor.tlpzbw.fragement.MuQuestionAnswerFragment;
import com.talnedor.tlpzbw.fragement.MuQuestionFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UserQuestionActivity extends BaseFragmentActivity{

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_my_question)
    TextView tvMyQuestion;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.iv_back_master)
    ImageView ivBackMaster;
    @BindView(R.id.tv_tome_question_master)
    TextView tvTomeQuestionMaster;
    @BindView(R.id.tabTomePostLine)
    ImageView tabTomePostLine;
    @BindView(R.id.tv_my_question_master)
    TextView tvMyQuestionMaster;
    @BindView(R.id.tabMyPostLine)
    ImageView tabMyPostLine;
    @BindView(R.id.rl_titleLayout_master)
    RelativeLayout rlTitleLayoutMaster;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_pop)
    LinearLayout llPop;

    /**
     * Passed to fetchProfile and compared with the logged-in account id in applyUserInfo; an empty
     * value is treated the same as the viewer's own id.
     */
    private String userId;
    /**
     * Prefix for the title text; replaced in onResult and then again in applyUserInfo before it is
     * shown.
     */
    private String pronoun = "她";
    private MuQuestionAnswerFragment muQuestionAnswerFragment;
    private AskToMeFragment askToMeFragment;
    private MuQuestionFragment muQuestionFragment;
    /**
     * Used only for the first add of both fragments; showFragment and showMuQuestions each begin a
     * local transaction, because a committed transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    private TextView allFilterText;
    private PopupWindow filterPopup;
    private ImageView middleFilterCheck;
    private TextView goodFilterText;
    private View filterPopupView;
    private TextView middleFilterText;
    private ImageView allFilterCheck;
    private ImageView goodFilterCheck;
    private TextView waitFilterText;
    private TextView badFilterText;
    private ImageView badFilterCheck;
    private ImageView waitFilterCheck;
    /**
     * Set to true only in onResult and never reset; applyUserInfo reads it to choose between the
     * two-tab header and the single list.
     */
    private boolean hasAnswers = false;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_question_layout);
        ButterKnife.bind(this);

        // setupFragments assigns the fragment fields that applyUserInfo later shows and hides when
        // the profile result arrives.
        loadQuestions();
        setupFragments();
    }

    private void setupFragments(){
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Tapping the filter bar turns the arrow up before toggling the popup; the popup's dismiss
        // listener turns it back down.
        llPop.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ivFilter.setImageResource(R.drawable.ic_up);
                showFilterPopup(v);
            }
        });

        // askToMeFragment is tab index 0 and muQuestionFragment is index 1 in showFragment.
        muQuestionFragment = new MuQuestionFragment();
        askToMeFragment = new AskToMeFragment();
        muQuestionAnswerFragment = new MuQuestionAnswerFragment();

        ivBackMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // The inner add call runs while the arguments are evaluated, so each line changes the
        // transaction once; both fragments share ll_content and are switched later by show and
        // hide rather than replace, so each keeps its state.
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.ll_content, askToMeFragment, fragmentTransaction.add(R.id.ll_content,askToMeFragment));
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.ll_content, muQuestionFragment, fragmentTransaction.add(R.id.ll_content,muQuestionFragment));
        fragmentTransaction.commit();

        // Opens on the first tab, with muQuestionFragment hidden, until the profile result picks
        // the layout.
        showFragment(0);
    }

    public void loadQuestions() {

        // The progress dialog opened in onStart is dismissed in both onError and onResult, so
        // neither path leaves it on screen.
        BirthdayApi.fetchProfile(userId, new ResultCallback<MemberInfo>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int retCode, MemberInfo memberInfo) {
                dismissProgressDialog();
                // Stops if the activity is closing or no profile came back; in that case the title
                // and header stay as they were.
                if (isFinishing() || memberInfo == null)
                    return;

                // The two-tab layout is used only when the certification list has at least one
                // entry. A null certification or an empty list keeps the single list.
                if(memberInfo.getOfficialCertification()!=null && memberInfo.getOfficialCertification().getSkills().size()>0){
                    hasAnswers = true;
                }
                pronoun = memberInfo.getPronoun();

                applyUserInfo(memberInfo);

            }
        });
    }

    private void applyUserInfo(MemberInfo info) {
        UserAccount loginProfile = MyApplication.getInstance().getAccount();
        // set question title
        if (TextUtils.isEmpty(userId) || (!TextUtils.isEmpty(userId) && userId.equals(loginProfile.getUserId() + ""))) {
            pronoun = "我";

        }else{
            pronoun = info.getPronoun();
        }
        // Written to both headers so the title is right whichever header applyUserInfo makes
        // visible.
        setTitleText(pronoun + "的提问");

        if (hasAnswers){
            showMasterTabs();
        }else {
            showMuQuestions();
        }

    }

    /**
     * Swaps the plain header for the two-tab header and starts with the first tab red and the
     * second tab's underline hidden, matching showFragment(0) from setupFragments.
     */
    private void showMasterTabs(){
        rlTitleLayoutMaster.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.INVISIBLE);
        tabMyPostLine.setVisibility(View.INVISIBLE);
        tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.red));
        tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));

        tvTomeQuestionMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The filter bar appears only on the first tab, because every filter choice goes
                // to askToMeFragment.
                llPop.setVisibility(View.VISIBLE);
                tabTomePostLine.setVisibility(View.VISIBLE);
                tabMyPostLine.setVisibility(View.INVISIBLE);
                showFragment(0);
                tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.red));
                tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
            }
        });

        tvMyQuestionMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                llPop.setVisibility(View.GONE);
                tabTomePostLine.setVisibility(View.INVISIBLE);
                tabMyPostLine.setVisibility(View.VISIBLE);
                showFragment(1);
                tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
                tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.red));
            }
        });
    }

    /**
     * Index 0 shows askToMeFragment, index 1 shows muQuestionFragment, and any other value falls
     * to default and acts like 0; the other fragment is hidden in the same commit.
     */
    private void showFragment(int index){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (index){
            case 0:
                VdsAgent.onFragmentShow(fragmentTransaction, askToMeFragment, fragmentTransaction.show(askToMeFragment));
                fragmentTransaction.hide(muQuestionFragment);
                break;
            case 1:
                VdsAgent.onFragmentShow(fragmentTransaction, muQuestionFragment, fragmentTransaction.show(muQuestionFragment));
                fragmentTransaction.hide(askToMeFragment);
                break;
                default:
                    VdsAgent.onFragmentShow(fragmentTransaction, askToMeFragment, fragmentTransaction.show(askToMeFragment));
                    fragmentTransaction.hide(muQuestionFragment);
                    break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Used when hasAnswers is false: shows the plain header and only muQuestionFragment, leaving
     * askToMeFragment added but hidden.
     */
    private void showMuQuestions() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        titleLayout.setVisibility(View.VISIBLE);
        rlTitleLayoutMaster.setVisibility(View.GONE);

        VdsAgent.onFragmentShow(fragmentTransaction, muQuestionFragment, fragmentTransaction.show(muQuestionFragment));
        fragmentTransaction.hide(askToMeFragment);
        fragmentTransaction.commit();

    }

    /**
     * Sets the same text on the plain-header title and the second tab label.
     */
    private void setTitleText(String extra) {

        tvMyQuestion.setText(extra);
        tvMyQuestionMaster.setText(extra);
    }

    /**
     * Each call opens the popup or, if it is already showing, closes it; the popup and its child
     * views are looked up only on the first call, and the listeners are set again on every call.
     */
    private void showFilterPopup(final View anchor){

        filterPopupView = View.inflate(this,R.layout.pop_action_ask_filter,null);

        if(filterPopup==null){
            filterPopup = new PopupWindow(filterPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setOutsideTouchable(true);

            allFilterText = (TextView) filterPopupView.findViewById(R.id.tv_all);
            goodFilterText = (TextView) filterPopupView.findViewById(R.id.tv_good);
            middleFilterText = (TextView) filterPopupView.findViewById(R.id.tv_middle);
            badFilterText = (TextView) filterPopupView.findViewById(R.id.tv_bad);
            waitFilterText = (TextView) filterPopupView.findViewById(R.id.tv_wait);

            allFilterCheck = (ImageView) filterPopupView.findViewById(R.id.iv_all);
            goodFilterCheck = (ImageView) filterPopupView.findViewById(R.id.iv_good);
            middleFilterCheck = (ImageView) filterPopupView.findViewById(R.id.iv_middle);
            badFilterCheck = (ImageView) filterPopupView.findViewById(R.id.iv_bad);
            waitFilterCheck = (ImageView) filterPopupView.findViewById(R.id.iv_wait);
        }



        allFilterText.setOnClickListener(createFilterListener());
        goodFilterText.setOnClickListener(createFilterListener());
        middleFilterText.setOnClickListener(createFilterListener());
        badFilterText.setOnClickListener(createFilterListener());
        waitFilterText.setOnClickListener(createFilterListener());

        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivFilter.setImageResource(R.drawable.ic_down);
            }
        });

        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // The exact equality means only API 24 takes this branch; it places the popup at the
            // anchor's screen x, just below its bottom edge, and every other version uses
            // showAsDropDown.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
                // on API 24 the popup is placed below the anchor by screen coordinates
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                filterPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
                VdsAgent.showAtLocation(filterPopup, anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
            }else{
                filterPopup.showAsDropDown(anchor, 0, 0);
                VdsAgent.showAsDropDown(filterPopup, anchor, 0, 0);
            }
        }
    }

    /**
     * Builds a new listener that branches on the tapped view's id. Each case greys every option,
     * marks the chosen one red with its check, copies its label into tvFilter, passes a category
     * key to askToMeFragment and closes the popup. For example, tapping tv_wait sends
     * "wait_comment" while tvFilter shows that entry's label.
     */
    private View.OnClickListener createFilterListener(){
        return new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()){
                    case R.id.tv_all:
                        resetFilterColors();
                        allFilterCheck.setVisibility(View.VISIBLE);
                        allFilterText.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(allFilterText.getText().toString());
                        askToMeFragment.setCategory("all");
                        // Dismissing here also fires the dismiss listener, which turns the filter
                        // arrow back down.
                        if(filterPopup!=null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_good:
                        resetFilterColors();
                        goodFilterCheck.setVisibility(View.VISIBLE);
                        goodFilterText.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(goodFilterText.getText().toString());
                        askToMeFragment.setCategory("good");
                        if(filterPopup!=null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_middle:
                        resetFilterColors();
                        middleFilterCheck.setVisibility(View.VISIBLE);
                        middleFilterText.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(middleFilterText.getText().toString());
                        askToMeFragment.setCategory("middle");
                        if(filterPopup!=null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_bad:
                        resetFilterColors();
                        badFilterCheck.setVisibility(View.VISIBLE);
                        badFilterText.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(badFilterText.getText().toString());
                        askToMeFragment.setCategory("bad");
                        if(filterPopup!=null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_wait:
                        resetFilterColors();
                        waitFilterCheck.setVisibility(View.VISIBLE);
                        waitFilterText.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(waitFilterText.getText().toString());
                        askToMeFragment.setCategory("wait_comment");
                        if(filterPopup!=null)
                            filterPopup.dismiss();
                        break;
                        default:
                            break;
                }


            }
        };
    }

    /**
     * Shows the chosen filter's label in the bar and colours it red to mark that a filter is
     * active.
     */
    private void setFilterText(String text){
        tvFilter.setText(text);
        tvFilter.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Clears the selection from all five entries before the tapped one is marked, so at most one
     * entry stays red with its check visible.
     */
    private void resetFilterColors(){
        allFilterText.setTextColor(getResources().getColor(R.color.dark_light));
        goodFilterText.setTextColor(getResources().getColor(R.color.dark_light));
        middleFilterText.setTextColor(getResources().getColor(R.color.dark_light));
        badFilterText.setTextColor(getResources().getColor(R.color.dark_light));
        waitFilterText.setTextColor(getResources().getColor(R.color.dark_light));

        allFilterCheck.setVisibility(View.GONE);
        goodFilterCheck.setVisibility(View.GONE);
        middleFilterCheck.setVisibility(View.GONE);
        badFilterCheck.setVisibility(View.GONE);
        waitFilterCheck.setVisibility(View.GONE);
    }
}
