/*
 * Runs a name-score contest screen that needs a logged-in user with a name. It lists players from
 * the user's share record with their name scores, and lets the user build and open a share image.
 * onCreate sends users who are not logged in to the login screen and users without a name to an
 * editor; an OK result from the editor enters setupListeners. Sharing is a chain of server calls
 * (shareGame, loadShareImage, fetchShareLink, then openShareGame), each started from the previous
 * callback, and the list comes from loadPlayers followed by loadScores. Every callback dismisses
 * the loading dialog, and every result handler stops if the activity is finishing or the reply is
 * null.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.BuddyPageResp;
import com.talnedor.api.ShortUrlList;
import com.talnedor.api.NameScoreMap;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ShortUrl;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.ResourceEntry;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class NamePKActivity extends BaseActivity {

    @BindView(R.id.iv_qrCode)
    ImageView ivQRCode;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.list_test)
    MyListView listTest;

    /**
     * Set in onCreate and read again after the name editor returns; its state and local path feed
     * the share image request.
     */
    private Person currentUser;

    /**
     * Replaced by the buddy list from the server and read by the score adapter.
     */
    private ArrayList<Person> playerList = new ArrayList<>();
    /**
     * Name scores keyed by a person's title, replaced on each score reply.
     */
    private HashMap<String, ResourceEntry> scoreMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_name_pk);
        ButterKnife.bind(this);

        setTitle("姓名打分大PK");

        // The return is needed because requireLogin has already finished this activity and the
        // user lookup must not run.
        if (!this.isLoggedIn()) {
            requireLogin();
            return;
        }

        currentUser = MyApplication.getInstance().getUserInfo();

        // A null user or an empty title opens the editor instead, so listeners and the player list
        // are then set up only in onActivityResult.
        if (currentUser == null || TextUtils.isEmpty(currentUser.getTitle())) {
            openNameEditor();
        } else {
            setupListeners();
        }
    }

    /**
     * Both icons start the same share chain, and players are loaded here so this happens only once
     * a named user exists.
     */
    private void setupListeners() {
        ivQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareGame();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareGame();
            }
        });

        loadPlayers();
    }

    private void shareGame() {
        // If no account of this kind is bound, or its intro is empty, the tap does nothing.
        SnsAccount snsAccount = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
        if (snsAccount != null && !TextUtils.isEmpty(snsAccount.getIntro())) {
            BirthdayApi.getMiniProgramPathForUser(snsAccount.getIntro(), "4", new ResultCallback<ShareInfo>() {
                @Override
                public void onStart() {
                    showLoadingDialog("");
                }

                @Override
                public void onResult(int code, ShareInfo resp) {
                    dismissLoading();
                    if (isFinishing() || null == resp) return;
                    // The reply's category becomes the path segment for the next step.
                    loadShareImage(resp.getCategory());
                }

                @Override
                public void onError(ApiException ex) {
                    dismissLoading();
                }
            });
        }
    }

    private void loadShareImage(String parent) {
        if (TextUtils.isEmpty(parent)) {
            return;
        }

        String path = "http://miniapp-birthday/" + parent;

        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(path);

        BirthdayApi.shortenPaths(pathList, new ResultCallback<ShortUrlList>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ShortUrlList resp) {
                dismissLoading();
                if (isFinishing() || null == resp) return;

                // Only the code of the first returned group is used. An empty or null group list
                // ends the chain.
                if (resp.getUrls() != null && resp.getUrls().size() > 0) {
                    ShortUrl info = resp.getUrls().get(0);
                    String strPath = info.getCode();
                    fetchShareLink(strPath);
                }
            }

            @Override
            public void onError(ApiException ex) {
                dismissLoading();
            }
        });
    }

    private void fetchShareLink(String path) {
        // Sends type 3 with the current user's state and local path plus the shortened code; the
        // url parameter of the reply is the image to share.
        BirthdayApi.getShareImage(3, currentUser.getState(), currentUser.getLocalPath(), path, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest resp) {
                dismissLoading();
                if (isFinishing() || null == resp) return;

                openShareGame(resp.getParam("url"));
            }

            @Override
            public void onError(ApiException ex) {
                dismissLoading();
            }
        });
    }

    private void openShareGame(String picUrl) {
        // An empty or missing url ends the chain without opening anything.
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, ShareGameActivity.class);
        intent.putExtra("img", picUrl);
        startActivity(intent);
    }

    private void loadPlayers() {
        SnsAccount snsAccount = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
        if (snsAccount != null && !TextUtils.isEmpty(snsAccount.getIntro())) {
            // Requests type 3 records for the account intro with an empty third argument; the
            // buddies in the reply become the player list.
            BirthdayApi.getShareRecord(3, snsAccount.getIntro(), "", new ResultCallback<BuddyPageResp>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onResult(int code, BuddyPageResp resp) {
                    dismissLoading();
                    if (isFinishing() || null == resp) return;

                    // An empty or null buddy list shows the empty text and leaves playerList as it
                    // was, so on a first load no score request follows.
                    if (resp.getBuddies() != null && resp.getBuddies().size() > 0) {
                        playerList = resp.getBuddies();

                        tvEmpty.setVisibility(View.GONE);
                        listTest.setVisibility(View.VISIBLE);

                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                        listTest.setVisibility(View.GONE);
                    }

                    if (currentUser != null && playerList.size() > 0) {
                        loadScores(playerList);
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    dismissLoading();
                }
            });
        }
    }

    private void loadScores(ArrayList<Person> players) {
        // Checks the field playerList rather than the players argument; both refer to the same
        // list when called from loadPlayers.
        if (currentUser != null && playerList.size() > 0) {
            BirthdayApi.getNameScores(players, new ResultCallback<NameScoreMap>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onResult(int code, NameScoreMap resp) {
                    dismissLoading();
                    if (isFinishing() || null == resp) return;

                    // A new adapter is built on each reply, pairing the players with scores by
                    // title.
                    scoreMap = resp.getScores();
                    listTest.setAdapter(new ScoreListAdapter(playerList, scoreMap));
                }

                @Override
                public void onError(ApiException ex) {
                    dismissLoading();
                }
            });
        }
    }

    private void requireLogin() {
        showShortToast("请先登录后再使用");

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the user leaving, so
        // onUserLeaveHint is not called on this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forLog", true);
        startActivity(intent);
        // Finishing keeps this screen from staying behind the login screen.
        finish();
    }

    private void openNameEditor() {

        showShortToast("请先完善自己的姓名");

        Intent intent = new Intent();
        intent.setClass(this, AddBirthActivity.class);
        // setFlags replaces any earlier flags, and single-top is then added to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
        this.overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()), CommonUtils.getZoomOutAnim(getApplicationContext()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current user is re-read because the editor may have just set the name.
        if (resultCode == RESULT_OK && requestCode == 1) {
            currentUser = MyApplication.getInstance().getUserInfo();
            // Only an OK result for request 1 sets up listeners and loads the list; a cancelled
            // edit leaves the screen with no click handling and no players.
            setupListeners();
        }
    }

    /**
     * Holds a row's views so that recycled rows skip the findViewById lookups.
     */
    class ScoreViewHolder {
        CircleImageView avatar;
        TextView nameView;
        TextView contentView;
        TextView scoreView;
    }

    class ScoreListAdapter extends BaseAdapter {

        private HashMap<String, ResourceEntry> scoreMap = new HashMap<>();
        private ArrayList<Person> players = new ArrayList<>();
        /**
         * Loaded from assets once per adapter and applied only to rows that have a score.
         */
        private Typeface typeface;

        ScoreListAdapter(ArrayList<Person> players, HashMap<String, ResourceEntry> scores) {
            this.players = players;
            this.scoreMap = scores;
            typeface = Typeface.createFromAsset(getAssets(),"fonts/DIN_Condensed_Bold.ttf");
        }

        @Override
        public int getCount() {
            return this.players.size();
        }

        @Override
        public Object getItem(int position) {
            return this.players.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreViewHolder holder;

            // A null convertView means a new row, so it is inflated and its holder stored as the
            // tag; otherwise the holder is taken from the tag.
            if (convertView == null) {
                holder = new ScoreViewHolder();
                convertView = View.inflate(NamePKActivity.this, R.layout.item_name_score, null);
                holder.avatar = convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.nameView = convertView.findViewById(com.netease.nim.uikit.R.id.tv_name);
                holder.contentView = convertView.findViewById(R.id.tv_content);
                holder.scoreView = convertView.findViewById(R.id.tv_score);

                convertView.setTag(holder);
            } else {
                holder = (ScoreViewHolder) convertView.getTag();
            }

            Person person = this.players.get(position);
            // The avatar loads from the person's local path and shows the default drawable until
            // it arrives.
            com.bumptech.glide.Glide.with(NamePKActivity.this).load(person.getLocalPath()).placeholder(R.drawable.default_avator).crossFade().into(holder.avatar);

            // Scores are looked up by the person's title; a score of 88 is shown as 88'.
            ResourceEntry item = this.scoreMap.get(person.getTitle());
            if (item != null) {
                holder.nameView.setText(item.getName());
                holder.scoreView.setText(item.getScore()+"'");
                holder.contentView.setText(item.getContent());

                holder.scoreView.setTypeface(typeface);
            } else {
                // Recycled rows would otherwise keep another player's text, so a missing score
                // clears all three fields.
                holder.nameView.setText("");
                holder.scoreView.setText("");
                holder.contentView.setText("");
            }

            return convertView;
        }
    }
}
