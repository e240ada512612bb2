/*
 * Shows a list of Person entries in a RecyclerView and lets the user pick one: tapping a row puts
 * that Person into a result Intent under "data", sets RESULT_OK on the hosting activity and
 * finishes it. onCreateViewHolder inflates a row and looks up its views once. onBindViewHolder
 * fills the avatar, the name, an optional second line and the checkbox image, then attaches a
 * click listener for that row. The adapter keeps the caller's list reference, so the caller owns
 * the data and must tell the adapter about changes.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Person;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ContactSelectAdapter extends RecyclerView.Adapter {

    Activity activity;
    /**
     * This empty list is only a starting value, because the constructor always replaces it with
     * the caller's list.
     */
    ArrayList<Person> contacts = new ArrayList<>();

    public ContactSelectAdapter(Activity activity, ArrayList<Person> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the inflater attaches nothing here; RecyclerView adds the returned
        // view to itself.
        return new ContactViewHolder(LayoutInflater.from(activity).inflate(R.layout.contact_item_layout, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder hd = (ContactViewHolder) holder;
        Person contact = contacts.get(position);
        // Glide loads the avatar asynchronously and shows default_avatar until the image arrives.
        com.bumptech.glide.Glide.with(activity).load(contact.getLinkUrl()).placeholder(R.drawable.default_avatar).into(hd.avatar);
        hd.nameText.setText(contact.getTitle());
        // Both text and visibility are set on every bind because holders are recycled; a hidden
        // row would otherwise keep a previous row's text.
        hd.birthText.setText(contact.isVisible() ? contact.getDisplayName() : "");
        hd.birthText.setVisibility(contact.isVisible() ? View.VISIBLE : View.GONE);
        // The checkbox image follows isLocked on each bind, so a recycled row never keeps the
        // previous row's state.
        hd.checkImage.setBackgroundResource(contact.isLocked() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        // A new listener is made on each bind and holds the Person bound now, so a recycled row
        // returns its current contact.
        hd.itemLayout.setOnClickListener(new ContactClickListener(contact));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView birthText;
        ImageView checkImage;
        RelativeLayout itemLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name);
            birthText = (TextView) itemView.findViewById(R.id.birth);
            checkImage = (ImageView) itemView.findViewById(R.id.check);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.contact_item_layout);
        }
    }

    /**
     * Per-row click handler that turns a tap into the activity's result.
     */
    class ContactClickListener implements View.OnClickListener {
        Person contact;

        public ContactClickListener(Person contact) {
            this.contact = contact;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The click goes to the VdsAgent instrumentation hook before the result is built.
            VdsAgent.onClick(this, v);
            Intent intent = new Intent();
            // This putExtra overload compiles only if Person is Serializable or Parcelable, so
            // that must stay true.
            intent.putExtra("data", contact);
            activity.setResult(Activity.RESULT_OK, intent);
            // setResult must come before finish so the result reaches the activity that started
            // this one.
            activity.finish();
        }
    }
}
