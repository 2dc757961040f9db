/*
 * Creates AuthActivity's TwitterAuthHelper; each call returns a new helper, so every activity
 * instance that reads its lazy field gets its own.
 */
package com.zenratra.battleme.section.auth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.TwitterAuthHelper;

public final class TwitterAuthHelperProvider extends Lambda<TwitterAuthHelper> implements Function0<TwitterAuthHelper> {
    public static final TwitterAuthHelperProvider INSTANCE = new TwitterAuthHelperProvider();

    public TwitterAuthHelperProvider() {
        super(0);
    }

    @Override
    public final TwitterAuthHelper invoke() {
        return new TwitterAuthHelper();
    }
}
