/*
 * Shows countdown cards in a ViewPager. The cards come from the "cards" intent extra, or, when
 * that is missing or empty, they are fetched from the server with parameters read from a deep
 * link's "intent" query JSON. Each card becomes a pre-built page view kept in cardViews, and the
 * pager adapter attaches and detaches those same views. Tapping a page's tv_bg cycles through its
 * background images and remembers the choice per card name in AppPrefs; tapping the count area
 * toggles fullscreen. Sharing reveals the logo and QR code, waits 500 ms, renders the page into a
 * JPEG on external storage and offers it through ShareUtil. Pressing back returns to
 * BirthdayDetailActivity when the screen was opened from a deep link.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.EntryListHolder;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Card;
import com.talnedor.app.entity.CountdownCard;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ShareUtil;
import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CountDownCardActivity extends BaseActivity {

    @BindView(R.id.cardPager)
    ViewPager cardPager;
    private CardPagerAdapter cardAdapter;
    @BindView(R.id.iv_share)
    ImageView ivBack, ivShare;


    private ArrayList<CountdownCard> cards = new ArrayList<>();
    /**
     * This value is read from the "position" extra with a default of 0. It is applied in
     * setupPager on both the extra path and the fetch path.
     */
    private int currentPosition;

    /**
     * These start empty and are set only from deep-link JSON. fromDeepLink turns true only when
     * decoding and parsing succeed, and it decides where goBack leads.
     */
    private String privateProfileUuid = "";
    private String countdownType = "";
    private boolean fromDeepLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format, background and not-fullscreen flag are all set before super.onCreate
        // and setContentView.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setBackgroundDrawable(null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_card);
        ButterKnife.bind(this);

        cards = (ArrayList<CountdownCard>) getIntent().getSerializableExtra("cards");
        currentPosition = getIntent().getIntExtra("position", 0);

        // A non-empty list from the extra skips the network entirely.
        if (cards != null && cards.size() > 0) {
            setupPager();
        } else {
            loadCards();
        }

    }

    private void loadCards() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The value of the "intent" query parameter is URL-decoded again and parsed as JSON.
            // optString yields an empty string for a missing key, and any exception, such as a
            // missing parameter or bad JSON, leaves all three fields at their defaults.
            String host = uri.getQueryParameter("intent");
            try {
                String qString = URLDecoder.decode(host, "utf-8");
                JSONObject jsonObject2 = new JSONObject(qString);
                privateProfileUuid = jsonObject2.optString("private_profile_uuid");
                countdownType = jsonObject2.optString("countdownType");
                fromDeepLink = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The fetch runs even when there is no deep link, and in that case it passes the empty
        // uuid and type.
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(AuthToken token) {
                // A finishing activity or a null token stops the work before any request is made.
                if (isFinishing() || token == null) {
                    return;
                }

                BirthdayApi.fetchBuddyCountdownByType(token.getToken(), token.getUserId(), privateProfileUuid, countdownType, new ResultCallback<EntryListHolder>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On error only the loading dialog closes, so no pager is set up and the
                        // screen stays empty.
                        dismissLoading();
                    }

                    @Override
                    public void onResult(int tag, EntryListHolder entryListHolder) {
                        dismissLoading();
                        if (isFinishing() || entryListHolder == null) {
                            return;
                        }
                        // The cards are replaced and the pager is built only when at least one
                        // entry comes back.
                        if (entryListHolder.getEntries() != null && entryListHolder.getEntries().size() > 0) {
                            cards = entryListHolder.getEntries();
                            setupPager();
                        }


                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    private void setupPager() {
        // Page views are built once here and handed to the adapter. The back and share listeners
        // are attached only after this, so they do nothing while the fetch is still pending.
        cardAdapter = new CardPagerAdapter(buildCardViews(cards));

        cardPager.setAdapter(cardAdapter);
        cardPager.setCurrentItem(currentPosition);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentIndex = cardPager.getCurrentItem();
                final View currentView = cardViews.get(currentIndex);
                // This hides tv_bg and shows the logo and QR code so they appear in the captured
                // image. The 500 ms delay gives the views time to redraw before doShare draws the
                // page into a bitmap.
                currentView.findViewById(R.id.tv_bg).setVisibility(View.INVISIBLE);
                currentView.findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
                currentView.findViewById(R.id.iv_qr).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doShare(currentView);
                    }
                }, 500);
            }
        });

    }

    /**
     * cardViews is shared by buildCardViews, the share listener and the adapter's copy. cardHeight
     * is the QR height that saveCardBitmap adds to the bitmap.
     */
    private ArrayList<View> cardViews = new ArrayList<>();
    private int cardHeight = 0;

    private ArrayList<View> buildCardViews(ArrayList<CountdownCard> cards) {
        // Clearing first means a second build does not append duplicates to earlier pages.
        cardViews.clear();
        for (CountdownCard countdownCard : cards) {
            View pageView = View.inflate(this, R.layout.pager_countdown_card, null);
            final ImageView bgView = (ImageView) pageView.findViewById(R.id.iv_bg);
            final TextView titleView = (TextView) pageView.findViewById(R.id.tv_title);
            TextView dateView = (TextView) pageView.findViewById(R.id.tv_date);
            final TextView labelView = (TextView) pageView.findViewById(R.id.tv_label);
            TextView daysView = (TextView) pageView.findViewById(R.id.tv_days);
            TextView unitView = (TextView) pageView.findViewById(R.id.tv_unit);
            TextView smallView = (TextView) pageView.findViewById(R.id.tv_small);
            TextView bgTextView = (TextView) pageView.findViewById(R.id.tv_bg);
            ImageView logoView = (ImageView) pageView.findViewById(R.id.iv_logo);
            RelativeLayout countLayout = (RelativeLayout) pageView.findViewById(R.id.countLayout);
            ImageView qrView = (ImageView) pageView.findViewById(R.id.iv_qr);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) countLayout.getLayoutParams();
            // The count area is made as tall as the screen.
            layoutParams.height = CommonUtils.getScreenHeight((Context) this);
            countLayout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParamsQr = (LinearLayout.LayoutParams) qrView.getLayoutParams();
            // The QR height is the screen width scaled by 269/720. A 1080-pixel-wide screen gives
            // 1080 × 269 / 720 = 403.5, which truncates to 403.
            cardHeight = new Float(CommonUtils.getScreenWidth((Context) this) * 269f / 720).intValue();
            layoutParamsQr.height = cardHeight;
            qrView.setLayoutParams(layoutParamsQr);
            final Card card = countdownCard.getCard();

            // A card with no Card object or no image URLs is skipped after inflation and is never
            // added to cardViews.
            if (card == null || card.getVideos() == null || card.getVideos().size() == 0) {
                continue;
            }

            int bg = AppPrefs.getDataInt(card.getName());
            // The saved background index is kept only if it falls within the image list. For
            // example, a stored 5 with three images falls back to 0.
            if (bg < 0 || bg >= card.getVideos().size()) {
                bg = 0;
            }
            String imgUrl = card.getVideos().get(bg);
            Glide.with(this).load(imgUrl).crossFade().into(bgView);
            titleView.setText(card.getSubtitle());
            dateView.setText(card.getIcon());
            Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/GARARG.TTF");
            daysView.setTypeface(fontFace);

            // A non-empty remark replaces the day count. It is shown at size 50, and the label and
            // unit are hidden; otherwise getUrl's value is shown at size 80 with the color and
            // extra text as label and unit.
            if (!TextUtils.isEmpty(card.getRemark())) {
                daysView.setTextSize(50);
                daysView.setText(card.getRemark());
                labelView.setVisibility(View.INVISIBLE);
                unitView.setVisibility(View.INVISIBLE);
            } else {
                daysView.setTextSize(80);
                daysView.setText(String.valueOf(card.getUrl()));
                labelView.setText(card.getColor());
                unitView.setText(card.getExtra());
                labelView.setVisibility(View.VISIBLE);
                unitView.setVisibility(View.VISIBLE);
            }

            if (card.getPhotos() != null && card.getPhotos().size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Photo strings are joined with <br/> and rendered as HTML, so ["a","b"] becomes
                // the two lines "a" and "b".
                for (int x = 0; x < card.getPhotos().size(); x++) {

                    if (x > 0) {
                        sb.append("<br/>");
                    }
                    sb.append(card.getPhotos().get(x));
                }
                smallView.setText(Html.fromHtml(sb.toString()));
            }

            bgTextView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
            bgTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int bgIdx = AppPrefs.getDataInt(card.getName());
                    // The next index wraps around the image list and is saved under the card name.
                    // With three images a stored 2 becomes 0, and a stored 0 becomes 1.
                    bgIdx = (bgIdx + 1) % card.getVideos().size();
                    AppPrefs.setDataInt(card.getName(), bgIdx);
                    String imgUrl = card.getVideos().get(bgIdx);
                    Glide.with(CountDownCardActivity.this).load(imgUrl).crossFade().into(bgView);
                }
            });

            // Tapping the card toggles fullscreen and hides the back/share buttons
            countLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fullScreen is one field shared by every page, so a tap on any card flips the
                    // same state and hides or shows the back and share buttons.
                    if (fullScreen) {
                        fullScreen = false;
                        CountDownCardActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    } else {
                        fullScreen = true;
                        CountDownCardActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        CountDownCardActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    ivBack.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                    ivShare.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                }
            });
            cardViews.add(pageView);
        }
        return cardViews;
    }

    /**
     * The adapter keeps its own copy of the pre-built views. It never inflates; it only adds a
     * view to the container and removes it again.
     */
    class CardPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews = new ArrayList<>();

        CardPagerAdapter(ArrayList<View> views) {
            pageViews.addAll(views);
        }

        public int getCount() {
            return pageViews.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            return bindPage(container, position);
        }

        /**
         * Each time a page is attached, its overlay is reset to tv_bg visible and logo hidden,
         * which undoes any share state left on a reused view.
         */
        public View bindPage(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            View tvBg = view.findViewById(R.id.tv_bg);
            tvBg.setVisibility(View.VISIBLE);
            View logo = view.findViewById(R.id.iv_logo);
            logo.setVisibility(View.GONE);
            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions past the end of the list are ignored instead of throwing from
            // pageViews.get.
            if (position >= getCount()) {
                return;
            }
            View view = pageViews.get(position);
            container.removeView(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    private boolean fullScreen;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns true, so the default back handling does not run
        // as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // A deep-link launch opens BirthdayDetailActivity for the same uuid before finishing.
        // SINGLE_TOP reuses that activity if it is already on top.
        if (fromDeepLink) {
            Intent intent = new Intent(this, BirthdayDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("uuid", privateProfileUuid);
            startActivity(intent);
        }
        finish();
    }

    private ShareUtil shareHelper;

    public void doShare(final View view) {
        if (view == null) {
            return;
        }
        final String imagePath = saveCardBitmap(view);
        // If the image could not be saved, the overlays go back to their normal state and no share
        // sheet is shown.
        if (imagePath == null) {
            view.findViewById(R.id.tv_bg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_logo).setVisibility(View.GONE);
            view.findViewById(R.id.iv_qr).setVisibility(View.GONE);
            return;
        }
        shareHelper = new ShareUtil();
        shareInfo.setName("塔罗牌占卜屋");

        shareHelper.showShare(this, shareInfo, new int[]{}, new ShareUtil.ShareItemListener() {
            @Override
            public void onSelected(ShareUtil.ShareItem item) {
                // Dismissing the sheet without a choice leaves shareInfo unchanged.
                if (item == null) {
                    return;
                }

                // The saved file path is stored both as the summary text and as the URI passed to
                // dispatchShare.
                shareInfo.setSummary(imagePath);
                shareInfo.setUri(Uri.parse(imagePath));
                shareInfo.setState(R.drawable.appicon);
                shareHelper.dispatchShare(item, shareInfo, CountDownCardActivity.this);
                View tvBg = view.findViewById(R.id.tv_bg);
                tvBg.setVisibility(View.VISIBLE);
                View logo = view.findViewById(R.id.iv_logo);
                logo.setVisibility(View.GONE);
                View qr = view.findViewById(R.id.iv_qr);
                qr.setVisibility(View.GONE);
            }
        });
        // The overlays are restored 500 ms after the sheet opens, whether or not a target was
        // chosen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View tvBg = view.findViewById(R.id.tv_bg);
                tvBg.setVisibility(View.VISIBLE);
                View logo = view.findViewById(R.id.iv_logo);
                logo.setVisibility(View.GONE);
                View qr = view.findViewById(R.id.iv_qr);
                qr.setVisibility(View.GONE);
            }
        }, 500);

    }

    /**
     * shareInfo is a single instance reused by each share. Fields set by one selection stay in
     * place for the next.
     */
    private ShareInfo shareInfo = new ShareInfo();


    public String saveCardBitmap(View currentView) {
        // The bitmap is taller than the view by cardHeight. Translating by the negative scroll
        // offsets draws the visible area at the canvas origin.
        Bitmap bitmap = Bitmap.createBitmap(currentView.getWidth(), currentView.getHeight() + cardHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-currentView.getScrollX(), -currentView.getScrollY());
        currentView.draw(canvas);
        File file = null;
        // 获取SDCard指定目录下
        String sdCardDir = Environment.getExternalStorageDirectory() + "/" + "SampleApp" + "/" + "Game";

        // mkdirs creates every missing parent folder, so createNewFile below can create the file.
        File dirFile = new File(sdCardDir);  //目录主要是用于下面createNewFile()
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // 保存的图片名字
        String fileName = System.currentTimeMillis() + ".jpg";

        file = new File(sdCardDir, fileName);
        try {
            // 在SDCard上创建文件
            file.createNewFile();
        } catch (IOException e) {
            // A failed file creation returns null, which makes doShare restore the overlays and
            // skip the share sheet.
            return null;
        }
        // 写入SDCard
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos); // 将图片压缩到流中
            bos.flush(); // 输出
            bos.close(); // 关闭
        } catch (Exception err) {
            return null;
        } finally {
            // The finally block closes the stream again if the write failed partway, and it
            // ignores any close error.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        // The returned absolute path is what doShare puts into shareInfo.
        return sdCardDir + File.separator + fileName;
    }
}
