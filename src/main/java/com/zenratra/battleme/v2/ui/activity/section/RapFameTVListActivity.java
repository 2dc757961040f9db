/*
 * Shows the list of videos in one collection and hands the items back to the caller when the user
 * presses back. createIntent packs the collection uid and title into the fragment arguments. The
 * lazily read uid keys the view model made in onCreate, and the title becomes the toolbar text. On
 * back, the view model's items go out through createResultIntent, and the caller reads them with
 * getUpdatedItems.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.section.video.rapfametv.RapFameTVListFragment;
import com.zenratra.battleme.section.video.rapfametv.RapFameTVListViewModel;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.RapFameTvItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public final class RapFameTVListActivity extends BaseSecondLevelActivity {

    public static final Companion Companion = new Companion(null);
    public RapFameTVListViewModel viewModel;
    public HashMap cachedViews;
    /**
     * Each delegate reads its value from the fragment arguments once, on first access, and keeps
     * it; the value is null if the key was never put.
     */
    public final Lazy collectionUid$delegate;
    public final Lazy collectionTitle$delegate;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null intent or one without the list extra yields an empty list rather than null, so
         * callers can iterate the result directly.
         */
        public final List<RapFameTvItem> getUpdatedItems(Intent intent) {
            List list;
            if (intent != null) {
                list = intent.getParcelableArrayListExtra("KEY_UPDATED_TV_ITEMS");
                if (list != null) {
                    return list;
                }
            }
            list = CollectionsKt.emptyList();
            return list;
        }

        public final Intent createIntent(Context context, String collectionUid, String collectionTitle) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, RapFameTVListActivity.class);
            BaseSecondLevelActivity.Companion companion = BaseSecondLevelActivity.Companion;
            Bundle bundle = new Bundle();
            bundle.putString("ARG_COLLECTION_UID", collectionUid);
            bundle.putString("ARG_COLLECTION_TITLE", collectionTitle);
            Unit unit = Unit.INSTANCE;
            // Uid and title go into the bundle handed to putFragmentArgs rather than being plain
            // intent extras; the lazy delegates read these same keys through getFragmentArgs.
            companion.putFragmentArgs(intent, bundle);
            return intent;
        }

        public final Intent createResultIntent(List<RapFameTvItem> items) {
            Intrinsics.checkNotNullParameter(items, "items");
            // Copying into a new ArrayList is needed because putParcelableArrayListExtra takes an
            // ArrayList, not any List.
            Intent intent = new Intent().putParcelableArrayListExtra("KEY_UPDATED_TV_ITEMS", new ArrayList<>(items));
            Intrinsics.checkNotNullExpressionValue(intent, "Intent().putParcelableAr\u2026_ITEMS, ArrayList(items))");
            return intent;
        }
    }

    public RapFameTVListActivity() {
        final class CollectionUidInitializer extends Lambda<String> implements Function0<String> {
            public CollectionUidInitializer() {
                super(0);
            }

            @Override
            public final String invoke() {
                return RapFameTVListActivity.access$getFragmentArgs(RapFameTVListActivity.this).getString("ARG_COLLECTION_UID");
            }
        }
        this.collectionUid$delegate = LazyKt.lazy(new CollectionUidInitializer());
        final class CollectionTitleInitializer extends Lambda<String> implements Function0<String> {
            public CollectionTitleInitializer() {
                super(0);
            }

            @Override
            public final String invoke() {
                return RapFameTVListActivity.access$getFragmentArgs(RapFameTVListActivity.this).getString("ARG_COLLECTION_TITLE");
            }
        }
        this.collectionTitle$delegate = LazyKt.lazy(new CollectionTitleInitializer());
    }

    /**
     * Static bridge that lets the initializer classes call getFragmentArgs on the activity.
     */
    public static final Bundle access$getFragmentArgs(RapFameTVListActivity activity) {
        return activity.getFragmentArgs();
    }

    public final String getCollectionTitle() {
        return (String)this.collectionTitle$delegate.getValue();
    }

    public final String getCollectionUid() {
        return (String)this.collectionUid$delegate.getValue();
    }

    @Override
    public View findViewCached(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View)this.cachedViews.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        return RapFameTVListFragment.Companion.newInstance();
    }

    @Override
    public void onBackPressed() {
        // viewModel is assigned in onCreate, so a back press before that throws instead of
        // continuing with a null model.
        RapFameTVListViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        Iterable iterable = viewModel.getItems();
        HashSet hashSet = new HashSet<>();
        ArrayList arrayList = new ArrayList<>();
        // Keeps the first item for each uid; the filtered list is only tested for emptiness, and
        // the full item list is what goes into the result.
        for (Object next : iterable) {
            if (hashSet.add(((RapFameTvItem) next).getUid())) {
                arrayList.add(next);
            }
        }
        // Example: items [a, a, b] give a filtered list [a, b], so the result is -1 (RESULT_OK)
        // carrying all three items; no items give 0 (RESULT_CANCELED) with no data.
        if (arrayList.isEmpty()) {
            setResult(0);
        } else {
            Companion companion = RapFameTVListActivity.Companion;
            RapFameTVListViewModel currentViewModel = this.viewModel;
            if (currentViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            setResult(-1, companion.createResultIntent(currentViewModel.getItems()));
        }
        // The result is set before super.onBackPressed so it is already in place when the activity
        // finishes.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The collection uid, read here through its lazy delegate, is the only value the view
        // model factory receives.
        this.viewModel = obtainViewModel(RapFameTVListViewModel.class, new RapFameTVListViewModel.Factory(getCollectionUid()));
    }

    @Override
    public String getToolbarTitle() {
        // Null when the caller passed no title.
        return getCollectionTitle();
    }
}
