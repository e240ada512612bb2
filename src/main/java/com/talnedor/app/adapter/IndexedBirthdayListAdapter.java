/*
 * Feeds a sticky-header ListView with persons grouped by alias, with a section index for fast
 * scrolling, optional checkbox selection and a sort popup in the first header. setData, removeItem
 * and removeItems change the list and then rebuild sectionPositions, sectionTitles,
 * headerPositions and sectionIndexMap, in that order, before notifying; getView, the header
 * methods and the SectionIndexer methods all read those results. Selected persons live in
 * selected, while labels holds unique keys of persons that show as already added and cannot be
 * toggled. Choosing a sort option reloads persons through BuddiesHelper by type and sends them
 * back into setData.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.AddBirthActivity;
import com.talnedor.tlpzbw.BirthdayDetailActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.LetterListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class IndexedBirthdayListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
   /**
    * When true a row tap opens a detail or add screen; when false it toggles that row's selection.
    */
   private boolean detailMode;
   private boolean selectMode;
   private OnSelectionChangedListener selectionListener;
   private Activity activity;
   private PopupWindow sortPopup;
   private View popupView;
   private TextView sortNameView;
   private TextView sortBirthView;
   private LetterListView letterListView;
   private ArrayList<Person> data = new ArrayList();
   /**
    * Only when non-null do rows get the long-press removal dialog, and it is told of each
    * confirmed removal.
    */
   OnItemRemoveListener removeListener;
   /**
    * Membership checks use Person.equals through contains, so two equal Person objects count as
    * one selection.
    */
   private ArrayList<Person> selected = new ArrayList();
   /**
    * Ascending start positions of each alias run; sectionTitles holds the alias at each of these
    * positions, index for index.
    */
   private int[] sectionPositions;
   private String[] sectionTitles;
   /**
    * Maps alias to the start of its run; if one alias appears in two separate runs, the later
    * start overwrites the earlier.
    */
   private HashMap<String, Integer> sectionIndexMap = new HashMap();
   private ArrayList<String> labels = new ArrayList();
   /**
    * 2 shows the day count and age label on rows and hides the letter index; 1 hides the count.
    */
   private int sortMode = 2;
   /**
    * Read once at construction, so a later change of the preference needs a new adapter to be seen
    * here.
    */
   private boolean lunarEnabled;
   /**
    * Same starts as sectionPositions without 0; getView uses it to find the last row of each
    * section.
    */
   private Set<Integer> headerPositions = new HashSet();

   public IndexedBirthdayListAdapter(Activity activity) {
      this.activity = activity;
      this.lunarEnabled = AppPrefs.isNominalAge(MyApplication.getInstance().getApplicationContext());
   }

   /**
    * Only stores the mode; nothing is redrawn until the data or a notify call arrives.
    */
   public void setSortMode(int sortMode) {
      this.sortMode = sortMode;
   }

   public void setSelectMode(boolean selectMode) {
      this.selectMode = selectMode;
   }

   public void setSelectionListener(OnSelectionChangedListener listener) {
      this.selectionListener = listener;
   }

   /**
    * The persons are copied into the adapter's own list, so later changes to the caller's list
    * don't show. Titles are computed after positions because they index the data by those
    * positions.
    */
   public void setData(ArrayList<Person> persons) {
      if (persons == null) {
         this.data.clear();
         this.notifyDataSetChanged();
      } else {
         this.data.clear();
         this.data.addAll(persons);
         this.sectionPositions = this.computeSectionPositions();
         this.sectionTitles = this.computeSectionTitles();
         this.notifyDataSetChanged();
      }
   }

   /**
    * The given list is kept by reference, not copied; null leaves the previous labels, and no
    * redraw is triggered.
    */
   public void setLabels(ArrayList<String> labels) {
      if (labels != null) {
         this.labels = labels;
      }
   }

   /**
    * Clearing first makes false a full deselect; persons in labels are added too when select is
    * true, since data is copied whole.
    */
   public void selectAll(boolean select) {
      this.selected.clear();
      if (select) {
         this.selected.addAll(this.data);
      }

      if (this.selectionListener != null) {
         this.selectionListener.onSelectionChanged(this.selected);
      }

      this.notifyDataSetChanged();
   }

   /**
    * Returns the live list, so a caller that changes it changes this adapter's selection.
    */
   public ArrayList<Person> getSelectedItems() {
      return this.selected;
   }

   /**
    * Skips persons already selected, and unlike toggleSelection it does not call the selection
    * listener.
    */
   public void addSelectedItems(ArrayList<Person> persons) {
      if (persons != null && persons.size() > 0) {
         for (Person person : persons) {
            if (!this.selected.contains(person)) {
               this.selected.add(person);
            }
         }
         this.notifyDataSetChanged();
      }

   }

   /**
    * The same map is cleared and refilled on each recompute, so a caller holding it sees the
    * latest sections.
    */
   public HashMap<String, Integer> getSectionIndexMap() {
      return this.sectionIndexMap;
   }

   // Records the first position of every run of equal aliases as a section start.
   public int[] computeSectionPositions() {
      ArrayList positions = new ArrayList();
      this.headerPositions.clear();
      this.sectionIndexMap.clear();
      positions.add(0);
      if (this.data != null && this.data.size() > 0) {
         String alias = ((Person)this.data.get(0)).getAlias();
         this.sectionIndexMap.put(alias, 0);
         int size = this.data.size();

         // For aliases A, A, B, B, B, C the loop yields positions [0, 2, 5], headerPositions {2,
         // 5} and the map A→0, B→2, C→5.
         for(int position = 1; position < size; ++position) {
            if (!((Person)this.data.get(position)).getAlias().equals(alias)) {
               alias = ((Person)this.data.get(position)).getAlias();
               this.headerPositions.add(position);
               positions.add(position);
               this.sectionIndexMap.put(alias, position);
            }
         }

         int[] result = new int[positions.size()];

         for(int index = 0; index < positions.size(); ++index) {
            int value = (Integer)positions.get(index);
            result[index] = value;
         }

         return result;
      } else {
         // An empty list gives no sections, even though 0 was already added to positions above.
         return new int[0];
      }
   }

   /**
    * Needs sectionPositions computed from the current data first, or it reads stale positions.
    */
   private String[] computeSectionTitles() {
      String[] titles = new String[this.sectionPositions.length];

      for(int index = 0; index < this.sectionPositions.length; ++index) {
         titles[index] = ((Person)this.data.get(this.sectionPositions[index])).getAlias();
      }

      return titles;
   }

   @Override
   public View getHeaderView(int position, View convertView, ViewGroup parent) {
      // A new header view is inflated on every call.
      convertView = this.activity.getLayoutInflater().inflate(R.layout.birth_header_text, (ViewGroup)null);
      TextView titleView = (TextView)convertView.findViewById(R.id.text);
      final TextView sortView = (TextView)convertView.findViewById(R.id.tv_sort);
      byte sortVisibility;
      // Only the header of the first row shows the sort control; the others hide it with GONE (8).
      if (position == 0) {
         sortVisibility = 0;
      } else {
         sortVisibility = 8;
      }

      sortView.setVisibility(sortVisibility);
      String sortText;
      if (this.sortMode == 2) {
         sortText = "按生日排序";
      } else {
         sortText = "按姓名排序";
      }

      sortView.setText(sortText);

      try {
         // A position past the end gives an empty title, and any exception while reading the alias
         // leaves the title as inflated.
         if (position >= this.data.size()) {
            titleView.setText("");
         } else {
            titleView.setText(((Person)this.data.get(position)).getAlias());
         }
      } catch (Exception e) {
      }

      sortView.setOnClickListener(new View.OnClickListener() {
         @Override
         @Instrumented
         public void onClick(View view) {
            VdsAgent.onClick(this, view);
            IndexedBirthdayListAdapter.this.showSortPopup(sortView);
         }
      });
      return convertView;
   }

   /**
    * The popup and its two option listeners are built on first use and reused afterwards.
    */
   private void showSortPopup(TextView anchor) {
      if (this.sortPopup == null) {
         this.popupView = View.inflate(this.activity, R.layout.pop_sort_birth, (ViewGroup)null);
         // -2 is WRAP_CONTENT for both width and height.
         this.sortPopup = new PopupWindow(this.popupView, -2, -2);
         this.sortPopup.setOutsideTouchable(true);
         this.sortNameView = (TextView)this.popupView.findViewById(R.id.tv_sortName);
         this.sortBirthView = (TextView)this.popupView.findViewById(R.id.tv_sortBirth);
         this.sortNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
               VdsAgent.onClick(this, view);
               IndexedBirthdayListAdapter.this.sortPopup.dismiss();
               IndexedBirthdayListAdapter.this.loadSorted(1);
            }
         });
         this.sortBirthView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
               VdsAgent.onClick(this, view);
               IndexedBirthdayListAdapter.this.sortPopup.dismiss();
               IndexedBirthdayListAdapter.this.loadSorted(2);
            }
         });
      }

      // The option matching the current mode gets dark_light and the other gets grey_main.
      if (this.sortMode == 2) {
         this.sortNameView.setTextColor(this.activity.getResources().getColor(R.color.grey_main));
         this.sortBirthView.setTextColor(this.activity.getResources().getColor(R.color.dark_light));
      } else {
         this.sortNameView.setTextColor(this.activity.getResources().getColor(R.color.dark_light));
         this.sortBirthView.setTextColor(this.activity.getResources().getColor(R.color.grey_main));
      }

      // Tapping the sort control while the popup is open closes it instead of showing it again.
      if (this.sortPopup.isShowing()) {
         this.sortPopup.dismiss();
      } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
         int[] location = new int[2];
         anchor.getLocationOnScreen(location);
         int x = location[0];
         int y = location[1];
         PopupWindow popup = this.sortPopup;
         popup.showAtLocation(anchor, 0, x, y);
         VdsAgent.showAtLocation(popup, anchor, 0, x, y);
      } else {
         PopupWindow popup = this.sortPopup;
         // A negative y offset of 24dp, converted to pixels, shifts the drop-down upward over the
         // anchor.
         int offsetY = -CommonUtils.dipToPx(this.activity, 24.0F);
         popup.showAsDropDown(anchor, 0, offsetY);
         VdsAgent.showAsDropDown(popup, anchor, 0, offsetY);
      }

   }

   /**
    * The mode changes at once, but rows only change when the load returns and setData runs.
    */
   private void loadSorted(int type) {
      this.setSortMode(type);
      if (this.letterListView != null) {
         byte visibility;
         // Type 2 hides the letter index with GONE (8); any other type shows it.
         if (type == 2) {
            visibility = 8;
         } else {
            visibility = 0;
         }

         this.letterListView.setVisibility(visibility);
      }

      BuddiesHelper.getInstance().loadBuddiesByType(type, new BuddiesHelper.ListCallback() {
         @Override
         public void onSuccess(ArrayList<Person> persons) {
            // Results that arrive after the activity starts finishing are dropped.
            if (IndexedBirthdayListAdapter.this.activity != null && !IndexedBirthdayListAdapter.this.activity.isFinishing()) {
               IndexedBirthdayListAdapter.this.setData(persons);
            }
         }

         @Override
         public void onStart() {
         }
      });
   }

   /**
    * Removes the first entry equal to person, then rebuilds the section data because every later
    * position moves back by one.
    */
   public void removeItem(Person person) {
      if (this.data != null) {
         this.data.remove(person);
         this.sectionPositions = this.computeSectionPositions();
         this.sectionTitles = this.computeSectionTitles();
         this.notifyDataSetChanged();
      }
   }

   /**
    * persons must be non-null; each entry removes one equal element, and sections are rebuilt once
    * after all removals.
    */
   public void removeItems(ArrayList<Person> persons) {
      if (this.data != null) {
         Iterator iterator = persons.iterator();

         while(iterator.hasNext()) {
            Person person = (Person)iterator.next();
            this.data.remove(person);
         }

         this.sectionPositions = this.computeSectionPositions();
         this.sectionTitles = this.computeSectionTitles();
         this.notifyDataSetChanged();
      }
   }

   @Override
   public long getHeaderId(int position) {
      try {
         long headerId = (long)((Person)this.data.get(position)).getAlias().hashCode();
         return headerId;
      } catch (Exception e) {
         return 0L;
      }
   }

   @Override
   public int getCount() {
      return this.data.size();
   }

   @Override
   public Object getItem(int position) {
      return this.data.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so they change whenever the list changes.
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      IndexedBirthdayListAdapter.BirthdayViewHolder holder;
      // A new row inflates the layout and stores its views in a holder tag; a recycled row reuses
      // that holder.
      if (convertView == null) {
         holder = new IndexedBirthdayListAdapter.BirthdayViewHolder();
         convertView = this.activity.getLayoutInflater().inflate(R.layout.birth_row_layout, (ViewGroup)null);
         holder.avatarView = (ImageView)convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
         holder.nameView = (TextView)convertView.findViewById(R.id.title);
         holder.birthView = (TextView)convertView.findViewById(R.id.birth);
         holder.gapView = (ImageView)convertView.findViewById(R.id.gap);
         holder.selectBox = (ImageView)convertView.findViewById(R.id.cb_select);
         holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.layout);
         holder.countLayout = (LinearLayout)convertView.findViewById(R.id.countLayout);
         holder.countView = (TextView)convertView.findViewById(R.id.count);
         holder.labelView = (TextView)convertView.findViewById(R.id.tv_label);
         convertView.setTag(holder);
      } else {
         holder = (IndexedBirthdayListAdapter.BirthdayViewHolder)convertView.getTag();
      }

      final Person person = (Person)this.data.get(position);
      String linkUrl = person.getLinkUrl();
      String avatarUrl;
      // A non-empty link URL is used as the avatar; otherwise AvatarUrlResolver derives one from
      // the person.
      if (StringUtils.isEmpty(linkUrl)) {
         avatarUrl = AvatarUrlResolver.getInstance().getAvatarUrl(person);
      } else {
         avatarUrl = linkUrl;
      }

      com.bumptech.glide.Glide.with(this.activity).load(avatarUrl).placeholder(R.drawable.default_avator).crossFade().fitCenter().into(holder.avatarView);
      holder.nameView.setText(person.getTitle());
      byte gapVisibility;
      // The gap shows on the last row of a section: with section starts at 2 and 5, rows 1 and 4
      // show it, and row 5 does not, because 6 is not a start.
      if (this.headerPositions.contains(position + 1)) {
         gapVisibility = 0;
      } else {
         gapVisibility = 8;
      }

      holder.gapView.setVisibility(gapVisibility);
      String birthText;
      // A non-empty tagline wins over the birthday text, and a person with no birthday gets a
      // fixed placeholder.
      if (StringUtils.isNotEmpty(person.getTagline())) {
         birthText = person.getTagline();
      } else if (person.hasBirthday()) {
         birthText = person.getBirthdayText(false);
      } else {
         birthText = "未设置生日";
      }

      int selectRes;
      // A person in labels shows e_duigou even if also in selected, so a label match takes
      // priority over the checkbox state.
      if (this.labels.contains(person.getUniqueKey())) {
         selectRes = R.drawable.e_duigou;
      } else if (this.selected.contains(person)) {
         selectRes = R.drawable.checkbox_checked;
      } else {
         selectRes = R.drawable.checkbox_unchecked;
      }

      holder.selectBox.setBackgroundResource(selectRes);
      int selectVisibility;
      if (this.selectMode) {
         selectVisibility = 0;
      } else {
         selectVisibility = 8;
      }

      holder.selectBox.setVisibility(selectVisibility);
      // Listeners are replaced on every bind so a recycled row acts on its current person.
      holder.itemLayout.setOnClickListener(new IndexedBirthdayListAdapter.BirthdayClickListener(person));
      holder.birthView.setText(birthText);
      holder.selectBox.setOnClickListener(new View.OnClickListener() {
         @Override
         @Instrumented
         public void onClick(View view) {
            VdsAgent.onClick(this, view);
            IndexedBirthdayListAdapter.this.toggleSelection(person);
         }
      });
      if (this.removeListener != null) {
         Log.e("adapter", "getView: long click");
         holder.itemLayout.setOnLongClickListener(new IndexedBirthdayListAdapter.BirthdayLongClickListener(person));
      }

      if (this.sortMode == 2) {
         holder.countLayout.setVisibility(View.VISIBLE);
         holder.labelView.setVisibility(View.VISIBLE);
         TextView countView = holder.countView;
         String countText;
         // Zero days shows a single character instead of the number; 12 days shows "12".
         if (person.getDaysUntilBirthday() == 0) {
            countText = "今";
         } else {
            countText = String.valueOf(person.getDaysUntilBirthday());
         }

         countView.setText(countText);
         StringBuilder labelBuilder = new StringBuilder();
         labelBuilder.append("距");
         // The age uses the lunar or solar counter matching the person's calendar; an age of 30
         // gives "距30岁生日", and an age of 0 or less gives "距下个生日".
         if (person.isLunar()) {
            if (person.getNextLunarAge() <= 0) {
               labelBuilder.append("下个");
            } else {
               labelBuilder.append(person.getNextLunarAge()).append("岁");
            }
         } else if (person.getNextSolarAge() <= 0) {
            labelBuilder.append("下个");
         } else {
            labelBuilder.append(person.getNextSolarAge()).append("岁");
         }

         labelBuilder.append("生日");
         holder.labelView.setText(labelBuilder.toString());
      } else {
         holder.countLayout.setVisibility(View.GONE);
         holder.labelView.setVisibility(View.GONE);
      }

      return convertView;
   }

   /**
    * Persons in labels cannot be selected or deselected; the toast is shown instead and nothing
    * changes.
    */
   private void toggleSelection(Person person) {
      if (this.labels.contains(person.getUniqueKey())) {
         Toast toast = Toast.makeText(this.activity, "已添加", Toast.LENGTH_SHORT);
         toast.show();
         VdsAgent.showToast(toast);
      } else {
         if (this.selected.contains(person)) {
            this.selected.remove(person);
         } else {
            this.selected.add(person);
         }

         if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selected);
         }

         this.notifyDataSetChanged();
      }
   }

   @Override
   public Object[] getSections() {
      return this.sectionTitles;
   }

   @Override
   public int getPositionForSection(int section) {
      // An out-of-range section is clamped: with starts [0, 2, 5], section 7 gives 5 and section
      // -1 gives 0.
      if (section >= this.sectionPositions.length) {
         section = this.sectionPositions.length - 1;
      } else if (section < 0) {
         section = 0;
      }

      return this.sectionPositions[section];
   }

   @Override
   public int getSectionForPosition(int position) {
      // Returns the section before the first start past position: with [0, 2, 5], position 3 stops
      // at start 5 and returns 1, while position 6 passes every start and gets the last section,
      // 2.
      for(int section = 0; section < this.sectionPositions.length; ++section) {
         if (position < this.sectionPositions[section]) {
            return section - 1;
         }
      }

      return this.sectionPositions.length - 1;
   }

   /**
    * Every person whose unique key matches is added, unless already selected.
    */
   public void selectByLabels(ArrayList<String> keys) {
      // Walks all data once per key, so the cost is keys times persons, and the selection listener
      // is not called.
      if (this.data != null && keys != null) {
         Iterator keyIterator = keys.iterator();

         while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            Iterator personIterator = this.data.iterator();

            while(personIterator.hasNext()) {
               Person person = (Person)personIterator.next();
               if (person.getUniqueKey().equals(key) && !this.selected.contains(person)) {
                  this.selected.add(person);
               }
            }
         }

         this.notifyDataSetChanged();
      }
   }

   public interface OnSelectionChangedListener {
      void onSelectionChanged(ArrayList<Person> selected);
   }

   public interface OnItemRemoveListener {
      void onItemRemove(Person person);
   }

   class BirthdayClickListener implements View.OnClickListener {
      private Person birthday;

      public BirthdayClickListener(Person birthday) {
         this.birthday = birthday;
      }

      @Override
      @Instrumented
      public void onClick(View view) {
         VdsAgent.onClick(this, view);
         // In detail mode a person with a birthday opens BirthdayDetailActivity and one without
         // opens AddBirthActivity; both get type 1 and the person's unique key.
         if (IndexedBirthdayListAdapter.this.detailMode) {
            Intent intent = new Intent();
            if (this.birthday.hasBirthday()) {
               intent.setClass(IndexedBirthdayListAdapter.this.activity, BirthdayDetailActivity.class);
            } else {
               intent.setClass(IndexedBirthdayListAdapter.this.activity, AddBirthActivity.class);
            }

            intent.putExtra("type", 1);
            intent.putExtra("uuid", this.birthday.getUniqueKey());
            IndexedBirthdayListAdapter.this.activity.startActivity(intent);
         } else {
            IndexedBirthdayListAdapter.this.toggleSelection(this.birthday);
         }

      }
   }

   /**
    * Asks before removing one person from the list; Cancel has no listener and only closes the
    * dialog.
    */
   class BirthdayLongClickListener implements View.OnLongClickListener {
      Person birthday;

      public BirthdayLongClickListener(Person birthday) {
         this.birthday = birthday;
      }

      @Override
      public boolean onLongClick(View view) {
         Log.e("longclick", "onLongClick: ");
         DialogUtils.showTwoButtonDialogWithTitle(IndexedBirthdayListAdapter.this.activity, "提示", "是否将" + this.birthday.getTitle() + "从此标签中移除", "确定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
               // The row is removed from the adapter before the listener is told, so the listener
               // sees the list without it.
               IndexedBirthdayListAdapter.this.removeItem(BirthdayLongClickListener.this.birthday);
               if (IndexedBirthdayListAdapter.this.removeListener != null) {
                  IndexedBirthdayListAdapter.this.removeListener.onItemRemove(BirthdayLongClickListener.this.birthday);
               }

            }
         }, "取消", (DialogListeners.ButtonClickListener)null);
         // Returning true consumes the long press, so the row's click listener does not also fire.
         return true;
      }
   }

   class BirthdayViewHolder {
      ImageView avatarView;
      ImageView gapView;
      TextView nameView;
      TextView birthView;
      ImageView selectBox;
      LinearLayout itemLayout;
      LinearLayout countLayout;
      TextView countView;
      TextView labelView;
   }
}
