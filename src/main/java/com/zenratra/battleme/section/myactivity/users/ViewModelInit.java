/*
 * Deferred factory that resolves an ActivityUsersViewModel through KoinViewModelResolver for a
 * given ViewModelStoreOwner, an optional qualifier and a parameter supplier. ActivityUsersActivity
 * wraps it in a lazy, so resolution happens on the first read.
 */
package com.zenratra.battleme.section.myactivity.users;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import unnamed.ActivityUsersViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;
import org.koin.core.qualifier.Qualifier;
import unnamed.KoinViewModelResolver;

public final class ViewModelInit extends Lambda implements Function0 {
    public final ViewModelStoreOwner owner;
    public final Qualifier qualifier;
    public final Function0 parameters;

    @Override
    public final ViewModel invoke() {
        ViewModelStoreOwner viewModelStoreOwner = this.owner;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // The parameters supplier is handed on as a function and is not invoked here.
        return KoinViewModelResolver.resolveViewModel(viewModelStoreOwner, qualifier, Reflection.getOrCreateKotlinClass(ActivityUsersViewModel.class), parameters);
    }

    public ViewModelInit(ViewModelStoreOwner viewModelStoreOwner, Qualifier qualifier, Function0 function0) {
        super(0);
        this.owner = viewModelStoreOwner;
        this.qualifier = qualifier;
        this.parameters = function0;
    }
}
