// Stand-in for TakePhoto's TResult (com.jph.takephoto): the outcome of one pick or capture.
package com.jph.takephoto.model;

import android.net.Uri;

public class TResult {
    private final Uri uri;

    public TResult(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
