/*
 * Builds the launch intent for the profile statistics screen and, on creation, reads those extras
 * back to build the statistics view model and report that the screen was shown. The intent carries
 * a user id, a start section stored by its enum name, an optional user and a boolean flag. The
 * screen's content is a fresh ProfileStatisticsFragment under a localized title.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.zenratra.battleme.section.profile.profile.statistics.ProfileStatisticsFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.User;

import java.util.HashMap;

import unnamed.AnalyticsEvents;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StatisticsViewModel;
import unnamed.ResourceHelper;
import unnamed.StartSection;

public final class ProfileStatisticsActivity extends BaseSecondLevelActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Lazily created map from view id to the view found for it, filled by findViewCached.
     */
    public HashMap cachedViews;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Applies the defaults of createIntent to the arguments whose bits are set in mask
        public static Intent createIntentDefault(Companion companion, Context context, int userId, StartSection startSection, User user, boolean flag, int mask, Object marker) {
            // Example: mask 0x18 sets both bits, so user becomes null and flag false whatever was
            // passed; mask 0 passes every argument through unchanged.
            return companion.createIntent(context, userId, startSection, (mask & 8) != 0 ? null : user, (mask & 0x10) != 0 ? false : flag);
        }

        public final Intent createIntent(Context context, int userId, StartSection startSection, User user, boolean flag) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(startSection, "startSection");
            Intent intent = new Intent(context, ProfileStatisticsActivity.class);
            intent.putExtra("ARG_USER_ID", userId);
            intent.putExtra("ARG_START_SECTION", startSection.name());
            // A user that is not Parcelable is stored as a null extra, so onCreate then reads back
            // a null user.
            intent.putExtra("ARG_USER", !(user instanceof Parcelable) ? null : (Parcelable) user);
            intent.putExtra("ARG_FLAG", flag);
            return intent;
        }
    }

    @Override
    public View findViewCached(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View)this.cachedViews.get(Integer.valueOf(i));
        // A null lookup result is stored too, but since get then returns null again, the id is
        // looked up afresh on the next call.
        if (view == null) {
            view = findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        return new ProfileStatisticsFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated from saved state, so the shown
        // event is sent only on first creation.
        if (bundle == null) {
            StartSection startSection = StartSection.Companion.fromName(getIntent().getStringExtra("ARG_START_SECTION"));
            AnalyticsEvents.INSTANCE.onStatisticsShown(startSection);
        }
        Class viewModelClass = StatisticsViewModel.class;
        User user = (User) getIntent().getParcelableExtra("ARG_USER");
        // Missing extras fall back to user id -1 and flag false.
        obtainViewModel(viewModelClass, new StatisticsViewModel.Factory(getIntent().getIntExtra("ARG_USER_ID", -1), user,
                getIntent().getBooleanExtra("ARG_FLAG", false)));
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(com.zenratra.battleme.R.string.statistics);
    }
}
