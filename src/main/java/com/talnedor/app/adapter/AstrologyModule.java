/*
 * Shows one section of a user detail page: a banner image, a horizontal strip of work entries, and
 * up to two education course rows with a footer link. update pulls the basics, works and education
 * parts out of a UserDetail and asks the host adapter to rebind. bindHolder then builds fresh
 * inner adapters that read those stored fields directly when each row binds. Taps on the banner,
 * strip items, course rows and footer pass URLs from the data to CommonUtils.handleUrl.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.app.entity.UserDetail;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.R;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

public class AstrologyModule extends BaseModule {
    /**
     * Work items shown in the horizontal strip; null until a UserDetail arrives.
     */
    private UserDetail.WorkList luckyData;
    /**
     * Education data: its courses fill the vertical list and its school fills the footer.
     */
    private UserDetail.EducationInfo forumData;
    /**
     * Basic info whose first attribute supplies the banner image (name) and link (value).
     */
    private UserDetail.BasicInfo banner;


    /**
     * Plain factory; the module has no activity or holder until attach is called.
     */
    public static AstrologyModule newInstance() {
        AstrologyModule module = new AstrologyModule();
        return module;
    }
    @Override
    public void update(Object data) {
        // Data that is null or not a UserDetail leaves the stored parts unchanged, but refresh
        // still runs, so the holder is rebound with the old values.
        if (data != null && data instanceof UserDetail) {
            UserDetail detail = (UserDetail) data;

            banner = detail.getBasics();
            luckyData = detail.getWorks();
            forumData = detail.getEducation();
        }


        // Goes through BaseModule.refresh, which notifies the host adapter only after setup has
        // supplied one.
        refresh();
    }

    @Override
    protected IViewHolder createHolder(ViewGroup parent) {
        View view = View.inflate(activity,R.layout.movement_module_astrology,null);
        return new AstrologyHolder(view);
    }

    @Override
    protected void bindHolder(IViewHolder holder) {
        AstrologyHolder asht = (AstrologyHolder) holder;

        bindHeader(asht);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The strip shows only for a non-empty work list. Otherwise the strip and its divider are
        // hidden and no adapter is attached, and LuckyTabAdapter.getItemCount relies on this
        // because it reads the items without null checks.
        if (luckyData==null || luckyData.getItems()==null || luckyData.getItems().size()==0){
            asht.divider.setVisibility(View.GONE);
            asht.tabList.setVisibility(View.GONE);
        }else{
            asht.divider.setVisibility(View.VISIBLE);
            asht.tabList.setVisibility(View.VISIBLE);
            // A new adapter is made on each bind; it holds no data of its own and reads luckyData
            // when its rows bind.
            LuckyTabAdapter tabAdapter = new LuckyTabAdapter();
            asht.tabList.setLayoutManager(manager);
            asht.tabList.setAdapter(tabAdapter);

            tabAdapter.notifyDataSetChanged();
        }




        // The course list is always attached; its adapter reports zero rows when there are no
        // courses, so no hiding is needed.
        LinearLayoutManager manager2 = new LinearLayoutManager(activity);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        ForumAdapter forumAdapter = new ForumAdapter();
        asht.forumList.setLayoutManager(manager2);
        asht.forumList.setIAdapter(forumAdapter);

        forumAdapter.notifyDataSetChanged();
    }

    private void bindHeader(AstrologyHolder holder){
        if(banner!=null){
            // The banner needs at least one attribute, and the first attribute's name is loaded as
            // the image URL.
            Glide.with(activity).load(banner.getAttributes().get(0).getName())
                    .crossFade()
                    .into(holder.cover);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cover.getLayoutParams();

            // The cover height keeps a 315:110 ratio to the screen width minus 60dp. On a 1080px
            // screen where 60dp converts to 180px, this gives (1080 - 180) / 315 * 110 =
            // 314.28..., which intValue truncates to 314.
            params.height =Float.valueOf((CommonUtils.getScreenWidth((Context) activity)-CommonUtils.dipToPx(activity,60.0F))/315.0F*110.0F).intValue();

            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The link is the same first attribute's value, read at tap time.
                    CommonUtils.handleUrl(activity,banner.getAttributes().get(0).getValue());
                }
            });
        }

        // The footer shows only when there is at least one course and a school. Its title and tap
        // link are each set only when non-null, so a missing title leaves the text the view
        // already had.
        if(forumData!=null && forumData.getCourses()!=null && forumData.getCourses().size()>0){
            holder.footText.setVisibility(View.VISIBLE);
            if(forumData.getSchool()!=null){
                if(forumData.getSchool().getTitle()!=null){
                    holder.footText.setText(forumData.getSchool().getTitle());
                }
                if(forumData.getSchool().getUrl()!=null){
                    holder.footText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            CommonUtils.handleUrl(activity,forumData.getSchool().getUrl());
                        }
                    });
                }
            }else{
                holder.footText.setVisibility(View.GONE);
            }

        }else{
            holder.footText.setVisibility(View.GONE);
        }


    }

    private class AstrologyHolder extends IViewHolder {

        private RecyclerView tabList;
        private IRecyclerView forumList;
        private ImageView cover;
        private TextView footText;
        private View divider;
        public AstrologyHolder(View itemView) {
            super(itemView);

            tabList = (RecyclerView)itemView.findViewById(R.id.list_tab);
            forumList = (IRecyclerView)itemView.findViewById(R.id.list_forum);
            cover = (ImageView)itemView.findViewById(R.id.iv_content);
            footText = (TextView)itemView.findViewById(R.id.tv_foot);
            divider = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Binds work items into the horizontal strip; each row reads its entry from luckyData by
     * position at both bind and tap time.
     */
    private class LuckyTabAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((LuckyItemHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        public LuckyItemHolder createItemHolder(ViewGroup parent, int viewType){
            View view = View.inflate(activity, R.layout.item_tab_lucky,null);
            return new LuckyItemHolder(view);
        }

        public void bindItem(LuckyItemHolder holder, final int position){

            if (luckyData==null||luckyData.getItems()==null)return;
            // The company field fills the name, and the position field is loaded as the icon
            // image.
            holder.nameText.setText(luckyData.getItems().get(position).getCompany());
            Glide.with(activity).load(luckyData.getItems().get(position).getPosition()).crossFade()
                    .into(holder.avatar);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The period field is the tap link; when it is null the tap does nothing.
                    if (luckyData.getItems().get(position).getPeriod()!=null){
                        CommonUtils.handleUrl(activity,luckyData.getItems().get(position).getPeriod());
                    }
                }
            });
            // Only the last item hides its trailing divider. With 3 items, position 2 hides it
            // while 0 and 1 show it; setting both cases also resets recycled rows.
            if (position==getItemCount()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {

            return luckyData.getItems().size() ;
        }
    }

    private class LuckyItemHolder extends RecyclerView.ViewHolder{
        private LinearLayout root;
        private CircleImageView avatar;
        private TextView nameText;
        private View divider;

        LuckyItemHolder(View itemView) {
            super(itemView);
            root =(LinearLayout) itemView.findViewById(R.id.ml_astrology_tab);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Binds at most two course rows into the vertical list.
     */
    private class ForumAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((ForumItemHolder)holder,position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        public ForumItemHolder createItemHolder(ViewGroup parent, int viewType){
            View view = View.inflate(activity,R.layout.item_forum_astrology,null);
            return new ForumItemHolder(view);
        }

        public void bindItem(ForumItemHolder holder, final int position){
            // Matches the cap of two in getItemCount, so only positions 0 and 1 are ever bound.
            if (position>1)return;
            if (forumData==null || forumData.getCourses()==null)return;
            // Start time fills the title and room fills the content, while end time is loaded as
            // the image. The code and teacher fields are the tap links for the row and the image.
            holder.title.setText(forumData.getCourses().get(position).getStartTime());
            holder.content.setText(forumData.getCourses().get(position).getRoom());
            Glide.with(activity).load(forumData.getCourses().get(position).getEndTime())
                    .into(holder.image);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (forumData.getCourses().get(position).getCode() != null) {
                        CommonUtils.handleUrl(activity,forumData.getCourses().get(position).getCode());
                    }
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (forumData.getCourses().get(position).getTeacher() != null) {
                        CommonUtils.handleUrl(activity,forumData.getCourses().get(position).getTeacher());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Five courses give 2 rows, one course gives 1, and a missing course list gives 0.
            if(forumData!=null && forumData.getCourses()!=null)
                return Math.min(forumData.getCourses().size(),2) ;
            else
                return 0;

        }
    }

    private class ForumItemHolder extends RecyclerView.ViewHolder{
        private CircleImageView image;
        private TextView title,content;
        private RelativeLayout root;
        public ForumItemHolder(View itemView) {
            super(itemView);
            image = (CircleImageView)itemView.findViewById(R.id.iv_icon);
            title = (TextView)itemView.findViewById(R.id.tv_title);
            content = (TextView)itemView.findViewById(R.id.tv_content);
            root = (RelativeLayout)itemView.findViewById(R.id.rl_item);
        }
    }
}
