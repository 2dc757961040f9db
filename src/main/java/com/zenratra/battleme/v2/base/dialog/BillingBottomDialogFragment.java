/*
 * Bottom-sheet variant of the billing dialog: isBottomSheet reports the fixed true value of
 * fullScreen. Instances are created through createDialog, which rejects a null class and delegates
 * to BaseDialogFragment's companion newInstance along with the arguments bundle.
 */
package com.zenratra.battleme.v2.base.dialog;

import android.os.Bundle;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public class BillingBottomDialogFragment extends BillingDialogFragment {

    public static final Companion Companion;

    /**
     * Final, so isBottomSheet cannot report false unless a subclass overrides the method itself.
     */
    public final boolean fullScreen = true;
    public HashMap viewCache;


    /** The name Kotlin callers use for Companion.createDialog. */
    public static <T extends BillingBottomDialogFragment> T createDialog(KClass<T> kClass, Bundle bundle) {
        // Uses the Companion set in the static initializer, which class initialization runs before
        // this method can execute.
        return Companion.createDialog(kClass, bundle);
    }

    @Override
    public boolean isBottomSheet() {
        return this.fullScreen;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and skips a null cache.
        clearViewCache();
    }


    //
    //Companion object
    //

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final <T extends BillingBottomDialogFragment> T createDialog(KClass<T> kClass, Bundle bundle) {
            // A null kClass throws here, before newInstance is reached.
            Intrinsics.checkNotNullParameter(kClass, "kClass");
            return (T) BaseDialogFragment.companion.newInstance(kClass, true, bundle);
        }
    }

    static {
        Companion = new BillingBottomDialogFragment.Companion(null);
    }

}
