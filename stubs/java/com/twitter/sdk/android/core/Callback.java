package com.twitter.sdk.android.core;

/** Stand-in for com.twitter.sdk.android.core.Callback (twitter-core is not served): the result of an asynchronous Twitter call. */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
