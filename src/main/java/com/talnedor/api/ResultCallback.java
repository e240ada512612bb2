/*
 * Receives an API call's start, its result with an integer code and typed value, or an
 * ApiException.
 */
package com.talnedor.api;

public interface ResultCallback<T> {
    void onStart();

    void onResult(int code, T result);

    void onError(ApiException e);
}
