/*
 * Fragment that shows how many days remain until a person's next birthday, an age or "next"
 * wording, and the birth date in solar and lunar form. In onActivityCreated it reads a serialized
 * Person under "person" and an "isLunar" flag from its arguments; onCreateView has already looked
 * up the text views by then. When a lunar birthday is more than 355 days away, a hint view appears
 * and opens a popup anchored to it. Page start and end events go to MobclickAgent in onResume and
 * onPause.
 */
package com.talnedor.tlpzbw.fragement;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.DateFlag;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

@Instrumented
public class BirthDetailFragment extends Fragment {
    TextView detailText;
    TextView specialText;
    TextView timeText;
    TextView leftTimeText;

    Typeface typeface;
    TextView leftTimeHintText;
    TextView leapText;

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("birthDetailFragment");
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd("birthDetailFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.birth_time_fragment_layout, null);
        detailText = (TextView) view.findViewById(R.id.detail);
        specialText = (TextView) view.findViewById(R.id.special);
        timeText = (TextView) view.findViewById(R.id.time);
        leftTimeText = (TextView) view.findViewById(R.id.leftTime);
        leapText= (TextView) view.findViewById(R.id.tv_leap);
        leftTimeHintText = (TextView) view.findViewById(R.id.leftTimeHint);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        typeface = MyApplication.getInstance().getTypeface();
        leftTimeText.setTypeface(typeface);
        // Arguments must be set, or this line throws; a missing person only returns early after
        // the typeface is applied, leaving the other text views untouched.
        Bundle bundle = getArguments();
        Person person = (Person) bundle.getSerializable("person");
        boolean isLunar = bundle.getBoolean("isLunar", false);

        if (person == null) return;
        StringBuilder builder = new StringBuilder();
        // Passed to the daysTo calls below; specialText is shown only when one of those calls
        // marks it changed.
        DateFlag dateFlag = new DateFlag();
        int diff;
        if (person.isYearUnknown()) {
            // With no birth year, the person's own isLunar decides the calendar instead of the
            // isLunar argument, and no age is appended.
            diff = person.isLunar() ? person.daysToLunarBirthday(dateFlag) : person.daysToSolarBirthday(dateFlag);
            // Counts of 0, 1 and 2 show a single character (today, tomorrow, the day after) and
            // skip the "距离" prefix; any other count is shown as a number. For example, diff 10
            // shows "10" and builder starts with "距离".
            if (diff == 0) {
                leftTimeText.setText("今");
            } else if (diff == 1) {
                leftTimeText.setText("明");
            } else if (diff == 2) {
                leftTimeText.setText("后");
            } else {
                leftTimeText.setText(diff + "");
                builder.append("距离");
            }
            builder.append("下个");
        } else {
            diff = isLunar ? person.daysToLunarBirthday(dateFlag) : person.daysToSolarBirthday(dateFlag);
            if (diff == 0) {
                leftTimeText.setText("今");
            } else if (diff == 1) {
                leftTimeText.setText("明");
            } else if (diff == 2) {
                leftTimeText.setText("后");
            } else {
                leftTimeText.setText(diff + "");
                builder.append("距离");
            }
            // With the nominal-age preference on, one is added, so a next age of 29 is shown as
            // "30虚岁".
            boolean nominalAge = AppPrefs.isNominalAge(MyApplication.getInstance().getApplicationContext());
            int years = 0;
            if (isLunar) years = person.getLunarAge();
            else years = person.getNextSolarAge();
            if (nominalAge)
                builder.append((years + 1) + "虚岁");
            else
                builder.append(years + "岁");
        }
        // Made visible only for lunar birthdays more than 355 days away; otherwise the view keeps
        // the visibility set in its layout.
        if (isLunar && diff>355){
            leapText.setVisibility(View.VISIBLE);
            leapText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showLeapRemindPopup();
                }
            });
        }
        // The suffix follows the isLunar argument even in the unknown-year branch, where the day
        // count used person.isLunar().
        builder.append(isLunar ? "农历生日" : "公历生日");
        detailText.setText(builder.toString());
        specialText.setVisibility(dateFlag.isChanged() ? View.VISIBLE : View.GONE);


        builder = new StringBuilder();
        // Lunar mode shows the lunar date, then its solar ISO date and weekday when the conversion
        // yields one; solar mode shows the ISO date and weekday. A null birthday sets timeText to
        // an empty string.
        if (isLunar) {
            LunarDate lunarDate = person.getLunarBirthday();
            SolarDate solarDate ;
            if (lunarDate != null) {
                builder.append(lunarDate.formatDate());
                solarDate = lunarDate.toSolar();
                if (solarDate != null) {
                    builder.append(" | " + solarDate.toIsoString());
                    builder.append(" | " + solarDate.weekdayName());
                }
            }
        } else {
            SolarDate solarDate = person.getSolarBirthday();
            if (solarDate != null) {
                builder.append(solarDate.toIsoString());
                builder.append(" | " + solarDate.weekdayName());
            }
        }
        timeText.setText(builder.toString());
    }

    public void showLeapRemindPopup() {
        View contentView = View.inflate(getActivity(), R.layout.pop_leap_remind, null);
        // Focusable so that it takes input; the BitmapDrawable background lets a touch outside the
        // popup dismiss it.
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.dialog);
        pop.setBackgroundDrawable(new BitmapDrawable());
        TextView anchor = leapText;
        // Shifts the popup 175 dp left of and 3 dp below the hint's lower-left corner, converted
        // to pixels for the current screen density.
        int offx = CommonUtils.dipToPx(getActivity(), -175.0F);
        int offy = CommonUtils.dipToPx(getActivity(), 3.0F);
        pop.showAsDropDown(anchor, offx, offy);
        // Forwards the same anchor and offsets to VdsAgent after the popup is shown.
        VdsAgent.showAsDropDown(pop, anchor, offx, offy);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
