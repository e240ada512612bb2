/*
 * Shows the user's subscription categories in a vertical list, lets each one be switched on or
 * off, and lets the user reorder them by dragging while in sort mode. loadSubscriptions gets an
 * auth token, fetches a ContactGroup from the server and wraps it in SubscriptionAdapter. From
 * then on, toggles and drags change that adapter's list in place. saveSubscriptions sends the same
 * ContactGroup back and, when the server reports status "0", stores it locally and broadcasts an
 * update intent. The sortMode flag is shared by the action button, the row binding and the drag
 * callback, so flipping it and rebinding the rows switches each row between its toggle and its
 * drag handle.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ContactGroup;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Category;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;

public class SubscriptionManager extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_action)
    TextView tvAction;

    @BindView(R.id.list_moudle)
    RecyclerView listMoudle;

    /**
     * Null until the fetch returns a result; the action button, saveSubscriptions and the drag
     * callback all check it first, so using them before loading does nothing.
     */
    private SubscriptionAdapter adapter;

    /**
     * True while rows show drag handles and long-press drag is allowed; false while rows show
     * their on/off toggles.
     */
    private boolean sortMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcription_layout);
        // Must run before initViews, which sets listeners on the bound views; without it those
        // fields are still null.
        ButterKnife.bind(this);

        initViews();
        loadSubscriptions();
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listMoudle.setLayoutManager(manager);
        // touchHelper is set by a field initializer, which runs when the activity is constructed,
        // so it already exists here even though it is declared at the end of the class.
        touchHelper.attachToRecyclerView(listMoudle);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no list loaded there is nothing to sort, so the label and the mode stay as
                // they are.
                if (adapter == null) {
                    return;
                }
                // Entering sort mode only changes the label and its colour. Leaving it saves with
                // checkRepeat true, so an order that matches the stored copy sends no request.
                sortMode = !sortMode;
                if (sortMode) {
                    tvAction.setText("确认");
                    tvAction.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvAction.setText("排序");
                    tvAction.setTextColor(getResources().getColor(R.color.dark_light));

                    saveSubscriptions(true);
                }

                // Rebinding every row makes onBindViewHolder swap the toggle and drag-handle
                // visibility for the new mode.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadSubscriptions() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                // The activity may be closing by the time the token arrives; in that case no fetch
                // is made.
                if (isFinishing()) {
                    return;
                }
                // Without a token no fetch is possible, so only the dialog opened in onStart is
                // closed.
                if (authToken == null) {
                    dismissLoading();
                    return;
                }
                BirthdayApi.fetchMomentsConfig(authToken.getUid(), authToken.getToken(), new ResultCallback<ContactGroup>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, ContactGroup result) {
                        // The dialog is dismissed before the finishing check, so it is closed on
                        // every result.
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        // A null result leaves adapter null, so the sort button and dragging stay
                        // inert.
                        if (result == null) {
                            return;
                        }
                        // The adapter keeps the fetched object itself, so later toggles and drags
                        // edit the same ContactGroup that saveSubscriptions sends.
                        adapter = new SubscriptionAdapter(result);
                        listMoudle.setAdapter(adapter);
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

    /**
     * Sends the adapter's current ContactGroup to the server. With checkRepeat true, it first
     * compares the data with the locally stored config using equals and returns without a request
     * when they match. Toggle clicks pass false, so each switch is sent.
     */
    private void saveSubscriptions(boolean checkRepeat) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        if (checkRepeat) {
            ContactGroup data = CommonUtils.loadModuleConfig(this);
            if (adapter.getData().equals(data)) {
                return;
            }
        }

        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                if (isFinishing()) {
                    return;
                }
                if (authToken == null) {
                    dismissLoading();
                    return;
                }
                // adapter.getData() is read only once the token arrives, so any edits made while
                // waiting are included in the upload.
                BirthdayApi.updateMomentsConfig(authToken.getUid(), authToken.getToken(), adapter.getData(), new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, ParamRequest result) {
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        // Only status "0" counts as success; any other value, or a missing one,
                        // leaves the local copy unchanged and sends no broadcast.
                        String s = result.getParam("status");
                        if ("0".equals(s)) {
                            // The local copy is updated only after the server accepts the change,
                            // so later checkRepeat comparisons run against the accepted data.
                            CommonUtils.saveModuleConfig(SubscriptionManager.this, adapter.getData());
                            // Components listening for this action are told that the subscription
                            // config has changed.
                            Intent intent = new Intent("com.octinn.update_subscribe");
                            sendBroadcast(intent);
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

    /**
     * Adapts the contacts list of one ContactGroup to rows whose controls follow the enclosing
     * activity's sortMode.
     */
    class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionViewHolder> {

        private ContactGroup data;

        SubscriptionAdapter(ContactGroup data) {
            this.data = data;
        }

        public ContactGroup getData() {
            return data;
        }

        /**
         * Returns the live list, so Collections.swap in onMove reorders the data that will be
         * saved. When the group or its list is missing, a fresh empty list is returned and changes
         * made to it are lost.
         */
        public ArrayList<Category> getItems() {
            if (data != null && data.getContacts() != null) {
                return data.getContacts();
            } else {
                return new ArrayList<Category>();
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero for a null group, a null list or an empty list, and the list size
            // otherwise.
            return (this.data != null && this.data.getContacts() != null && this.data.getContacts().size() > 0) ? this.data.getContacts()
                    .size() : 0;
        }

        @Override
        public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.subcription_item_layout, null);
            SubscriptionViewHolder holder = new SubscriptionViewHolder(view);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
            holder.toggle = (ImageView) view.findViewById(R.id.toggle);
            holder.sortIcon = (ImageView) view.findViewById(R.id.iv_sort);
            return holder;
        }

        @Override
        public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
            // Only reached for positions below getItemCount, which is nonzero only when contacts
            // is non-null.
            Category category = data.getContacts().get(position);
            holder.title.setText(category.getTitle());
            holder.subTitle.setText(category.getSubTitle());
            com.bumptech.glide.Glide.with(SubscriptionManager.this)
                    .load(category.getIconUrl())
                    .placeholder(
                            R.drawable.default_img_square)
                    .crossFade()
                    .into(holder.icon);

            // Status 0 shows the closed image; any other value, including -1, shows the on image.
            holder.toggle.setImageResource(category.getStatus() == 0 ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_on);
            // Holders are recycled, so a new listener on each bind keeps the click tied to the
            // category this row now shows.
            holder.toggle.setOnClickListener(new ToggleClickListener(holder, category));
            // a status of -1 means the item cannot be switched
            if (category.getStatus() == -1) {
                holder.toggle.setAlpha(0.2f);
                holder.toggle.setEnabled(false);
            } else {
                // Reset in this branch because a recycled holder may still carry the dimmed,
                // disabled state of an earlier -1 row.
                holder.toggle.setAlpha(1.0f);
                holder.toggle.setEnabled(true);
            }

            // In sort mode the drag handle is shown and the toggle hidden; outside sort mode it is
            // the reverse.
            holder.sortIcon.setVisibility(sortMode ? View.VISIBLE : View.GONE);
            holder.toggle.setVisibility(sortMode ? View.GONE : View.VISIBLE);
        }

        /**
         * Flips one category's status when its toggle is tapped and saves the whole group at once.
         */
        class ToggleClickListener implements View.OnClickListener {

            private Category item;
            private SubscriptionViewHolder holder;

            public ToggleClickListener(SubscriptionViewHolder holder, Category item) {
                this.holder = holder;
                this.item = item;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only 0 and 1 flip. Other statuses stay as they are, and -1 rows never get here
                // because their toggle is disabled.
                if (item.getStatus() == 0) {
                    item.setStatus(1);
                } else if (item.getStatus() == 1) {
                    item.setStatus(0);
                }

                // Updates this row's image directly rather than rebinding it.
                holder.toggle.setImageResource(item.getStatus() == 0 ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_on);
                // false skips the comparison with the stored copy, so each tap sends a request.
                saveSubscriptions(false);
            }
        }
    }

    /**
     * Holds the row's child views, looked up once in onCreateViewHolder.
     */
    class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView title;

        TextView subTitle;

        ImageView toggle;

        ImageView sortIcon;

        SubscriptionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Drives drag reordering. Vertical drag is declared, and swipe flags are declared too, but
     * isItemViewSwipeEnabled turns swiping off.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            if (adapter != null) {
                // Swaps the two categories in the backing list and then exchanges their sortOrder
                // values. For example, take positions 2 and 3 holding A with 5 and B with 6. After
                // the swap, B is at 2 and A at 3, and the exchange gives B 5 and A 6. Each
                // position keeps its value, and the moved items take the value of their new
                // position.
                Collections.swap(adapter.getItems(), viewHolder.getAdapterPosition(),
                        viewHolder1.getAdapterPosition());

                // exchange the sort order values of the two moved items
                int o = adapter.getItems().get(viewHolder.getAdapterPosition()).getSortOrder();
                adapter.getItems().get(viewHolder.getAdapterPosition()).setSortOrder(adapter.getItems().get(viewHolder1.getAdapterPosition()).getSortOrder());
                adapter.getItems().get(viewHolder1.getAdapterPosition()).setSortOrder(o);

                // Animates only the moved row instead of rebinding the whole list.
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(),
                        viewHolder1.getAdapterPosition());
            }
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        // Long-press drag works only while sortMode is true.
        @Override
        public boolean isLongPressDragEnabled() {
            return sortMode;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    });
}
