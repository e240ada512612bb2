/*
 * Shows saved countdown cards as swipeable pages, with a row of dots marking the current page and
 * a share button. onCreate binds the views and calls setupViews, which reads the card list from a
 * private file, builds one view per card, hands them to CardPagerAdapter and opens the page given
 * by the intent. A page change redraws the dots through updateIndicator. Sharing draws the current
 * page into a JPEG file with saveScreenshot and puts that file's path into the shared ShareInfo
 * before the chosen share target is called. The pages, the adapter items and the dots all use the
 * same index as the card list.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.entity.CountDayItem;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.MyAutoSwitchPager;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class CountdayCardActivity extends BaseFragmentActivity {

    @BindView(R.id.cardPager)
    MyAutoSwitchPager cardPager;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    private Person person;
    /**
     * Starting page from the intent's "position" extra, default 0; it is read only while
     * setupViews runs.
     */
    private int position;
    private LinkedList<CountDayItem> cards;
    /**
     * One ShareInfo is reused by every share, so the name, summary and state set by one share stay
     * for the next.
     */
    private ShareInfo shareContent = new ShareInfo();
    /**
     * Replaced on each doShare call and kept so onNewIntent can pass a returning intent to the
     * latest helper; null until the first share.
     */
    private ShareUtil shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added; the views are
        // bound only after setContentView so the annotated ids can be found.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_countday_card);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHelper != null) shareHelper.handleWeiboResponse(intent);
    }

    public void setupViews() {
        Intent intent = getIntent();
        if (intent != null) {
            person = (Person) intent.getSerializableExtra("person");
            cards = loadCardList();
            position = intent.getIntExtra("position", 0);
        }
        // A null intent, a missing or unreadable card file and an empty list all end here, so
        // later code, updateIndicator included, can rely on cards holding at least one item.
        if (cards == null || cards.size() == 0) {
            finish();
            return;
        }

        // Final because the share listener captures it; the pager's current item number indexes
        // this same list, so it picks the page on screen.
        final ArrayList<View> pageViews = createPageViews(cards);
        CardPagerAdapter pagerAdapter = new CardPagerAdapter(pageViews);
        cardPager.setAdapter(pagerAdapter);
        ivShare.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this,
                R.drawable.anniversary_share_icon, getResources().getColor(R.color.white)));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = pageViews.get(cardPager.getCurrentItem());
                doShare(view);
            }
        });
        cardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection calls resetAutoSwitch and then redraws the dots for the new page.
                cardPager.resetAutoSwitch();
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The dots are drawn here for the starting page, since this code does nothing else to draw
        // them before the first page change.
        updateIndicator(position);
        cardPager.setCycle(false);
        cardPager.setCurrentItem(position);
    }

    public void doShare(View view) {
        if (view == null) return;
        // The screenshot is taken when the dialog opens, and its path is stored as the summary
        // only once a target is picked.
        final String path = saveScreenshot(view);
        shareHelper = new ShareUtil();
        shareContent.setName("塔罗牌占卜屋");
        // share types 1 and 0 go to WeChat, 4 goes to Weibo
        shareHelper.showShareDialog(this, "分享给好友", shareContent,
                new int[]{1, 0, 4},
                new int[]{},
                new ShareUtil.ShareItemListener() {

                    @Override
                    public void onSelected(final ShareUtil.ShareItem item) {
                        if (item == null) return;
                        // A null item leaves the shared content unchanged; types other than 0, 1
                        // and 4 set the summary but share nothing.
                        shareContent.setSummary(path);
                        if (item.getType() == 1
                                || item.getType() == 0) {
                            shareContent.setState(R.drawable.appicon);
                            // Type 1 passes true as the last argument and type 0 passes false.
                            shareHelper.shareToWechat(shareContent, CountdayCardActivity.this,
                                    item.getType() == 1);
                        } else if (item.getType() == 4) {
                            shareHelper.shareToSinaWeibo(shareContent, CountdayCardActivity.this);
                        }
                    }

                });
    }

    public String saveScreenshot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // The bitmap takes the view's current size, so the view must already be laid out;
        // Android's createBitmap throws on a zero width or height. Translating by the negative
        // scroll offset draws the scrolled-to area at the bitmap's origin.
        Bitmap tBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(tBitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        String fileFolder = Environment.getExternalStorageDirectory().toString()
                + "/365Shengri/Game";
        File savefile = new File(fileFolder);
        if (!savefile.exists()) {
            savefile.mkdirs();
        }
        // The file is named by the current time in milliseconds, so each share normally writes a
        // new file.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(fileFolder, filename);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            tBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }
        // Built the same way as the file above, so this is the path that was written.
        return fileFolder + File.separator + filename;
    }

    private ArrayList<View> createPageViews(LinkedList<CountDayItem> extraCards) {
        ArrayList<View> pageViews = new ArrayList<View>();
        // One page per card in list order, which keeps page i showing card i. The person's title
        // and avatar are set the same way on every page.
        for (CountDayItem card : extraCards) {
            View view = View.inflate(this, R.layout.pager_countday_card, null);
            final TextView tv_cardTitle = (TextView) view.findViewById(R.id.tv_cardTitle);
            TextView tv_cardCountDay = (TextView) view.findViewById(R.id.tv_countDay);
            TextView tv_cardName = (TextView) view.findViewById(R.id.tv_cardName);
            TextView tv_cardLeap = (TextView) view.findViewById(R.id.tv_cardLeap);
            TextView tv_cardDate = (TextView) view.findViewById(R.id.tv_cardDate);
            TextView tv_cardType = (TextView) view.findViewById(R.id.tv_cardType);
            CircleImageView iv_avatar = (CircleImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
            TextView tv_cardUser = (TextView) view.findViewById(R.id.tv_cardUser);
            LinearLayout countdayLayout = (LinearLayout) view.findViewById(R.id.countdayLayout);
            if (person != null) {
                tv_cardUser.setText(person.getTitle());
                Glide.with(this)
                        .load(person.getLocalPath())
                        .placeholder(R.drawable.default_avator).dontAnimate().into(iv_avatar);
            }
            if (card != null) {
                // A card with zero days left gets a fixed prefix before its title; any other value
                // leaves the title as it is.
                String today = card.getDaysLeft() == 0 ? "今天是" : "";
                tv_cardTitle.setText(today + Html.fromHtml(card.getTitle()));
                tv_cardDate.setText(Html.fromHtml(card.getDate()));
                tv_cardType.setText(Html.fromHtml(card.getType()));
                // The count and name rows are hidden when empty, so they take no space on the
                // card.
                if (!TextUtils.isEmpty(card.getCountDay())) {
                    tv_cardCountDay.setVisibility(TextView.VISIBLE);
                    tv_cardCountDay.setText(Html.fromHtml(card.getCountDay()));
                } else {
                    tv_cardCountDay.setVisibility(TextView.GONE);
                }

                if (!TextUtils.isEmpty(card.getName())) {
                    tv_cardName.setVisibility(TextView.VISIBLE);
                    tv_cardName.setText(Html.fromHtml(card.getName()));
                } else {
                    tv_cardName.setVisibility(TextView.GONE);
                }
                tv_cardLeap.setVisibility(card.isLeap() ? TextView.VISIBLE : TextView.GONE);
                countdayLayout.setBackgroundResource(card.getBackgroundRes());
                // The leap label shows only when isLeap is true; a tap opens a fixed message
                // dialog.
                tv_cardLeap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showMessageDialog(CountdayCardActivity.this,
                                "有闰月是指现在到下一个农历生日之<br/>间，有一个闰月。比如2017年的农历<br/>除了六月，还有一个闰六月，也因此<br/>2017年的农历是383天。");
                    }
                });
            }
            // A null card still adds its inflated view with the layout's defaults, so the page
            // count always matches the card count.
            pageViews.add(view);
        }
        return pageViews;
    }

    /**
     * Serves views built in advance instead of creating them per position. Each view is its own
     * page key, so isViewFromObject is an identity check.
     */
    class CardPagerAdapter extends PagerAdapter {
        private ArrayList<View> pages;

        CardPagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPage(container, position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        public View addPage(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < getCount()) {
                container.removeView(pages.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Reads a serialized LinkedList from the app's private file "CountdayCardList". Any exception,
     * including a missing file or a class mismatch, gives null, and setupViews then closes the
     * screen.
     */
    public LinkedList<CountDayItem> loadCardList() {
        try {
            ObjectInputStream ois = new ObjectInputStream(openFileInput("CountdayCardList"));
            LinkedList<CountDayItem> countDayListItems = (LinkedList<CountDayItem>) ois.readObject();
            ois.close();
            return countDayListItems;
        } catch (Exception e) {
            return null;
        }
    }


    public void updateIndicator(int index) {
        indicator.removeAllViews();
        // Rebuilds every dot on each call. With three cards and index 1, the middle dot gets
        // circle_indicator_normal and the other two get shape_ring_white.
        for (int i = 0; i < cards.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(index == i ? R.drawable.circle_indicator_normal : R.drawable.shape_ring_white);
            // The size converted from 5 dp serves as each dot's width, height and left margin.
            int px20 = CommonUtils.dipToPx(this, 5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px20, px20);
            params.leftMargin = px20;
            iv.setLayoutParams(params);
            indicator.addView(iv);
        }
    }
}
