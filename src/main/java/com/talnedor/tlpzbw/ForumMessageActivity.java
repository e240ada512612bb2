package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ForumMessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);

        Intent intent = new Intent();
        intent.setData(Uri.parse("interlocution://systemmsg?intent={\"type\":\"1\"}"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        // Finishing right after the launch keeps this screen out of the back stack.
        this.finish();
    }
}
