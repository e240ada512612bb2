package com.talnedor.tlpzbw;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnedor.app.utils.WeChatShareHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 分享做好的贺卡：显示 CreateCardActivity 截下的贺卡图片（extra "pic"），可分享给微信好友或朋友圈；
 * 分享的说明文字取 extra "text"。
 */
public class CardShareActivity extends BaseActivity {
    private String picPath;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分享贺卡");
        picPath = getIntent().getStringExtra("pic");
        text = getIntent().getStringExtra("text");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView cardImage = new ImageView(this);
        cardImage.setAdjustViewBounds(true);
        if (picPath != null) {
            cardImage.setImageBitmap(BitmapFactory.decodeFile(picPath));
        }
        root.addView(cardImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(createShareButton("分享给微信好友", true));
        root.addView(createShareButton("分享到朋友圈", false));
        setContentView(root);
    }

    private Button createShareButton(String title, final boolean toSession) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WeChatShareHelper.getInstance(CardShareActivity.this, toSession).shareImageFile(picPath, text, "贺卡");
            }
        });
        return button;
    }
}
