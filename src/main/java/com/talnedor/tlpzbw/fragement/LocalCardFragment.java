/*
 * Shows a paged grid of card templates fetched from the server. When a card is tapped, it
 * downloads the card's front image, and then its back image if the card has one, into CARD_DIR,
 * and opens CreateCardActivity with the local paths. Per-position state is kept in three places:
 * cardStates drives the idle, downloading or finished look of each cell, downloadTasks holds the
 * running task and cachedPaths holds the local file paths. getView also looks in CARD_DIR for
 * files named after each URL's hash, so cards downloaded earlier show as finished. Scrolling to
 * the end loads the next page through cardCallback.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talnedor.analytics.StatSdk;
import com.talnedor.tlpzbw.CreateCardActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.ItemList;
import com.talnedor.app.entity.CardTemplate;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class LocalCardFragment extends BaseFragment{

    /**
     * STATE_DOWNLOADING and STATE_FINISHED also serve as the inner keys of cachedPaths. Key 1
     * holds the front (picUrl) file and key 2 the back (bgUrl) file, so changing these values moves
     * those keys too.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_DOWNLOADING = 1;
    private final int STATE_FINISHED = 2;

    String pageName = "CardActivity";

    private GridView gridView;
    private CardAdapter adapter;
    private ArrayList<CardTemplate> cards = new ArrayList<CardTemplate>();
    /**
     * One state per card index, read by getView and the click listener at the card's position, so
     * it must hold at least as many entries as cards.
     */
    private ArrayList<Integer> cardStates = new ArrayList<Integer>();
    private View rootView;    
    /**
     * Keyed by grid position; starting the back download replaces the front task stored for the
     * same position.
     */
    private SparseArray<DownloadTask> downloadTasks = new SparseArray<DownloadTask>();
    private SparseArray<SparseArray<String>> cachedPaths = new SparseArray<SparseArray<String>>();

    /**
     * Paging flags: loading blocks overlapping page requests, hasMore stops paging after an empty
     * page, page is the next page index and advances only on a non-empty result, and firstLoad
     * blocks scroll-triggered loads until the first response arrives.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    private int page = 0;
    private boolean firstLoad = true;
    private FinishReceiver finishReceiver;
    private boolean downloadClicked = false;
    private String fromSource = "";
    

    /**
     * Downloads are saved here under the decimal hashCode of their URL, which is also how
     * findCachedFile recognises them.
     */
    private final static String CARD_DIR = Environment.getExternalStorageDirectory().toString() + "/365shengri/Card/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.card_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // With no network the method returns early, leaving gridView, the adapter and the receiver
        // unset.
        if(!BirthdayApi.isNetworkConnected(getActivity())){
        	showToast("没有网络，精美的贺卡看不了哦");
        	return;
        }
        fromSource = (getActivity().getIntent().getStringExtra("from"));
        gridView = (GridView) rootView.findViewById(R.id.card_grid);
        adapter = new CardAdapter();
        gridView.setAdapter(adapter);
        // The first page (page 0, 20 items) is requested without setting loading; firstLoad keeps
        // onScroll from sending another request until this one returns.
        BirthdayApi.fetchCards(0, 20, cardCallback);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        	// True when the last item is on screen, for example 12 as first visible plus 8
	        	// visible equals 20 in total.
	        	if (firstVisibleItem + visibleItemCount == totalItemCount){
	            	if (!loading && hasMore && !firstLoad) {
	            		loading = true; 
	            		BirthdayApi.fetchCards(page, 20, cardCallback);
					}
	            }
	        }
        });
        
        //检查SD卡是否已挂载
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // Only warns; the screen still loads.
            Toast toast = Toast.makeText(getActivity(), "未检测到SD卡", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
        finishReceiver = new FinishReceiver();
        // Registered here and removed either when the finish broadcast arrives or in onDestroy.
        getActivity().registerReceiver(finishReceiver, new IntentFilter("com.card.finish"));
    }
    
    class FinishReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			// Unregisters on the finish broadcast; onDestroy then finds finishReceiver null and
			// skips unregistering.
			if(intent != null && intent.getAction().equals("com.card.finish")){
				unregisterFinishReceiver();
			}
		}
	}

    /**
     * 打开Card
     * @param card 卡片
     * @param position
     */
    public void openCard(CardTemplate card, int position){
        if(getActivity() == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreateCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("item", card);

        // Requires a cachedPaths entry for this position, filled by a completed front download or
        // by getView finding both cached files. Key 1 holds the front path.
        intent.putExtra("front_pic", cachedPaths.get(position).get(STATE_DOWNLOADING));
        intent.putExtra("picUrl", card.getPicUrl());
        StatSdk.onEventLabel(getActivity(), "card", "" + card.getId());

        // The back path is passed only for cards that have a back URL.
        if(!TextUtils.isEmpty(card.getBgUrl())){
            intent.putExtra("back_pic", cachedPaths.get(position).get(STATE_FINISHED));
        }

        startActivity(intent);
    }

    /**
     * 下载封面
     */
	public void downloadFrontImage(final CardViewHolder holder, final int position, final CardTemplate item){
        // Names the file with the URL's hashCode as decimal text, matching findCachedFile.
        final DownloadTask task = new DownloadTask(item.getPicUrl(), CARD_DIR, ""+item.getPicUrl().hashCode(), new DownloadTask.DownloadListener(){

            @Override
            public void onProgress(long progress, long max) {
                // Without a back image the front fills 0..100; with one it fills only 0..50. For
                // example, 300 of 600 bytes gives 50 or 25.
                int realProgress = TextUtils.isEmpty(item.getBgUrl())?
                		(int)(progress * 100 / max) : (int)(progress * 50 / max);   
                holder.progressBar.setProgress(realProgress);
            }

            @Override
            public void onStart() {
                holder.progressBar.setMax(100);
                // Keeps the state list in step with the task for cells that are redrawn later.
                cardStates.set(position, STATE_DOWNLOADING);
                updateItemState(STATE_DOWNLOADING, holder);
            }

            @Override
            public void onError(ApiException error) {
                cardStates.set(position, STATE_IDLE);
                updateItemState(STATE_IDLE, holder);
            }

            @Override
            public void onComplete(File file) {
                // A new map replaces any earlier entry for this position and holds only the front
                // path under key 1; the back download later adds key 2 to this same map.
                SparseArray<String> frontPath = new SparseArray<String>();
                frontPath.put(STATE_DOWNLOADING, file.getAbsolutePath());
                cachedPaths.put(position, frontPath);

                // Cards with a back image chain into the second download; the others finish and
                // open at once.
                if(!TextUtils.isEmpty(item.getBgUrl())){
                    downloadBackImage(holder, position, item);
                }else{
                    cardStates.set(position, STATE_FINISHED);
                    updateItemState(STATE_FINISHED, holder);
                    openCard(item, position);
                }
            }

            @Override
            public void onCancel() {
               holder.progressBar.setProgress(0);
                cardStates.set(position, STATE_IDLE);
                updateItemState(STATE_IDLE, holder);
            }
        });
        // Kept by position so the task can be looked up for this cell.
        downloadTasks.put(position, task);
        task.execute();
    }

    /**
     * 下载内容
     */
	public void downloadBackImage(final CardViewHolder holder, final int position, final CardTemplate item){
        final DownloadTask task = new DownloadTask(item.getBgUrl(), CARD_DIR, ""+item.getBgUrl().hashCode(), new DownloadTask.DownloadListener(){

            @Override
            public void onProgress(long progress, long max) {
                // Maps back-image progress onto 50..100, so 300 of 600 bytes gives 75.
                int realProgress = (int)(progress * 50 / max + 50);
                holder.progressBar.setProgress(realProgress);
            }

            @Override
            public void onStart() {
                holder.progressBar.setMax(100);
                // The cell is still in the downloading state left by the front download, so no
                // updateItemState call is needed here.
                cardStates.set(position, STATE_DOWNLOADING);
            }

            @Override
            public void onError(ApiException error) {
                cardStates.set(position, STATE_IDLE);
                updateItemState(STATE_IDLE, holder);
            }

            @Override
            public void onComplete(File file) {
                cardStates.set(position, STATE_FINISHED);
                updateItemState(STATE_FINISHED, holder);

                // Relies on the front download having stored a map for this position.
                SparseArray<String> backPath = cachedPaths.get(position);
                backPath.put(STATE_FINISHED, file.getAbsolutePath());  
                cachedPaths.put(position, backPath);
                openCard(item, position);
            }

            @Override
            public void onCancel() {
                holder.progressBar.setProgress(0);
                cardStates.set(position, STATE_IDLE);
                updateItemState(STATE_IDLE, holder);
            }
        });
        downloadTasks.put(position, task);
        task.execute();
    }    

    /**
     * 更新下载状态
     */
    public void updateItemState(int state, CardViewHolder holder){
        // Idle shows only the download icon, downloading shows the progress overlay and bar, and
        // finished hides all three.
        switch(state){
            case STATE_IDLE:
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                break;
            case STATE_DOWNLOADING:
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_FINISHED:
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Scans CARD_DIR for a file named after the URL's hashCode and returns its absolute path, or
     * null for a null url, a missing directory or no match.
     */
    public String findCachedFile(String url){
        File file = new File(CARD_DIR);
        if (file.exists() && url != null) {
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                if(list[i].getName().equals(String.valueOf(url.hashCode()))){
                    return list[i].getAbsolutePath();
                }
            }
        }
        return null;
    }

    class CardAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int i) {
            return cards.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CardViewHolder holder;
            // Inflates and caches view lookups only for new cells; recycled cells reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.card_item, null);

                holder = new CardViewHolder();
                holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.pro_bg);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.picView = (ImageView) convertView.findViewById(R.id.pic);
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.down);
                holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.item_layout);

                convertView.setTag(holder); 
            }else {
                holder = (CardViewHolder) convertView.getTag();
            }
            final CardTemplate item = cards.get(position);
            // Loads the preview image into the cell, with a default image shown while it loads.
            com.bumptech.glide.Glide.with(LocalCardFragment.this).load(item.getPreviewUrl()).placeholder(R.drawable.default_img).into(holder.picView);

            // 检测是否已经下载好
            String frontImage = findCachedFile(item.getPicUrl());
            String backImage = findCachedFile(item.getBgUrl());

            // A card with a back URL counts as finished only when both files exist, while one
            // without needs only the front. Otherwise the stored state is kept, so a running
            // download still shows as downloading.
            if(frontImage != null) {
                if (!TextUtils.isEmpty(item.getBgUrl())) {
                    if (backImage != null) {
                        cardStates.set(position, STATE_FINISHED);
                        SparseArray<String> cachePath = new SparseArray<String>();
                        cachePath.put(STATE_DOWNLOADING, frontImage);
                        cachePath.put(STATE_FINISHED, backImage);
                        cachedPaths.put(position, cachePath);
                    }
                } else {
                    cardStates.set(position, STATE_FINISHED);
                    SparseArray<String> cachePath = new SparseArray<String>();
                    cachePath.put(STATE_DOWNLOADING, frontImage);
                    // openCard ignores key 2 when the card has no back URL.
                    cachePath.put(STATE_FINISHED, backImage);
                    cachedPaths.put(position, cachePath);
                }
            }
            int state = cardStates.get(position);
            updateItemState(state, holder);

            // A new listener on each bind captures the current position, holder and item, so a
            // recycled cell acts for the card it now shows.
            holder.itemLayout.setOnClickListener(new CardClickListener(position, holder, item)); 

            return convertView;
        }

        class CardClickListener implements View.OnClickListener{

            private int position;
            private CardViewHolder holder;
            private CardTemplate card;

            public CardClickListener(int p, CardViewHolder h, CardTemplate c){
                position = p;
                holder = h;
                card = c;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            	 downloadClicked=true;
                 CommonUtils.trackEvent(getActivity(), "birth_card", fromSource, "carddown");
                // Idle starts the download, downloading shows a wait message, and finished opens
                // the card.
                int state = cardStates.get(position);
                if(state == STATE_IDLE){
                    // Marking the card as downloading before the task starts makes a second tap
                    // show the wait message instead of starting another download.
                    cardStates.set(position, STATE_DOWNLOADING);
                    updateItemState(state, holder);
                    downloadFrontImage(holder, position, card);
                    StatSdk.onEventLabel(getActivity(), "card2", "" + card.getId());
                }else if(state == STATE_DOWNLOADING){
                    showToast("不要急，正在制作贺卡，^_^");
                }else{
                    openCard(card, position);  
                }
            }
        }
    }

    class CardViewHolder{
        LinearLayout progressLayout;
        ProgressBar progressBar;
        ImageView downloadIcon;
        ImageView picView;
        FrameLayout itemLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }
    
    private void unregisterFinishReceiver(){
    	// The null check keeps the receiver from being unregistered twice, once by the broadcast
    	// and again in onDestroy.
    	if(finishReceiver != null){
    		getActivity().unregisterReceiver(finishReceiver);
    		finishReceiver = null;
    	}
    }

    /**
     * Shared by the first fetch and by every scroll-triggered page fetch.
     */
    ResultCallback<ItemList> cardCallback = new ResultCallback<ItemList>(){
        @Override
        public void onStart() {
            showLoading("请稍候...");
        }

        @Override
        public void onResult(int totalCount, ItemList result) {
            loading = false;
            firstLoad = false;
            dismissLoading();
            // An empty page ends paging; a null result or item list also ends it and shows an
            // error toast.
            if(null != result && null != result.getItems()) {
                if (result.getItems().size() == 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    // Advances only on data, so an empty page does not skip an index.
                    page++;
                    cards.addAll(result.getItems());
                    adapter.notifyDataSetChanged();
                    // Appends one idle state for every card in the full list, not only the new
                    // page, so cardStates grows at least as fast as cards while existing entries
                    // keep their state.
                    for(int i=0; i<cards.size(); i++){
                        cardStates.add(STATE_IDLE);
                    }
                }
            } else {
                showToast("出了点问题");
                hasMore = false;
            }
        }
        @Override
        public void onError(ApiException error) {
            dismissLoading();
            // Clearing loading and firstLoad lets the next scroll to the end retry; hasMore is left unchanged.
            loading = false;
            firstLoad = false;
            showToast(error.getMessage());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under pageName; onPause ends it.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
    
}
