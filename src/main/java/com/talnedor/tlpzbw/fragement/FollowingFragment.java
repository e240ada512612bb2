/*
 * Lists either the users the current user follows or the user's followers, in a paged,
 * pull-to-refresh list with a search box in its header. newInstance stores that choice in the
 * arguments, and onActivityCreated reads it, wires the list in initViews and fetches the first
 * page. Every fetch goes through loadData, and its reply reaches callback only if no later fetch
 * has started. callback appends users, advances page and updates the count line. A refresh and
 * each edit of the search text reset page to 0 and empty the adapter before fetching again.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.FollowUser;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.ArrayList;

@Instrumented
public class FollowingFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * page is the next page number to request. It starts at 0 and grows by one only when a reply
     * with data arrives, so after two such replies the next request asks for page 2 with pageSize
     * 20.
     */
    private final int pageSize = 20;
    private int page;
    IRecyclerView recyclerView;
    FollowingAdapter adapter;

    boolean following;

    View headerView;
    TextView countText;

    /**
     * The flag travels in the arguments Bundle under "isFollowing", so it is kept when the
     * framework recreates the fragment.
     */
    public static FollowingFragment newInstance(boolean isFollowing) {
        FollowingFragment followingFragment = new FollowingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFollowing", isFollowing);
        followingFragment.setArguments(bundle);
        return followingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // headerView is inflated here but is only added to the list, and searched for its child
        // views, in initViews, which needs both recyclerView and headerView to be set first.
        View view = inflater.inflate(R.layout.following_list_layout, null);
        headerView = inflater.inflate(R.layout.following_header_layout, null);
        recyclerView= (IRecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    /**
     * Must run after onCreateView, since it uses recyclerView and headerView. It must also run
     * before any reply arrives, since callback writes to adapter and countText, which are only
     * assigned here.
     */
    private void initViews(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The refresh header is 80 dp tall, converted to pixels for the current screen density.
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getActivity());
        header.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80.0F)));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new FollowingAdapter();
        recyclerView.setIAdapter(adapter);
        // The search header is added to the list after the adapter is set, so it sits above the
        // first user row.
        recyclerView.addHeaderView(headerView);
        final EditText editText = (EditText) headerView.findViewById(R.id.edit_text);
        final ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_clear);
        countText = (TextView)headerView.findViewById(R.id.numTv);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including the clear button's setText call, restarts the
                // search from page 0 with an empty list. Typing "ab" sends one fetch for "a" and
                // one for "ab", and a reply for "a" that comes back after the "ab" fetch started
                // is dropped.
                keyword = s.toString();
                page = 0;
                adapter.clearItems();
                loadData();
                // The clear button shows while the box holds any text.
                imageView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The VdsAgent calls here and in the lifecycle methods below report events to the
                // GrowingIO SDK.
                VdsAgent.onClick(this,v);
                editText.setText("");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        following = getArguments().getBoolean("isFollowing");//如果是true，则表示显示的是关注列表，否则为粉丝列表
        initViews();
        loadData();
    }

    /**
     * Load-more fetches page as it currently stands, and the reply is appended to the existing
     * items.
     */
    @Override
    public void onLoadMore() {//上拉加载的回调
        loadData();
    }

    /**
     * keyword is the current search text. An empty keyword means no filter and also selects the
     * total-count label in callback.
     */
    String keyword = "";
    ResultCallback<FollowUser> callback = new ResultCallback<FollowUser>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(int code, FollowUser data) {
            // Replies can arrive after the fragment has left its activity, and returning here
            // keeps them from touching the views then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            recyclerView.setRefreshing(false);
            // A null reply only stops the refresh spinner. page is left unchanged, so the next
            // load-more asks for the same page again.
            if(data != null){
                adapter.addItems(data.getUsers());
                page++;
                // With no keyword the header shows the full follow or fan total. Otherwise it
                // shows the search hit count. Both totals come from data.getTotal().
                if(TextUtils.isEmpty(keyword)){
                    countText.setText((following ?"全部关注：(":"全部粉丝：( ")+data.getTotal()+")");
                }else{
                    countText.setText("搜索结果("+data.getTotal()+")");
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            recyclerView.setRefreshing(false);
            Toast toast = Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();VdsAgent.showToast(toast);
        }
    };

    private void loadData() {
        if (following) {
            // A fresh wrapper per call bumps requestSeq. If load-more fires before an earlier
            // reply has arrived, that reply is dropped, and because page has not yet advanced, the
            // new call requests the same page.
            BirthdayApi.fetchFollowing(null, keyword, page, pageSize, forCurrentRequest());
        } else {
            BirthdayApi.fetchFollowers(null, keyword, page, pageSize, forCurrentRequest());
        }
    }

    private int requestSeq;

    /**
     * Passes only the latest request's reply on to callback, so an earlier page or search that
     * answers late is dropped.
     */
    private ResultCallback<FollowUser> forCurrentRequest() {
        // Each call takes the next number, such as 1, 2, 3. A reply from request 2 that arrives
        // after request 3 has started sees seq 2 against requestSeq 3 and is ignored, and that
        // includes its onError.
        final int seq = ++requestSeq;
        return new ResultCallback<FollowUser>() {
            @Override
            public void onStart() {
                if (seq == requestSeq) callback.onStart();
            }

            @Override
            public void onResult(int code, FollowUser data) {
                if (seq == requestSeq) callback.onResult(code, data);
            }

            @Override
            public void onError(ApiException e) {
                if (seq == requestSeq) callback.onError(e);
            }
        };
    }

    @Override
    public void onRefresh() {
        // adapter is created in initViews, so a refresh before then has no list to clear.
        if (adapter != null) {
            adapter.clearItems();
        }
        page = 0;
        loadData();
    }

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

    /**
     * Holds every user loaded so far, in load order. clearItems and addItems each redraw the whole
     * list with notifyDataSetChanged.
     */
    class FollowingAdapter extends RecyclerView.Adapter {
        ArrayList<FollowUser> items = new ArrayList<>();

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        public void addItems(ArrayList<FollowUser> newItems) {
            // addAll appends, so rows build up across pages: two replies of 20 users give 40 rows.
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FollowingViewHolder holder = new FollowingViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.following_list_item_layout, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FollowingViewHolder viewHolder = (FollowingViewHolder) holder;
            final FollowUser node = items.get(position);
            // Glide shows default_avator until the avatar has loaded.
            Glide.with(getActivity())
                    .load(node.getAvatar())
                    .placeholder(R.drawable.default_avator)
                    .into(viewHolder.avatar);
            viewHolder.nameText.setText(node.getNickname());
            viewHolder.fansText.setText("粉丝：" + node.getFollowerCount());
            // A new listener is set on each bind, so a click opens the profile of the user now
            // shown in this row, not the one the holder showed before it was recycled.
            viewHolder.homeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this,view);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HomepageActivity.class);
                    // The uid extra is a String built from getId(), so an id of 123 is sent
                    // as "123".
                    intent.putExtra("uid", node.getId() + "");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FollowingViewHolder extends RecyclerView.ViewHolder {
            LinearLayout homeLayout;
            CircleImageView avatar;
            TextView nameText;
            TextView fansText;

            public FollowingViewHolder(View itemView) {
                super(itemView);
                // The avatar id comes from the uikit library's R class, not the app's, so the item
                // layout has to use that id.
                avatar = (CircleImageView) itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
                nameText = (TextView) itemView.findViewById(R.id.nameText);
                fansText = (TextView) itemView.findViewById(R.id.num);
                homeLayout= (LinearLayout)itemView.findViewById(R.id.homeLayout);
            }
        }
    }
}
