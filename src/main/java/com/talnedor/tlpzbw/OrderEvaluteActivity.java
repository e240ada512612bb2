/*
 * Lets a user rate and review one purchased item of an order, or edit an existing review when
 * opened in update mode. Parameters come from intent extras, or from a URL-encoded JSON "intent"
 * query parameter that overrides them. Then the views are built, and the form loads from the
 * server: review tags and bonus points, plus the prior comment when updating. Each rating row's
 * visibility decides whether its score is required and sent. On submit the text and ratings are
 * checked, local photos are uploaded one at a time and replaced in place by their returned URLs,
 * and then a new comment or an update by commentId is posted.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.CommentSubmitResult;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.OrderCommentList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.EvaluateInfo;
import com.talnedor.app.entity.PageResult;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.ColoredRatingBar;
import com.talnedor.tlpzbw.view.MyGridView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class OrderEvaluteActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shared photo list of local file paths and http URLs; it is created by the PhotoAdapter
     * constructor, so it stays null until initViews runs, which is why onItemClick checks for
     * null.
     */
    private ArrayList<String> photos;
    /**
     * During submitReview this is set to the very list the adapter holds, so each URL
     * PhotoUploader writes here also replaces the local path shown in the grid.
     */
    private ArrayList<String> pendingPhotos = new ArrayList<>();

    private PhotoAdapter photoAdapter;
    private TextView specialText;
    private TextView descText;
    private TextView shippingText;
    private TextView serviceText;
    private ColoredRatingBar specialRating;
    private ColoredRatingBar descRating;
    private ColoredRatingBar serviceRating;
    private ColoredRatingBar shippingRating;

    private EditText commentInput;
    private Button submitButton;
    private CheckBox anonymousCheck;

    /**
     * 商品名称
     **/
    private String goodsName;
    /**
     * 商品图片地址
     */
    private String imageUrl;

    private ImageView productImage;

    private String orderId;
    private int itemId;
    private int cityId;
    /**
     * Id of the existing comment, taken from the first loaded comment in update mode and used only
     * by the update branch of submitComment.
     */
    private int commentId;

    /**
     * First the capture directory, then the full path of the file the camera writes to;
     * onActivityResult request 1 reads it back as the source to compress.
     */
    private String cameraPhotoPath;

    /**
     * Update mode loads the prior comment, keeps showEvaluateInfo from changing row visibility,
     * posts through submitComment's update branch and lets confirmExit close without asking.
     */
    private boolean isUpdate = false;
    /**
     * Set once the server returns a result; confirmExit then sets RESULT_OK before showing its
     * dialog.
     */
    private boolean submitted = false;

    /**
     * Sent as the anonymous value: 1 when the checkbox is checked, 0 otherwise; it changes only
     * through the checkbox listener, which also fires when loadOrderDetail checks the box.
     */
    private int anonymousFlag;
    private LinearLayout specialLayout;
    private LinearLayout descLayout;
    private LinearLayout shippingLayout;
    private LinearLayout serviceLayout;
    /**
     * Extra text shown above the ratings; its view is hidden when this is empty.
     */
    String description;

    /**
     * Name reported to the analytics page start and end calls in onResume and onPause.
     */
    String pageName = "OrderEvaluteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_evalute);
        setTitle("订单评价");

        // Extras are read first so that a link-style launch below can override them.
        Intent intent = getIntent();
        if (intent != null) {
            this.cityId = intent.getIntExtra("cityId", 0);
            this.orderId = intent.getStringExtra("orderId");
            this.itemId = intent.getIntExtra("itemId", 0);
            this.goodsName = intent.getStringExtra("name");
            this.imageUrl = intent.getStringExtra("image");
            this.description = intent.getStringExtra("desc");
            this.isUpdate = intent.getBooleanExtra("update", false);
        }

        // 通过链接传入的参数
        Uri uri = getIntent().getData();
        if (uri != null) {
            // A missing parameter, bad encoding or invalid JSON throws, is printed by the catch,
            // and leaves the extras values in place; once the JSON parses, every field is
            // replaced, with missing keys giving 0 or an empty string.
            String queryParameter = uri.getQueryParameter("intent");
            try {
                String url = URLDecoder.decode(queryParameter, "utf-8");
                JSONObject jsonObject = new JSONObject(url);
                this.cityId = jsonObject.optInt("cityId");
                this.orderId = jsonObject.optString("orderId");
                this.itemId = jsonObject.optInt("itemId");
                this.goodsName = jsonObject.optString("name");
                this.description = jsonObject.optString("desc");
                this.imageUrl = jsonObject.optString("image");
                int update = jsonObject.optInt("update");
                // Only the number 1 turns on update mode; any other value or a missing key means a
                // new review.
                this.isUpdate = (update == 1) ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A launch without an item id or order id closes at once, before any view or request is
        // set up; an empty orderId from a JSON link also ends up here.
        if (itemId == 0 || TextUtils.isEmpty(orderId)) {
            showShortToast("请求参数错误");
            finish();
            return;
        }

        // Views must exist before the requests start, because both callbacks write into them.
        initViews();
        // Both requests run at the same time and may finish in either order; in update mode,
        // showEvaluateInfo leaves visibility alone so it cannot hide the rows this one shows.
        if (isUpdate) {
            loadOrderDetail();
        }

        loadEvaluateInfo();

    }

    /**
     * 加载订单评价信息
     */
    private void loadOrderDetail() {
        // Fetches the order's existing comments and fills the form from the first one.
        BirthdayApi.getOrderComments(orderId, new ResultCallback<OrderCommentList>() {
            @Override
            public void onStart() {
                showLoadingDialog("获取订单信息");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int statusCode, OrderCommentList result) {
                dismissLoading();
                // With no comment, the form stays blank and commentId stays 0.
                if (result.getComments() == null || result.getComments().size() == 0) {
                    showShortToast("获取订单失败");
                    return;
                }
                PageResult item = (PageResult) result.getComments().get(0);

                // 填入
                anonymousCheck.setChecked((item.getAnonymous() == 1));
                commentInput.setText(item.getContent());

                // The stored images are added as they are; entries starting with http are skipped
                // by the upload step in submitReview.
                if (item.getImages() != null && item.getImages().size() != 0) {
                    photoAdapter.addAllPhotos(item.getImages());
                    photoAdapter.notifyDataSetChanged();
                }
                commentId = item.getId();

                // 评分
                if (item.getDescScore() != 0) {
                    descLayout.setVisibility(View.VISIBLE);
                    descRating.setRating(item.getDescScore());
                }
                if (item.getShippingScore() != 0) {
                    shippingLayout.setVisibility(View.VISIBLE);
                    shippingRating.setRating(item.getShippingScore());
                }
                if (item.getServiceScore() != 0) {
                    serviceLayout.setVisibility(View.VISIBLE);
                    serviceRating.setRating(item.getServiceScore());
                }
                if (item.getSpecialScore() != 0) {
                    specialLayout.setVisibility(View.VISIBLE);
                    specialRating.setRating(item.getSpecialScore());
                }
            }
        });
    }

    public void loadEvaluateInfo() {
        // Requests the review form for this item and order: bonus points, their description and
        // the tag texts for each rating row.
        BirthdayApi.getCommentForm("" + itemId, orderId, new ResultCallback<EvaluateInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, EvaluateInfo result) {
                // The points header is shown only for a non-null result with a nonzero score, so
                // no form or zero points hides it.
                if (result == null || result.getScore() == 0) {
                    findViewById(R.id.orderHeadLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.orderHeadLayout).setVisibility(View.VISIBLE);
                }
                if (result == null) {
                    return;
                }

                int score = result.getScore();
                ((TextView) findViewById(R.id.score)).setText(Html.fromHtml("评价即可获得<font color = \"#ff7e00\">" + score + "</font>积分"));
                TextView scoreDescView = ((TextView) findViewById(R.id.scoreDesc));
                scoreDescView.setText(result.getScoreDesc());
                scoreDescView.setVisibility(StringUtils.isEmpty(result.getScoreDesc()) ? View.GONE : View.VISIBLE);

                showEvaluateInfo(result);
            }

            // Errors are ignored, leaving the header and rating rows as the layout defines them.
            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * The tags map uses the keys special, desc, shipping and service; each nonempty value becomes
     * that row's label.
     */
    public void showEvaluateInfo(EvaluateInfo info) {
        // With no tags, nothing changes, not even row visibility.
        if (info == null || info.getTags() == null || info.getTags().size() == 0)
            return;


        HashMap<String, String> tags = info.getTags();
        String specialTags = tags.get("special");
        String descTags = tags.get("desc");
        String shippingTags = tags.get("shipping");
        String serviceTags = tags.get("service");

        if (StringUtils.isNotEmpty(specialTags)) {
            specialText.setText(specialTags);
        }
        if (StringUtils.isNotEmpty(descTags)) {
            descText.setText(descTags);
        }

        if (StringUtils.isNotEmpty(shippingTags)) {
            shippingText.setText(shippingTags);
        }

        if (StringUtils.isNotEmpty(serviceTags)) {
            serviceText.setText(serviceTags);
        }

        // In update mode, visibility was already decided by the stored scores in loadOrderDetail.
        if (isUpdate) {
            return;
        }

        // A row is shown only when its tag text is nonempty; for example tags holding only desc
        // and service leave just those two rows to rate.
        specialLayout.setVisibility(StringUtils.isEmpty(specialTags) ? View.GONE : View.VISIBLE);
        descLayout.setVisibility(StringUtils.isEmpty(descTags) ? View.GONE : View.VISIBLE);
        shippingLayout.setVisibility(StringUtils.isEmpty(shippingTags) ? View.GONE : View.VISIBLE);
        serviceLayout.setVisibility(StringUtils.isEmpty(serviceTags) ? View.GONE : View.VISIBLE);
    }

    private void initViews() {
        descLayout = (LinearLayout) findViewById(R.id.descLayout);
        TextView forms = (TextView) findViewById(R.id.forms);
        forms.setText(description);
        forms.setVisibility(StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

        // Every rating starts at 0, which hasAllRatings treats as not yet rated.
        descRating = (ColoredRatingBar) findViewById(R.id.descRating);
        descRating.setRating(0);
        descText = (TextView) findViewById(R.id.descTv);

        shippingLayout = (LinearLayout) findViewById(R.id.shippingLayout);
        shippingText = (TextView) findViewById(R.id.shippingTv);
        shippingRating = (ColoredRatingBar) findViewById(R.id.shippingRating);
        shippingRating.setRating(0);

        serviceLayout = (LinearLayout) findViewById(R.id.serviceLayout);
        serviceText = (TextView) findViewById(R.id.serviceTv);
        serviceRating = (ColoredRatingBar) findViewById(R.id.serviceRating);
        serviceRating.setRating(0);

        specialLayout = (LinearLayout) findViewById(R.id.specialLayout);
        specialText = (TextView) findViewById(R.id.specialTv);
        specialRating = (ColoredRatingBar) findViewById(R.id.specialRating);
        specialRating.setRating(0);

        final TextView numView = (TextView) findViewById(R.id.num);
        numView.setText("还需输入15字");

        commentInput = (EditText) findViewById(R.id.input);
        commentInput.addTextChangedListener(new TextWatcher() {

            // The counter uses the untrimmed length, while submitReview checks the trimmed length.
            // For example 10 characters show 5 still needed, 50 show 150/200, and 200 or more show
            // 0/200 with a toast on every change.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String todo = commentInput.getText().toString();
                if (todo.length() < 15) {
                    numView.setText("还需输入" + String.valueOf(15 - todo.length()) + "字");
                } else if (todo.length() >= 15 && todo.length() < 200) {
                    numView.setText(String.valueOf(200 - todo.length()) + "/200");
                } else if (todo.length() >= 200) {
                    numView.setText("0/200");
                    showShortToast("超出最大字数不能输入了");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        submitButton = (Button) findViewById(R.id.confirm);
        anonymousCheck = (CheckBox) findViewById(R.id.checkbox);
        productImage = (ImageView) findViewById(R.id.img);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 提交整个内容
                submitReview();
            }
        });

        ((TextView) findViewById(R.id.name)).setText(goodsName);

        // Creating the adapter allocates the shared photos list, so this must run before any photo
        // is added.
        photoAdapter = new PhotoAdapter();
        MyGridView grid = (MyGridView) findViewById(R.id.gv);
        grid.setAdapter(photoAdapter);
        grid.setOnItemClickListener(this);

        // Keeps anonymousFlag in step with the checkbox, including changes made by code.
        anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                anonymousFlag = isChecked ? 1 : 0;
            }
        });

        Glide.with(this).load(imageUrl).placeholder(R.drawable.default_img).into(productImage);
    }

    /**
     * Puts in only the rows that are visible, as floats from the rating bars; for example desc at
     * 4 with the other rows hidden gives {"desc":4.0}. A JSONException is printed and the object
     * built so far is returned.
     */
    public JSONObject buildRatingJson() {
        JSONObject json = new JSONObject();
        try {
            if (descLayout.getVisibility() == View.VISIBLE) {
                json.put("desc", descRating.getRating());
            }

            if (specialLayout.getVisibility() == View.VISIBLE) {
                json.put("special", specialRating.getRating());
            }

            if (serviceLayout.getVisibility() == View.VISIBLE) {
                json.put("service", serviceRating.getRating());
            }

            if (shippingLayout.getVisibility() == View.VISIBLE) {
                json.put("shipping", shippingRating.getRating());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * False when any visible row still has a rating of 0; hidden rows are ignored, so with every
     * row hidden the result is true.
     */
    private boolean hasAllRatings() {
        if (descLayout.getVisibility() == View.VISIBLE && descRating.getRating() == 0)
            return false;
        if (specialLayout.getVisibility() == View.VISIBLE && specialRating.getRating() == 0)
            return false;
        if (serviceLayout.getVisibility() == View.VISIBLE && serviceRating.getRating() == 0)
            return false;
        if (shippingLayout.getVisibility() == View.VISIBLE && shippingRating.getRating() == 0)
            return false;

        return true;
    }

    /**
     * 最后提交评价
     */
    private void submitComment(ArrayList<String> photos) {
        // The trimmed text is both posted and passed on to handleSubmitResult.
        final String content = commentInput.getText().toString().trim();
        // A new review is posted with item, order and city; an update sends only commentId. Both
        // use the same ratings, anonymity flag, photo URLs and result handling.
        if (!isUpdate) {
            JSONObject json = buildRatingJson();
            BirthdayApi.submitGoodsComment(itemId, orderId, cityId, content, json, anonymousFlag, photos, new ResultCallback<CommentSubmitResult>() {
                @Override
                public void onStart() {
                    showLoadingDialog("请稍候...");
                }

                @Override
                public void onResult(int statusCode, CommentSubmitResult result) {
                    // If the activity is already closing, the result is dropped and no UI is
                    // touched.
                    if (isFinishing()) {
                        return;
                    }

                    submitted = true;
                    dismissLoading();
                    handleSubmitResult(content, result);
                }

                @Override
                public void onError(ApiException e) {
                    if (isFinishing()) {
                        return;
                    }

                    dismissLoading();
                    showShortToast(e.getMessage());
                }
            });
        } else {
            JSONObject json = buildRatingJson();
            BirthdayApi.submitComment(commentId, content, json, anonymousFlag, photos, new ResultCallback<CommentSubmitResult>() {
                @Override
                public void onStart() {
                    showLoadingDialog("请稍候...");
                }

                @Override
                public void onResult(int statusCode, CommentSubmitResult result) {
                    if (isFinishing()) {
                        return;
                    }

                    submitted = true;
                    dismissLoading();
                    handleSubmitResult(content, result);
                }

                @Override
                public void onError(ApiException e) {
                    if (isFinishing()) {
                        return;
                    }

                    dismissLoading();
                    showShortToast(e.getMessage());
                }
            });
        }
    }

    /**
     * When the result is not enabled, a thank-you toast is shown and RESULT_OK is set; otherwise a
     * web page built from orderId and cityId is opened. Either way the activity then finishes.
     */
    private void handleSubmitResult(String content, CommentSubmitResult result) {
        if (!result.isEnabled()) {
            showShortToast("感谢您的评价");
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            String url = "https://m.shop.example/goods/comment_success?orderId="
                    + orderId + "&cityId=" + cityId;
            intent.putExtra("url", url);
            startActivity(intent);
        }


        finish();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Cells past the end of the photo list are add slots; for example with one photo the grid
        // has three cells, position 0 asks to delete and positions 1 and 2 open the picker.
        if (photos == null || photos.size() <= position) {
            showPhotoPicker();
        } else {
            confirmDeletePhoto(position);
        }
    }

    private void confirmDeletePhoto(final int position) {
        DialogUtils.showConfirmDialogWithTitle(this, "删除这张图片?", "确定", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int eventId) {
                        // The callback ignores eventId. Removal needs position below getCount() -
                        // 1, which given how getCount counts holds for every photo index.
                        if (photoAdapter.getCount() - 1 > position) {
                            photoAdapter.removePhoto(position);
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    private void showPhotoPicker() {
        DialogUtils.showChoiceDialog(this, "", new String[]{"拍照", "相册照片"}, new int[]{-1, -2},
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int eventId) {
                        // eventId 0 starts the camera with request code 1, and 1 opens the gallery
                        // picker with request code 0; those codes are what onActivityResult
                        // switches on.
                        switch (eventId) {
                            case 0:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentFromCapture.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                // The images directory on external storage is created if needed,
                                // and the file is named by a second-resolution timestamp.
                                cameraPhotoPath = Environment.getExternalStorageDirectory()
                                        .toString() + "/tlpzbw/images";
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                String dateString = formatter.format(new Date());
                                String fileName = dateString + ".jpg";
                                File path = new File(cameraPhotoPath);
                                if (!path.exists()) {
                                    path.mkdirs();
                                }

                                File file = new File(cameraPhotoPath, fileName);
                                // The full path is kept for onActivityResult, since the camera
                                // returns the photo only in the file given as EXTRA_OUTPUT.
                                cameraPhotoPath = cameraPhotoPath + "/" + fileName;
                                intentFromCapture.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(file));
                                intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(intentFromCapture, 1);
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_PICK, null);

                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivityForResult(intent, 0);
                                break;
                            default:
                                break;

                        }
                    }
                }
        );
    }

    /**
     * 校验输入，上传本地图片后提交评价
     */
    private void submitReview() {
        // The checks run in order: empty text, fewer than 15 trimmed characters, then unrated
        // visible rows; the first failure stops the submit.
        String todo = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(todo)) {
            showShortToast("还是说点什么吧");
            commentInput.requestFocus();
            return;
        }

        if (todo.length() < 15) {
            showShortToast("为了让其他用户可以参考您的建议，评论必须大于15个字哦");
            commentInput.requestFocus();
            return;
        }

        if (!hasAllRatings()) {
            showShortToast("您还有未评分的项目");
            return;
        }

        pendingPhotos = photoAdapter.getPhotos();
        showLoadingDialog("请稍后....");
        // Without photos, the comment is posted directly under the loading dialog just shown.
        if (pendingPhotos.size() == 0) {
            submitComment(pendingPhotos);
            return;
        }

        PhotoUploader uploader = new PhotoUploader();
        // Starts the upload chain at the first entry that is not an http URL and returns, leaving
        // PhotoUploader to continue. For example [http URL, local a, local b] uploads a, then b,
        // then submits; if every entry is already a URL, it submits at once.
        for (int i = 0; i < pendingPhotos.size(); i++) {
            String string = pendingPhotos.get(i);
            if (!string.startsWith("http")) {
                uploader.setIndex(i);
                QiniuUploader.uploadImage(this, 3, pendingPhotos.get(i), uploader);
                return;
            }
        }


        submitComment(pendingPhotos);
    }

    /**
     * A single instance is reused across the whole upload chain; index marks which entry of
     * pendingPhotos the current response belongs to.
     */
    public class PhotoUploader implements ResultCallback<QiniuUploadResp> {
        private int index;

        public void setIndex(int index_) {
            index = index_;
        }

        @Override
        public void onStart() {
            // The label is 1-based, so index 1 shows the second photo.
            showLoadingDialog("上传第 " + (index + 1) + "张..");
        }

        @Override
        public void onResult(int statusCode, QiniuUploadResp result) {

            // The local file is deleted, and its entry is replaced by the uploaded URL, which also
            // changes the grid's list.
            File file = new File(pendingPhotos.get(index));
            if (file.exists()) {
                file.delete();
            }

            pendingPhotos.set(index, result.getUrl());
            // Moves on to the next local entry after this one, or posts the comment once none
            // remain.
            for (int i = index + 1; i < pendingPhotos.size(); i++) {
                if (!pendingPhotos.get(i).startsWith("http")) {
                    setIndex(i);
                    QiniuUploader.uploadImage(OrderEvaluteActivity.this, 3, pendingPhotos.get(i), this);
                    return;
                }
            }

            submitComment(pendingPhotos);
        }

        @Override
        public void onError(ApiException e) {
            // Uploads stop here, and entries already uploaded keep their URLs, so a later submit
            // uploads only the remaining local paths.
            dismissLoading();
            showShortToast(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0: {
                // 相册选择图片
                String fileSavePath = Environment.getExternalStorageDirectory()
                        .toString() + "/tlpzbw/images";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateString = formatter.format(new Date());
                String fileName = dateString + ".jpg";
                fileSavePath = fileSavePath + "/" + fileName;
                // The parent directory is the target path up to its last slash, created if
                // missing.
                File path = new File(fileSavePath.substring(0,
                        fileSavePath.lastIndexOf("/")));
                if (!path.exists()) {
                    path.mkdirs();
                }

                // The gallery result is resolved to a file path, then compressed into a new
                // timestamped file.
                String filePath = getPathFromUri(data.getData());
                compressAndAddPhoto(filePath, fileSavePath);
                break;
            }
            case 1: {
                // 拍照
                String fileSavePath = Environment.getExternalStorageDirectory()
                        .toString() + "/tlpzbw/images";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateString = formatter.format(new Date());
                String fileName = dateString + ".jpg";
                fileSavePath = fileSavePath + "/" + fileName;

                // The camera's file was written to cameraPhotoPath, whose directory
                // showPhotoPicker already created.
                compressAndAddPhoto(cameraPhotoPath, fileSavePath);
                break;
            }
            default:
                break;
        }
    }

    public String getPathFromUri(Uri uri) {
        if (uri.toString().startsWith("file://")) {
            return Uri.decode(uri.toString().substring(7));
        }
        // Other URIs are looked up in the media store's DATA column, reading the first row; a null
        // cursor gives an empty string. managedQuery ties the cursor's lifecycle to the activity.
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (null != cursor) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else {
            return "";
        }
    }

    public void compressAndAddPhoto(final String sourcePath, final String targetPath) {

        // Compression runs off the main thread, and the adapter is changed only in onPostExecute
        // on the UI thread; an empty result path adds no photo.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                return ImageUtils.compressToFile(sourcePath, targetPath);
            }

            @Override
            protected void onPostExecute(String path) {
                if (!StringUtils.isEmpty(path)) {
                    photoAdapter.addPhoto(path);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        };

        task.execute();

    }

    class PhotoAdapter extends BaseAdapter {

        public PhotoAdapter() {
            photos = new ArrayList<>();

        }

        public void addPhoto(String photo) {
            photos.add(photo);
        }

        public ArrayList<String> getPhotos() {
            return photos;
        }

        public void removePhoto(int index) {
            photos.remove(index);
        }

        public void addAllPhotos(ArrayList<String> newPhotos) {
            photos.addAll(newPhotos);
        }

        @Override
        public int getCount() {
            // Fewer than 3 photos always give 3 cells, and 3 or more give one extra add cell: 0 or
            // 2 photos give 3 cells, 3 give 4, and 5 give 6.
            return photos.size() >= 3 ? photos.size() + 1 : 3;
        }

        @Override
        public Object getItem(int position) {
            // Add cells have no item and return null.
            return position < photos.size() ? photos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every cell instead of reusing convertView.
            convertView = getLayoutInflater().inflate(R.layout.bless_item, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            if (photos.size() > position) {
                String path = photos.get(position);
                // Local paths are decoded at 100 by 100 with rotation applied; URLs load through
                // Glide with a placeholder.
                if (!path.startsWith("http")) {
                    imageView.setImageBitmap(ImageUtils.decodeRotatedFile(path, 100, 100));
                } else {
                    Glide.with(OrderEvaluteActivity.this).load(path).placeholder(R.drawable.default_img).into(imageView);
                }
            } else {
                // The first empty slot uses a different add-picture background from the other
                // slots, and that slot is position 0 only when there are no photos.
                if (position == 0) {
                    imageView.setBackgroundResource(R.drawable.new_evalute_addpic_first);
                } else {
                    imageView.setBackgroundResource(R.drawable.new_evalute_addpic);
                }
            }

            return convertView;
        }

    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The home button goes through the same exit confirmation as back, and the click is
        // reported as handled.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }

        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
        return onOptionsItemSelected;
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass, so leaving always goes through confirmExit.
        confirmExit();
    }

    public void confirmExit() {
        // In update mode the screen closes at once without a dialog or a result.
        if (isUpdate) {
            this.finish();
            return;
        }

        // After a submit, RESULT_OK is set before asking, so it still reaches the caller if the
        // user leaves.
        if (this.submitted) {
            this.setResult(RESULT_OK);
        }

        // Confirming finishes the activity; the continue button has no listener.
        DialogUtils.showConfirmExitDialog(this,
                "评价尚未完成，您确定要离开？",
                "确认离开",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int eventId) {
                        finish();
                    }
                }, "继续评价", null);
    }
}
