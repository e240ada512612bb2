/*
 * Shows cared-for persons as RecyclerView cards, each with an avatar, name, birth text marked by a
 * lunar or solar icon, and three buttons that open a web page or a test screen. The adapter keeps
 * the caller's own list rather than a copy, so removals made here are seen by the caller. Each
 * bind creates fresh listeners that capture the row's Person. A long press offers edit, which
 * opens AddCareFriendActivity for a result, or delete, which sends the person through
 * BirthdayApi.uploadContact with sub type 3 and drops it from the list once a result arrives.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.AddCareFriendActivity;
import com.talnedor.tlpzbw.FateTestActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.WebActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.BackupResult;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AvatarTransform;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CareFriendAdapter extends RecyclerView.Adapter {
   /**
    * The initial empty list is replaced by the constructor's argument, so this field is the
    * caller's list and changes to it go both ways.
    */
   ArrayList<Person> data = new ArrayList();
   Activity activity;

   public CareFriendAdapter(Activity activity, ArrayList<Person> data) {
      this.activity = activity;
      this.data = data;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // With a null parent the inflated root gets no layout params from the RecyclerView, so the
      // root's layout_ attributes in card_list_item are not applied.
      return new CareFriendAdapter.CareFriendViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.card_list_item, (ViewGroup)null, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      final Person person = (Person)this.data.get(position);
      CareFriendAdapter.CareFriendViewHolder holder = (CareFriendAdapter.CareFriendViewHolder)viewHolder;
      // Glide shows default_avatar while the link URL loads, then applies AvatarTransform to the
      // loaded bitmap before it goes into the avatar view.
      com.bumptech.glide.Glide.with(this.activity).load(person.getLinkUrl()).placeholder(R.drawable.default_avatar).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransform(this.activity)}).into(holder.avatarView);
      holder.nameView.setText(person.getTitle());
      holder.infoView.setText(person.getBirthDisplay());
      int iconRes;
      if (person.isLunar()) {
         iconRes = R.drawable.lunar;
      } else {
         iconRes = R.drawable.solar;
      }

      // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
      // the icon's minimum size first.
      Drawable icon = this.activity.getResources().getDrawable(iconRes);
      icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
      holder.infoView.setCompoundDrawables(icon, (Drawable)null, (Drawable)null, (Drawable)null);
      // A recycled holder still carries the listeners of its last person; setting new ones on
      // every bind makes each button act on the person now at this position.
      holder.baikeButton.setOnClickListener(new CareFriendAdapter.WikiClickListener(person));
      holder.yunshiButton.setOnClickListener(new CareFriendAdapter.LuckClickListener(person));
      holder.mingliButton.setOnClickListener(new CareFriendAdapter.FateTestClickListener(person));
      holder.cardLayout.setOnLongClickListener(new CareFriendAdapter.CareFriendLongClickListener(person));
   }

   @Override
   public int getItemCount() {
      return this.data.size();
   }

   /**
    * Offers two choices by index for one person: 0 edits and 1 deletes.
    */
   class CareFriendLongClickListener implements View.OnLongClickListener {
      Person birthday;

      public CareFriendLongClickListener(Person birthday) {
         this.birthday = birthday;
      }

      @Override
      public boolean onLongClick(View view) {
         DialogUtils.showListDialog(CareFriendAdapter.this.activity, "", new String[]{"修改", "删除"}, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
               // Index 0 passes the Person as "data" with type 1, and request code 1 returns the
               // result to this activity's onActivityResult.
               if (which == 0) {
                  Intent intent = new Intent();
                  intent.setClass(CareFriendAdapter.this.activity, AddCareFriendActivity.class);
                  intent.putExtra("data", CareFriendLongClickListener.this.birthday);
                  intent.putExtra("type", 1);
                  CareFriendAdapter.this.activity.startActivityForResult(intent, 1);
               } else if (which == 1) {
                  // The sub type is set on the shared Person before the upload, so the list entry
                  // keeps sub type 3 even if the call fails.
                  CareFriendLongClickListener.this.birthday.setSubType(3);
                  BirthdayApi.uploadContact(CareFriendLongClickListener.this.birthday, new ResultCallback<BackupResult>() {
                     @Override
                     public void onResult(int code, BackupResult result) {
                        // A result with any code counts as success here; the row is only removed
                        // while the activity reference is non-null.
                        if (CareFriendAdapter.this.activity != null) {
                           Toast toast = Toast.makeText(CareFriendAdapter.this.activity, "删除成功", Toast.LENGTH_SHORT);
                           toast.show();
                           VdsAgent.showToast(toast);
                           // remove uses Person.equals to find the entry, and the full refresh
                           // rebinds every card, so later positions shift correctly.
                           CareFriendAdapter.this.data.remove(CareFriendLongClickListener.this.birthday);
                           CareFriendAdapter.this.notifyDataSetChanged();
                        }
                     }

                     @Override
                     public void onError(ApiException error) {
                        // On failure the row stays in the list and only the error message is
                        // shown.
                        Toast toast = Toast.makeText(CareFriendAdapter.this.activity, error.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                     }

                     @Override
                     public void onStart() {
                     }
                  });
               }

            }
         });
         return false;
      }
   }

   class FateTestClickListener implements View.OnClickListener {
      Person birthday;

      public FateTestClickListener(Person birthday) {
         this.birthday = birthday;
      }

      @Override
      @Instrumented
      public void onClick(View view) {
         VdsAgent.onClick(this, view);
         // Opens FateTestActivity with no extras, so the captured person is not passed on.
         CareFriendAdapter.this.activity.startActivity(new Intent(CareFriendAdapter.this.activity, FateTestActivity.class));
      }
   }

   /**
    * Builds a query URL from the person's name and birth fields and opens it in WebActivity
    * through the "url" extra.
    */
   class LuckClickListener implements View.OnClickListener {
      Person birthday;

      public LuckClickListener(Person birthday) {
         this.birthday = birthday;
      }

      @Override
      @Instrumented
      public void onClick(View view) {
         VdsAgent.onClick(this, view);
         // Each %d requires an integral value, so the year, month, day, calendar type, birth time
         // and gender getters must return integer types, or String.format throws. The title is
         // encoded before it goes into the URL.
         String url = String.format("https://m.reminder.example/a/luck?n=%s&y=%d&m=%d&d=%d&l=%d&t=%d&g=%d", Uri.encode(this.birthday.getTitle()), this.birthday.getBirthYear(), this.birthday.getBirthMonth(), this.birthday.getBirthDay(), this.birthday.getCalendarType(), this.birthday.getBirthTime(), this.birthday.getGender());
         Intent intent = new Intent();
         intent.setClass(CareFriendAdapter.this.activity, WebActivity.class);
         intent.putExtra("url", url);
         CareFriendAdapter.this.activity.startActivity(intent);
      }
   }

   class WikiClickListener implements View.OnClickListener {
      Person birthday;

      public WikiClickListener(Person birthday) {
         this.birthday = birthday;
      }

      @Override
      @Instrumented
      public void onClick(View view) {
         VdsAgent.onClick(this, view);
         // Takes year, month and day from the solar date, so a lunar birthday is sent in solar
         // form; each getter must return an integral type for %d or String.format throws.
         String url = String.format("https://m.reminder.example/tool/wiki/result/common?name=%s&year=%d&month=%d&day=%d&share=0", Uri.encode(this.birthday.getTitle()), this.birthday.getSolarDate().getYear(), this.birthday.getSolarDate().getMonth(), this.birthday.getSolarDate().getDay());
         Intent intent = new Intent();
         intent.setClass(CareFriendAdapter.this.activity, WebActivity.class);
         intent.putExtra("url", url);
         CareFriendAdapter.this.activity.startActivity(intent);
      }
   }

   class CareFriendViewHolder extends RecyclerView.ViewHolder {
      ImageView avatarView;
      TextView nameView;
      TextView infoView;
      TextView baikeButton;
      TextView yunshiButton;
      TextView mingliButton;
      LinearLayout cardLayout;

      public CareFriendViewHolder(View itemView) {
         super(itemView);
         // The avatar id comes from the uikit R class, while every other id comes from the app's
         // R.
         this.avatarView = (ImageView)itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
         this.nameView = (TextView)itemView.findViewById(R.id.title);
         this.infoView = (TextView)itemView.findViewById(R.id.birth);
         this.baikeButton = (TextView)itemView.findViewById(R.id.baike);
         this.yunshiButton = (TextView)itemView.findViewById(R.id.yunshi);
         this.mingliButton = (TextView)itemView.findViewById(R.id.mingli);
         this.cardLayout = (LinearLayout)itemView.findViewById(R.id.layout);
      }
   }
}
