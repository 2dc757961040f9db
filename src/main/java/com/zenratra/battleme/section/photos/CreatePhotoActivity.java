/*
 * Hosts the photo-creation screen as a second-level activity: it gives the base class a toolbar
 * title and a new CreatePhotoFragment. Callers build the launching Intent through the static
 * companion.
 */
package com.zenratra.battleme.section.photos;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

/**
 * Activity for creating photos or choosing from gallery
 * Bridge to fragment CreatePhotoFragment
 * @see CreatePhotoFragment
 */
public final class CreatePhotoActivity extends BaseSecondLevelActivity {

    public static final Companion companion = new CreatePhotoActivity.Companion(null);

    /**
     * Created lazily and filled by findViewCached; it maps a boxed Integer view id to the View
     * found for it.
     */
    public HashMap viewCache;

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.photos_activity_title);
    }

    @Override
    public CreatePhotoFragment createFragment() {
        return CreatePhotoFragment.companion.newInstance();
    }

    @Override
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The cache is checked first, and findViewById runs only on a miss. A null lookup result
        // is stored, but it still counts as a miss next time because get returns null for it.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Static factory method for creating intent to needed activity from any context
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only a context is needed and no extras are added, so the activity always starts without
         * arguments.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, CreatePhotoActivity.class);
        }
    }
}
