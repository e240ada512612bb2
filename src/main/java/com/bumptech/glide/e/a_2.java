/*
 * Wraps another provider and lets callers replace its source decoder and source encoder on this
 * copy only. Each getter returns the local value when one is set and otherwise asks the parent, so
 * an unset field means "inherit". Cloning copies the override fields, which lets several variants
 * share one parent.
 */
package com.bumptech.glide.e;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

public class a_2<A, T, Z, R> implements f<A, T, Z, R>, Cloneable {
    private final f<A, T, Z, R> a;
    private com.bumptech.glide.load.ResourceDecoder<File, Z> b;
    private com.bumptech.glide.load.ResourceDecoder<T, Z> c;
    private com.bumptech.glide.load.Encoder<T> f;
    private com.bumptech.glide.load.ResourceEncoder<Z> d;

    private com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> e;

    @Override
    public Object clone() {
        return this.g();
    }

    public a_2(f<A, T, Z, R> parent) {
        this.a = parent;
    }

    @Override
    public ModelLoader<A, T> e() {
        return this.a.e();
    }

    /**
     * Overloaded by parameter type with the encoder setter below; passing null makes
     * getSourceDecoder fall back to the parent again.
     */
    public void a(com.bumptech.glide.load.ResourceDecoder<T, Z> sourceDecoder) {
        this.c = sourceDecoder;
    }

    public void a(com.bumptech.glide.load.Encoder<T> sourceEncoder) {
        this.f = sourceEncoder;
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<File, Z> getCacheDecoder() {
        // Per-slot fallback: a null local field means the parent's value is returned, and each
        // slot is checked on its own.
        return this.b != null?this.b:this.a.getCacheDecoder();
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<T, Z> getSourceDecoder() {
        return this.c != null?this.c:this.a.getSourceDecoder();
    }

    @Override
    public com.bumptech.glide.load.Encoder<T> getSourceEncoder() {
        return this.f != null?this.f:this.a.getSourceEncoder();
    }

    @Override
    public com.bumptech.glide.load.ResourceEncoder<Z> getEncoder() {
        return this.d != null?this.d:this.a.getEncoder();
    }

    @Override
    public com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R> f() {
        return this.e != null?this.e:this.a.f();
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the parent and the current decoder and
     * encoder objects, but later setter calls on one copy do not change the other. The class
     * implements Cloneable, so the checked exception is only rethrown unchecked.
     */
    public a_2<A, T, Z, R> g() {
        try {
            return (a_2)super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
