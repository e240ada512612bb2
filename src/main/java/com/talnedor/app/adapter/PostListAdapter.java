/*
 * Shows a list of Post entries in a RecyclerView and picks a row layout from each post's kind.
 * appendPosts and clear fill the shared posts list. getItemViewType returns the kind,
 * onCreateViewHolder turns it into a holder, and onBindViewHolder calls bindPostBase before the
 * kind-specific binding through bindTitleText, bindWordsText and bindImages. listMode decides, on
 * every bind, what the header, footer and title tags show. Row clicks start other activities or
 * call BirthdayApi, and the action popup and report dialog are built once and then reused through
 * the fields they share. increaseCount and decreaseCount change counters on the local posts and
 * then rebind every visible row.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.ForumPreviewActivity;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.PLMediaPlayerActivity;
import com.talnedor.tlpzbw.PostsDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.PageQuery;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Post;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.CenteredImageSpan;
import com.talnedor.tlpzbw.view.MyGridView;
import com.talnedor.tlpzbw.view.OutlineTagSpan;
import com.talnedor.tlpzbw.view.SolidTagSpan;
import com.ufreedom.floatingview.Floating;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for every adapter position: index n is row n. appendPosts only adds at the end
     * and clear empties it, so positions shift only through those two calls.
     */
    ArrayList<Post> posts = new ArrayList<>();

    //PopupWindow所需
    private PopupWindow popupWindow;
    /**
     * Inflated again on every showActionPopup call, before the popup window exists or not.
     */
    private View popupView;
    private TextView abuseText;
    private TextView collectText;
    /**
     * Found in the report dialog when it is first built. showTipOffDialog clears it each time it
     * opens, and the submit listener reads it.
     */
    private EditText reasonInput;

    /**
     * Used for inflation, Glide loads, toasts, resources and activity starts. Kind 8 menus and
     * homepage reloads cast or check it as HomepageActivity.
     */
    Activity activity;

    /**
     * Created lazily by the first showTipOffDialog call, with that call's activity, and reused
     * after that.
     */
    private Dialog tipOffDialog;
    private ImageView closeButton;
    private Button submitButton;

    /**
     * Runs the "+1"/"-1" animations that showFloatingText builds. It is created in the constructor
     * from the adapter's activity.
     */
    Floating floating;

    private boolean isBusy = false;

    /**
     * Read on every bind and on header clicks, so a change takes effect only for rows bound after
     * it.
     */
    public int listMode = MODE_DEFAULT;

    /**
     * Mode values 0 to 4 are compared with == against listMode all through the adapter.
     */
    public static int MODE_DEFAULT = 0;

    public static int MODE_MY_POSTS = 1;

    public static int MODE_FAVORITES = 2;

    public static int MODE_TOPIC = 3;

    public static int MODE_HOMEPAGE = 4;

    /**
     * Keeps the activity and mode, and creates the Floating helper needed by like animations.
     */
    public PostListAdapter(Activity a, int mode) {
        activity = a;
        this.listMode = mode;
        floating = new Floating(activity);
    }

    /**
     * Same as the two-argument constructor with MODE_DEFAULT.
     */
    public PostListAdapter(Activity a) {
        this(a, MODE_DEFAULT);
    }

    /**
     * Passed as the "path" extra when a video row is tapped. It stays null until setSourcePath is
     * called.
     */
    String sourcePath;

    public void setSourcePath(String path){
        sourcePath = path;
    }

    /**
     * A null list adds nothing but still notifies. Duplicates are not filtered, and
     * notifyDataSetChanged rebinds all rows, not just the new ones.
     */
    public void appendPosts(ArrayList<Post> posts) {
        if (posts != null) {
            this.posts.addAll(posts);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the post with postId and adds one to the counter chosen by type. An unknown id returns
     * before notifying, so no rebind happens. postId must not be null because equals is called on
     * it.
     */
    public void increaseCount(int type, String postId) {

        Post post = null;

        // The scan does not stop at the first match, so when ids repeat, the last matching post is
        // the one changed.
        Iterator iterator = posts.iterator();
        while (iterator.hasNext()) {
            Post p = (Post) iterator.next();
            if (postId.equals(p.getPostId())) {
                post = p;
            }
        }

        if (post == null) {
            return;
        }
        // The type constants do not match the counters by name. KIND_OTHER changes views,
        // SORT_VIEW changes collections, SORT_LIKE changes comments and SORT_TIME changes likes.
        // Any other type changes no counter.
        if (type == Post.KIND_OTHER) {
            post.setViewCount(post.getViewCount() + 1);
        } else if (type == Post.SORT_VIEW) {
            post.setCollectionCount(post.getCollectionCount() + 1);
        } else if (type == Post.SORT_LIKE) {
            post.setCommentCount(post.getCommentCount() + 1);
        } else if (type == Post.SORT_TIME) {
            post.setLikeCount(post.getLikeCount() + 1);
        }

        // The liked flag is set only for likes. decreaseCount clears it in the same way.
        if (type == Post.SORT_TIME) {
            post.setLiked(true);
        }

        notifyDataSetChanged();
    }

    /**
     * Mirror of increaseCount: same lookup, same type-to-counter mapping, subtracts one, and
     * clears the liked flag only for SORT_TIME.
     */
    public void decreaseCount(int type, String postId) {
        Post post = null;

        Iterator iterator = posts.iterator();
        while (iterator.hasNext()) {
            Post p = (Post) iterator.next();
            if (postId.equals(p.getPostId())) {
                post = p;
            }
        }

        if (post == null) {
            return;
        }
        // Uses the same type mapping as increaseCount, so one type value adds to and removes from
        // the same counter.
        if (type == Post.KIND_OTHER) {
            post.setViewCount(post.getViewCount() - 1);
        } else if (type == Post.SORT_VIEW) {
            post.setCollectionCount(post.getCollectionCount() - 1);
        } else if (type == Post.SORT_LIKE) {
            post.setCommentCount(post.getCommentCount() - 1);
        } else if (type == Post.SORT_TIME) {
            post.setLikeCount(post.getLikeCount() - 1);
        }
        if (type == Post.SORT_TIME) {
            post.setLiked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The post kind is used directly as the view type, so onCreateViewHolder and onBindViewHolder
     * must branch on the same kind values or the holder casts fail.
     */
    @Override
    public int getItemViewType(int position) {
        return posts.get(position).getKind();
    }

    /**
     * Maps each kind to a layout and holder class. KIND_NONE and KIND_MEDIA share one layout, but
     * ImgOnlyHolder hides the content text. Kinds 7 and 8 share AnswerHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == Post.KIND_EMPTY) {
            // KIND_EMPTY and the fallback case inflate the same layout. Only this one keeps the
            // plain TitleWordHolder styling.
            return new TitleWordHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.post_list_word_layout, parent, false));
        } else if (viewType == 7 || viewType == 8) {
            return new AnswerHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.post_list_content_answer_layout, parent, false));
        } else if (viewType == Post.KIND_TEXT_AND_FILE) {
            return new WordImgHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.post_list_word_img_layout, parent, false));
        } else if (viewType == Post.KIND_NONE) {
            return new ImgOnlyHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.post_list_content_img_layout, parent, false));
        } else if (viewType == Post.KIND_MEDIA) {
            return new ContentImgHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.post_list_content_img_layout, parent, false));
        } else if (viewType == Post.KIND_CHARGE) {
            return new TopTitleHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.item_post_top, parent, false));
        } else if (viewType == Post.KIND_DETAIL) {
            return new AudioHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.post_list_content_audio_layout, parent, false));
        } else {
            // Any kind not listed above gets a WordHolder. The final else of onBindViewHolder
            // casts it to TitleWordHolder, which works because WordHolder extends it.
            return new WordHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.post_list_word_layout, parent, false));
        }
    }

    /**
     * Empties the backing list and rebinds, leaving zero rows.
     */
    public void clear() {
        posts.clear();
        notifyDataSetChanged();
    }

    /**
     * Shared lookup used by the holder constructors. It returns null when the id is absent from
     * the layout.
     */
    public View findView(int id, View v) {
        return v.findViewById(id);
    }


    /**
     * Sets the title from getImageUrl and may add a tag in front. The first matching case wins:
     * page-1 activity keywords, then the favorited tag, then the reason text, then only the
     * recommend icon, then plain text. In MY_POSTS or HOMEPAGE mode a recommended post gets its
     * tag through setPrefixedText, which adds an icon.
     */
    public void bindTitleText(TextView titleView, Post p) {

        // Visibility depends only on getImageUrl being non-empty. The text is still set below even
        // when the view is hidden.
        titleView.setVisibility(TextUtils.isEmpty(p.getImageUrl()) ? View.GONE : View.VISIBLE);

        if (p.getActivities() != null && p.getActivities().size() > 0) {
            StringBuilder tag_text = new StringBuilder();
            // Only entries whose page index is 1 count, and their keywords are joined with no
            // separator. Example: keywords "A" and "BC" with title "T" give "ABCT" with keywordLen
            // 3, so the tag spans cover 0 to 3.
            for (PageQuery obj : p.getActivities()) {
                if (obj.getPageIndex() != 1) {
                    continue;
                }
                tag_text.append(obj.getKeyword());
            }

            // When activities exist but none has page index 1, the title is shown plain. The
            // favorited and reason branches are not tried.
            if (tag_text.length() > 0) {

                // The length is read before the title is appended, so the tag spans cover only the
                // keyword prefix.
                int keywordLen = tag_text.length();
                tag_text.append(p.getImageUrl());

                if ((listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE) && p.isRecommend()) {
                    setPrefixedText(R.drawable.video_jian, keywordLen, tag_text.toString(), titleView,
                            Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"), false);
                } else {
                    SpannableString sp_title = new SpannableString(
                            tag_text.toString()
                    );
                    sp_title.setSpan(new SolidTagSpan(Color.parseColor("#22FF3939"),
                            Color.parseColor("#FF7F7F")), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Shrinks the tag to 60 percent of the title size. It covers the same range as
                    // the tag background span.
                    sp_title.setSpan(new RelativeSizeSpan(0.6f), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleView.setText(sp_title);
                }
            } else {
                titleView.setText(p.getImageUrl());
            }


        } else if (p.isFavorited()) {

            // Favorited posts get a fixed two-character tag, so keywordLen is 2. It uses a
            // different background and text color from the keyword tag.
            StringBuilder tag_text = new StringBuilder();
            tag_text.append("投票");
            int keywordLen = tag_text.length();
            tag_text.append(p.getImageUrl());
            if ((listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE) && p.isRecommend()) {
                setPrefixedText(R.drawable.video_jian, keywordLen, tag_text.toString(), titleView,
                        Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9"), false);
            } else {
                SpannableString sp_title = new SpannableString(tag_text.toString());
                sp_title.setSpan(new SolidTagSpan(Color.parseColor("#CC9E3D"),
                        Color.parseColor("#F9F9F9")), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp_title.setSpan(new RelativeSizeSpan(0.6f), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(sp_title);
            }

        } else if (!TextUtils.isEmpty(p.getReason())) {

            // The reason text becomes an outlined tag rather than a filled one, which is why
            // drawFrame is true in the recommended path.
            StringBuilder tag_text = new StringBuilder();
            tag_text.append(p.getReason());
            int keywordLen = tag_text.length();
            tag_text.append(p.getImageUrl());

            if ((listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE) && p.isRecommend()) {
                setPrefixedText(R.drawable.video_jian, keywordLen, tag_text.toString(), titleView,
                        Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
            } else {
                SpannableString sp_title = new SpannableString(tag_text.toString());
                sp_title.setSpan(new OutlineTagSpan(Color.parseColor("#FF3939"),
                        Color.parseColor("#FF3939")), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp_title.setSpan(new RelativeSizeSpan(0.6f), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                titleView.setText(sp_title);
            }

        } else if ((listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE) && p.isRecommend()) {
            // keywordLen 0 makes setPrefixedText add only the icon, with no tag span.
            setPrefixedText(R.drawable.video_jian, 0, p.getImageUrl(), titleView,
                    Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
        } else {
            titleView.setText(p.getImageUrl());
        }
    }

    /**
     * Puts one placeholder character in front of tag_text and draws iconResId over it, so every
     * tag span moves right by one. Example: keywordLen 2 and tag_text "XYtitle" give the icon on 0
     * to 1 and the tag on 1 to 3. drawFrame picks an outlined tag over a filled one.
     */
    public void setPrefixedText(int iconResId, int keywordLen,
                                String tag_text, TextView titleView, int bgColor, int textColor, boolean drawFrame) {

        String maskedText = "\u203B" + tag_text;

        SpannableString sp_title = new SpannableString(maskedText);

        Drawable d = activity.getResources().getDrawable(
                iconResId);
        // An ImageSpan draws its drawable within its bounds, so the bounds are set to the
        // intrinsic size before the span is built.
        d.setBounds(0, 0, d.getIntrinsicWidth(),
                d.getIntrinsicHeight());
        sp_title.setSpan(new CenteredImageSpan(d), 0,
                1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // With keywordLen 0 only the icon span is applied and the rest of the text stays unstyled.
        if (keywordLen > 0) {

            if (drawFrame) {
                sp_title.setSpan(new OutlineTagSpan(bgColor,
                        textColor), 1, keywordLen + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                sp_title.setSpan(new SolidTagSpan(bgColor,
                        textColor), 1, keywordLen + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            sp_title.setSpan(new RelativeSizeSpan(0.6f), 1, keywordLen + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        titleView.setText(sp_title);
    }

    /**
     * Binds the post at this position. TOP rows are handled alone, and every other kind first gets
     * the shared header and footer through bindPostBase, then its own fields.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final int type = getItemViewType(position);

        final Post post = posts.get(position);

        // TopTitleHolder does not extend PostBaseHolder, so this branch must skip bindPostBase or
        // its cast would throw.
        if (type == Post.KIND_CHARGE) {

            TopTitleHolder topHolder = (TopTitleHolder) holder;

            topHolder.titleText.setVisibility(View.VISIBLE);
            // The title falls back from getImageUrl to getVideoUrl. When both are empty it is
            // hidden.
            if (!TextUtils.isEmpty(post.getImageUrl())) {
                topHolder.titleText.setText(post.getImageUrl());
            } else if (!TextUtils.isEmpty(post.getVideoUrl())) {
                topHolder.titleText.setText(post.getVideoUrl());
            } else {
                topHolder.titleText.setVisibility(View.GONE);
            }

            // The whole row opens the post detail through PostClickListener, which blocks posts
            // whose view type is 1.
            topHolder.itemView.setOnClickListener(new PostClickListener(post));

        } else {

            // Every holder except TopTitleHolder extends PostBaseHolder, so this cast holds for
            // all kinds that reach here.
            bindPostBase(post, holder);

            if (type == Post.KIND_EMPTY) {

                TitleWordHolder titleWordHolder = (TitleWordHolder) holder;

                bindTitleText(titleWordHolder.titleText, post);
                bindWordsText(titleWordHolder.wordsText, post);

            } else if (type == Post.KIND_TEXT_AND_FILE) {

                WordImgHolder wordImgHolder = (WordImgHolder) holder;
                bindTitleText(wordImgHolder.titleText, post);
                bindWordsText(wordImgHolder.wordsText, post);

                String snapUrl;
                // The thumbnail is the first image's url. The video snapshot url is used only when
                // there are no images.
                if (post.getImages() == null || post.getImages().length() == 0) {
                    snapUrl = post.getVideoSnap().optString("url");
                } else {
                    snapUrl = post.getImages().optJSONObject(0).optString("url");
                }

                // The url gets CommonUtils.suffixM4 appended, and default_img shows until the load
                // finishes.
                com.bumptech.glide.Glide.with(activity).load(
                        CommonUtils.appendSuffix(snapUrl, CommonUtils.suffixM4)).fitCenter().centerCrop().placeholder(R.drawable.default_img).into(wordImgHolder.imageView);

                // The play icon depends only on the video snapshot having a url, even when the
                // thumbnail came from the images array.
                wordImgHolder.playIcon.setVisibility(StringUtils.isNotEmpty(post.getVideoSnap().optString("url")) ? View.VISIBLE : View.GONE);

            } else if (type == Post.KIND_NONE) {

                // Image-only rows bind just the media area. The content text stays hidden from
                // ImgOnlyHolder's constructor because nothing here shows it again.
                bindImages((ImgOnlyHolder) holder, post);

            } else if (type == Post.KIND_MEDIA) {

                ContentImgHolder contentImgHolder = (ContentImgHolder) holder;

                bindWordsText(contentImgHolder.contentText, post);

                // bindWordsText writes getVideoUrl as the body text, so the body is hidden when
                // that value is empty.
                contentImgHolder.contentText.setVisibility(TextUtils.isEmpty(post.getVideoUrl()) ?
                        View.GONE : View.VISIBLE);

                if (!TextUtils.isEmpty(post.getImageUrl())) {
                    contentImgHolder.titleText.setText(post.getImageUrl());
                    contentImgHolder.titleText.setVisibility(View.VISIBLE);
                } else {
                    contentImgHolder.titleText.setVisibility(View.GONE);
                }

                bindImages(contentImgHolder, post);

            } else if (type == Post.KIND_DETAIL) {
                AudioHolder audioHolder = (AudioHolder) holder;
                bindWordsText(audioHolder.contentText, post);

                audioHolder.contentText.setVisibility(TextUtils.isEmpty(post.getVideoUrl()) ?
                        View.GONE : View.VISIBLE);

                if (!TextUtils.isEmpty(post.getImageUrl())) {
                    audioHolder.titleText.setText(post.getImageUrl());
                    audioHolder.titleText.setVisibility(View.VISIBLE);
                } else {
                    audioHolder.titleText.setVisibility(View.GONE);
                }

                // The duration label is cleared when the playback has no name. Otherwise it shows
                // whole seconds with a minimum of one.
                Playback pb = posts.get(position).toAudio();
                if (pb.getName() != null) {
                    StringBuilder sb = new StringBuilder();
                    // Durations below 1 show as "1s". For example, 0 shows "1s" and 12 shows
                    // "12s".
                    if (pb.getDuration() < 1) {
                        sb.append("1s");
                    } else {
                        sb.append(pb.getDuration() + "s");
                    }
                    // The private icon shows when the playback is not looping. The extra suffix is
                    // added only when it is looping and muted.
                    audioHolder.privateIcon.setVisibility(pb.isLooping() ? View.GONE : View.VISIBLE);
                    if (pb.isLooping() && pb.isMuted()) {
                        sb.append("    偷听");
                    }
                    audioHolder.durationText.setText(sb.toString());

                } else {
                    audioHolder.durationText.setText("");
                }

            } else if (type == 7 || type == 8) {
                // Answer rows always show the action icon. Tapping it opens the menu built for
                // this post's kind.
                AnswerHolder answerHolder = (AnswerHolder) holder;
                answerHolder.actionIcon.setVisibility(View.VISIBLE);
                answerHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionPopup(answerHolder.actionIcon, post);
                    }
                });

                // The footer is hidden in favourites and for the one fixed source label. Otherwise a
                // null or empty source keeps it visible.
                if (listMode == MODE_FAVORITES || (!TextUtils.isEmpty(post.getSource()) && post.getSource().equals("解签列表"))) {
                    answerHolder.footerView.setVisibility(View.GONE);
                } else {
                    answerHolder.footerView.setVisibility(View.VISIBLE);
                }

                // A share count of exactly 1 shows the top marker. setupTopMenu uses the same test
                // to choose the cancel label.
                if (post.getShareCount() == 1) {
                    answerHolder.topText.setVisibility(View.VISIBLE);
                } else {
                    answerHolder.topText.setVisibility(View.GONE);
                }

                bindWordsText(answerHolder.contentText, post);

                answerHolder.contentText.setVisibility(TextUtils.isEmpty(post.getVideoUrl()) ?
                        View.GONE : View.VISIBLE);

                if (!TextUtils.isEmpty(post.getImageUrl())) {
                    answerHolder.titleText.setText(post.getImageUrl());
                    answerHolder.titleText.setVisibility(View.VISIBLE);
                } else {
                    answerHolder.titleText.setVisibility(View.GONE);
                }


                Playback pb = posts.get(position).toAudio();

                // Unlike the audio branch, a null playback is handled here and hides the content
                // block instead of failing.
                if (pb == null || pb.getName() == null) {
                    answerHolder.contentLayout.setVisibility(View.GONE);
                } else {
                    answerHolder.contentLayout.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    if (pb.getDuration() < 1) {
                        sb.append("1s");
                    } else {
                        sb.append(pb.getDuration() + "s");
                    }
                    answerHolder.privateIcon.setVisibility(pb.isLooping() ? View.GONE : View.VISIBLE);
                    if (pb.isLooping() && pb.isMuted()){
                        sb.append("    偷听");
                    }
                    answerHolder.durationText.setText(sb.toString());
                }

            } else {
                // This branch binds plain WordHolder rows. KIND_EMPTY rows were handled earlier.
                TitleWordHolder titleWordHolder = (TitleWordHolder) holder;
                bindTitleText(titleWordHolder.titleText, post);
                bindWordsText(titleWordHolder.wordsText, post);

                // Same footer rule as the answer rows: hidden in favourites or for the fixed
                // source label.
                if (listMode == MODE_FAVORITES || (!TextUtils.isEmpty(post.getSource()) && post.getSource().equals("解签列表"))) {
                    titleWordHolder.footerView.setVisibility(View.GONE);
                } else {
                    titleWordHolder.footerView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Rebuilds the action menu for this post and toggles the popup. A tap while the popup shows
     * only closes it. Otherwise it opens below the anchor v, or above it when a fixed height
     * estimate would run past the screen bottom.
     */
    private void showActionPopup(final View v, final Post post) {

        popupView = View.inflate(activity, R.layout.pop_action_abuse_collect, null);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // A background is set alongside outside-touchable so that touches outside the popup
            // close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            abuseText = (TextView) popupView.findViewById(R.id.tv_abuse);
            collectText = (TextView) popupView.findViewById(R.id.tv_collect);
        }

        // Kind 7 and any other kind get the report/collect menu. Only kind 8 gets the
        // top/cancel-top menu.
        switch (post.getKind()) {
            case 7:
                setupCommonMenu(post);
                break;
            case 8:
                // Kind 8 requires the adapter's activity to be a HomepageActivity, or this cast
                // throws.
                setupTopMenu((HomepageActivity)activity, post);
                break;
            default:
                setupCommonMenu(post);
                break;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            // dragY is the height used for the fit test, and upY is how far above the anchor the
            // popup is placed. Example: screen height 1920, anchor y 1500, collect item visible:
            // 500 + 1500 = 2000 is more than 1900, so the popup is shown at y 1150.
            int screen_height = CommonUtils.getDisplayHeight(activity);
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            final int specMode = View.MeasureSpec.UNSPECIFIED;
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, specMode);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, specMode);
            popupView.measure(widthMeasureSpec, heightMeasureSpec);
            popupView.getMeasuredHeight();

            // collectText's visibility was set by the menu setup in the switch above, so this
            // check must come after it.
            boolean visible = (collectText.getVisibility()== View.VISIBLE);
            int dragY = visible? 500: 250;
            int upY = visible? 350: 250;
            // Show the menu above the anchor when there is no room below it
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                if (dragY + location[1] > screen_height - 20) {
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - upY);
                } else {
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
                }

            } else {
                if (dragY + location[1] > screen_height - 20) {
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - upY);
                } else {
                    popupWindow.showAsDropDown(v, 0, 0);
                }
            }

        }
    }


    /**
     * The listeners are replaced on every call so they act on the post whose menu was opened last.
     * The report item closes the popup before opening the dialog. The collect item's label and
     * action follow getCollectStatus, where 1 means collected.
     */
    private void setupCommonMenu(final Post post) {

        abuseText.setText("举报");
        abuseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showTipOffDialog(activity, post);
            }
        });


        collectText.setVisibility(View.VISIBLE);

        if (post.getCollectStatus() == 1) {
            collectText.setText("取消收藏");
            collectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCollect(post.getPostId());
                }
            });
        } else {
            collectText.setText("收藏");
            collectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect(post.getPostId());
                }
            });
        }
    }


    /**
     * When AppPrefs.isNetworkReady returns false, the user is sent to LoginActivity instead. The
     * dialog is built once. On each open the reason is cleared and the listeners are bound again
     * to the current post.
     */
    public void showTipOffDialog(final Activity a, final Post post) {

        if (!AppPrefs.isNetworkReady(a)) {
            gotoLogin(a);
            return;
        }

        if (tipOffDialog == null) {
            // The dialog uses a translucent theme with no title bar, fills the screen, is
            // centered, and dims what is behind it by 0.7.
            tipOffDialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams wlp = tipOffDialog.getWindow().getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.x = 0;
            wlp.y = 0;
            wlp.gravity = Gravity.CENTER;
            wlp.dimAmount = 0.7f;
            tipOffDialog.getWindow().setAttributes(wlp);
            tipOffDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            tipOffDialog.setContentView(R.layout.dialog_tip_off);
            // Touches outside do not close it. Only the close button, the back key or a successful
            // submit do.
            tipOffDialog.setCanceledOnTouchOutside(false);

            reasonInput = (EditText) tipOffDialog.findViewById(R.id.edit_tip_off);
            closeButton = (ImageView) tipOffDialog.findViewById(R.id.tv_close);
            submitButton = (Button) tipOffDialog.findViewById(R.id.btn_tip_off);

        }

        // Clears text left over from an earlier report, since the dialog and its input are reused.
        reasonInput.setText("");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipOffDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason shows a toast and keeps the dialog open, so nothing is sent.
                if (TextUtils.isEmpty(reasonInput.getText())) {
                    Toast.makeText(a, "举报内容不可为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The post's owner supplies the user id, so the owner must be non-null here. The
                // dialog closes right after the request starts, before any result comes back.
                submitReport(post.getPostId(), post.getOwner().getUserId(), reasonInput.getText().toString());
                tipOffDialog.dismiss();
            }
        });

        // The back key is always consumed and only dismisses the dialog, so it never reaches the
        // activity while this listener is set.
        tipOffDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tipOffDialog != null && tipOffDialog.isShowing()) {
                        tipOffDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // Calling this while the dialog is already shown just rebinds the listeners without
        // showing it again.
        if (!tipOffDialog.isShowing()) {
            tipOffDialog.show();
        }
    }

    /**
     * The label follows the share count, where 1 means the post is pinned. The collect item is
     * hidden, which also makes showActionPopup use the smaller 250 height estimate.
     */
    private void setupTopMenu(HomepageActivity homepage, final Post post){

        if (post.getShareCount() == 1){
            abuseText.setText("取消置顶");
        }else{
            abuseText.setText("置顶");
        }

        collectText.setVisibility(View.GONE);

        abuseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // The share count is read again at click time, and that value picks which request
                // to send.
                if (post.getShareCount() == 1){
                    BirthdayApi.cancelTopPost(post.getPostId(), new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {
                            // The homepage's progress dialog covers the request. Both result paths
                            // close it.
                            homepage.showDefaultProgressDialog();
                        }

                        @Override
                        public void onResult(int status, ParamRequest result) {
                            homepage.dismissProgressDialog();
                            homepage.showToast(result.getParam("message"));
                            // After a reply the homepage reloads its answers, so the pinned state
                            // is refreshed from the server, not changed locally.
                            homepage.loadMyAnswers();
                        }

                        @Override
                        public void onError(ApiException e) {
                            homepage.dismissProgressDialog();
                            homepage.showToast(e.getMessage());
                        }
                    });
                }else{
                    BirthdayApi.topPost(post.getPostId(), new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {
                            homepage.showDefaultProgressDialog();
                        }

                        @Override
                        public void onResult(int status, ParamRequest result) {
                            homepage.dismissProgressDialog();
                            homepage.showToast(result.getParam("message"));
                            homepage.loadMyAnswers();

                        }

                        @Override
                        public void onError(ApiException e) {
                            homepage.dismissProgressDialog();
                            homepage.showToast(e.getMessage());
                        }
                    });
                }

            }
        });

    }

    /**
     * Sends a report against userId. The content is a fixed prefix, the post id, a space and the
     * reason. Progress dialogs are shown only when the activity is a HomepageActivity, and toasts
     * are used either way.
     */
    private void submitReport(String postId, String userId, String reason) {

        // Stays null for other activities, which is why every progress call below is guarded.
        final HomepageActivity homepage = activity instanceof HomepageActivity ? (HomepageActivity) activity : null;

        String content = "帖子id:" + postId + " " + reason;
        BirthdayApi.report(userId, content, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                if (homepage != null) {
                    homepage.showDefaultProgressDialog();
                }
            }

            @Override
            public void onResult(int status, ParamRequest result) {
                if (homepage != null) {
                    homepage.dismissProgressDialog();
                }
                // The progress dialog is dismissed before this check, so it closes even when the
                // toast is skipped.
                if (activity.isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                Toast.makeText(activity, result.getParam("message"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ApiException e) {
                if (homepage != null) {
                    homepage.dismissProgressDialog();
                }
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a prompt toast and starts LoginActivity. The caller returns right after, so the
     * requested action is dropped, not queued.
     */
    private void gotoLogin(Activity a) {
        Toast.makeText(a, "请先登录", Toast.LENGTH_SHORT).show();

        Intent i = new Intent();
        i.setClass(a, LoginActivity.class);

        a.startActivity(i);
    }

    /**
     * Collects the post if AppPrefs.isNetworkReady allows it. Otherwise it goes to login. A reply
     * closes the popup, and on an error the popup only closes.
     */
    private void collect(String postId) {

        final Activity homepage = activity;
        if (!AppPrefs.isNetworkReady(homepage)) {
            gotoLogin(homepage);
            return;
        }

        BirthdayApi.collectPost(postId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int status, ParamRequest result) {

                // Nothing is touched once the activity is finishing, and the popup is left as it
                // is.
                if (homepage.isFinishing()) {
                    return;
                }

                if (result == null) {
                    return;
                }

                // A status of "0" counts as success. The constant is compared first, so a missing
                // status is just a non-match.
                if ("0".equals(result.getParam("status"))) {
                    Toast.makeText(homepage, result.getParam("message"), Toast.LENGTH_SHORT).show();

                    if (collectText != null) {
                        collectText.setText("取消收藏");
                    }

                }

                // The homepage reload runs for any reply, including one whose status is not "0".
                if (homepage instanceof HomepageActivity) {
                    ((HomepageActivity) homepage).loadMyAnswers();
                }

                popupWindow.dismiss();
            }

            @Override
            public void onError(ApiException e) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Mirror of collect for cancelling: same guards and the same reload, and on success the label
     * changes back.
     */
    private void cancelCollect(String postId) {
        final Activity homepage = activity;
        if (!AppPrefs.isNetworkReady(homepage)) {
            gotoLogin(homepage);
            return;
        }

        BirthdayApi.cancelCollectPost(postId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int status, ParamRequest result) {
                if (homepage.isFinishing()) {
                    return;
                }

                if (result == null) {
                    return;
                }

                if ("0".equals(result.getParam("status"))) {
                    Toast.makeText(homepage, result.getParam("message"), Toast.LENGTH_SHORT).show();
                    if (collectText != null) {
                        collectText.setText("收藏");
                    }

                }
                if (homepage instanceof HomepageActivity) {
                    ((HomepageActivity) homepage).loadMyAnswers();
                }
                popupWindow.dismiss();
            }

            @Override
            public void onError(ApiException e) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Opens the image preview at index, with the full url list under "imgs" and the start index
     * under "position".
     */
    private void openImagePreview(int index, ArrayList<String> imageUrls) {
        Intent intent = new Intent();
        intent.setClass(activity, ForumPreviewActivity.class);
        intent.putExtra("position", index);
        intent.putStringArrayListExtra("imgs", imageUrls);
        activity.startActivity(intent);
    }

    /**
     * Answer row holder. Through AudioHolder it is also a PostBaseHolder, and it adds the action
     * icon and the top marker.
     */
    class AnswerHolder extends AudioHolder {

        View commentLayout2;
        TextView commentCountText2;
        View zanLayout2;
        TextView zanCountText2;
        ImageView actionIcon;
        TextView topText;
        View audioLayoutAlt;

        public AnswerHolder(View v) {
            super(v);

            actionIcon = (ImageView) v.findViewById(R.id.iv_action);
            commentLayout2 = v.findViewById(R.id.commentLayout);
            commentCountText2 = (TextView) v.findViewById(R.id.cntComments);
            zanLayout2 = v.findViewById(R.id.zanLayout);
            zanCountText2 = (TextView) v.findViewById(R.id.cntZan);

            topText = (TextView) v.findViewById(R.id.top);

            audioLayoutAlt = v.findViewById(R.id.audioLayout);
        }
    }

    /**
     * Holder with title and body text views. bindTitleText and bindWordsText fill them.
     */
    class TitleWordHolder extends PostBaseHolder {

        TextView titleText;
        TextView wordsText;

        public TitleWordHolder(View v) {
            super(v);
            titleText = (TextView) findView(R.id.title, v);
            wordsText = (TextView) findView(R.id.words, v);
        }
    }

    /**
     * Holder for the title-only TOP layout. It does not extend PostBaseHolder, so no shared header
     * or footer views exist for it.
     */
    class TopTitleHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        TopTitleHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holder for audio rows. The content text starts visible, and onBindViewHolder sets it again
     * for each post.
     */
    class AudioHolder extends PostBaseHolder {

        TextView contentText;
        TextView titleText;
        TextView durationText;
        RelativeLayout audioLayout;
        ImageView privateIcon;

        public AudioHolder(View v) {
            super(v);

            contentText = (TextView) findView(R.id.content, v);
            titleText = (TextView) findView(R.id.title, v);
            durationText = (TextView) findView(R.id.tv_duration, v);
            privateIcon = (ImageView) findView(R.id.iv_private,v);
            audioLayout = (RelativeLayout) findView(R.id.audioLayout,v);
            contentText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the content text once at creation. The KIND_NONE bind never shows it again, so it
     * stays hidden after the holder is recycled.
     */
    class ImgOnlyHolder extends ContentImgHolder {

        public ImgOnlyHolder(View v) {
            super(v);
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Holder with three media areas: the grid, a single image and a video frame. bindImages makes
     * exactly one of them visible for each post.
     */
    class ContentImgHolder extends PostBaseHolder {

        TextView contentText;
        TextView titleText;
        MyGridView gridView;

        ImageView imageView;
        FrameLayout videoLayout;

        public ContentImgHolder(View v) {
            super(v);

            contentText = (TextView) findView(R.id.content, v);
            titleText = (TextView) findView(R.id.title, v);
            gridView = (MyGridView) findView(R.id.gv, v);
            contentText.setVisibility(View.VISIBLE);

            imageView = (ImageView) findView(R.id.videoThumb, v);
            videoLayout = (FrameLayout) findView(R.id.videoLayout, v);

            durationText = (TextView) findView(R.id.duration, v);

            clickView = (ImageView) findView(R.id.clickView, v);

            singleImage = (ImageView) findView(R.id.singleImg, v);

        }

        TextView durationText;
        ImageView clickView;
        ImageView singleImage;

    }

    /**
     * The title is hidden here, but bindTitleText sets its visibility again on every bind, so the
     * constructor's setting lasts only until the first bind.
     */
    class WordImgHolder extends PostBaseHolder {

        TextView titleText;
        TextView wordsText;

        ImageView imageView;

        ImageView playIcon;

        public WordImgHolder(View v) {
            super(v);

            titleText = (TextView) findView(R.id.title, v);
            wordsText = (TextView) findView(R.id.words, v);

            titleText.setVisibility(View.GONE);

            imageView = (ImageView) findView(R.id.img, v);

            playIcon = (ImageView) findView(R.id.videoPlay, v);
        }
    }

    /**
     * The title is hidden here, but binding calls bindTitleText, which sets visibility from the
     * post again. The body color and 17sp size set here stay for the holder's lifetime.
     */
    class WordHolder extends TitleWordHolder {

        public WordHolder(View v) {
            super(v);

            titleText.setVisibility(View.GONE);
            wordsText.setTextColor(activity.getResources().getColor(R.color.dark_light));
            wordsText.setTextSize(17);
        }
    }

    /**
     * Views shared by every row type except the TOP row. Each layout bound through bindPostBase
     * must contain these ids, because the lookups return null when an id is missing and the later
     * calls then throw.
     */
    class PostBaseHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView addressText;
        TextView nameText;
        TextView levelText;
        TextView viewsText;
        TextView zanCountText;
        TextView commentCountText;
        ImageView zanImage;
        ImageView messageImage;
        ImageView genderIcon;
        LinearLayout headerLayout;
        LinearLayout footerView;
        FrameLayout avatarLayout;

        LinearLayout zanLayout;
        LinearLayout commentLayout;

        LinearLayout contentLayout;


        public PostBaseHolder(View v) {
            super(v);

            coverImage = (ImageView) findView(R.id.cImg, v);
            zanImage = (ImageView) findView(R.id.zanImg, v);
            messageImage = (ImageView) findView(R.id.msgImg, v);

            addressText = (TextView) findView(R.id.tv_address, v);
            nameText = (TextView) findView(R.id.cName, v);
            viewsText = (TextView) findView(R.id.cntViews, v);

            zanCountText = (TextView) findView(R.id.cntZan, v);
            commentCountText = (TextView) findView(R.id.cntComments, v);

            genderIcon = (ImageView) findView(R.id.gender, v);
            levelText = (TextView) findView(R.id.level, v);

            headerLayout = (LinearLayout) findView(R.id.headerLayout, v);
            contentLayout = (LinearLayout) findView(R.id.contentLayout,v);
            footerView = (LinearLayout) findView(R.id.footerView, v);

            avatarLayout = (FrameLayout) findView(R.id.avatarLayout, v);

            zanLayout = (LinearLayout) findView(R.id.zanLayout, v);
            commentLayout = (LinearLayout) findView(R.id.commentLayout, v);
        };
    }

    /**
     * The body text comes from getVideoUrl. The reason becomes an outlined tag in front of it only
     * when the title from getImageUrl is empty. Example: reason "R" and body "body" give "Rbody"
     * with the tag on 0 to 1.
     */
    private void bindWordsText(TextView tv, Post p) {

        if (TextUtils.isEmpty(p.getImageUrl()) && !TextUtils.isEmpty(p.getReason())) {
            StringBuilder tag_text = new StringBuilder();
            tag_text.append(p.getReason());
            int keywordLen = tag_text.length();
            tag_text.append(p.getVideoUrl());

            SpannableString sp_title = new SpannableString(tag_text.toString());

            sp_title.setSpan(new OutlineTagSpan(Color.parseColor("#FF3939"),
                    Color.parseColor("#FF3939")), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            sp_title.setSpan(new RelativeSizeSpan(0.6f), 0, keywordLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(sp_title);
        }else{
            tv.setText(p.getVideoUrl());}

    }

    /**
     * Returns pixel width and height for a thumbnail that fits a 210dp box, treating w and h as
     * dp. Sizes inside the box keep their own size. Larger ones are scaled so the long side is
     * 210, with the short side at least 126 for portrait and 105 for landscape. A zero in either
     * size gives 210 by 210.
     */
    public int[] computeImageSize(int w, int h) {
        int[] result = new int[2];
        if (w == 0 || h == 0) {
            result[0] = CommonUtils.dipToPx(activity, 210);
            result[1] = CommonUtils.dipToPx(activity, 210);
            return result;
        }

        // Example: 400 by 800 is portrait, so the width is 400*210/800 = 105, raised to 126,
        // giving dp 126 by 210. 600 by 400 gives a height of 400*210/600 = 140, so dp 210 by 140.
        int defaultSize = 210;
        if (w <= defaultSize && h <= defaultSize) {
            result[0] = CommonUtils.dipToPx(activity, w);
            result[1] = CommonUtils.dipToPx(activity, h);
            return result;
        }
        // Squares larger than 210 take the else branch and come out as 210 by 210.
        if (h > w) {
            int width = (w * defaultSize) / h;
            if (width < (int)(defaultSize*0.6))
                width = (int)(defaultSize * 0.6);

            result[0] = CommonUtils.dipToPx(activity, width);
            result[1] = CommonUtils.dipToPx(activity, defaultSize);
        } else {
            int height = (h * defaultSize) / w;

            // Example: 1000 by 300 gives a height of 300*210/1000 = 63, which is raised to 105.
            if (height < (int)(defaultSize*0.5))
                height = (int)(defaultSize * 0.5);

            result[0] = CommonUtils.dipToPx(activity, defaultSize);
            result[1] = CommonUtils.dipToPx(activity, height);
        }

        return result;

    }

    /**
     * An empty getCoverUrl means the post shows pictures. Otherwise it shows a video thumbnail
     * that plays getCoverUrl when tapped. Each path sets all three media views, so a recycled
     * holder cannot keep the wrong one visible.
     */
    private void bindImages(ContentImgHolder h, final Post p) {

        if (StringUtils.isEmpty(p.getCoverUrl())) {

            h.gridView.setHorizontalSpacing(CommonUtils.dipToPx(activity, 8));
            h.gridView.setVerticalSpacing(CommonUtils.dipToPx(activity, 8));

            // The grid's parent must be a FrameLayout for this cast. The params are written back
            // below whether or not they changed.
            FrameLayout.LayoutParams glp = (FrameLayout.LayoutParams) h.gridView.getLayoutParams();

            if (p.getImages() != null && p.getImages().length() > 0) {

                // Column count by image count: 1 gives 1 column, 4 give a 2 by 2 grid 208dp wide,
                // and any other count gives 3 columns.
                if (p.getImages().length() == 1) {
                    h.gridView.setNumColumns(1);
                } else if (p.getImages().length() == 4) {
                    h.gridView.setNumColumns(2);
                    glp.width = CommonUtils.dipToPx(activity, 208);

                } else {
                    h.gridView.setNumColumns(3);
                }

            }


            h.gridView.setLayoutParams(glp);

            // A single image goes in singleImage, sized by computeImageSize, and not in the grid.
            if (p.getImages() != null && p.getImages().length() == 1) {

                h.singleImage.setVisibility(View.VISIBLE);
                h.gridView.setVisibility(View.GONE);
                h.videoLayout.setVisibility(View.GONE);

                // A missing first entry skips sizing and loading, but singleImage stays visible
                // and clickable.
                JSONObject img = p.getImages().optJSONObject(0);
                if (img != null) {
                    String url = img.optString("url");

                    int[] imgSize = computeImageSize(img.optInt("width"), img.optInt("height"));

                    // singleImage's parent must be a LinearLayout for this cast.
                    LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) h.singleImage.getLayoutParams();

                    imgLp.width = imgSize[0];
                    imgLp.height = imgSize[1];

                    h.singleImage.setLayoutParams(imgLp);

                    com.bumptech.glide.Glide.with(activity).load(url).asBitmap().fitCenter().placeholder(R.drawable.default_img).into(h.singleImage);

                }

                h.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePreview(0, p.getImageUrls());
                    }
                });

            } else {


                h.singleImage.setVisibility(View.GONE);

                // A new PostImageAdapter is set on every bind, so the grid always shows this
                // post's images, not those of the recycled holder's previous post.
                h.gridView.setAdapter(new PostImageAdapter(activity, p.getImages()));
                h.videoLayout.setVisibility(View.GONE);
                h.gridView.setVisibility(View.VISIBLE);
                h.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped grid position becomes the start index of the preview.
                        openImagePreview(position, p.getImageUrls());
                    }
                });
            }

        } else {

            // Video path: only the video frame is shown, sized from the snapshot's width and
            // height like a single image.
            h.singleImage.setVisibility(View.GONE);

            h.videoLayout.setVisibility(View.VISIBLE);
            h.gridView.setVisibility(View.GONE);

            JSONObject videoSnap = p.getVideoSnap();

            String url = videoSnap.optString("url");
            int videoThumbHeight;
            int videoThumbWidth;

            int[] wh = computeImageSize(videoSnap.optInt("width"), videoSnap.optInt("height"));

            videoThumbWidth = wh[0];
            videoThumbHeight = wh[1];


            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) h.videoLayout.getLayoutParams();
            lp.width = videoThumbWidth;
            lp.height = videoThumbHeight;

            h.videoLayout.setLayoutParams(lp);

            com.bumptech.glide.Glide.with(activity).load(url).asBitmap().fitCenter().placeholder(R.drawable.default_img).into(h.imageView);

            // getVideoMins goes to DateUtils.formatElapsedTime, which takes seconds. For example,
            // 75 becomes "01:15". The label is hidden when the value is 0 or less.
            h.durationText.setText(formatDuration(p.getVideoMins()));
            h.durationText.setVisibility(p.getVideoMins() > 0 ? View.VISIBLE : View.GONE);

            // The value from getCoverUrl is handed over as the video path to play.
            h.videoLayout.setOnClickListener(new VideoClickListener(p.getCoverUrl()));
        }

    }

    /**
     * formatElapsedTime gives MM:SS, or H:MM:SS once the value reaches an hour.
     */
    private String formatDuration(int duration) {
        return DateUtils.formatElapsedTime(duration);
    }
    
    /**
     * Opens PostsDetailActivity with the post id. A post whose view type is 1 shows a toast and
     * opens nothing.
     */
    class PostClickListener implements View.OnClickListener{

        Post post;

        public PostClickListener(Post post) {
            this.post = post;
        }

        @Override
        public void onClick(View v) {
            if (post.getViewType() == 1) {
                Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent();
            i.setClass(activity, PostsDetailActivity.class);
            i.putExtra("postId", post.getPostId());
            activity.startActivity(i);
        }
    }

    /**
     * Starts PLMediaPlayerActivity with the video path, the adapter's sourcePath and type 2.
     */
    class VideoClickListener implements View.OnClickListener {

        String videoPath;
        public VideoClickListener(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(activity, PLMediaPlayerActivity.class);
            // sourcePath is read when the click happens, so a later setSourcePath call also
            // affects listeners created before it.
            i.putExtra("path", sourcePath);
            i.putExtra("videoPath", videoPath);
            i.putExtra("type", 2);
            activity.startActivity(i);
        }
    }


    /**
     * Likes or unlikes a post depending on isLiked at click time. Deleted posts and logged-out
     * users are stopped first. On a reply it floats "+1" or "-1" over the like icon and posts a
     * count-update event on EventBus. The post's own counters are not changed here.
     */
    class ZanClickListener implements View.OnClickListener {

        PostBaseHolder holder;
        Post post;

        public ZanClickListener(PostBaseHolder holder, Post p) {
            this.holder = holder;
            this.post = p;

        }

        @Override
        public void onClick(View v) {

            if (post.getViewType() == 1) {
                Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
                return;
            }

            // Login is checked with MyApplication.isLoggedIn. The collect and report paths use
            // AppPrefs.isNetworkReady.
            if (!MyApplication.getInstance().isLoggedIn()) {
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(activity, LoginActivity.class);
                activity.startActivity(i);
                return;
            }

            if (post.isLiked()) {
                BirthdayApi.cancelLikePost(post.getPostId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, ParamRequest result) {
                        // The animation and the event do not depend on the reply's status, only on
                        // the request returning a result.
                        showFloatingText("-1", holder.zanImage);

                        ParamRequest pr = new ParamRequest("POST_COUNT_UPDATE");
                        JSONObject params = new JSONObject();
                        try {
                            // SORT_TIME is the type that increaseCount and decreaseCount map to
                            // the like counter and the liked flag. The method field "minus" or
                            // "add" tells which way to change it.
                            params.put("type", Post.SORT_TIME);
                            params.put("postId", post.getPostId());
                            params.put("method", "minus");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pr.setJson(params);
                        EventBus.getDefault().post(pr);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            } else {//点赞

                BirthdayApi.likePost(post.getPostId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, ParamRequest result) {
                        showFloatingText("+1", holder.zanImage);

                        ParamRequest pr = new ParamRequest("POST_COUNT_UPDATE");
                        JSONObject params = new JSONObject();
                        try {
                            params.put("type", Post.SORT_TIME);
                            params.put("postId", post.getPostId());
                            params.put("method", "add");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pr.setJson(params);
                        EventBus.getDefault().post(pr);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }
        }
    }


    /**
     * Floats text from view. The vertical offset is the view's measured height, negated for "+1".
     * Example: a 48px icon gives offsetY -48 for "+1" and 48 for "-1". Text starting with "+" is
     * red, and any other text is grey.
     */
    private void showFloatingText(String text, View view) {
        TextView floatingView = new TextView(activity);
        floatingView.setText(text);

        int yScale = view.getMeasuredHeight();

        if (text.equals("+1")) {
            yScale = -yScale;
        }

        floatingView.setTextColor(activity.getResources().getColor(text.startsWith("+") ? R.color.red : R.color.grey_main));

        com.ufreedom.floatingview.FloatingElement botanicalFloating = new com.ufreedom.floatingview.FloatingBuilder()
                .anchorView(view)
                .targetView(floatingView)
                .offsetY(yScale)
                .floatingTransition(new com.ufreedom.floatingview.transition.TranslateFloatingTransition())
                .build();
        floating.startFloating(botanicalFloating);
    }


    /**
     * Opens the user's HomepageActivity with their id as "uid". A user whose status is 1 does
     * nothing.
     */
    class UserClickListener implements View.OnClickListener{

        UserInfo user;

        public UserClickListener(UserInfo owner) {
            this.user = owner;
        }

        @Override
        public void onClick(View v) {

            if ( user.getStatus()== 1) {
                return;
            }

            Intent i = new Intent();
            i.setClass(activity, HomepageActivity.class);
            i.putExtra("uid", user.getUserId());
            activity.startActivity(i);
        }
    }


    /**
     * Fills the shared header, counters and click targets. In MY_POSTS and HOMEPAGE mode the
     * header shows the owner, and in other modes it shows the circle. FAVORITES mode then hides
     * most of the header and footer. Visibility for level and gender is set more than once, and
     * the last write wins.
     */
    private void bindPostBase(final Post post, RecyclerView.ViewHolder holder) {

        final PostBaseHolder baseHolder = (PostBaseHolder) holder;

        final Circle circle = post.getCircle();
        final UserInfo owner = post.getOwner();

        StringBuilder sb = new StringBuilder();
        // Example: in HOMEPAGE mode with circle name "C" and text "T", the line is a fixed prefix
        // followed by "C T". In other modes it is just "T".
        if (listMode == MODE_HOMEPAGE && circle != null) {
            sb.append("来自 " + circle.getName()+" ");
        }

        if (!TextUtils.isEmpty(post.getText())) {
            sb.append(post.getText());
        }

        baseHolder.addressText.setText(sb.toString());
        // The address line is hidden when neither the circle prefix nor the text added anything.
        baseHolder.addressText.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);

        if (listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE) {

            if (owner != null) {
                com.bumptech.glide.Glide.with(activity)
                        .load(owner.getAvatar())
                        .placeholder(R.drawable.default_avator)
                        .into(baseHolder.coverImage);

                baseHolder.nameText.setText(owner.getNickname());
                baseHolder.levelText.setText("Lv"+owner.getLevel());
                // Gender 0 picks one icon and any other value picks the other. -1 hides the icon.
                baseHolder.genderIcon.setBackgroundResource(owner.getGender() == 0 ? R.drawable.video_femal : R.drawable.video_male);
                baseHolder.genderIcon.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);
                baseHolder.coverImage.setOnClickListener(new UserClickListener(owner));
            }

        } else if (circle != null) {
            com.bumptech.glide.Glide.with(activity)
                    .load(circle.getLogoUrl())
                    .fitCenter()
                    .placeholder(R.drawable.default_img)
                    .into(baseHolder.coverImage);

            baseHolder.nameText.setText(circle.getName());
        }

        // Runs after the header branch, so in favourites mode it hides what that branch filled in
        // and replaces the name with the publish label.
        if (listMode == MODE_FAVORITES) {
            baseHolder.footerView.setVisibility(View.GONE);
            baseHolder.avatarLayout.setVisibility(View.GONE);
            baseHolder.levelText.setVisibility(View.GONE);
            baseHolder.genderIcon.setVisibility(View.GONE);
            baseHolder.addressText.setVisibility(View.GONE);
            baseHolder.nameText.setText(post.getPublishLabel());
            baseHolder.nameText.setTextColor(activity.getResources().getColor(R.color.grey_main));
        }

        if (listMode == MODE_TOPIC) {
            baseHolder.zanImage.setVisibility(View.GONE);
        }

        if (owner != null) {

            baseHolder.levelText.setText("Lv" + owner.getLevel());
            baseHolder.genderIcon.setBackgroundResource(owner.getGender() == 0 ? R.drawable.video_femal : R.drawable.video_male);
            baseHolder.genderIcon.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);

        }

        // Counts come from the local post, so rows show changes from increaseCount and
        // decreaseCount after a rebind.
        baseHolder.viewsText.setText(post.getViewCount() + "浏览");

        baseHolder.zanCountText.setText(String.valueOf(post.getLikeCount()));
        baseHolder.commentCountText.setText(String.valueOf(post.getCommentCount()));

        baseHolder.zanImage.setBackgroundResource(post.isLiked() ?
                R.drawable.post_like : R.drawable.post_unlike);

        // New listeners are attached on every bind because holders are recycled. Each must capture
        // the post now at this position.
        baseHolder.zanLayout.setOnClickListener(new ZanClickListener(baseHolder, post));

        baseHolder.commentLayout.setOnClickListener(new PostClickListener(post));
        // These mode-based settings override earlier ones. When the owner is non-null, the gender
        // icon's final visibility then depends only on whether gender is -1.
        baseHolder.levelText.setVisibility(listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE ? View.VISIBLE : View.GONE);
        baseHolder.genderIcon.setVisibility(listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE ? View.VISIBLE : View.GONE);
        if (owner != null) {
            baseHolder.genderIcon.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);
        }

        baseHolder.contentLayout.setOnClickListener(new PostClickListener(post));

        // In MY_POSTS and HOMEPAGE mode the header opens the owner's homepage, unless the owner's
        // status is 1. In other modes it only shows a toast when the circle or its id is missing.
        baseHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if (listMode == MODE_MY_POSTS || listMode == MODE_HOMEPAGE) {
                    if (owner.getStatus() == 1) {

                        return;
                    }

                    i.setClass(activity, HomepageActivity.class);

                    // The current user's own homepage is opened without a uid
                    UserAccount userProfile = MyApplication.getInstance().getAccount();
                    if (userProfile != null){
                        // The account id is turned into a string before comparing, so the current
                        // user's own homepage opens without a uid extra.
                        if (!String.valueOf(userProfile.getUserId()).equals(owner.getUserId())){
                            i.putExtra("uid", owner.getUserId());
                        }
                    }else{
                        i.putExtra("uid", owner.getUserId());
                    }
                    activity.startActivity(i);


                } else if (circle == null || circle.getId() == null) {
                    Toast.makeText(activity, "该圈子已下架", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * One row per post in the backing list. An empty list gives zero rows.
     */
    @Override
    public int getItemCount() {
        return posts.size();
    }

}
