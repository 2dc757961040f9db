package com.zenratra.battleme.shared.startup;

import android.content.Context;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ParameterChecks;
import unnamed.StartupInitializer;
import unnamed.WorkConfiguration;
import unnamed.WorkManagerFacade;

public final class WorkManagerProviderInitializer implements StartupInitializer<Boolean> {
    @Override
    public List<Class<? extends StartupInitializer<?>>> dependencies() {
        // With no dependencies, this can run as soon as startup begins.
        return CollectionUtils.emptyList();
    }

    @Override
    public Boolean create(Context context) {
        ParameterChecks.checkNotNull(context, "context");
        // The configuration keeps every builder default.
        WorkManagerFacade.initialize(context, new WorkConfiguration.Builder().build());
        return Boolean.FALSE;
    }
}
