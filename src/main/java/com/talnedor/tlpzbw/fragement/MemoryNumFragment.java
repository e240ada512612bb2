/*
 * Shows how many days lie between a reminder's date and today, along with its title and display
 * name. onCreateView binds the three text views to fields. onActivityCreated runs after it, loads
 * the person by the long "id" argument through ReminderDao and fills the fields.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.Person;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class MemoryNumFragment extends Fragment {
    TextView name;
    TextView day;
    TextView data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_memory_fragment,null);
      name= (TextView) view.findViewById(R.id.name);
       day= (TextView) view.findViewById(R.id.day);
        data= (TextView) view.findViewById(R.id.data);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
        long id= bundle.getLong("id");
        Person entity= ReminderDao.getInstance().findByLocalId(id);
        SolarDate birthDay = entity.getBirthDate();
        SolarDate now=SolarDate.today();
        // Math.abs drops the direction, so a date 12 days ahead and one 12 days back both show
        // "12".
        int diff=birthDay.daysBetween(now);
        int offsetDay=Math.abs(diff);
        String days=offsetDay+"";
        day.setText(days);
        data.setText(entity.getDisplayName());
        name.setText(entity.getTitle());
    }

    /**
     * Each of the four lifecycle overrides calls the base method and then forwards the event to
     * VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
