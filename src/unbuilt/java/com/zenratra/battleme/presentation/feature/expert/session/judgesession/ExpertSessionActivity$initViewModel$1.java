/*
 * Supplies, on each invoke, a ViewModelLocator built from the captured component, which
 * ExpertSessionActivity.initViewModel passes as the view model's owner.
 */
package com.zenratra.battleme.presentation.feature.expert.session.judgesession;

import android.content.ComponentCallbacks;

import androidx.lifecycle.ViewModelStoreOwner;

import unnamed.ArityLambda;
import unnamed.StateRegistryOwner;
import unnamed.ViewModelLocator;
import unnamed.ZeroArgFunction;

public final class ExpertSessionActivity$initViewModel$1 extends ArityLambda<ViewModelLocator> implements ZeroArgFunction<ViewModelLocator> {
    public final ComponentCallbacks callbacks;

    public ExpertSessionActivity$initViewModel$1(ComponentCallbacks callbacks) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final ViewModelLocator invoke() {
        ViewModelLocator.Companion locatorCompanion = ViewModelLocator.Companion;
        ComponentCallbacks owner = callbacks;
        // The component must be a ViewModelStoreOwner or the cast throws; it is passed as state
        // registry owner only when it also implements StateRegistryOwner, otherwise null.
        return locatorCompanion.from((ViewModelStoreOwner) owner, owner instanceof StateRegistryOwner ? (StateRegistryOwner) owner : null);
    }
}
