/*
 * Hosts the beat collection details screen and builds the intent that opens it. The Companion's
 * createIntent stores a uid, a type, an optional collection object and an optional
 * studio-arguments bundle as extras. onCreate reads them back in initScreen and builds two view
 * models from them through obtainViewModel, while createFragment supplies the content fragment. A
 * launch without the uid or the type fails with IllegalArgumentException, and the options menu,
 * level item and toolbar title are all turned off.
 */
package com.zenratra.battleme.section.studio.beat.beat.collection.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;

import java.util.HashMap;

import unnamed.BeatCollectionDetailsViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StudioArgumentsViewModel;

public final class BeatCollectionDetailsActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Lazily created map from view id to view, filled only by findViewCached.
     */
    public HashMap viewCache;

    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A null entry triggers a lookup. A null lookup result is stored, but the next call still
        // sees null and looks the view up again.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        // Returns false for every menu, whatever it holds.
        return false;
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        return BeatCollectionDetailsFragment.Companion.newInstance();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initScreen runs right after super.onCreate, so a launch missing the required extras
        // fails while the activity is being created.
        initScreen();
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    public final void initScreen() {
        // The uid is checked before the type, so when both are missing the error reports the uid.
        String stringExtra = getIntent().getStringExtra("ARG_UID");
        if (stringExtra != null) {
            Intrinsics.checkNotNullExpressionValue(stringExtra, "intent.getStringExtra(AR\u2026collection uid is null!\")");
            String stringExtra2 = getIntent().getStringExtra("ARG_TYPE");
            if (stringExtra2 != null) {
                Intrinsics.checkNotNullExpressionValue(stringExtra2, "intent.getStringExtra(AR\u2026ollection type is null!\")");
                // The collection extra may be null, because createIntent stores it even when the
                // caller passed none.
                BeatCollectionDetailsViewModel beatCollectionDetailsViewModel = (BeatCollectionDetailsViewModel) obtainViewModel(BeatCollectionDetailsViewModel.class, new BeatCollectionDetailsViewModel.Factory(stringExtra, stringExtra2, (BeatCollectionInfo) getIntent().getParcelableExtra("ARG_BEAT_COLLECTION")));
                // The studio-arguments bundle can likewise be null and is handed to the factory as
                // it is.
                StudioArgumentsViewModel studioArgumentsViewModel = (StudioArgumentsViewModel) obtainViewModel(StudioArgumentsViewModel.class, new StudioArgumentsViewModel.Factory(getIntent().getBundleExtra("ARG_STUDIO_ARGUMENTS")));
                return;
            }
            throw new IllegalArgumentException("beat collection type is null!".toString());
        }
        throw new IllegalArgumentException("beat collection uid is null!".toString());
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Substitutes null for the optional arguments whose bits are set in the mask.
        public static Intent createIntentDefault$default(Companion companion, Context context, String str, String str2, BeatCollectionInfo beatCollectionInfo, Bundle bundle, int i, Object obj) {
            // Bit 8 marks the fourth argument and bit 16 the fifth. With mask 24, both the
            // collection and the bundle become null whatever was passed; with mask 8, only the
            // collection does.
            if ((i & 8) != 0) {
                beatCollectionInfo = null;
            }
            if ((i & 16) != 0) {
                bundle = null;
            }
            return companion.createIntent(context, str, str2, beatCollectionInfo, bundle);
        }

        /**
         * Only context, uid and type are checked for null. The collection and the bundle may be
         * null and are still written as extras.
         */
        public final Intent createIntent(Context context, String str, String str2, BeatCollectionInfo beatCollectionInfo, Bundle bundle) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(str, "uid");
            Intrinsics.checkNotNullParameter(str2, "type");
            Intent intent = new Intent(context, BeatCollectionDetailsActivity.class);
            intent.putExtra("ARG_UID", str);
            intent.putExtra("ARG_TYPE", str2);
            intent.putExtra("ARG_BEAT_COLLECTION", beatCollectionInfo);
            intent.putExtra("ARG_STUDIO_ARGUMENTS", bundle);
            return intent;
        }
    }
}
