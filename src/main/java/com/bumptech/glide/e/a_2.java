package com.bumptech.glide.e;

import com.bumptech.glide.load.c.j;

import java.io.File;

public class a_2<A, T, Z, R> implements f<A, T, Z, R>, Cloneable {
    private final f<A, T, Z, R> a;
    private com.bumptech.glide.load.e<File, Z> b;
    private com.bumptech.glide.load.e<T, Z> c;
    private com.bumptech.glide.load.b_2<T> f;
    private com.bumptech.glide.load.f<Z> d;

    private com.bumptech.glide.load.resource.e.c_2<Z, R> e;

    @Override
    public Object clone() {
        return this.g();
    }

    public a_2(f<A, T, Z, R> parent) {
        this.a = parent;
    }

    @Override
    public j<A, T> e() {
        return this.a.e();
    }

    public void a(com.bumptech.glide.load.e<T, Z> sourceDecoder) {
        this.c = sourceDecoder;
    }

    public void a(com.bumptech.glide.load.b_2<T> sourceEncoder) {
        this.f = sourceEncoder;
    }

    @Override
    public com.bumptech.glide.load.e<File, Z> a() {
        return this.b != null?this.b:this.a.a();
    }

    @Override
    public com.bumptech.glide.load.e<T, Z> b() {
        return this.c != null?this.c:this.a.b();
    }

    @Override
    public com.bumptech.glide.load.b_2<T> c() {
        return this.f != null?this.f:this.a.c();
    }

    @Override
    public com.bumptech.glide.load.f<Z> d() {
        return this.d != null?this.d:this.a.d();
    }

    @Override
    public com.bumptech.glide.load.resource.e.c_2<Z, R> f() {
        return this.e != null?this.e:this.a.f();
    }

    public a_2<A, T, Z, R> g() {
        try {
            return (a_2)super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
