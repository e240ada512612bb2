/*
 * Shows a bottom dialog that lists a member's services for single choice, then starts
 * MasterOrderActivity for the chosen one. newInstance copies the services into a static list that
 * every instance shares, and puts the source and profile into the arguments. onViewCreated reads
 * these back, wires the close and buy buttons, attaches ServiceAdapter and scrolls toward the
 * selected row. Tapping a row rewrites the selected flags in the shared list and rebinds every
 * row, and binding records the selected service that the buy button sends on. closeDialog empties
 * the shared list, so a fresh list must reach newInstance before the next dialog is shown.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.MasterOrderActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.MasterDetail;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class MasterServiceDialog extends BottomDialog {

    private IRecyclerView recyclerView;
    /**
     * Static, so every instance reads and writes this one list; newInstance fills it and
     * closeDialog clears it.
     */
    private static List<MasterDetail.MasterService> segments=new ArrayList<>();
    private Button buyButton;
    private RelativeLayout titleLayout;
    private ImageView closeView;
    /**
     * Set while rows are bound, to the service whose row is bound as selected. It stays null until
     * such a row has been bound.
     */
    private MasterDetail.MasterService selectedService;
    /**
     * Read from the arguments in onViewCreated and copied into the order intent. src is always put
     * as "r"; profile and orderId are put only when not null.
     */
    private MemberInfo profile;
    private String src;
    private String orderId;
    private boolean pendingScroll;
    private int pendingPosition;

    private void findViews(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.ll_forum_dialog_permis_title);
        closeView= (ImageView) view.findViewById(R.id.iv_dialog_close);
        recyclerView= (IRecyclerView) view.findViewById(R.id.ircv_service);
        buyButton= (Button) view.findViewById(R.id.btn_buy);
    }


    /**
     * 创建实例对象
     */
    public static MasterServiceDialog newInstance(String src,List<MasterDetail.MasterService> seg,MemberInfo profile2) {
        // When seg is null the shared list keeps whatever it held before, which may come from an
        // earlier dialog. The profile key is stored only when a profile is given, so onViewCreated
        // may read a null profile.
        MasterServiceDialog dialog=new MasterServiceDialog();
        if (seg!=null){
            segments.clear();
            segments.addAll(seg);
        }
        Bundle bundle=new Bundle();
        bundle.putString("src",src);
        if (profile2!=null){
            bundle.putSerializable("profile",profile2);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        profile= (MemberInfo) getArguments().getSerializable("profile");
        //获取跳转来源
        src=getArguments().getString("src");
        // newInstance never stores "orderId", so this is non-null only if a caller adds that key
        // to the arguments.
        orderId=getArguments().getString("orderId");

        findViews(view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeDialog();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A selection counts only while it is still selected. With nothing chosen, a toast
                // asks the user to pick a service.
                if (selectedService != null && selectedService.isSelected()) {
                    Intent intent = new Intent(getContext(), MasterOrderActivity.class);
                    intent.putExtra("r", src);
                    if (selectedService != null) intent.putExtra("serviceItem", selectedService);
                    if (profile != null) intent.putExtra("profileEntity", profile);
                    if (orderId != null) intent.putExtra("orderId",orderId);
                    // Uses request code 1. The dialog closes right after launching, which also
                    // empties the shared service list.
                    startActivityForResult(intent, 1);
                    closeDialog();
                }else{
                    Toast toast = Toast.makeText(getContext(),"请选择服务项目",Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        });

        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setIAdapter(new ServiceAdapter());
        // Runs right after the adapter is attached and works from the selected flags already in
        // the shared list, not from selectedService.
        scrollToSelected(recyclerView);
    }

    /**
     * Targets the last selected service, or 0 if none is selected. If the target is off screen it
     * smooth-scrolls by position. If it is already visible it scrolls by that row's top offset so
     * the row lands at the top.
     */
    private void scrollToSelected(RecyclerView recyclerView) {
        // The loop keeps the last selected index. With flags false, true, false, true, pos is 3.
        // If rows 0 to 2 are visible, pos is past lastVisibleItem, so the list smooth-scrolls to
        // position 3. If rows 1 to 4 are visible instead, offset is 2 and the list scrolls by the
        // top of the third visible child.
        int pos = 0;
        if (segments != null) {
            for (int i = 0; i < segments.size(); i++) {
                if (segments.get(i).isSelected())
                    pos = i;
            }
        }
        int firstVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        //然后区分情况
        if (pos < firstVisibleItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.smoothScrollToPosition(pos);
        } else if (pos <= lastVisibleItem) {
            //当要置顶的项已经在屏幕上显示时
            int offset = pos - firstVisibleItem;
            if (offset >= 0 && offset < recyclerView.getChildCount())
                recyclerView.smoothScrollBy(0, recyclerView.getChildAt(offset).getTop());
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.smoothScrollToPosition(pos);
            pendingPosition = pos;
            pendingScroll = true;
        }
    }
    private void closeDialog(){
        // Clearing before dismiss drops the adapter count to zero, and because the list is static,
        // any other open instance sees an empty list too.
        segments.clear();
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_master_service;
    }

    /**
     * Holds the title, price and check icon of one service row. The title id is taken from the
     * uikit R class, not the app's.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView priceView;
        private ImageView checkIcon;

        private void bindViews(View itemView){
            titleView= (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            priceView= (TextView) itemView.findViewById(R.id.tv_price);
            checkIcon= (ImageView) itemView.findViewById(R.id.cb_service);
        }


        public ServiceViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }

    private class ServiceAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ServiceViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
        public ServiceViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(),R.layout.item_master_service_layout, null);
            ServiceViewHolder holder=new ServiceViewHolder(view);
            return holder;
        }
        /**
         * Each bind reads the shared list at position, so position has to stay below the list's
         * size while rows are bound.
         */
        public void bindItem(ServiceViewHolder holder, final int position){
            // An empty label leaves the row's title blank.
            if (!TextUtils.isEmpty(segments.get(position).getName()))
            holder.titleView.setText(segments.get(position).getName());
            else holder.titleView.setText("");
            // The price is divided by 100 for display. A price of 1990 shows "19.9元/次" and
            // 1000 shows "10.0元/次".
            float price=segments.get(position).getPrice()/100f;
            holder.priceView.setText(price+"元/次");
            // A selected row overwrites selectedService, but an unselected row never clears it. It
            // can therefore keep pointing at a deselected service, which is why the buy button
            // also checks isSelected.
            if (segments.get(position).isSelected()) {
                holder.checkIcon.setImageResource(R.drawable.icon_choose_enable);
                selectedService = segments.get(position);
            }else {
                holder.checkIcon.setImageResource(R.drawable.checkbox_unchecked);
            }
            // position is captured when the row is bound, so a tap marks the service that sat at
            // that index at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Single choice: every service is cleared, the tapped one is marked, and all
                    // rows are rebound so the check icons and selectedService follow.
                    for (int i = 0; i <segments.size() ; i++) {
                        segments.get(i).setSelected(false);
                    }
                    segments.get(position).setSelected(true);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so the count follows whatever newInstance or closeDialog
            // last did to it.
            return segments.size();
        }
    }
}
