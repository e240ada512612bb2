/*
 * A bottom dialog where the user picks one to three complaint keywords from a three-column grid,
 * may type a note, and submits a complaint about a comment. bindView finds the views and wires the
 * close and commit buttons. onActivityCreated then reads postId, commentId and the keyword list
 * from the arguments. It attaches an EvaluateAdapter whose click callback keeps selectedItems and
 * each keyword's selected flag in step. submitComplaint sends the selection, the trimmed note and
 * the comment id; on success it asks a hosting QuestionDetailActivity to reload the post and
 * closes the dialog.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnedor.tlpzbw.QuestionDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.EvaluateAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MarkKeyword;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CommitComplainFragment extends BottomDialog {

    private RecyclerView  wordsRecyclerView;
    private EditText      contentEdit;
    private ImageView     closeButton;
    private Button        commitButton;
    /**
     * Keywords offered in the grid, replaced in onActivityCreated by the list from the arguments.
     */
    private ArrayList<MarkKeyword> items = new ArrayList<>();
    /**
     * Keywords currently chosen, in click order and capped at three by the click callback; this is
     * the list sent on submit.
     */
    private ArrayList<MarkKeyword> selectedItems = new ArrayList<>();

    /**
     * Not sent with the complaint; used only to reload the post in QuestionDetailActivity after a
     * successful submit.
     */
    private String postId;

    private String commentId;

    public static CommitComplainFragment newInstance(String postId, String commentId, ArrayList<MarkKeyword> items){
        CommitComplainFragment fragment = new CommitComplainFragment();
        Bundle bundle = new Bundle();

        bundle.putString("postId", postId);
        bundle.putString("commentId", commentId);
        bundle.putSerializable("items", items);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_commit_complain;
    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }

    @Override
    public boolean getCancelOutside() {
        return true;
    }

    @Override
    public void bindView(View v) {

        super.bindView(v);
        closeButton = (ImageView) v.findViewById(R.id.iv_close);
        wordsRecyclerView = (RecyclerView) v.findViewById(R.id.gv_words);
        contentEdit = (EditText) v.findViewById(R.id.et_content);
        commitButton = (Button) v.findViewById(R.id.btn_commit);
        // Three keywords per row.
        GridLayoutManager g = new GridLayoutManager(getActivity(), 3);
        wordsRecyclerView.setLayoutManager(g);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                submitComplaint();
            }
        });
    }

    private void submitComplaint() {
        // An empty selection stops here with a toast, and no request is made.
        if(selectedItems.size() == 0){
            Toast toast = Toast.makeText(getContext(), "至少选择一项", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        BirthdayApi.submitComplaint(selectedItems, contentEdit.getText().toString().trim(), commentId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest entity) {
                // Success is an err_code of "0"; any other value shows err_msg in a toast and
                // keeps the dialog open.
                String errorCode = entity.getParam("err_code");
                if("0".equals(errorCode)){
                    // 成功了
                    Toast toast = Toast.makeText(getContext(), "申诉已提交", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                   // Only a QuestionDetailActivity host is told to reload the post before the
                   // dialog closes.
                   if(getActivity() instanceof QuestionDetailActivity){
                       ((QuestionDetailActivity)getActivity()).resetAndLoad(postId);
                   }
                    dismiss();
                }
                else{
                    String errorMsg = entity.getParam("err_msg");
                    Toast toast = Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void onError(ApiException ex) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the keyword list stays empty, so the grid shows no choices, and postId
        // and commentId stay null.
        Bundle bundle = getArguments();
        if(bundle != null){
            postId = bundle.getString("postId");
            commentId = bundle.getString("commentId");
            items = (ArrayList<MarkKeyword>) bundle.getSerializable("items");
        }
        adapter = new EvaluateAdapter(items, getActivity());
        adapter.setEvaluateListener(new EvaluateAdapter.OnEvaluateClickListener() {
            @Override
            public void onEvaluate(MarkKeyword n, EvaluateAdapter.EvaluateViewHolder holder) {
                // Example: with three chosen, tapping a fourth only shows the toast; tapping one
                // of the three removes it, leaving two, and restores its normal background.
                if(n.isSelected()){
                    // true  -> 之前已选上， 需要切换为非选
                    selectedItems.remove(n);
                    holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item));

                }
                else{
                    // false -> 之前未选, 切为选上
                    if(selectedItems.size()>=3) {
                        Toast toast = Toast.makeText(getContext(), "最多选择3个哦", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    selectedItems.add(n);
                    holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item_on));
                }
                // Flipping the flag last keeps it matching membership in selectedItems; the early
                // return at the cap skips both the add and the flip.
                n.setSelected(!n.isSelected());
            }
        });
        // wordsRecyclerView must already have been found by bindView at this point.
        wordsRecyclerView.setAdapter(adapter);
    }

    /**
     * Built in onActivityCreated from the keywords in the arguments.
     */
    EvaluateAdapter adapter;
}
