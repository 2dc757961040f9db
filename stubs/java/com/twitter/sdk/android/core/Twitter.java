package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for com.twitter.sdk.android.core.Twitter (twitter-core is not served): keeps the
 * configuration it is initialized with. No Twitter service is reached from here.
 */
public class Twitter {
    private static volatile Twitter instance;
    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    public static void initialize(TwitterConfig config) {
        // The configuration is kept as given, so without a TwitterAuthConfig getTwitterAuthConfig
        // returns null, whereas the real SDK builds one from the app's consumer key and secret
        // string resources.
        instance = new Twitter(config);
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return config.twitterAuthConfig;
    }

    public Context getContext() {
        return config.context;
    }
}
