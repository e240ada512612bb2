/*
 * Shows a list of Person records in a RecyclerView, each row with an avatar, a title, a date line,
 * an optional label and an optional count badge. The owning Activity fills the list through
 * setBirthdays and sets pickMode and requirePhone. Both flags are read when a row is tapped, not
 * when it is bound, so changing them also affects rows already on screen. A tap either returns the
 * person as the Activity result, opens the edit screen when a required value is missing, or opens
 * a detail screen keyed by the person's unique key.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.AddBirthActivity;
import com.talnedor.tlpzbw.BirthdayDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class FutureBirthAdapter extends RecyclerView.Adapter<FutureBirthAdapter.FutureViewHolder> {
    /**
     * The adapter owns this list, and setBirthdays copies into it, so later changes to the
     * caller's list do not show until setBirthdays is called again.
     */
    private ArrayList<Person> birthdays = new ArrayList<>();
    private Activity activity;
    /**
     * When true, a tap hands the Person back to the caller as the Activity result instead of
     * opening its detail screen.
     */
    private boolean pickMode;
    /**
     * Only read in pick mode, where it checks that getFirstValidFileUrl is not empty.
     */
    private boolean requirePhone;//选择时要求有手机号

    public FutureBirthAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears first so repeated calls replace rather than append, then rebinds every row; a null
     * argument makes addAll throw.
     */
    public void setBirthdays(ArrayList<Person> persons) {
        birthdays.clear();
        birthdays.addAll(persons);
        notifyDataSetChanged();
    }

    public void setPickMode(boolean pick) {
        pickMode = pick;
    }

    public void setRequirePhone(boolean requirePhone) {
        this.requirePhone = requirePhone;
    }

    @Override
    public int getItemCount() {
        return birthdays.size();
    }

    @Override
    public FutureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the inflater does not apply the row root's XML layout
        // params.
        View view = View.inflate(activity, R.layout.news_birth_future, null);
        FutureViewHolder viewHolder = new FutureViewHolder(view);
        // The avatar id comes from a different R class than the other views in the row.
        viewHolder.avatar = (ImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
        viewHolder.titleText = (TextView) view.findViewById(R.id.title);
        viewHolder.dateText = (TextView) view.findViewById(R.id.date);
        viewHolder.countText = (TextView) view.findViewById(R.id.count);
        viewHolder.labelText = (TextView) view.findViewById(R.id.tv_label);
        viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.layout);
        viewHolder.countLayout = (LinearLayout) view.findViewById(R.id.countLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FutureViewHolder holder, int i) {
        final Person person = birthdays.get(i);
        // A local image path takes priority; only when it is empty is a URL looked up by the
        // person's unique key.
        String url = person.getLocalPath();
        if (StringUtils.isEmpty(url)) {
            url = AvatarUrlResolver.getInstance().getAvatarUrlForId(person
                    .getUniqueKey());
        }
        com.bumptech.glide.Glide.with(activity)
                .load(url)
                .crossFade()
                .placeholder(R.drawable.default_avator)
                .into(holder.avatar);
        holder.titleText.setText(person.getTitle());
        holder.dateText.setText(person.getContent());
        // Both branches set visibility explicitly because holders are recycled and would otherwise
        // keep the previous row's state.
        if (!TextUtils.isEmpty(person.getExtraText())) {
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(person.getExtraText());
        } else {
            holder.labelText.setVisibility(View.GONE);
        }
        // A count of 0 hides the badge. Any other value, including negatives, is shown as its
        // decimal string, e.g. 3 shows "3".
        if (person.getCount() != 0) {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.countText.setText(String.valueOf(person.getCount()));
        } else {
            holder.labelText.setVisibility(View.GONE);
            holder.countLayout.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so it captures this row's person and not the
        // one the recycled holder showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (pickMode) {
                    // In pick mode with requirePhone set, an entry whose first valid file URL is
                    // empty is not returned; a toast is shown, the edit screen opens, and this
                    // Activity stays open.
                    if (requirePhone && TextUtils.isEmpty(person.getFirstValidFileUrl())) {
                        Toast toast = Toast.makeText(activity, "请完善手机号", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        openEditActivity(person.getUniqueKey());
                        return;
                    }
                    // The caller gets the person under the "data" key with RESULT_OK, and this
                    // Activity then finishes.
                    Intent intent = new Intent();
                    intent.putExtra("data", person);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // Any failure to start the detail screen is printed and swallowed, so the tap
                    // does nothing visible.
                    try {
                        Intent intent = new Intent();
                        intent.setClass(activity, BirthdayDetailActivity.class);
                        intent.putExtra("uuid", person.getUniqueKey());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Starts the edit screen with request code 1, so its result goes to the hosting Activity's
     * onActivityResult and not to this adapter. The extras carry type 1, the uuid and isLucky
     * true.
     */
    private void openEditActivity(String uuid) {
        Intent intent = new Intent();
        intent.setClass(activity, AddBirthActivity.class);
        intent.setFlags(0x00040000);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("uuid", uuid);
        intent.putExtras(bundle);
        intent.putExtra("isLucky", true);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Plain field holder that onCreateViewHolder fills once for each inflated row.
     */
    class FutureViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView titleText;
        TextView dateText;
        TextView countText;
        TextView labelText;
        LinearLayout itemLayout;
        LinearLayout countLayout;

        public FutureViewHolder(View itemView) {
            super(itemView);
        }
    }
}
