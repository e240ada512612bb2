/*
 * Shows one reminder's title with its anniversary count, the days until it and its display name.
 * The person is loaded through ReminderDao by the long "id" argument. The view inflated in
 * onCreateView is kept in a field because onActivityCreated, which runs later, looks up its text
 * views there.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.Person;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class MemoryDetailFragment extends Fragment {
    View view;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
        // The arguments must be set; a missing "id" key gives 0.
        long id= bundle.getLong("id");
        Person entity= ReminderDao.getInstance().findByLocalId(id);
        TextView name= (TextView) view.findViewById(R.id.name);
        TextView day= (TextView) view.findViewById(R.id.day);
        TextView data= (TextView) view.findViewById(R.id.data);
        // Lunar reminders count lunar years and the others count solar years. A count below 1 adds
        // nothing to the title, and a count of 3 appends "3周年".
        int year;
        if (entity.isLunar()) {
            year = entity.getLunarYears();
        } else {
            year = entity.getSolarYears();
        }
        name.setText(entity.getTitle() + (year < 1 ? "" : (year + "周年")));
        int offsetDay=entity.getDayOffset();
        String dayText;
        // Offsets 0, 1 and 2 show a single character, and any other value shows the number itself,
        // so 15 shows "15". Only offset 0 hides the juli view.
        if (offsetDay==0){
            dayText="今";
            view.findViewById(R.id.juli).setVisibility(View.INVISIBLE);
        }else if (offsetDay==1){
            dayText="明";
        }else if (offsetDay==2){
            dayText="后";
        }else {
            dayText=offsetDay+"";
        }
        day.setText(dayText);
        String displayName=entity.getDisplayName();
        data.setText(displayName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.layout_fragment_memory_detail,null,false);
        return view;
    }
    /**
     * Called when the hidden state (as returned by isHidden()) of the fragment has changed.
     * Fragments start out not hidden; this will be called whenever the fragment changes state
     * from that.
     *
     * @param hidden True if the fragment is now hidden, false otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    /**
     * These overrides call the base method first and then report the same event to VdsAgent.
     */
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
