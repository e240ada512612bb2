package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AvatarTransform;
import com.talnedor.app.utils.ShareUtil;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the current user's avatar and name with one preset wish text, and shares an invite
 * carrying the chosen text.
 */
public class InvieteFragment extends BaseFragment {

    /**
     * Evaluated once when the class loads; downloaded share thumbnails are written under this
     * directory.
     */
    private static final String sharePath = Environment.getExternalStorageDirectory().toString() + "/sampleapp/share/";

    @BindView(2131297921)
    TextView name;
    @BindView(R.id.words)
    TextView words;
    @BindView(R.id.changeWords)
    TextView changeWords;
    @BindView(R.id.share)
    TextView share;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.checkBox)
    CheckBox checkBox;

    /**
     * wishIndex must stay within 0..wishes.length-1; the change button cycles through these texts
     * in order.
     */
    private String[] wishes = {
            "亲，快把你的生日告诉我吧~等你生日的时候会收到我的祝福哦！",
            "有句话一直没敢对你说，想了想还是生日那天说最好，填好你的生日，到了那一天就能听到啦！",
            "多年的好朋友啊，为了那一刻的惊喜，我预谋已久，现在就差你的生日啦！",
            "同舟共济数载，我们默契如初，快来写下你的生日吧，我的祝福已经上路啦！",
            "您的包容和关怀，让我迅速成长，感恩不在言表，请让我和您一起分享生日的喜悦吧！",
            "虽然是微不足道的关心，也希望您能知道我的心意，为您在生日那天送上最美好的祝愿！"
    };

    int wishIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invite_completeinfo_layout, null);
        ButterKnife.bind(this, view);
        bindListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here rather than in onCreateView because Glide.with(getActivity()) needs the
        // fragment attached to its activity.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // The current user is used without a null check, so one must be set before this fragment
        // is shown.
        Person feed = MyApplication.getInstance().getUserInfo();
        Glide.with(getActivity())
                .load(feed.getPlayableUrl())
                .transform(new AvatarTransform(getActivity()))
                .centerCrop().into(avatar);
        name.setText(feed.getTitle());
        words.setText(wishes[wishIndex]);
    }

    private void bindListeners() {
        changeWords.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Wraps around: with six texts, index 5 becomes 6 and is reset to 0.
                wishIndex++;
                if (wishIndex >= wishes.length) {
                    wishIndex = 0;
                }
                words.setText(wishes[wishIndex]);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareInvite();
            }
        });
    }


    private void shareInvite() {
        // The loop does not break, so when several entries have mode KIND_5 the last one wins.
        ArrayList<SnsAccount> medias = AppPrefs.getUserAccount(getContext()).getMediaInfoList();
        SnsAccount birthdayShared = null;
        if (medias != null) {
            for (SnsAccount media : medias) {
                if (media.getMode() == SnsAccount.KIND_5) {
                    birthdayShared = media;
                }
            }
        }
        // A null list, an empty list or no KIND_5 entry all end here, before any token request.
        if (birthdayShared == null) {
            showToast("参数错误");
            return;
        }

        final String fromUid = birthdayShared.getIntro();
        TokenManager.getInstance()
                .getToken(new TokenManager.TokenCallback() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(AuthToken token) {
                        dismissLoading();
                        // wishes[wishIndex] is read when the token arrives, so the text shown at
                        // that moment is sent. reversible is 1 when checkBox is checked, else 0.
                        String shareUrl = "/pages/group/previewAdd/index?fromUid=" + fromUid + "&content="
                                + wishes[wishIndex] + "&fromUuid=" + token.getUserId()
                                + "&reversible=" + (checkBox.isChecked() ? 1 : 0)
                                + "&_sharedBy=" + fromUid;
                        Log.e("numerlogy", "onSuccess: " + shareUrl);
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setCategory(shareUrl);
                        shareInfo.setSavePath("YOUR_MINI_PROGRAM_ID");
                        shareInfo.setName("塔罗牌占卜屋");
                        shareInfo.setUrl("https://m.invite.example/");
                        shareInfo.setImage("https://static.invite.example/uploads/icon/thumb/miniapp_invite.jpg");
                        shareMiniProgram(shareInfo);

                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    private void shareMiniProgram(final ShareInfo shareInfo) {
        // The file name comes from the image URL's hashCode, so the same URL always maps to the
        // same name. A negative hash gives a name like "t-123.jpg".
        new DownloadTask(shareInfo.getImage(), sharePath, "t" + shareInfo.getImage().hashCode() + ".jpg", new DownloadTask.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long totalSize, long writtenSize) {
            }

            @Override
            public void onComplete(File file) {
                // If no file was written, the share keeps the remote image URL. onCancel is
                // empty, and a failed download shows its error and shares nothing.
                if (file.exists()) {
                    shareInfo.setImage(file.getAbsolutePath());
                }

                new ShareUtil().shareToWechat(shareInfo, getActivity(), true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        }).execute();
    }

}
