/*
 * Lets the user pick a circle for a ForumEntity passed in the intent, then posts it and opens its
 * detail screen. onCreate loads the circle list into CircleAdapter. Tapping a row writes that
 * circle's id into the shared forum and opens a confirm dialog. Confirming goes through
 * postToForum, which either posts at once or first fetches the profile. If the nickname is still
 * the default, it offers a nickname dialog whose skip or save paths end in postForum. postForum
 * starts PostForumService, opens PostsDetailActivity, returns RESULT_OK and finishes.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ChannelListHolder;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Channel;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.tlpzbw.service.PostForumService;
import com.talnedor.app.utils.AppPrefs;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseCircleActivity extends BaseActivity {

    @BindView(R.id.list_circle)
    RecyclerView listCircle;

    /**
     * Read from the intent in onCreate and changed in place by row taps (circle id); it is the
     * object sent to both the service and the detail screen.
     */
    private ForumEntity forum;
    /**
     * Built on first use and kept, so later calls only show it again with the listeners set the
     * first time.
     */
    private Dialog nicknameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_circle);
        ButterKnife.bind(this);
        setTitle("选择圈子");
        // Without this extra the method returns early: no layout manager is set and no request is
        // made, so the list stays empty.
        forum = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        if (forum == null) {
            return;
        }
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        listCircle.setLayoutManager(lm);
        loadCircles();
    }

    private void loadCircles() {
        BirthdayApi.getForumCircles(false, new ResultCallback<ChannelListHolder>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ChannelListHolder result) {
                dismissLoading();
                // The isFinishing check keeps a late response from touching a screen that is
                // closing.
                if (isFinishing() || result == null) return;
                // An empty or missing item list leaves the RecyclerView with no adapter, so
                // nothing is shown and no error is reported.
                if (result.getItems() != null && result.getItems().size() > 0) {
                    listCircle.setAdapter(new CircleAdapter(result.getItems()));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * The service is started before the detail screen opens, and both get the same forum,
     * including the circle id set by the row tap.
     */
    private void postForum() {
        Intent intent = new Intent(this,PostForumService.class);
        intent.putExtra("ForumEntity", forum);
        this.startService(intent);
        openPostsDetail();
    }

    private void openPostsDetail(){
        Intent intent = new Intent();
        intent.setClass(ChooseCircleActivity.this, PostsDetailActivity.class);
        intent.putExtra("ForumEntity",forum);
        startActivity(intent);
        // RESULT_OK is set before finish so the caller sees success once this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    private void postToForum() {
        // Guards the confirm button path; with a null forum nothing is posted.
        if (forum == null) return;
        // Once the stored flag is set, later posts skip the profile check; checkNickname sets that
        // flag itself.
        if (AppPrefs.hasChangedUser()) {
            postForum();
        } else {
            checkNickname();
        }
    }

    private void showNicknameDialog() {
        if (nicknameDialog == null) {
            nicknameDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = nicknameDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            // FLAG_DIM_BEHIND is still added, but a dim amount of 0 leaves the content behind
            // fully visible.
            lp.dimAmount = 0f;
            nicknameDialog.getWindow().setAttributes(lp);
            nicknameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            nicknameDialog.setContentView(R.layout.dialog_set_nickname);
            // Turning off outside-touch cancel means the dialog can only be left through skip or
            // save, and both lead towards a post.
            nicknameDialog.setCanceledOnTouchOutside(false);
            final EditText et = (EditText) nicknameDialog.findViewById(R.id.et_name);
            nicknameDialog.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    nicknameDialog.dismiss();
                    postForum();
                }
            });
            nicknameDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String name = et.getText().toString().trim();
                    // The name is trimmed first, so whitespace alone counts as empty and only
                    // shows a toast; the dialog stays open.
                    if (TextUtils.isEmpty(name)) {
                        showShortToast("请输入昵称");
                    } else {
                        // The dialog is dismissed before the request runs, so a failed save or a
                        // status other than "1" leaves the user on the list with nothing posted.
                        nicknameDialog.dismiss();
                        saveNickname(name);
                    }
                }
            });
        }
        if (!nicknameDialog.isShowing()) {
            nicknameDialog.show();
            VdsAgent.showDialog(nicknameDialog);
        }
    }

    private void saveNickname(String name) {
        BirthdayApi.updateNickname(name, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest result) {
                dismissLoading();
                if (isFinishing() || result == null) return;
                String status = result.getParam("status");
                // Only status "1" counts as success; that is the one branch here that leads on to
                // postForum.
                if ("1".equals(status)) {
                    showShortToast("保存成功");
                    postForum();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * The checked flag is stored before the request runs and cleared again if the request fails.
     */
    private void checkNickname() {
        AppPrefs.setChangedUser(true);
        BirthdayApi.fetchProfile("", new ResultCallback<MemberInfo>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, MemberInfo result) {
                dismissLoading();
                if (isFinishing() || result == null) return;
                // The default nickname is "用户" followed by the uid, so uid 42 gives "用户42". A
                // profile nickname equal to that means it was never changed, and the user is
                // prompted to set one.
                String nickname = "用户" + MyApplication.getInstance().getUserInfo().getUid();
                if (nickname.equals(result.getNickname())) {
                    showNicknameDialog();
                } else {
                    postForum();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // Clearing the flag means the next post attempt runs the profile check again
                // instead of posting straight away.
                AppPrefs.setChangedUser(false);
                if (isFinishing()) return;
                // A failed profile fetch does not block the post; it goes ahead unless the screen
                // is finishing.
                postForum();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code of 1 posts the forum, whatever resultCode or data came back.
        if (requestCode == 1) {
            postForum();
        }
    }

    class CircleAdapter extends RecyclerView.Adapter<CircleViewHolder> {
        /**
         * The empty initial list is replaced by the constructor argument; loadCircles only builds
         * this adapter with a non-empty list.
         */
        private ArrayList<Channel> circles = new ArrayList<>();
        /**
         * Confirm dialog shared by all rows, created once and reused for every tap.
         */
        private Dialog dialog;

        CircleAdapter(ArrayList<Channel> circles) {
            this.circles = circles;
        }

        @Override
        public int getItemCount() {
            return circles.size();
        }

        @Override
        public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(ChooseCircleActivity.this, R.layout.item_forum_circle, null);
            CircleViewHolder holder = new CircleViewHolder(itemView);
            holder.avatarView = (ImageView)itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
            holder.nameView = (TextView)itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            holder.introView = (TextView)itemView.findViewById(R.id.tv_introduce);
            return holder;
        }

        @Override
        public void onBindViewHolder(final CircleViewHolder holder, final int position) {
            final Channel channel = circles.get(position);
            // The placeholder image shows while the logo loads, and fitCenter scales the logo to
            // fit inside the avatar view.
            Glide.with(ChooseCircleActivity.this).load(channel.getLogoUrl()).placeholder(R.drawable.default_img).crossFade().fitCenter().into(holder.avatarView);
            holder.nameView.setText(channel.getName());
            holder.introView.setText(channel.getDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The circle id is written into forum at tap time, before any confirmation, so
                    // cancelling leaves the last tapped id in place.
                    forum.setCircleId(channel.getId());
                    showConfirmDialog(channel.getName());
                }
            });
        }

        private void showConfirmDialog(String name) {
            if (dialog == null) {
                dialog = new Dialog(ChooseCircleActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.x = 0;
                lp.y = 0;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setContentView(R.layout.dialog_post_forum);
                dialog.setCanceledOnTouchOutside(false);
            }
            // The circle name and both button listeners are set on every call, not only when the
            // dialog is created, so the reused dialog always shows the current circle.
            TextView tvCircle = (TextView)dialog.findViewById(R.id.tv_circle);
            tvCircle.setText(name);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // postToForum may post, show the nickname dialog or start a profile request;
                    // the confirm dialog is dismissed after that call in each case.
                    postToForum();
                    dialog.dismiss();
                }
            });
            // The isShowing check avoids a second show call while the dialog is already visible.
            if (!dialog.isShowing()) {
                dialog.show();
                VdsAgent.showDialog(dialog);
            }
        }
    }

    /**
     * Holds the avatar, name and introduction views, which onCreateViewHolder assigns once per
     * inflated row.
     */
    class CircleViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView introView;

        CircleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
