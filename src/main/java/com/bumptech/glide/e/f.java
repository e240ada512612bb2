package com.bumptech.glide.e;

import com.bumptech.glide.load.c.j;

public interface f<A, T, Z, R> extends b_2<T, Z> {
    j<A, T> e();

    com.bumptech.glide.load.resource.e.c_2<Z, R> f();
}
