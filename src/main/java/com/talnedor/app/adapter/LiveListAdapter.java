/*
 * Lays out Live items as a two-column grid of cards in a RecyclerView. Each bind sizes the card
 * from the screen width and places it in the left or right column by position parity. It then
 * fills the host avatar and name, cover, type icon, title, first tag text, watch count and a row
 * of tag images scaled to the card width. Taps on the card go through LiveItemClickListener to
 * openLiveUrl, and taps on the avatar or name open HomepageActivity for the host. The list passed
 * in is kept by reference, so addLives and clearLives change the caller's list too.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Live;
import com.talnedor.app.entity.Live.LiveTag;
import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.RoundCornerImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter {
	
	/**
	 * Built once from the activity and used for every row inflation.
	 */
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * May be null until addLives creates a list.
	 */
	private List<Live> lives;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((LiveViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createLiveViewHolder(parent, viewType);
	}

	public LiveListAdapter(Activity activity, List<Live> lives) {
		this.activity = activity;
		// Stored as is, not copied.
		this.lives = lives;
		this.inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * lives must be non-null, because addAll throws on null. Appends the items and redraws.
	 */
	public void addLives(List<Live> lives) {
		if(this.lives == null){
			this.lives = new ArrayList<>();
		}
		
		this.lives.addAll(lives);
		notifyDataSetChanged();
	}
	
	/**
	 * A null list is left as is, with no redraw.
	 */
	public void clearLives() {
		if(this.lives == null){
			return;
		}

		this.lives.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return lives.size();
	}

	public LiveViewHolder createLiveViewHolder(ViewGroup parent, final int viewType) {
		// Passing the parent with attachToRoot false gives the row layout params from the
		// RecyclerView and leaves attaching the row to it.
		View v = inflater.inflate(R.layout.item_live_list, parent, false);
		LiveViewHolder holder = new LiveViewHolder(v);
		return holder;
	}

	public void bindViewHolder(LiveViewHolder holder, int position){
        Live live = lives.get(position);
        if(live == null){
            return;
        }

        // 动态设置布局
        RelativeLayout.LayoutParams itemLp = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        // itemWidth is half of the screen width less 50dp of margins, which matches the 20dp outer
        // and 5dp inner margin of both columns. Example: a 1080px screen at 3x density gives (1080
        // - 120 - 30) / 2 = 465px.
        int screenWidth = CommonUtils.getScreenWidth(activity);
        float itemWidth = (screenWidth - CommonUtils.dipToPx(activity, 40f) - CommonUtils.dipToPx(activity, 10f))/2f;
        // The height keeps a 163:245 card ratio: 465 / 163 × 245 is about 698.9, truncated to
        // 698px.
        itemLp.height = (int) (itemWidth / 163f * 245f);
        // Even positions go in the left column and odd ones in the right. The opposite alignment
        // rule is cleared with 0, because a recycled holder may carry the rule from the other
        // column.
        if(position % 2 == 0){
            itemLp.leftMargin = CommonUtils.dipToPx(activity,20f);
            itemLp.rightMargin = CommonUtils.dipToPx(activity,5f);
            itemLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            itemLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else{
            itemLp.rightMargin = CommonUtils.dipToPx(activity,20f);
            itemLp.leftMargin =  CommonUtils.dipToPx(activity,5f);
            itemLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            itemLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Setting the params back makes the changed margins, height and rules take effect.
        holder.itemLayout.setLayoutParams(itemLp);

        // 设置主播信息
        if(live.getHost() != null){
            bindAuthor(live.getHost(), holder);
        }

        // An empty cover skips the Glide load.
        if(!TextUtils.isEmpty(live.getCover())){
            // 封面
            com.bumptech.glide.Glide.with(activity)
                    .load(live.getCover())
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.coverView);
        }

        // type picks the type icon: 1 for video, 2 for audio.
        if(live.getType() == 1){
            // 视频直播
            holder.liveTypeIcon.setImageResource(R.drawable.ic_live_video);
            holder.liveTypeIcon.setVisibility(View.VISIBLE);
        }else if(live.getType() == 2){
            // 音频直播
            holder.liveTypeIcon.setImageResource(R.drawable.ic_live_audio);
            holder.liveTypeIcon.setVisibility(View.VISIBLE);
        }else {
            // 其他类型时隐藏
            holder.liveTypeIcon.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(live.getTitle())){
            holder.titleView.setText(live.getTitle());
        }

        // getTags must be non-null with at least one entry, since its first element is read.
        List<String> tags = live.getTags();

        if(!TextUtils.isEmpty(tags.get(0))){
            holder.liveTextView.setText(live.getTags().get(0));
        }
        // 热度
        holder.liveCountView.setText("热度 " + live.getWatchNumber());

        // The row is clickable only when uri is non-empty, because that is the URL
        // openLiveUrl opens.
        if(!TextUtils.isEmpty(live.getUri())){
            holder.itemView.setOnClickListener(new LiveItemClickListener(this, live));
        }else{
            // Clears a listener left from an earlier item bound to this recycled holder.
            holder.itemView.setOnClickListener(null);
        }

        // Tag images are rebuilt only when getLiveTags is non-null.
        if(live.getLiveTags() != null){
            // 添加标签图片
            holder.tagsLayout.removeAllViews();

            // No Glide loads or tag views are made once the activity is finishing.
            if(activity != null && !activity.isFinishing()){
                for(int i = 0; i < live.getLiveTags().size(); i++){
                    LiveTag liveTag = live.getLiveTags().get(i);
                    ImageView locView = new ImageView(activity);
                    locView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // widthRatio is the image width as a fraction of itemWidth, and aspectRatio is its
                    // width-to-height ratio. Example: 465 × 0.2 = 93px wide; 93 / 1.5 = 62px high.
                    // aspectRatio must be non-zero.
                    double locWidth = (double) itemWidth * liveTag.getWidthRatio();
                    double locHeight = locWidth / liveTag.getAspectRatio();
                    // Width and height are truncated to whole pixels.
                    LinearLayout.LayoutParams locLayoutParams = new LinearLayout.LayoutParams((int)locWidth, (int) locHeight);
                    // The 2dp right margin spaces the tag images.
                    locLayoutParams.rightMargin = CommonUtils.dipToPx(activity, 2f);
                    locView.setLayoutParams(locLayoutParams);
                    com.bumptech.glide.Glide.with(activity).load(liveTag.getUrl()).into(locView);
                    holder.tagsLayout.addView(locView);
                }
            }
        }
	}

    /**
     * Called by LiveItemClickListener. Opens the item's uri through CommonUtils.handleUrl.
     */
    final void openLiveUrl(Live live, View v) {
        CommonUtils.handleUrl(activity, live.getUri());
    }

    // 绑定直播的主播信息
    private void bindAuthor(final UserSummary author, LiveViewHolder holder) {
        // The avatar and the name share one action: open HomepageActivity with the host id as the
        // string extra "uid", so id 42 becomes "42".
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, HomepageActivity.class);
                intent.putExtra("uid", "" + author.getId());
                activity.startActivity(intent);
            }
        });
        holder.authorNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, HomepageActivity.class);
                intent.putExtra("uid", "" + author.getId());
                activity.startActivity(intent);
            }
        });

        // An empty avatar skips the Glide load.
        if(!TextUtils.isEmpty(author.getAvatar())){
            // 头像
            com.bumptech.glide.Glide.with(activity)
                    .load(author.getAvatar())
                    .crossFade()
                    .centerCrop()
                    .into(holder.avatarView);
        }

        // 主播昵称
        if(!TextUtils.isEmpty(author.getNickname())){
            holder.authorNameView.setText(author.getNickname());
        }
    }

    /**
     * Finds the card's views once, in bindViews, which the constructor calls.
     */
    protected class LiveViewHolder extends RecyclerView.ViewHolder{
        private RoundCornerImageView coverView;
        private ImageView coverShade;
        private LinearLayout liveCountLayout;
        private TextView liveTextView;
        private TextView liveCountView;
        private TextView titleView;
        private RelativeLayout avatarInfoLayout;
        private CircleImageView avatarView;
        private TextView authorNameView;
        private ImageView liveTypeIcon;
        private ImageView featuredIcon;
        private ImageView followedIcon;
        private RelativeLayout itemLayout;
        private LinearLayout tagsLayout;

        private void bindViews(View itemView){
            coverView = (RoundCornerImageView) itemView.findViewById(R.id.iv_bg);
            coverShade = (ImageView) itemView.findViewById(R.id.iv_bg_cover);
            liveCountLayout = (LinearLayout) itemView.findViewById(R.id.ll_live_count);
            liveTextView = (TextView) itemView.findViewById(R.id.tv_live_txt);
            liveCountView = (TextView) itemView.findViewById(R.id.tv_live_count);
            titleView = (TextView) itemView.findViewById(R.id.tv_live_title);
            avatarInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_avatar_info);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_live_avatar);
            authorNameView = (TextView) itemView.findViewById(R.id.tv_live_name);
            liveTypeIcon = (ImageView) itemView.findViewById(R.id.iv_live_type);
            featuredIcon = (ImageView) itemView.findViewById(R.id.iv_jingxuan);
            followedIcon = (ImageView) itemView.findViewById(R.id.iv_yiguanzhu);
            // rl_item must sit in a RelativeLayout, because bindViewHolder casts its layout params
            // to RelativeLayout.LayoutParams.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        }

        public LiveViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
