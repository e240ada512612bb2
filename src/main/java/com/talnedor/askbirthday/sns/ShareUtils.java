package com.talnedor.askbirthday.sns;

import android.net.Uri;
import android.os.Bundle;

/**
 * 社交平台回调地址的解析。
 */
public class ShareUtils {

    /**
     * 把网址查询串与 # 之后的参数（OAuth 回调常放在那里）解码后放进 Bundle；同名时 # 之后的为准。
     */
    public static Bundle parseUrlParams(String url) {
        Bundle params = new Bundle();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        addParams(params, uri.getEncodedQuery());
        addParams(params, uri.getEncodedFragment());
        return params;
    }

    private static void addParams(Bundle params, String encoded) {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            params.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
        }
    }
}
