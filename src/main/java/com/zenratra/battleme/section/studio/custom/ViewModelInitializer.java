/*
 * Builds CustomTrackDescriptionViewModel through Koin when invoked, serving as the initializer of
 * the fragment's lazy view model. The view model store comes from the storeOwner function, so the
 * caller decides whose store holds the instance; the fragment passes an ActivityProvider, which
 * ties it to the host activity. Creation extras come from extrasProducer when given and otherwise
 * from the fragment's defaults, and the Koin scope is always the fragment's.
 */
package com.zenratra.battleme.section.studio.custom;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;
import unnamed.CustomTrackDescriptionViewModel;

public final class ViewModelInitializer extends Lambda implements Function0 {
    public final Function0 extrasProducer;
    public final Function0 factoryProducer;
    public final Fragment fragment;
    public final Function0 storeOwner;
    public final Qualifier qualifier;

    public ViewModelInitializer(Fragment fragment, Qualifier qualifier, Function0 storeOwner, Function0 extrasProducer, Function0 factoryProducer) {
        super(0);
        this.fragment = fragment;
        this.qualifier = qualifier;
        this.storeOwner = storeOwner;
        this.extrasProducer = extrasProducer;
        this.factoryProducer = factoryProducer;
    }

    @Override
    public final ViewModel invoke() {
        Fragment fragment = this.fragment;
        Qualifier qualifier = this.qualifier;
        Function0 storeOwner = this.storeOwner;
        Function0 extrasProducer = this.extrasProducer;
        Function0 factoryProducer = this.factoryProducer;
        // storeOwner is called here rather than in the constructor, so requireActivity only runs
        // on first use, when the fragment is attached.
        ViewModelStoreOwner viewModelStoreOwner = (ViewModelStoreOwner) storeOwner.invoke();
        ViewModelStore viewModelStore = viewModelStoreOwner.getViewModelStore();
        CreationExtras creationExtras = extrasProducer != null ? (CreationExtras) extrasProducer.invoke() : null;
        if (creationExtras == null) {
            creationExtras = fragment.getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullExpressionValue(creationExtras, "this.defaultViewModelCreationExtras");
        }
        Scope scope = AndroidKoinScopeExtKt.getKoinScope(fragment);
        KClass viewModelClass = Reflection.getOrCreateKotlinClass(CustomTrackDescriptionViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        // factoryProducer goes in the last slot, where the activity passes its parameter producer;
        // when it is null no parameters are given, so the instance must already be in the store or
        // be creatable without them.
        return GetViewModelKt.resolveViewModel(viewModelClass, viewModelStore, null, creationExtras, qualifier, scope, factoryProducer);
    }
}
