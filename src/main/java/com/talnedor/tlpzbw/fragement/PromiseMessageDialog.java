/*
 * A bottom dialog that lists the replies of a comment thread passed in the arguments under
 * "promiseInfo". initView wires the close button. onActivityCreated reads the thread, adds a
 * header showing its author when the author is non-empty, and attaches the adapter only when there
 * are replies. Tapping the header opens the thread's title parsed as a URI, and tapping a row
 * opens that reply's link. Both dismiss the dialog only if the activity starts; any exception is
 * swallowed and the dialog stays open.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.CommentThread;
import com.talnedor.app.entity.PromiseItem;

import java.util.ArrayList;

public class PromiseMessageDialog extends BottomDialog {

    private ImageView closeButton;
    private ListView promiseList;
    private CommentThread promiseInfo;
    /**
     * Starts empty but is replaced by the thread's replies, which may be null; the check before
     * setAdapter covers that.
     */
    private ArrayList<PromiseItem> promiseItems = new ArrayList<>();
    private View headerView;
    private TextView headerLabel;

    @Override
    public void initView(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close);
        promiseList = (ListView) view.findViewById(R.id.list_promise);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops setup when the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        Bundle bundle = getArguments();
        if (bundle != null){
            promiseInfo = (CommentThread) bundle.getSerializable("promiseInfo");
            if (promiseInfo != null){
                promiseItems = promiseInfo.getReplies();
            }
        }
        if (promiseInfo != null && !TextUtils.isEmpty(promiseInfo.getAuthor())) {
            // Runs before setAdapter below, so the header is in place when the adapter is
            // attached.
            bindHeader(promiseInfo);
        }
        if (promiseItems != null && promiseItems.size() > 0) {
            promiseList.setAdapter(new PromiseAdapter());
        }
    }

    private void bindHeader(CommentThread promiseInfo) {
        // The header view is inflated once and reused on later calls.
        if (headerView == null){
            headerView = View.inflate(getActivity(),R.layout.header_self_support,null);
            headerLabel = (TextView) headerView.findViewById(R.id.tv_label);
        }
        if (promiseInfo != null && !TextUtils.isEmpty(promiseInfo.getAuthor())){
            headerLabel.setText(promiseInfo.getAuthor());
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    // The thread's title string is used as the target URI; no intent action is
                    // set.
                    intent.setData(Uri.parse(promiseInfo.getTitle()));
                    startActivity(intent);
                    dismiss();
                }catch (Exception e){
                }
            }
        });
        // Adds the header only once, so repeated binds don't stack duplicate headers.
        if(promiseList.getHeaderViewsCount() == 0){
            promiseList.addHeaderView(headerView);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_promise_message;
    }

    @Override
    public float getDimAmount() {
        // Dims the content behind the dialog by 60 percent.
        return 0.6f;
    }

    @Override
    public boolean cancelOnTouchOutside() {
        // A tap outside the dialog cancels it.
        return true;
    }


    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    class PromiseViewHolder {
        TextView titleView;
        TextView contentView;
        LinearLayout itemLayout;
    }

    class PromiseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return promiseItems.size();
        }

        @Override
        public Object getItem(int i) {
            return promiseItems.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PromiseViewHolder promiseViewHolder = null;
            if (view == null) {
                promiseViewHolder = new PromiseViewHolder();
                view = View.inflate(getActivity(), R.layout.item_promise_message, null);
                promiseViewHolder.titleView = (TextView) view.findViewById(R.id.tv_label);
                promiseViewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                promiseViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.msgLayout);
                view.setTag(promiseViewHolder);
            } else {
                promiseViewHolder = (PromiseViewHolder) view.getTag();
            }
            // The item is looked up on every call, since a recycled row may have shown a different
            // reply before.
            final PromiseItem item = promiseItems.get(i);
            // Hidden replies keep their adapter slot but collapse their layout to GONE. Visible
            // ones hide the content line when it is empty and prefix the label with a bullet.
            if (item.isVisible()) {
                promiseViewHolder.itemLayout.setVisibility(View.VISIBLE);
                promiseViewHolder.contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                promiseViewHolder.titleView.setText("• "+item.getLabel());
                promiseViewHolder.contentView.setText(item.getContent());
                promiseViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(item.getLink()));
                            startActivity(intent);
                            dismiss();
                        }catch (Exception e){
                        }
                    }
                });
            } else {
                promiseViewHolder.itemLayout.setVisibility(View.GONE);
            }
            return view;
        }
    }

}
