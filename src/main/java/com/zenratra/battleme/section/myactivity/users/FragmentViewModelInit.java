package com.zenratra.battleme.section.myactivity.users;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import unnamed.ActivityUsersViewModel;
import kotlin.jvm.functions.Function0;
import unnamed.KoinViewModelResolver;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;
import org.koin.core.qualifier.Qualifier;

/**
 * Deferred factory for ActivityUsersViewModel, resolved against the given fragment's activity: the
 * fragment shares the view model that the activity made with the parameters of its intent.
 */
public final class FragmentViewModelInit extends Lambda implements Function0 {
    public final Fragment fragment;
    public final Qualifier qualifier;
    public final Function0 parameters;

    @Override
    public final ViewModel invoke() {
        Fragment fragment = this.fragment;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // Qualifier and parameters are passed as received. ActivityUsersFragment supplies null for
        // both.
        return KoinViewModelResolver.resolveViewModel(fragment.requireActivity(), qualifier, Reflection.getOrCreateKotlinClass(ActivityUsersViewModel.class), parameters);
    }

    public FragmentViewModelInit(Fragment fragment, Qualifier qualifier, Function0 function0) {
        super(0);
        this.fragment = fragment;
        this.qualifier = qualifier;
        this.parameters = function0;
    }
}
