package com.twitter.sdk.android.core;

/** Stand-in for com.twitter.sdk.android.core.TwitterException (twitter-core is not served). */
public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
