package com.twitter.sdk.android.core;

/** Stand-in for com.twitter.sdk.android.core.TwitterAuthToken (twitter-core is not served): an OAuth 1.0a token and secret. */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
