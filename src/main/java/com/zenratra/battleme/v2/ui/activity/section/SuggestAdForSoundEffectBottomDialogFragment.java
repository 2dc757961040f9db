/*
 * Shows a bottom sheet that offers, for one or more premium sound effects, to buy a subscription,
 * watch a rewarded ad, or remove the effect. show puts the effects and a result receiver into the
 * fragment arguments. setupContent wires the three buttons and lists the effect names, joined by
 * EffectNameFormatter. Removing sends result code 3 to the receiver, and the listener subclass
 * turns that code into an onAutotuneSelected call before the base handling. The view cache lives
 * for one view lifetime and is cleared in onDestroyView.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.section.studio.model.FxItem;
import com.zenratra.battleme.v2.base.dialog.SuggestAdForFeatureBottomDialogFragment;
import com.zenratra.battleme.v2.ui.view.WithIconButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import unnamed.AdShowSection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;

public final class SuggestAdForSoundEffectBottomDialogFragment extends SuggestAdForFeatureBottomDialogFragment {

    public static final Companion Companion = new Companion(null);
    public HashMap _$_findViewCache;
    /**
     * Returned by getAdSection as the ad section this dialog reports.
     */
    public final AdShowSection featureType = AdShowSection.PREMIUM_EFFECT;

    /**
     * Receiver side of the dialog's results, handed to show and stored in the arguments under
     * ARG_SELECTION_RECEIVER.
     */
    public static class OnAutotuneActionSelectedListener extends SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener {

        static {
            new OnAutotuneActionSelectedListener.Companion(null);
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public void onAutotuneSelected() {
            throw null;
        }

        @Override
        public final void onReceiveResult(int i, Bundle bundle) {
            // Code 3 is the one the remove-effect button sends; every code, including 3, still
            // reaches the base handler afterwards.
            if (i == 3) {
                onAutotuneSelected();
            }
            super.onReceiveResult(i, bundle);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void show(FragmentManager fragmentManager, FxItem[] effects, OnAutotuneActionSelectedListener listener) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(effects, "effects");
            SuggestAdForSoundEffectBottomDialogFragment fragment = new SuggestAdForSoundEffectBottomDialogFragment();
            Bundle bundle = new Bundle();
            // The listener goes in as a Parcelable, which is how it travels with the fragment's
            // arguments.
            bundle.putParcelable("ARG_SELECTION_RECEIVER", listener);
            bundle.putParcelableArray("ARG_EFFECTS", effects);
            Unit unit = Unit.INSTANCE;
            fragment.setArguments(bundle);
            // Arguments are set before the dialog is shown, so setupContent can read them.
            DialogHelper.showDialogFragment(fragmentManager, fragment);
        }
    }

    /** Static shortcut so callers need not go through Companion. */
    public static final void show(FragmentManager fragmentManager, FxItem[] effects, OnAutotuneActionSelectedListener listener) {
        Companion.show(fragmentManager, effects, listener);
    }

    /**
     * Static bridges that let the anonymous click listeners reach the dialog's receiver, ad,
     * subscription and result members.
     */
    public static final ResultReceiver access$getReceiver$p(SuggestAdForSoundEffectBottomDialogFragment fragment) {
        return fragment.getSelectionReceiver();
    }

    public static final void access$onWatchAdClicked(SuggestAdForSoundEffectBottomDialogFragment fragment) {
        fragment.showRewardedAd();
    }

    public static final void access$onBuySubscriptionClicked(SuggestAdForSoundEffectBottomDialogFragment fragment) {
        fragment.onBuySubscriptionClicked();
    }

    public static final void access$dispatchResult(SuggestAdForSoundEffectBottomDialogFragment fragment, ResultReceiver receiver, int result) {
        fragment.sendResult(receiver, result);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns null while the fragment has no view and caches nothing in that case, so a later call
     * after the view exists looks the id up normally.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View)this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public AdShowSection getAdSection() {
        return featureType;
    }

    @Override
    public int getLayoutRes() {
        return com.zenratra.battleme.R.layout.layout_suggest_ad_for_autotune;
    }

    @Override
    public void setupContent() {
        ((WithIconButton)_$_findCachedViewById(com.zenratra.battleme.R.id.buySubscription)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SuggestAdForSoundEffectBottomDialogFragment.access$onBuySubscriptionClicked(SuggestAdForSoundEffectBottomDialogFragment.this);
            }
        });
        ((WithIconButton)_$_findCachedViewById(com.zenratra.battleme.R.id.watchAd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SuggestAdForSoundEffectBottomDialogFragment.access$onWatchAdClicked(SuggestAdForSoundEffectBottomDialogFragment.this);
            }
        });
        // Missing arguments or a missing effects array leave the effect name text as the layout
        // set it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Parcelable[] parcelableArray = arguments.getParcelableArray("ARG_EFFECTS");
            if (parcelableArray != null) {
                Intrinsics.checkNotNullExpressionValue(parcelableArray, "effects");
                Collection effects = new ArrayList<>();
                // Entries that are not FxItem are skipped, so only real effects appear in the
                // joined names.
                for (Parcelable parcelable : parcelableArray) {
                    if (parcelable instanceof FxItem) {
                        effects.add((FxItem) parcelable);
                    }
                }
                // The other joinToString arguments keep their defaults, so only the
                // separator and the formatter are supplied; two effects come out as "A, B".
                String str = CollectionsKt.joinToString(effects, ", ", "", "", -1, "...", EffectNameFormatter.INSTANCE);
                TextView textView = (TextView)_$_findCachedViewById(com.zenratra.battleme.R.id.tvEffectName);
                Intrinsics.checkNotNullExpressionValue(textView, "tvEffectName");
                textView.setText(str);
            }
        }
        ((TextView)_$_findCachedViewById(com.zenratra.battleme.R.id.tvRemoveEffect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ResultReceiver receiver = SuggestAdForSoundEffectBottomDialogFragment.access$getReceiver$p(SuggestAdForSoundEffectBottomDialogFragment.this);
                // With no receiver, the tap only dismisses the dialog without reporting a result.
                if (receiver != null) {
                    SuggestAdForSoundEffectBottomDialogFragment.access$dispatchResult(SuggestAdForSoundEffectBottomDialogFragment.this, receiver, 3);
                }
                SuggestAdForSoundEffectBottomDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is gone keeps the next view from being served views cached from
        // the old one.
        _$_clearFindViewByIdCache();
    }
}
