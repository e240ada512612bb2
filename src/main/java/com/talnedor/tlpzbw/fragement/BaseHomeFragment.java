/*
 * Base for home-screen fragments that shows a daily tarot check-in card in one of two layouts.
 * After the activity is created, it fetches the auth token and asks BirthdayApi for the sign-in
 * state. On status "0" it shows signLayout with today's month, year and day. On status "1" it
 * schedules birthday reminders, fetches the tarot card and shows signedLayout with its image and
 * text. Subclasses must assign the public view fields before onActivityCreated, because
 * loadSignStatus reads them from nested async callbacks; continuousDays, filled from the response,
 * is read later by both click handlers.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.TarotSignActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.TarotCard;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.utils.CalendarHelper;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseHomeFragment extends BaseFragment {
    public ImageView imageView;
    public RelativeLayout signedLayout;
    public TextView signedDateText;
    public TextView daysText;
    public RelativeLayout signLayout;
    public TextView dateText;
    public TextView countText;
    /**
     * Starts at -1; each markSigned call adds one, so the first call leaves it at 0.
     */
    int clickCount = -1;
    int subIndex = -1;
    /**
     * Starts at -1 and changes only through setDayCount; nothing in this class reads it.
     */
    int dayCount  = -1;
    /**
     * Backs getPageIndex/setPageIndex. The subIndex field above is separate and is reached only
     * through getSubIndex/setSubIndex.
     */
    int tabPosition;
    /**
     * Set and cleared only by markSigned and markUnsigned; the sign-in status loaded from the
     * server does not change it.
     */
    public boolean signedIn = false;
    /**
     * Filled from the "continuous_days" response parameter and passed to TarotSignActivity as
     * "signDay". It keeps its previous value (0 at first) when the parameter does not parse as an
     * int, because the catch below swallows the failure.
     */
    private int continuousDays =0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so that the subclass has inflated its layout and
        // set the view fields first; if signLayout is still null, the load is skipped entirely.
        loadSignStatus();
    }

    public void markSigned() {
        clickCount++;
        signedIn = true;
    }

    public void markUnsigned() {
        signedIn = false;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Writes tabPosition, not the subIndex field.
        this.tabPosition = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return tabPosition;
    }
    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    /**
     * Chains three async calls: the token, then the sign state, then the card detail (only when
     * signed). Token or API errors, a null token and a null response all leave both layouts as
     * they were, since the error callbacks are empty.
     */
    protected void loadSignStatus() {
        if (signLayout == null) return;
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(final AuthToken token) {
                // Each callback re-checks the activity because the fragment may be detached, or
                // its activity finishing, by the time a response arrives; getActivity() would then
                // be null for the Intent, Glide and reminder calls.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (token != null) {

                    BirthdayApi.signTarot(token.getToken(), token.getUserId(), new ResultCallback<ParamRequest>() {
                        @Override
                        public void onResult(int statusCode, ParamRequest request) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (request != null) {
                                // This subclass hook runs for any non-null response, before the
                                // status is examined and whatever that status is.
                                onSignDataLoaded(request);

                                // Captured once here; the signed branch later shows this same date
                                // even though it runs after a second request.
                                SolarDate today = SolarDate.today();
                                try {
                                    continuousDays = Integer.parseInt(request.getParam("continuous_days"));
                                } catch (Exception e) {
                                }
                                // A status other than "0" or "1" changes no layout.
                                if ("0".equals(request.getParam("status"))) {
                                    // 没有签到
                                    signLayout.setVisibility(View.VISIBLE);
                                    signedLayout.setVisibility(View.GONE);

                                    // The -1 maps the month onto the 0-based name array, so month
                                    // 3 reads MONTH_NAMES[2]; the year follows the name directly
                                    // with no separator.
                                    dateText.setText(CalendarUtils.MONTH_NAMES[today.getMonth()-1]+today.getYear());
                                    countText.setText(String.valueOf(today.getDay()));
                                    // The listener reads continuousDays at click time, so it sees
                                    // the latest loaded value rather than the value when it was
                                    // registered.
                                    signLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View view) {
                                            VdsAgent.onClick(this, view);
                                            Intent intent = new Intent(getActivity(), TarotSignActivity.class);
                                            intent.putExtra("isSign",false);
                                            intent.putExtra("signDay",continuousDays);
                                            startActivity(intent);
                                        }
                                    });
                                } else if ("1".equals(request.getParam("status"))) {
                                    // 已经签到
                                    if(!getActivity().isFinishing() && getActivity() != null){
                                        CalendarHelper.scheduleBirthdayReminders(getActivity());
                                    }

                                    // The card is shown only when the result is non-null;
                                    // otherwise both layouts keep their current visibility.
                                    BirthdayApi.fetchTarotDetail(token.getToken(),token.getUserId(), null, new ResultCallback<TarotCard>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                        }

                                        @Override
                                        public void onResult(int statusCode, TarotCard photoInfo) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            if (photoInfo != null) {
                                                signLayout.setVisibility(View.GONE);
                                                signedLayout.setVisibility(View.VISIBLE);
                                                signedDateText.setText(today.toIsoString());
                                                // Shows the card title and its orientation text
                                                // joined by a slash, as "title/orientation".
                                                daysText.setText(photoInfo.getTitle()+"/"+photoInfo.getOrientationText());
                                                Glide.with(getActivity()).load(photoInfo.getUrl()).crossFade().into(imageView);
                                                signedLayout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    @Instrumented
                                                    public void onClick(View view) {
                                                        VdsAgent.onClick(this, view);
                                                        Intent intent = new Intent(getActivity(), TarotSignActivity.class);
                                                        intent.putExtra("signDay",continuousDays);
                                                        // Carries the same extras as the unsigned click but
                                                        // with isSign true, so TarotSignActivity is told
                                                        // which state was shown.
                                                        intent.putExtra("isSign",true);
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onError(ApiException e) {

                        }
                    });
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 根据签到状态需要展示不同的状态
     */
    protected void onSignDataLoaded(ParamRequest request) {

    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void doAction() {
    }
}
