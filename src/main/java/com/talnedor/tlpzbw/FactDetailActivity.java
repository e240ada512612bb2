/*
 * Shows one fact identified by a uuid, taken from the "factUuid" extra or from the "factId" field
 * of the intent JSON, which wins when present. Loading runs as a chain: loadFact gets a token,
 * fetchFactDetail fetches the Person, then loadFactInfo fetches its media, and only then does
 * bindFactInfo fill the header, image rows and empty-state layouts. The "com.octinn.updateanni"
 * broadcast reloads the chain, and deleteFact sends that same broadcast after a successful delete.
 * Sharing draws the scroll view into a JPEG, or uses a path offered by ShareManager's listener,
 * and opens ShareWithQrActivity with it.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.analytics.StatManager;
import com.talnedor.device.StatHelper;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemHolder;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.BuddyMedia;
import com.talnedor.tlpzbw.receiver.ShareManager;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FactDetailActivity extends BaseActivity {
    private final String typeLove = "LianAi";
    private final String typeMarry = "JieHun";
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPastDay)
    TextView tvPastDay;
    @BindView(R.id.tvNextAni)
    TextView tvNextAni;
    @BindView(R.id.imgContainer)
    LinearLayout imgContainer;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.edit)
    LinearLayout edit;
    @BindView(R.id.avatarSelf)
    ImageView avatarSelf;
    @BindView(R.id.avatarContact)
    ImageView avatarContact;
    @BindView(R.id.tvPersons)
    TextView tvPersons;
    @BindView(R.id.tvStory)
    TextView tvStory;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.avatarContactLayout)
    FrameLayout avatarContactLayout;
    @BindView(R.id.factInfoLayout)
    LinearLayout factInfoLayout;
    @BindView(R.id.addInfoLayout)
    LinearLayout addInfoLayout;
    @BindView(R.id.tvStoryLayout)
    LinearLayout tvStoryLayout;
    @BindView(R.id.shareImg)
    ImageView shareImg;
    @BindView(R.id.shareImgLayout)
    LinearLayout shareImgLayout;
    @BindView(R.id.tvStoryTitle)
    ImageView tvStoryTitle;
    @BindView(R.id.selfAvatarLayout)
    FrameLayout selfAvatarLayout;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.share)
    ScrollView share;
    /**
     * When true, both exit paths (back button and system back) set RESULT_OK before finishing;
     * otherwise the result stays unset.
     */
    boolean resultChanged;
    /**
     * Key for every request here (get, media list, delete) and the value passed to the edit page;
     * fixed in onCreate.
     */
    String factUuid;
    /**
     * Stays null until fetchFactDetail succeeds, so a share started before then records no stat
     * event.
     */
    Person fact;
    ShareManager shareHelper;
    /**
     * Starts as the "anniContactNum" extra (default 1), is replaced by getRepeatCount() once the
     * fact loads, and is forwarded to the edit page.
     */
    private int contactNum;
    /**
     * Registered in onCreate and unregistered in onDestroy; each matching broadcast reruns the
     * whole load chain, so views are rebound from fresh data.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            loadFact();
        }
    };
    Typeface typeface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fact_detail_layout);
        // Binding fills the @BindView fields; any use of them (such as tvPastDay on the next
        // lines) has to come after this call.
        ButterKnife.bind(this);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Regular.ttf");
        tvPastDay.setTypeface(typeface);
        factUuid = getIntent().getStringExtra("factUuid");
        contactNum = getIntent().getIntExtra("anniContactNum", 1);
        // A non-null JSON payload overrides the extra, so a launch carrying both uses factId.
        JSONObject o = parseIntentJson();
        if (o != null) {
            factUuid = o.optString("factId");
        }
        loadFact();
        IntentFilter filter = new IntentFilter("com.octinn.updateanni");
        // The receiver lives for the activity's whole life; onDestroy's unregister keeps the pair
        // balanced.
        registerReceiver(updateReceiver, filter);
        shareHelper = ShareManager.getInstance(this);
        // Paired with shareHelper.unregister() in onDestroy, where any exception from it is caught
        // and logged.
        shareHelper.register();
        ImageView shareImage = (ImageView) findViewById(R.id.shareImg);
        shareHelper.setListener(new ShareManager.ShareListener() {

            @Override
            public void onImageReady(final String path) {
                File f = new File(path);
                // The preview only appears for a path that exists on disk; otherwise the callback
                // does nothing.
                if (f.exists()) {
                    findViewById(R.id.shareImgLayout).setVisibility(View.VISIBLE);
                    Glide.with(FactDetailActivity.this).load(path).crossFade().into(shareImage);
                    // Hides the preview again after 3000 ms, skipping the view lookup if the
                    // activity is already finishing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            findViewById(R.id.shareImgLayout).setVisibility(View.GONE);
                        }
                    }, 3000);
                    // Tapping the preview shares that same file, and startShareActivity hides the
                    // preview.
                    findViewById(R.id.shareImgLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            startShareActivity(path);
                        }
                    });
                }

            }
        });

    }

    @OnClick
    public void shareAnni() {
        // Both specs are UNSPECIFIED, so the scroll view is measured without a size limit and its
        // measured height reflects its content rather than the visible window; the width comes
        // from the current layout.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        share.measure(w, h);
        Bitmap bitmap = Bitmap.createBitmap(share.getWidth(),
                share.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-share.getScrollX(), -share.getScrollY());
        share.draw(canvas);
        String dir = Environment.getExternalStorageDirectory().toString()
                + "/365shengri/share/";
        File dirFile = new File(dir);
        // Creates the share directory on first use; mkdirs also creates any missing parent
        // directories.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A millisecond timestamp gives each capture its own file name instead of overwriting the
        // last one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // JPEG at quality 90; any exception while writing shows its message as a toast and
            // stops before the share screen opens.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();

        } catch (Exception e) {
            showShortToast(e.getMessage());
            return;
        }
        String path = dir + File.separator + fileName;
        startShareActivity(path);
    }

    /**
     * Opens ShareWithQrActivity with the image path, the qr_fact drawable id and type 1, hides the
     * preview layout, and records a "fact/share" event whose "type" attribute is fact.getPhoto()
     * once the fact has loaded.
     */
    private void startShareActivity(String path) {
        Intent i = new Intent();
        i.setClass(FactDetailActivity.this, ShareWithQrActivity.class);
        i.putExtra("img", path);
        i.putExtra("qrCode", R.drawable.qr_fact);
        i.putExtra("type", 1);
        startActivity(i);
        findViewById(R.id.shareImgLayout).setVisibility(View.GONE);

        if (fact != null) {
            ActionEvent e = new ActionEvent();
            e.category = "fact";
            e.name = "share";
            e.time = StatHelper.nowTimestamp();
            HashMap<String, String> attrs = new HashMap<String, String>();
            attrs.put("type", fact.getPhoto());
            e.params = attrs;
            StatManager.getInstance().onEventRecord(
                    MyApplication.getInstance().getApplicationContext(), e);
        }
    }

    /**
     * super.onDestroy runs first, then the receiver is unregistered; a failure in
     * shareHelper.unregister is logged so it cannot stop the teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        try {
            shareHelper.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick
    public void back() {
        finishWithResult();
    }

    private void finishWithResult() {
        if (resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Does not call super, so finishing goes through the same result logic as finishWithResult.
     */
    @Override
    public void onBackPressed() {
        if (resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @OnClick
    public void goToAction() {
        showActionDialog();
    }

    @OnClick
    public void goToEdit() {
        openEditPage();
    }

    /**
     * The list holds two labels: index 0 opens the edit page and index 1 deletes the fact; any
     * other index is ignored.
     */
    private void showActionDialog() {
        DialogUtils.showListDialog(FactDetailActivity.this, "", new String[]{"修改", "删除"}, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int i) {
                if (i == 0) {
                    openEditPage();
                } else if (i == 1) {
                    deleteFact();
                }
            }
        });
    }

    private void openEditPage() {
        Intent i = new Intent();
        i.setClass(FactDetailActivity.this, AddAnniversaryActivity.class);
        i.putExtra("factUuid", factUuid);
        i.putExtra("anniContactNum", contactNum);
        // Request code 1; the page gets the current uuid and the latest contactNum, which
        // fetchFactDetail may have updated.
        startActivityForResult(i, 1);
    }

    /**
     * Gets a token, then deletes a one-element uuid list; on success it shows a toast, broadcasts
     * the update action, sets RESULT_OK and finishes. Errors at either step only show a toast.
     */
    private void deleteFact() {
        ArrayList<String> uuids = new ArrayList<String>();
        uuids.add(factUuid);
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken authToken) {
                // Stops without a toast when the activity is closing or no token came back.
                if (isFinishing() || authToken == null) {
                    return;
                }
                BirthdayApi.deleteFacts(authToken.getToken(), authToken.getUserId(), uuids, new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int code, ParamRequest results) {
                        if (isFinishing() || results == null) {
                            return;
                        }
                        showShortToast("删除成功");
                        // This broadcast also reaches this activity's own updateReceiver, as well
                        // as any other screen listening for the action.
                        sendBroadcast(new Intent("com.octinn.updateanni"));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ApiException error) {
                        showShortToast(error.getMessage());
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * The loading dialog opened in onStart is closed later by fetchFactDetail or loadFactInfo, or
     * here on a token error.
     */
    private void loadFact() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                if (isFinishing()) {
                    return;
                }
                // Passes the token and user id along the chain, because the media request in
                // loadFactInfo needs them too.
                fetchFactDetail(authToken.getToken(), authToken.getUserId());
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });
    }

    private void fetchFactDetail(final String authToken, final String userId) {
        BirthdayApi.getFact(authToken, userId, factUuid, new ResultCallback<Person>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, Person results) {
                // Dismissed before the checks, so the dialog closes even when the result is null
                // or the activity is finishing.
                dismissLoading();
                if (isFinishing() || results == null) {
                    return;
                }
                fact = results;
                ActionEvent e = new ActionEvent();
                e.category = "fact";
                e.name = "open_detail";
                e.time = StatHelper.nowTimestamp();
                HashMap<String, String> attrs = new HashMap<String, String>();
                attrs.put("type", results.getPhoto());
                e.params = attrs;
                // Replaces the launch-time contact count with the server's value, so a later edit
                // page gets current data.
                contactNum = results.getRepeatCount();
                StatManager.getInstance().onEventRecord(
                        MyApplication.getInstance().getApplicationContext(), e);
                // The fact is stored but nothing is drawn yet; binding waits for the media list.
                loadFactInfo(results, authToken, userId);
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });
    }

    private void loadFactInfo(final Person results, String authToken, String userId) {
        // Requests media for this fact with the fixed argument 1; it opens its own loading dialog.
        BirthdayApi.listBuddyMedia(authToken, userId, 1, factUuid, new ResultCallback<ItemHolder>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ItemHolder result) {
                dismissLoading();
                // A null holder or a null item list leaves the whole screen unbound, header
                // included, because binding happens only below.
                if (isFinishing() || result == null || result.getItems() == null) {
                    return;
                }
                bindFactInfo(results, result);
            }

            // A media error only closes the dialog, with no toast, and the header also stays
            // unbound.
            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    /**
     * Fills the header and image rows, then chooses the empty state: addInfoLayout replaces
     * factInfoLayout only when title, source and category are all empty and there are no media
     * items.
     */
    private void bindFactInfo(Person info, ItemHolder result) {
        bindFactHeader(info);
        bindImages(result);
        if (StringUtils.isEmpty(info.getTitle()) && StringUtils.isEmpty(info.getSource()) && StringUtils.isEmpty(info.getCategory())
                && result.getItems().size() == 0) {
            factInfoLayout.setVisibility(View.GONE);
            addInfoLayout.setVisibility(View.VISIBLE);
        } else {
            factInfoLayout.setVisibility(View.VISIBLE);
            addInfoLayout.setVisibility(View.GONE);
        }
    }

    private void bindFactHeader(Person results) {
        tvTime.setText(results.getRepeatRule().getDateText());
        tvName.setText(results.getTag());
        // Concatenating with "" turns the getRemindOffset() value into text, for example 120
        // becomes "120".
        tvPastDay.setText("" + results.getRemindOffset());
        tvNextAni.setText(results.getNote());
        Glide.with(this).load(results.getRemindTime()).into(imgBg);
        // When either the title or the relation name is empty, the self avatar is hidden and at
        // most one contact is shown. When both are set, the else branch shows both avatars and
        // joins the names.
        if (TextUtils.isEmpty(results.getTitle()) || TextUtils.isEmpty(results.getRelationName())) {
            selfAvatarLayout.setVisibility(View.GONE);
            // With only a title, the contact avatar shows getAlias() and tvPersons shows the
            // title; with no title, the avatar block and the names are hidden.
            if (StringUtils.isNotEmpty(results.getTitle())) {
                findViewById(R.id.avatarLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.tvPersons).setVisibility(View.VISIBLE);
                avatarContactLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(results.getAlias()).placeholder(R.drawable.default_avator).into(avatarContact);
                tvPersons.setText(results.getTitle());
            } else {
                findViewById(R.id.avatarContactLayout).setVisibility(View.GONE);
                findViewById(R.id.avatarLayout).setVisibility(View.GONE);
                findViewById(R.id.tvPersons).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.avatarContactLayout).setVisibility(View.VISIBLE);
            avatarContactLayout.setVisibility(StringUtils.isEmpty(results.getRelationName()) ? View.GONE : View.VISIBLE);
            Glide.with(this).load(results.getLunarName()).placeholder(R.drawable.default_avator).into(avatarContact);
            // Both names are non-empty in this branch, so a title "A" with a relation "B" gives "A
            // & B".
            tvPersons.setText(StringUtils.isNotEmpty(results.getRelationName()) ? results.getTitle() + " & " + results.getRelationName() : results.getTitle());
            Glide.with(this).load(results.getAlias()).placeholder(R.drawable.default_avator).into(avatarSelf);
        }
        Glide.with(this).load(results.getRemindText()).into(tvStoryTitle);
        tvStory.setText(results.getSource());
        // The story and address views are hidden whenever their text is empty, so blank rows take
        // no space.
        tvStory.setVisibility(StringUtils.isEmpty(results.getSource()) ? View.GONE : View.VISIBLE);
        address.setText(results.getCategory());
        address.setVisibility(StringUtils.isEmpty(results.getCategory()) ? View.GONE : View.VISIBLE);
    }

    private void bindImages(ItemHolder result) {
        // The container is hidden when there are no items, and removeAllViews clears rows left by
        // an earlier bind, such as after a broadcast reload.
        imgContainer.setVisibility(result == null || result.getItems() == null || result.getItems().size() == 0 ? View.GONE : View.VISIBLE);
        imgContainer.removeAllViews();
        // Three equal columns after 76dp of screen padding and gaps: on a 1080px screen, if
        // dipToPx(76) gives 228, each image is (1080 - 228) / 3 = 284px square.
        int imgWidth = (getScreenWidth() - CommonUtils.dipToPx(getApplicationContext(), 76)) / 3;
        LinearLayout chunk = new LinearLayout(getApplicationContext());
        chunk.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams chunkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chunkParams.topMargin = CommonUtils.dipToPx(getApplicationContext(), 5);

        // rows of at most three images each
        for (int i = 0; i < result.getItems().size(); i++) {
            BuddyMedia info = (BuddyMedia) result.getItems().get(i);
            View v = getLayoutInflater().inflate(R.layout.fact_img_layout, null);
            // Each tile passes its own index plus the full getItemNames() list, so the viewer
            // opens on the tapped image.
            v.setOnClickListener(new ImageClickListener(i, result.getItemNames()));
            ImageView img = (ImageView) v.findViewById(R.id.img);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            // Only item 0 has no left margin, so the first tile of the second and later rows still
            // gets the 5dp gap.
            param.leftMargin = i == 0 ? 0 : CommonUtils.dipToPx(getApplicationContext(), 5);
            img.requestLayout();
            com.bumptech.glide.Glide.with(this).
                    load(info.getContent()).
                    crossFade().
                    fitCenter().
                    into(img);
            chunk.addView(v, param);
            if (i == result.getItems().size() - 1) {
                imgContainer.addView(chunk, chunkParams);
            } else if (chunk.getChildCount() == 3) {
                imgContainer.addView(chunk, chunkParams);
                chunk = new LinearLayout(getApplicationContext());
                chunk.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Holds the index and list for one tile and passes them to FactImgViewActivity as the
     * "position" and "imgs" extras.
     */
    class ImageClickListener implements View.OnClickListener {
        int position;
        ArrayList<String> imgs;

        ImageClickListener(int position, ArrayList<String> imgs) {
            this.position = position;
            this.imgs = imgs;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Intent i = new Intent();
            i.setClass(FactDetailActivity.this, FactImgViewActivity.class);
            i.putExtra("position", position);
            i.putExtra("imgs", imgs);
            startActivity(i);
        }
    }
}
