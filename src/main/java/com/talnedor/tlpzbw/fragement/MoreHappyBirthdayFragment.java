/*
 * Shows a "more birthdays" card built from a ShareList under the "data" argument: up to three
 * avatars, the first three titles and a heading. onCreateView inflates the layout and binds the
 * ButterKnife fields, and onActivityCreated then fills them through bindBirthdays. A missing
 * bundle, ShareList or item list leaves the card as it was inflated.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareList;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.ArrayList;

public class MoreHappyBirthdayFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.leftAvatar)
    CircleImageView leftAvatar;
    @BindView(R.id.midAvatar)
    CircleImageView midAvatar;
    @BindView(R.id.rightAvatar)
    CircleImageView rightAvatar;
    @BindView(R.id.names)
    TextView names;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.morehappybirthday, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取数据
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        ShareList shareList = (ShareList) bundle.getSerializable("data");
        if (shareList == null) {
            return;
        }
        bindBirthdays(shareList.getItems());
    }

    private void bindBirthdays(ArrayList<Person> birthdayList) {
        if (birthdayList == null) {
            return;
        }

        // Only the first three persons are used. Five persons give three images and the names "A B
        // C", joined by single spaces. Two persons give two images, and the right avatar is
        // hidden.
        int isTodayYears = 0;
        StringBuilder nameSb = new StringBuilder();
        String images[] = new String[birthdayList.size() <= 3 ? birthdayList.size() : 3];
        for (int i = 0; i < birthdayList.size(); i++) {
            if (i < 3) {
                Person feed = birthdayList.get(i);
                isTodayYears += feed.getCount();
                images[i] = feed.getLocalPath();
                if (i != 0) {
                    nameSb.append(" ");
                }
                nameSb.append(feed.getTitle());
            }
        }
        // The heading depends on the summed getCount of those persons: zero picks "今天您还有" and any
        // other sum picks "近期您还有". An empty list sums to zero, hides every avatar and leaves only
        // "等多位好友" in names.
        title.setText(isTodayYears == 0 ? "今天您还有" : "近期您还有");
        // Index 0 loads into the left avatar, 1 into the middle one and any later index into the
        // right one. images holds at most three entries, so the last branch only ever sees index
        // 2.
        for (int j = 0; j < images.length; j++) {
            if (j == 0) {
                Glide.with(MoreHappyBirthdayFragment.this)
                        .load(images[0])
                        .into(leftAvatar);
            } else if (j == 1) {
                Glide.with(MoreHappyBirthdayFragment.this)
                        .load(images[1])
                        .into(midAvatar);
            } else {
                Glide.with(MoreHappyBirthdayFragment.this)
                        .load(images[2])
                        .into(rightAvatar);
            }
        }
        leftAvatar.setVisibility(images.length > 0 ? View.VISIBLE : View.GONE);
        midAvatar.setVisibility(images.length > 1 ? View.VISIBLE : View.GONE);
        rightAvatar.setVisibility(images.length > 2 ? View.VISIBLE : View.GONE);
        names.setText(nameSb.toString() + "等多位好友");
    }
}
