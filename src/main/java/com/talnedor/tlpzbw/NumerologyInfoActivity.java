/*
 * Displays how a contact's chart bears on the user's, built from a FateResult and two Person
 * objects passed as intent extras; the activity closes at once if any of the three is absent.
 * setupViews fills the labels, the ten-bar scale and both avatars, then starts the pointer
 * animation and a BirthdayApi request for a row of tappable banner images. A scroll listener fades
 * the white title bar in over the first 400 pixels of scroll and switches the icon tint. The share
 * button draws the scroll view into a JPEG through captureScreenshot and hands that file path to
 * ShareUtil. The QR image is made visible for the capture and hidden again on failure, in
 * onResume, and once the page is fully scrolled.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.DetailList;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.app.entity.FateResult;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.mScrollview;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NumerologyInfoActivity extends BaseFragmentActivity {

    @BindView(R.id.scrollLayout)
    mScrollview scrollLayout;
    @BindView(R.id.indicatorLeft)
    TextView indicatorLeft;
    @BindView(R.id.indicatorRight)
    TextView indicatorRight;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.numerologyShip)
    TextView numerologyShip;
    @BindView(R.id.numerologyDesc)
    TextView numerologyDesc;
    @BindView(R.id.contactNumerology)
    TextView contactNumerology;
    @BindView(R.id.contactNumerologyName)
    TextView contactNumerologyName;
    @BindView(R.id.meNumerology)
    TextView meNumerology;
    @BindView(R.id.meNumerologyName)
    TextView meNumerologyName;
    @BindView(R.id.numerologyScore)
    TextView numerologyScore;
    @BindView(R.id.contactAvatar)
    CircleImageView contactAvatar;
    @BindView(R.id.meAvatar)
    CircleImageView meAvatar;
    @BindView(R.id.tv_scoreTitle)
    TextView tv_scoreTitle;
    @BindView(R.id.tv_impactDesc)
    TextView tv_impactDesc;
    @BindView(R.id.tv_impactInfo)
    TextView tv_impactInfo;
    @BindView(R.id.tv_relationDesc)
    TextView tv_relationDesc;
    @BindView(R.id.tv_relationInfo)
    TextView tv_relationInfo;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_line)
    View titleLine;
    @BindView(R.id.iv_QR)
    ImageView ivQR;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.pointer)
    ImageView pointer;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    /**
     * These three extras are required: setupViews finishes the activity before touching any view
     * when one of them is null, so the code after that check reads them without null checks.
     */
    private FateResult numerologyInfo;
    private Person userInfo;
    private Person contactInfo;
    /**
     * A new helper is created on each doShare call, and the share listener reads this field, so a
     * selection always goes through the most recently created helper.
     */
    private ShareUtil shareHelper;
    /**
     * One ShareInfo is reused across shares: doShare resets its name each time, and each selection
     * overwrites its summary with the latest screenshot path.
     */
    private ShareInfo shareContent = new ShareInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_numerology_info);
        // Binding has to run before setupViews, because setupViews reads and writes the bound view
        // fields.
        ButterKnife.bind(this);
        setupViews();
    }

    public void setupViews() {
        if (getIntent() != null) {
            numerologyInfo = (FateResult) getIntent().getSerializableExtra("NumerologyInfo");
            userInfo = (Person) getIntent().getSerializableExtra("user");
            contactInfo = (Person) getIntent().getSerializableExtra("contact");
        }

        if (numerologyInfo == null || userInfo == null || contactInfo == null) {
            finish();
            return;
        }

        // The scroll listener keeps this same drawable and only changes its alpha, so this
        // instance must be the one installed as the title bar background. It starts fully
        // transparent so that the bar is invisible at the top of the page.
        final ColorDrawable titleLayoutDrawable = new ColorDrawable(Color.rgb(255, 255, 255));
        titleLayoutDrawable.setAlpha(0);
        // setBackground exists only from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titleLayout.setBackground(titleLayoutDrawable);
        } else {
            titleLayout.setBackgroundDrawable(titleLayoutDrawable);
        }

        // The credit line is HTML, so the highlighted, underlined part keeps its color. Tapping
        // anywhere on the line opens the fixed page in WebBrowserActivity.
        tvInfo.setText(Html.fromHtml("测算内容由周易专业算命平台 <font color='#AB78B6'><u>易奇八字</u></font> 授权提供"));
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NumerologyInfoActivity.this, WebBrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("url", "http://link.example/ETDBO");
                startActivity(intent);
            }
        });
        scrollLayout.setOnScrollListener(new com.talnedor.tlpzbw.view.mScrollview.OnScrollChangedListener() {
            @Override
            public void onScrolled(mScrollview scrollView, int l, int t, int oldl, int oldt) {
                int offset = computeAlpha(scrollView.getScrollY());
                titleLayoutDrawable.setAlpha(offset);
            }

            private static final int FADE_BAR_DP = 400;

            // Returns the title bar alpha for a scroll offset and also switches the title, divider
            // and icon tint as a side effect. At 400 or more the bar is opaque (255), the divider
            // shows and the QR is hidden. At 0 or less the bar is transparent and the icons are
            // white. Offsets between these two grow the alpha linearly, with grey icons and no
            // divider.
            private int computeAlpha(int scrollY) {
                if (scrollY >= FADE_BAR_DP) {
                    title.setVisibility(View.VISIBLE);
                    iv_back.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_detail)));
                    iv_share.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.grey_detail)));
                    titleLine.setVisibility(View.VISIBLE);
                    ivQR.setVisibility(View.INVISIBLE);
                    return 255;
                } else if (scrollY <= 0) {
                    title.setVisibility(View.GONE);
                    iv_back.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.white)));
                    iv_share.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.white)));
                    titleLine.setVisibility(View.GONE);
                    return 0;
                } else {
                    titleLine.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    iv_back.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_detail)));
                    iv_share.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.grey_detail)));
                    double dy = FADE_BAR_DP;
                    // For example, scrollY 200 gives 255.0 / 400 * 200 = 127.5, which truncates to
                    // 127.
                    return (int) (255.0 / dy * scrollY);
                }
            }
        });

        StringBuilder titleBuilder = new StringBuilder();
        // The contact name is cut to four characters. A score above zero takes the first label,
        // and zero or below takes the second. The star count is the absolute value, so -3 reads as
        // the second label with 3 stars.
        titleBuilder.append(truncateText(contactInfo.getTitle(), 4) + "对你的命理影响: ").append(numerologyInfo.getScore() > 0 ? "正影响" : "负影响").append(Math.abs(numerologyInfo.getScore()) + "星");
        tv_title.setText(titleBuilder.toString());
        int number = 0;
        // Maps the score onto the 10-bar scale: -3 gives 3, -1 gives 5, 0 gives 5 and 4 gives 9.
        // Negative scores therefore fill bars from the low end and non-negative scores start just
        // past the middle.
        if (numerologyInfo.getScore() < 0) {
            number = numerologyInfo.getScore() + 6;
        } else {
            number = numerologyInfo.getScore() + 5;
        }
        updateIndicators(number);
        numerologyDesc.setText(numerologyInfo.getImpactDesc() + " | " + numerologyInfo.getRelationDesc());
        numerologyScore.setText(String.valueOf(numerologyInfo.getScore()));
        contactNumerology.setText(truncateText(contactInfo.getTitle(), 4) + "的命格");
        meNumerology.setText(truncateText(userInfo.getTitle(), 4) + "的命格");
        // getAvatarUrl prefers the person's local file path over the resolved URL, and the default
        // avatar shows until the image loads.
        com.bumptech.glide.Glide.with(this).load(getAvatarUrl(contactInfo)).placeholder(R.drawable.default_avator).centerCrop().into(contactAvatar);
        com.bumptech.glide.Glide.with(this).load(getAvatarUrl(userInfo)).placeholder(R.drawable.default_avator).centerCrop().into(meAvatar);
        // Either fate may be missing; in that case its name label keeps whatever the layout gave
        // it.
        if (numerologyInfo.getContactFate() != null)
            contactNumerologyName.setText(numerologyInfo.getContactFate().getName());
        if (numerologyInfo.getUserFate() != null)
            meNumerologyName.setText(numerologyInfo.getUserFate().getName());
        StringBuilder sb = new StringBuilder();
        sb.append("命理影响: ").append(numerologyInfo.getScore() > 0 ? "正影响" : "负影响").append(Math.abs(numerologyInfo.getScore()) + "星");

        tv_scoreTitle.setText(sb.toString());
        tv_impactDesc.setText(numerologyInfo.getImpactDesc());
        tv_impactInfo.setText(numerologyInfo.getImpactInfo());
        tv_relationDesc.setText(numerologyInfo.getRelationDesc());
        tv_relationInfo.setText(numerologyInfo.getRelationInfo());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole scroll view, not only the visible screen, is passed in for capture.
                doShare(scrollLayout);
            }
        });
        rotatePointer(numerologyInfo.getScore());
        loadLifeList();
    }

    /**
     * Fills llContainer with one banner per item from the "life" entrance. Each item's second
     * value is the image URL, and its third value is the tap target. Start and error callbacks do
     * nothing, so a failed request leaves the container as the layout defined it.
     */
    private void loadLifeList() {
        BirthdayApi.getProductEntrance("life", new ResultCallback<DetailList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException k) {

            }

            @Override
            public void onResult(int code, final DetailList detailList) {
                // A result can arrive after the activity has begun finishing; returning here keeps
                // the callback from touching views that are going away.
                if (isFinishing() || detailList == null)
                    return;
                // The container is cleared before adding, so a repeated result replaces the
                // banners instead of stacking them under the old ones.
                llContainer.removeAllViews();
                if (detailList.getItems() != null && detailList.getItems().size() > 0) {
                    for (int i = 0; i < detailList.getItems().size(); i++) {
                        // A final copy of the loop index is needed for the click listener below.
                        final int index = i;
                        ImageView viewTemp = new ImageView(NumerologyInfoActivity.this);
                        viewTemp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(NumerologyInfoActivity.this, 90.0f));
                        float itemWidth = CommonUtils.getScreenWidth(NumerologyInfoActivity.this) - CommonUtils.dipToPx(NumerologyInfoActivity.this, 40f);
                        // The 90dp height set above is replaced here to keep a 335:90 ratio to the
                        // width. For example, a 1080px screen at density 3 gives 1080 - 120 = 960,
                        // and 960 / 335 * 90 ≈ 257.9, which truncates to 257px.
                        layoutParams.height = Float.valueOf(itemWidth / 335 * 90).intValue();
                        layoutParams.setMargins(0, CommonUtils.dipToPx(NumerologyInfoActivity.this, 10.0f), 0, 0);
                        viewTemp.setLayoutParams(layoutParams);
                        viewTemp.layout(0, 0, 0, 0);
                        com.bumptech.glide.Glide.with(NumerologyInfoActivity.this).load(detailList.getItems().get(i).getSecond()).crossFade().into(viewTemp);
                        llContainer.addView(viewTemp);
                        viewTemp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An item with no third value gets a banner that does nothing when
                                // tapped.
                                if (detailList.getItems().get(index).getThird() != null)
                                    CommonUtils.handleUrl(NumerologyInfoActivity.this, detailList.getItems().get(index).getThird());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The QR image only belongs in the shared screenshot, so it is hidden again whenever the
        // activity returns to the foreground, for example after the share target app closes.
        ivQR.setVisibility(View.INVISIBLE);
    }

    /**
     * A non-empty local path wins; otherwise AvatarUrlResolver builds the URL from the Person.
     */
    private String getAvatarUrl(Person feed) {
        String localPath = feed.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            return AvatarUrlResolver.getInstance().getAvatarUrl(feed);
        } else {
            return localPath;
        }
    }

    /**
     * Returns "" for null or empty input and adds "..." only when the text is longer than max. For
     * example, ("abcdefg", 4) gives "abcd...", while "abcd" is returned unchanged.
     */
    private String truncateText(String text, int max) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() > max) {
            return text.substring(0, max) + "...";
        } else {
            return text;
        }
    }

    /**
     * Turns the pointer about its center from 0 to an angle set by the score, in steps of 36
     * degrees, with an 18 degree offset away from zero. For example, 3 gives 2*180/5+18 = 90, 1
     * gives 18, and -2 gives -36-18 = -54.
     */
    private void rotatePointer(final int score) {
        // The no-argument Handler posts to the calling thread, here the main thread, and the
        // rotation starts 100 ms after setupViews.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int toDegrees = 0;
                if (score < 0)
                    toDegrees = (score + 1) * 180 / 5 - 18;
                else
                    toDegrees = (score - 1) * 180 / 5 + 18;

                // Without this override, a score of 0 would take the non-negative formula and give
                // (0-1)*180/5+18 = -18.
                if (score == 0)
                    toDegrees = 0;
                ImageView imageView = (ImageView) findViewById(R.id.pointer);
                RotateAnimation rotateAnimation = new RotateAnimation(0.0F, (float) toDegrees, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                rotateAnimation.setDuration(1000L);
                // fillAfter keeps the pointer at its final angle once the one-second animation
                // ends.
                rotateAnimation.setFillAfter(true);
                imageView.startAnimation(rotateAnimation);
            }
        }, 100L);

    }

    public void doShare(View view) {
        if (view == null) return;
        // The QR is made visible before the drawing so that it appears in the captured image. It
        // is scrolled to the top so that the capture starts from the beginning of the content.
        ivQR.setVisibility(View.VISIBLE);
        scrollLayout.fullScroll(View.FOCUS_UP);
        final String screenshotPath = captureScreenshot(view);
        // When no file was written, the QR is hidden again and no share dialog appears.
        if (screenshotPath == null) {
            ivQR.setVisibility(View.INVISIBLE);
            return;
        }
        shareHelper = new ShareUtil();
        shareContent.setName("塔罗牌占卜屋");
        // Offers the item types 1, 0 and 4. Types 1 and 0 both go to shareToWechat, which receives
        // true only for type 1, and type 4 goes to shareToSinaWeibo. Any other type is ignored.
        shareHelper.showShareDialog(NumerologyInfoActivity.this, "分享给好友", shareContent,
                new int[]{1, 0, 4}, new int[]{},
                new ShareUtil.ShareItemListener() {
                    @Override
                    public void onSelected(ShareUtil.ShareItem item) {
                        if (item == null) {
                            return;
                        }
                        shareContent.setSummary(screenshotPath);
                        if (item.getType() == 1
                                || item.getType() == 0) {
                            shareContent.setState(R.drawable.appicon);
                            shareHelper.shareToWechat(shareContent, NumerologyInfoActivity.this, item.getType() == 1);
                        } else if (item.getType() == 4) {
                            shareHelper.shareToSinaWeibo(shareContent, NumerologyInfoActivity.this);
                        }
                    }
                });

    }

    /**
     * Draws the whole view into a JPEG under external storage, named by the current time in ms,
     * and returns its full path, or null if the image could not be written.
     */
    public String captureScreenshot(View thisView) {
        // Measuring with UNSPECIFIED and size 0 lets the view report its full content height
        // instead of its on-screen height. The width, by contrast, is taken from the current
        // layout.
        int specMode = View.MeasureSpec.UNSPECIFIED;
        thisView.measure(View.MeasureSpec.makeMeasureSpec(0, specMode), View.MeasureSpec.makeMeasureSpec(0, specMode));
        int iWidth = thisView.getWidth();
        // extra space below the measured content
        int iHeight = thisView.getMeasuredHeight() + 570;
        Bitmap tBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(tBitmap);
        c.translate(-thisView.getScrollX(), -thisView.getScrollY());
        thisView.draw(c);
        String fpath = Environment.getExternalStorageDirectory().toString()
                + "/ExampleApp/Game";
        File dir = new File(fpath);
        if (!dir.exists())
            dir.mkdirs();
        String fileName = System.currentTimeMillis() + ".jpg";
        File tempFile = new File(fpath, fileName);
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            // Writes the bitmap as JPEG at quality 90. A false return from compress, or any
            // exception, makes the method return null, and the finally block still closes the
            // stream.
            if (!tBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos))
                return null;
            bos.flush();
        } catch (Exception e) {
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        // The returned path is built from the same directory string and file name as the file
        // written above.
        return fpath + File.separator + fileName;
    }

    /**
     * Writes index copies of "| " to the left indicator and 10 - index copies to the right one.
     * For example, 9 gives nine bars on the left and one on the right. When index is 10 or more,
     * the right text is empty.
     */
    public void updateIndicators(int index) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < index; i++)
            sb.append("| ");
        indicatorLeft.setText(sb.toString());
        sb = new StringBuilder();
        for (int i = 0; i < 10 - index; i++)
            sb.append("| ");
        indicatorRight.setText(sb.toString());
    }
}
