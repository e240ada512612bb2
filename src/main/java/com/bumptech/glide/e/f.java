/*
 * Adds to a DataLoadProvider the model loader for A to T and a Z-to-R transcoder.
 */
package com.bumptech.glide.e;

import com.bumptech.glide.load.model.ModelLoader;

public interface f<A, T, Z, R> extends com.bumptech.glide.provider.DataLoadProvider<T, Z> {
    ModelLoader<A, T> e();

    com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> f();
}
