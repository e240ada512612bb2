/*
 * Lets the user rate a divination order on three star bars, pick up to three keyword tags and
 * write a text before submitting. onCreate reads orderId, sets defaults and listeners in
 * initViews, then starts loadTags to fill the tag grid and loadMasterInfo to fetch the avatar.
 * selectedTags is filled by the tag click handler. onRatingChange keeps the labels in step with
 * the bars. submitEvaluation sends the ratings, the text and, when no rating is below 3, the
 * selected tag ids. A reply with status "0" sets RESULT_OK and finishes the page.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.ArticleInfo;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.PartialList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MarkKeyword;
import com.talnedor.app.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity itself is the listener for all three bars, so a change on any bar recomputes every
 * label.
 */
public class  MasterEvaluateActivity extends BaseActivity implements BaseRatingBar.OnRatingChangeListener {

    @BindView(R.id.gv_words)
    RecyclerView gvWords;

    /**
     * The avatar id comes from a library R class, not the app's.
     */
    @BindView(com.netease.nim.uikit.R.id.avatar)
    CircleImageView avatar;

    @BindView(2131297376)
    ImageView ivClose;

    @BindView(R.id.btn_commit)
    Button btnCommit;

    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.tv_answer_quality)
    TextView tvAnswerQuality;

    @BindView(R.id.srb_answer_auality)
    ScaleRatingBar srbAnswerAuality;

    @BindView(R.id.tv_answer_quality_num)
    TextView tvAnswerQualityNum;

    @BindView(R.id.ll_answer_quality)
    RelativeLayout llAnswerQuality;

    @BindView(R.id.tv_answer_attitude)
    TextView tvAnswerAttitude;

    @BindView(R.id.srb_answer_attitude)
    ScaleRatingBar srbAnswerAttitude;

    @BindView(R.id.tv_answer_attitude_num)
    TextView tvAnswerAttitudeNum;

    @BindView(R.id.ll_answer_attitude)
    RelativeLayout llAnswerAttitude;

    @BindView(R.id.tv_answer_speed)
    TextView tvAnswerSpeed;

    @BindView(R.id.srb_answer_speed)
    ScaleRatingBar srbAnswerSpeed;

    @BindView(R.id.tv_answer_speed_num)
    TextView tvAnswerSpeedNum;

    @BindView(R.id.ll_answer_speed)
    RelativeLayout llAnswerSpeed;

    /**
     * Holds the tags the user has chosen, at most three. It is changed only by the tag click
     * handler and read by selectedTagIds.
     */
    private List<MarkKeyword> selectedTags = new ArrayList<>();
    /**
     * Holds every tag received from the server. The adapter copies this list at construction and
     * gets later results through setItems, so the two lists are not shared.
     */
    private ArrayList<MarkKeyword> allTags = new ArrayList<>();
    private TagAdapter tagAdapter;
    private ArrayList<MarkKeyword> cachedTags = new ArrayList<>();
    private String orderId;
    /**
     * Set from the order's author field in loadMasterInfo and passed to PermissionActivity. It
     * stays empty if that request has not returned.
     */
    private String avatarUrl = "";

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_evaluate);
        ButterKnife.bind(this);
        // When parseIntentJson returns an object, its value overrides the plain extra. A missing
        // key there gives an empty string from optString, which the later isEmpty checks treat as
        // no order.
        orderId = getIntent().getStringExtra("orderId");

        JSONObject object = parseIntentJson();
        if (object != null) {
            orderId = object.optString("orderId");
        }
        initViews();
        loadTags();
        loadMasterInfo();
    }

    private void initViews() {

        // Ratings start at 5.0 before the listeners are attached, so these calls never reach
        // onRatingChange. The labels are set to match what String.valueOf(5.0) would print.
        srbAnswerAuality.setRating(5.0F);
        tvAnswerQualityNum.setText("5.0");
        srbAnswerAttitude.setRating(5.0F);
        tvAnswerAttitudeNum.setText("5.0");
        srbAnswerSpeed.setRating(5.0F);
        tvAnswerSpeedNum.setText("5.0");

        //五星的监听
        srbAnswerAuality.setOnRatingChangeListener(this);
        srbAnswerAttitude.setOnRatingChangeListener(this);
        srbAnswerSpeed.setOnRatingChangeListener(this);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                closePage();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both checks show a toast and return without sending. The text is trimmed, so
                // input made only of spaces counts as empty.
                if (TextUtils.isEmpty(orderId)) {
                    showShortToast("该订单不存在");
                    return;
                }
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showShortToast("请输入您的评价后再提交");
                    return;
                }
                submitEvaluation();
            }
        });

        // Tags are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        gvWords.setLayoutManager(manager);
        tagAdapter = new TagAdapter(allTags, this);
        tagAdapter.setListener(new OnTagClickListener() {
            @Override
            public void onTagClick(MarkKeyword text, TagViewHolder holder) {
                // isSelected is the selected flag. It is flipped only after selectedTags
                // changes. The limit check returns before the flip, so a rejected fourth tag stays
                // unselected.
                if (text.isSelected()) {
                    // Colours are changed on the clicked holder directly. bindTag applies the same
                    // colours from isSelected whenever the row is bound again.
                    selectedTags.remove(text);
                    holder.tagView.setTextColor(getResources().getColor(R.color.dark_light));
                    holder.tagView.setBackground(getResources().getDrawable(R.drawable.shape_round_grey_main));
                } else {
                    if (selectedTags.size() >= 3) {
                        showShortToast("最多选择3个哦");
                        return;
                    }
                    selectedTags.add(text);
                    holder.tagView.setTextColor(getResources().getColor(R.color.red));
                    holder.tagView.setBackground(getResources().getDrawable(R.drawable.shape_round_pink));
                }
                text.setSelected(!text.isSelected());
            }
        });
        gvWords.setAdapter(tagAdapter);

    }

    @Override
    public void onRatingChange(BaseRatingBar ratingBar, float rating) {
        // The arguments are ignored and all three bars are read each time, so one listener serves
        // every bar. For example, ratings of 4.0, 2.5 and 5.0 show those three labels and hide the
        // grid.
        double quality = srbAnswerAuality.getRating();
        double attitude = srbAnswerAttitude.getRating();
        double speed = srbAnswerSpeed.getRating();
        tvAnswerAttitudeNum.setText(String.valueOf(attitude));
        tvAnswerQualityNum.setText(String.valueOf(quality));
        tvAnswerSpeedNum.setText(String.valueOf(speed));
        // tags are only offered when every rating is at least 3
        gvWords.setVisibility(quality < 3 || attitude < 3 || speed < 3 ? View.GONE :View.VISIBLE);
    }

    /**
     * Requests the "divination" keyword list. A non-empty result is appended to allTags and
     * replaces the adapter's items.
     */
    private void loadTags() {
        BirthdayApi.getChatMarkingKeywords("divination", new ResultCallback<PartialList<MarkKeyword>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, PartialList<MarkKeyword> result) {
                dismissLoading();
                // Returns without touching views when the activity is closing or the result is
                // null. An empty list leaves the grid as it was.
                if (isFinishing() || result == null) {
                    return;
                }
                if (result.getItems().size() > 0) {
                    allTags.addAll(result.getItems());
                    if (tagAdapter != null) {
                        tagAdapter.setItems(result.getItems());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Converts each selected tag's id to a string, keeping the order of selection.
     */
    private ArrayList<String> selectedTagIds() {
        ArrayList<String> chatMarkings = new ArrayList<>();
        int length = selectedTags.size();
        for (int i = 0; i < length; i++) {
            chatMarkings.add(String.valueOf(selectedTags.get(i).getId()));
        }
        return chatMarkings;
    }

    private void loadMasterInfo() {
        // With no order id there is nothing to fetch, so the avatar view is left as it is.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        BirthdayApi.getDivinationOrder(orderId, new ResultCallback<ArticleInfo>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ArticleInfo result) {
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }
                // The author value serves both as the image URL that Glide loads and as avatarUrl
                // for PermissionActivity.
                avatarUrl = result.getAuthor();
                Glide.with(MasterEvaluateActivity.this).load(result.getAuthor()).crossFade()
                        .into(avatar);
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void submitEvaluation() {
        double quality = srbAnswerAuality.getRating();
        double attitude = srbAnswerAttitude.getRating();
        double speed = srbAnswerSpeed.getRating();
        String content = etContent.getText().toString().trim();
        final ArrayList<String> chatMarkings = new ArrayList<>();
        // Tags are sent only when every rating is at least 3, the same rule that shows the grid.
        // With ratings of 4, 2 and 5, any earlier picks are dropped and an empty list is sent.
        if (quality >= 3 && attitude >= 3 && speed >= 3) {
            chatMarkings.addAll(selectedTagIds());
        }
        BirthdayApi.markOrder(orderId, quality, attitude, speed, chatMarkings, content, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest result) {
                dismissLoading();
                showShortToast(result.getParam("msg"));
                // Only status "0" closes the page; any other status shows the message and leaves
                // the user on the page. PermissionActivity starts only when all three ratings are
                // strictly above 3, so ratings of 4, 4 and 3 send the tags but do not start it.
                if ("0".equals(result.getParam("status"))) {
                    if (quality > 3 && attitude > 3 && speed > 3) {
                        PermissionActivity.start(MasterEvaluateActivity.this, avatarUrl);
                    }
                    setResult(RESULT_OK);
                    closePage();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    private void closePage() {
        finish();
    }

    /**
     * Passes the clicked tag together with its holder, so the activity can recolour that row at
     * once.
     */
    interface OnTagClickListener {
        void onTagClick(MarkKeyword text, TagViewHolder holder);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_evaluate);
        }
    }

    /**
     * Keeps its own copy of the tag list. setItems clears and refills that copy, then redraws
     * every row.
     */
    class TagAdapter extends RecyclerView.Adapter {
        List<MarkKeyword> items = new ArrayList<>();
        Activity activity;
        LayoutInflater inflater;
        private OnTagClickListener listener;

        public TagAdapter(ArrayList<MarkKeyword> tags, Activity activity) {
            items.addAll(tags);
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        public void setItems(List<MarkKeyword> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return inflateHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTag((TagViewHolder) holder, position);

        }

        public TagViewHolder inflateHolder(ViewGroup parent, int position) {
            View view;
            view = inflater.inflate(R.layout.evaluate_master_item, parent, false);
            return new TagViewHolder(view);
        }

        /**
         * Builds the row text as a grey "#" followed by the tag content, sets the colours from the
         * tag's selected flag, and sets a 15dp bottom margin. The click handler captures the
         * position bound here and passes that item to the listener.
         */
        public void bindTag(final TagViewHolder holder, final int position) {
            boolean selected = items.get(position).isSelected();
            holder.tagView.setText(TextUtils.concat(Html.fromHtml("<font color='#999999'>#</font> "), items.get(position).getContent()));
            if (selected) {
                holder.tagView.setTextColor(getResources().getColor(R.color.red));
                holder.tagView.setBackground(activity.getResources().getDrawable(R.drawable.shape_round_pink));
            } else {
                holder.tagView.setTextColor(getResources().getColor(R.color.dark_light));
                holder.tagView.setBackground(activity.getResources().getDrawable(R.drawable.shape_round_grey_main));
            }
            // The cast requires the row's tagView to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tagView.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = CommonUtils.dipToPx(MasterEvaluateActivity.this, 15.0F);
            holder.tagView.setLayoutParams(params);
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onTagClick(items.get(position), holder);
                    }
                }
            });
        }

        /**
         * Must be set before rows are clicked; while it is null, clicks are ignored.
         */
        public void setListener(OnTagClickListener listener) {
            this.listener = listener;
        }
    }
}
