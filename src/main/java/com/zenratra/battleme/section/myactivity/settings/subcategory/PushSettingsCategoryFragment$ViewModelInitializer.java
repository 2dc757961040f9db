/*
 * Resolves PushSettingCategoryViewModel lazily for the category fragment. It stores the store
 * owner, an optional qualifier and a parameter factory, and on invoke asks KoinViewModelResolver
 * for that view model class with all three. Nothing is resolved until invoke runs, which the
 * fragment's lazy delegate does on first access.
 */
package com.zenratra.battleme.section.myactivity.settings.subcategory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import unnamed.KoinViewModelResolver;
import kotlin.jvm.internal.Lambda;
import unnamed.PushSettingCategoryViewModel;
import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.internal.Reflection;

public final class PushSettingsCategoryFragment$ViewModelInitializer extends Lambda implements Function0 {
    public final ViewModelStoreOwner owner;
    public final Qualifier qualifier;
    public final Function0 parameters;

    public PushSettingsCategoryFragment$ViewModelInitializer(ViewModelStoreOwner owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return KoinViewModelResolver.resolveViewModel(this.owner, this.qualifier, Reflection.getOrCreateKotlinClass(PushSettingCategoryViewModel.class), this.parameters);
    }
}
