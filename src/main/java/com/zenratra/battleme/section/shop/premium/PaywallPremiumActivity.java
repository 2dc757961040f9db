/*
 * Opens the premium purchase screen for one paywall section. createIntent stores the section's
 * name as a string extra, and createFragment reads that string back, turns it into a section
 * through IntentExtras.Companion.fromName and passes it to the PremiumPurchaseFragment factory. No
 * toolbar title is supplied.
 */
package com.zenratra.battleme.section.shop.premium;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.section.onboarding.premium.PremiumPurchaseFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;

public final class PaywallPremiumActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Map from view id to view, created on first lookup.
     */
    public HashMap viewCache;

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A miss, including a stored null, falls through to findViewById, so an id that is not
        // found is looked up again on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates default intent for this Activity
         */
        public final Intent createIntent(Context context, IntentExtras section) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(section, "section");
            Intent intent = new Intent(context, PaywallPremiumActivity.class);
            // Only name() is stored, so the section survives the trip only if fromName accepts
            // that same string.
            intent.putExtra("ARG_PAYWALL_SECTION", section.name());
            return intent;
        }
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public BaseFragment createFragment() {
        String str = "ARG_PAYWALL_SECTION";
        String stringExtra = getIntent().getStringExtra(str);
        IntentExtras section = IntentExtras.Companion.fromName(stringExtra);
        // A missing extra or an unknown name fails fast here, when the fragment is created, not
        // when the intent is built.
        if (section == null) {
            throw new IllegalArgumentException("Cannot parse PaywallSection: " + stringExtra);
        }
        return PremiumPurchaseFragment.PremiumPurchaseFactory.newInstance$default(PremiumPurchaseFragment.FACTORY, false, section, false, false, 8, null);
    }
}
