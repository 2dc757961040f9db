package com.twitter.sdk.android.core;

/** Stand-in for com.twitter.sdk.android.core.Result (twitter-core is not served): the data of a successful call. */
public class Result<T> {
    public final T data;
    public final retrofit2.Response response;

    public Result(T data, retrofit2.Response response) {
        this.data = data;
        this.response = response;
    }
}
