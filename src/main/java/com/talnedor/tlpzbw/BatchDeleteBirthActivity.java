/*
 * Screen for selecting many saved contacts at once and then either deleting them or applying one
 * reminder setting to all of them. onCreate binds the views and wires the listeners. Contacts then
 * load asynchronously, and showPersons builds the adapter, so every handler first checks that the
 * adapter exists. The adapter reports selection changes back through onSelectionChanged, which
 * keeps the select-all checkbox, the allSelected flag and the count label in step. Selections can
 * also be added from a search screen started for a result, either one person or all members of a
 * tag fetched from the server.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.analytics.StatManager;
import com.talnedor.device.StatHelper;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.app.adapter.IndexedBirthdayListAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.BuddyGroupResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.CommonDialog;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.tlpzbw.view.LetterListView;
import com.talnedor.tlpzbw.view.RemindDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BatchDeleteBirthActivity extends BaseActivity implements IndexedBirthdayListAdapter.OnSelectionChangedListener {
    @BindView(R.id.list_person)
    StickyListHeadersListView listPerson;
    @BindView(R.id.letter)
    LetterListView letter;
    @BindView(R.id.selectAll)
    CheckBox selectAll;
    /**
     * Mirrors the select-all checkbox: its click handler toggles it, and it is recomputed whenever
     * the adapter reports a selection change.
     */
    private boolean allSelected;
    /**
     * Null until the buddy list loads with at least one entry, which is why every handler returns
     * early while it is null.
     */
    private IndexedBirthdayListAdapter adapter;
    @BindView(R.id.tv_selectCount)
    TextView tvSelectCount;
    @BindView(R.id.tv_del)
    TextView tvDel;
    /**
     * Request code for the search screen; onActivityResult only acts on results that carry this
     * code.
     */
    private final int requestCode = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_delete_birth);
        ButterKnife.bind(this);
        setTitle("批量管理");
        setupListeners();
    }

    private void setupListeners() {

        // Flips the flag rather than reading the checkbox, then forces the checkbox to match and
        // applies the choice to every row.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (adapter == null) {
                    return;
                }
                allSelected = !allSelected;
                selectAll.setChecked(allSelected);
                adapter.selectAll(allSelected);
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // An empty or null selection does nothing, so neither the analytics event nor the
                // confirm dialog appears.
                if (adapter == null || adapter.getSelectedItems() == null) {
                    return;
                }
                if (adapter.getSelectedItems().size() == 0) {
                    return;
                }
                // Records the click with the number of selected contacts as a string parameter,
                // e.g. "3" for three selections. It is recorded before the user confirms, so
                // cancelled deletions are counted too.
                ActionEvent event = new ActionEvent();
                event.category = "batchManage";
                event.name = "delete_click";
                event.time = StatHelper.nowTimestamp();
                HashMap params = new HashMap<>();
                params.put("amount", "" + adapter.getSelectedItems().size());
                event.params = params;
                StatManager.getInstance().onEventRecord(MyApplication.getInstance().getApplicationContext(), event);

                // Deletion runs only from the confirm button; the cancel button is given no
                // listener.
                DialogUtils.showDialogWithConfirmListeners(BatchDeleteBirthActivity.this, "删除联系人", "删除后这些联系人的生日信息无法找回，确定要删除吗？", "删除", new com.talnedor.tlpzbw.utils.DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int i) {
                        deleteSelected();
                    }
                }, "取消", null);
            }
        });
        letter.setOnTouchingLetterChangedListener(new LetterListView.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Jumps the list to the first row of the touched letter's section; letters missing
                // from the adapter's section index are ignored.
                if (adapter == null || adapter.getSectionIndexMap() == null || adapter.getSectionIndexMap().size() == 0) {
                    return;
                }
                HashMap<String, Integer> indexMap = adapter.getSectionIndexMap();
                if (indexMap != null && indexMap.containsKey(s)) {
                    int position = indexMap.get(s);
                    Log.e("test", "onTouchingLetterChanged: " + position);
                    // The list carries one header view, so adapter positions sit one lower in the
                    // list: a section starting at adapter index 5 is selected at list position 6,
                    // while index 0 scrolls to the very top.
                    if (position == 0) {
                        listPerson.setSelection(0);
                    } else {
                        listPerson.setSelection(position + 1);
                    }
                }
            }

        });

        // The loading dialog is dismissed before the finishing check so it is never left open, and
        // the result is dropped if the screen is already closing.
        BuddiesHelper.getInstance().loadBuddies(new BuddiesHelper.ListCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ArrayList<Person> buddies) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }

                persons = buddies;
                showPersons(persons);
            }
        });


        // The header row opens the search screen with tags shown; whatever is chosen there comes
        // back through onActivityResult.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_batch_layout, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent();
                intent.setClass(BatchDeleteBirthActivity.this, SearchForBatchManagerActivity.class);
                intent.putExtra("showTag", true);
                startActivityForResult(intent, requestCode);
            }
        });
        listPerson.addHeaderView(headerView);
    }

    /**
     * Fetches the members of one tag and adds them to the current selection. The loading dialog
     * opens when the token request starts and is closed by whichever API callback fires. An empty
     * member list or a missing adapter changes nothing.
     */
    private void loadTagMembers(int tagId) {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                BirthdayApi.getTagBuddies(authToken.getToken(), authToken.getUserId(), String.valueOf(tagId), new ResultCallback<BuddyGroupResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int code, BuddyGroupResp result) {
                        dismissLoading();
                        if (isFinishing() || result == null) {
                            return;
                        }
                        ArrayList<Person> buddies = result.getBuddies();
                        if (buddies != null && buddies.size() > 0) {
                            if (adapter != null) {
                                adapter.addSelectedItems(result.getBuddies());
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A nonzero tagId means a whole tag was chosen and its members are fetched; otherwise the
        // single Person passed under "data" is added to the selection.
        if (resultCode == RESULT_OK && requestCode == this.requestCode && data != null) {
            int tagId = data.getIntExtra("tagId", 0);
            if (tagId != 0) {
                loadTagMembers(tagId);
            } else {
                Person person = (Person) data.getSerializableExtra("data");
                if (person != null) {
                    ArrayList<Person> items = new ArrayList<>();
                    items.add(person);
                    if (adapter != null) {
                        adapter.addSelectedItems(items);
                    }
                }
            }

        }
    }

    /**
     * Sends the selected contacts to syncBuddies. Only on success are they removed from the
     * adapter and ReminderDao notified, so a failed request leaves the list as it was.
     */
    private void deleteSelected() {
        if (adapter == null) {
            return;
        }
        final ArrayList<Person> items = adapter.getSelectedItems();
        BuddiesHelper.getInstance().syncBuddies(items, new BuddiesHelper.SyncCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                adapter.removeItems(adapter.getSelectedItems());
                ReminderDao.getInstance().notifyChanged();
                showShortToast("已成功删除选中的联系人，再次找回生日信息请手动添加！");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    ArrayList<Person> persons = new ArrayList<>();

    @Override
    public void onSelectionChanged(ArrayList<Person> persons) {
        if (adapter != null && persons != null && persons.size() > 0) {
            if (adapter.getCount() == persons.size()) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            selectAll.setChecked(allSelected);
            tvSelectCount.setText("已选 " + persons.size());
        } else {
            allSelected = false;
            selectAll.setChecked(allSelected);
            tvSelectCount.setText("全选");
        }
    }

    /**
     * Opens the reminder dialog for the selection, then applies the chosen mode and advance days
     * to every selected contact and uploads them together.
     */
    @OnClick(R.id.tv_remind)
    public void setRemind() {
        if (adapter == null) {
            return;
        }
        final ArrayList<Person> persons = adapter.getSelectedItems();
        if (persons == null || persons.size() == 0) {
            return;
        }
        Person persontmp = new Person();
        // With one selection the dialog starts from that contact itself, so the setters below
        // change the selected object directly; with several it starts from a new Person carrying
        // fixed date values.
        if (persons.size() == 1) {
            persontmp = persons.get(0);
        } else {

            persontmp.setCreatedAt(1990);
            persontmp.setMonth(10);
            persontmp.setDay(6);
        }
        persontmp.setUpdatedAt(0);
        persontmp.setDualMode(1);
        // The default advance days are the bitwise OR of three AlarmOption masks, so all three
        // options start enabled.
        persontmp.setRemindDays(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
        new RemindDialog(this, persontmp, true).show(new RemindDialog.OnRemindSelectedListener() {
            @Override
            public void onRemindSelected(int dualMode, int remindDays) {
                for (final Person item : persons) {
                    item.applyRemindMode(dualMode);
                    item.setRemindDays(remindDays);
                }

                // On an upload error the exception message is shown, but the reminder values
                // already written to the selected objects stay in place.
                BuddiesHelper.getInstance().uploadBuddyList(persons, new BuddiesHelper.ActionCallback() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        showShortToast("提醒设置成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        showShortToast(e.getMessage());
                    }
                });
            }

        });
    }

    /**
     * An empty list shows a dialog whose button finishes the screen, and no adapter is created.
     * Otherwise a fresh adapter in select mode takes the data and reports selection changes to
     * this activity.
     */
    private synchronized void showPersons(ArrayList<Person> persons) {
        if (persons == null || persons.size() == 0) {
            DialogUtils.showConfirmDialogWithTitleAndListener(this, "没有可以删除的好友", "确定", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int id) {
                    finish();
                }
            });
            return;
        }
        adapter = new IndexedBirthdayListAdapter(this);
        adapter.setSelectMode(true);
        adapter.setData(persons);
        adapter.setSelectionListener(this);
        listPerson.setAdapter(adapter);
    }
}
