/*
 * Opens a feed page for one FeedSection. The intent carries the section as its enum name, and the
 * activity resolves it lazily on first use, falling back to HOT, then uses the same value for the
 * hosted FeedPageFragment and the toolbar title.
 */
package com.zenratra.battleme.section.feed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.fragment.feed.FeedPageFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.news.FeedSection;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;

public final class FeedSectionActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Resolved once on the first getSection call; later calls return that value without rereading
     * the intent.
     */
    public final Lazy section$delegate;
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent newIntent(Context context, FeedSection section) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(section, "section");
            Intent intent = new Intent(context, FeedSectionActivity.class);
            // Stored as the enum name and turned back into a FeedSection by getSectionByName.
            intent.putExtra("ARG_SECTION", section.name());
            return intent;
        }
    }

    public FeedSectionActivity() {
        Lazy lazySection;
        lazySection = LazyKt.lazy(new Function0<FeedSection>() {
            @Override
            public final FeedSection invoke() {
                FeedSection.Companion companion = FeedSection.Companion;
                // Read on first use rather than at construction, when the activity has no intent
                // attached yet.
                String stringExtra = FeedSectionActivity.this.getIntent().getStringExtra("ARG_SECTION");
                FeedSection sectionByName = companion.getSectionByName(stringExtra);
                // A missing extra or an unrecognised name falls back to HOT.
                return sectionByName == null ? FeedSection.HOT : sectionByName;
            }
        });
        this.section$delegate = lazySection;
    }

    public final FeedSection getSection() {
        return (FeedSection) this.section$delegate.getValue();
    }

    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // Null results are not reused, so an absent id is looked up again on each call.
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        BaseFragment fragment = FeedPageFragment.newInstance(getSection());
        Intrinsics.checkNotNullExpressionValue(fragment, "FeedPageFragment.getInstance(section)");
        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        // The title text comes from the section's string resource id.
        return ResourceHelper.getString(getSection().getReadableResId());
    }
}
