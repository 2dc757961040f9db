/*
 * Zero-argument function that resolves a DailyRewardViewModel through Koin for a given
 * ViewModelStoreOwner, with an optional qualifier and parameter supplier. The dialog wraps it in a
 * synchronized lazy, so invoke runs on first view-model access, and the owner's store controls how
 * long the instance lives.
 */
package com.zenratra.battleme.section.myactivity.dailyreward;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import unnamed.DailyRewardViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.KoinViewModelResolver;
import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.internal.Reflection;

final public class ViewModelInitializer extends Lambda implements Function0 {
    public final ViewModelStoreOwner $this_viewModel;

    public final Qualifier $qualifier;

    public final Function0 $parameters;

    public ViewModelInitializer(ViewModelStoreOwner owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.$this_viewModel = owner;
        this.$qualifier = qualifier;
        this.$parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        // The Kotlin class reference tells the resolver which view-model type to look up or create
        // in the owner's store.
        return KoinViewModelResolver.resolveViewModel(this.$this_viewModel, this.$qualifier, Reflection.getOrCreateKotlinClass(DailyRewardViewModel.class), this.$parameters);
    }
}
