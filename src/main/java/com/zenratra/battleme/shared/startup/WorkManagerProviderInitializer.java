/*
 * Initializes WorkManager with a default configuration when androidx.startup runs it, and declares
 * no other initializers that must run first.
 */
package com.zenratra.battleme.shared.startup;

import android.content.Context;

import java.util.List;

import androidx.startup.Initializer;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class WorkManagerProviderInitializer implements Initializer<Boolean> {
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.emptyList();
    }

    @Override
    public Boolean create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        WorkManager.initialize(context, new Configuration.Builder().build());
        // The returned value always says false and is not used in this file.
        return Boolean.FALSE;
    }
}
