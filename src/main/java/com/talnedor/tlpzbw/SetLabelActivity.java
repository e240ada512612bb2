/*
 * Lets the user pick labels from groups fetched from the server and hands the chosen list back to
 * the caller. The caller's gender and any preselected labels arrive through the intent. onCreate
 * shows the count, then fetchLabelList fills labelLayout with one row per non-empty group. Tapping
 * a tag flips its selected state and colors and adds or removes its text in labels, and
 * refreshCount shows the new count. Save returns labels only when at least one is chosen; back
 * finishes without setting a result.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ApiException;
import com.talnedor.api.LabelGroupList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.TagGroup;
import com.talnedor.tlpzbw.view.LabelStyle;
import com.talnedor.tlpzbw.view.mTagView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SetLabelActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_cnt)
    TextView tvCnt;
    @BindView(R.id.labelLayout)
    LinearLayout labelLayout;

    /**
     * Selected label texts. onCreate replaces this with the intent's list when one is present, and
     * it is the list put into the result.
     */
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Passed to fetchLabelList as is; it is -1 when the intent carries no gender extra.
     */
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_label);
        ButterKnife.bind(this);

        gender = getIntent().getIntExtra("gender", -1);
        labels = getIntent().getStringArrayListExtra("labels");
        // Without this, an intent lacking the labels extra would leave labels null, and
        // refreshCount would throw on size().
        if (labels == null) {
            labels = new ArrayList<>();
        }

        refreshCount();
        loadLabels();
    }

    /**
     * Shows the selected count on a red dot when it is non-zero and on a grey dot at zero. It also
     * reattaches the back and save listeners on every call, including after each toggle; each call
     * replaces the previous listeners.
     */
    private void refreshCount() {
        if (labels.size() > 0) {
            tvCnt.setText(String.valueOf(labels.size()));
            tvCnt.setTextColor(getResources().getColor(R.color.white));
            tvCnt.setBackgroundResource(R.drawable.circle_red_dot);
        } else {
            tvCnt.setText(String.valueOf(labels.size()));
            tvCnt.setTextColor(getResources().getColor(R.color.grey_main));
            tvCnt.setBackgroundResource(R.drawable.circle_grey_dot);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Saving with nothing chosen only shows a toast and keeps the screen open.
                if (labels == null || labels.size() == 0) {
                    showShortToast("请选择标签");
                    return;
                }
                returnResult();
            }
        });
    }

    private void loadLabels() {
        BirthdayApi.fetchLabelList(gender, new ResultCallback<LabelGroupList>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, LabelGroupList result) {
                dismissLoading();
                // The response can arrive after the activity has begun finishing; in that case the
                // views are left alone.
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // A result with no groups or an empty list leaves labelLayout as it was.
                if (result.getGroups() != null
                        && result.getGroups().size() > 0) {
                    showLabels(result.getGroups());
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    /**
     * Rebuilds labelLayout from scratch, with one inflated row per group holding the group name
     * and its tags. Groups with null or empty tag lists get no row. A tag starts selected when its
     * text is already in labels. For example, with labels ["A"] and a group with tags A and B, A
     * shows white on half_red and B shows grey.
     */
    private void showLabels(ArrayList<TagGroup> data) {
        labelLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TagGroup tagGroup = data.get(i);
            if (tagGroup.getTags() == null || tagGroup.getTags().size() == 0) {
                continue;
            }
            View view = View.inflate(this, R.layout.item_user_label, null);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            mTagView tagView = (mTagView) view.findViewById(R.id.tag_label);
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(tagGroup.getName());
            ArrayList<String> tags = tagGroup.getTags();
            tagView.clearTags();
            for (String tagStr : tags) {
                LabelStyle tag = new LabelStyle(tagStr);
                if (labels.contains(tagStr)) {
                    tag.tag = true;
                    tag.shadowColor = getResources().getColor(R.color.transparent);
                    tag.gravity = getResources().getColor(R.color.half_red);
                    tag.textColor = getResources().getColor(R.color.white);
                } else {
                    tag.tag = false;
                    tag.shadowColor = getResources().getColor(R.color.linearlayout_border);
                    // For an unselected tag gravity is -1, where the selected branch stores the
                    // half_red color.
                    tag.gravity = -1;
                    tag.textColor = getResources().getColor(R.color.grey_main);
                }
                tag.textSize = 14f;
                tagView.addTag(tag);
            }
            // Each group's tag view gets its own listener, but all of them update the same labels
            // list.
            tagView.setOnTagClickListener(new com.talnedor.tlpzbw.view.OnTagClickListener() {
                @Override
                public void onTagClick(LabelStyle tag, int mPosition) {
                    toggleTag(tag);
                }
            });
            labelLayout.addView(view);
        }
    }

    /**
     * Flips the tag's selection, kept in its tag field as a Boolean, and sets the same colors
     * showLabels uses for that state. Selecting appends the text to labels; deselecting removes
     * one occurrence of it.
     */
    private void toggleTag(LabelStyle tag) {
        if (!(Boolean) tag.tag) {
            tag.tag = true;
            labels.add(tag.text);
            tag.shadowColor = getResources().getColor(R.color.transparent);
            tag.gravity = getResources().getColor(R.color.half_red);
            tag.textColor = getResources().getColor(R.color.white);
        } else {
            tag.tag = false;
            labels.remove(tag.text);
            tag.shadowColor = getResources().getColor(R.color.linearlayout_border);
            tag.gravity = -1;
            tag.textColor = getResources().getColor(R.color.grey_main);
        }
        refreshCount();
    }

    /**
     * Uses the same "labels" key that onCreate reads, so a caller can pass the returned list back
     * in to preselect it.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("labels", labels);
        setResult(RESULT_OK, data);
        finish();
    }
}
