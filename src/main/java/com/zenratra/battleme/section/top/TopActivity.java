/*
 * Opens the top list as a second-level activity that hosts a TopFragment. Companion.createIntent
 * packs the section, filter and three flags into fragment arguments on the Intent, and
 * createFragment reads that bundle back through getFragmentArgs. Pressing back when this activity
 * is the task root starts the main tab activity in a new task, and otherwise falls through to
 * normal back handling. The toolbar title is empty and the level item is hidden.
 */
package com.zenratra.battleme.section.top;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.top.TopFilter;
import com.zenratra.battleme.v2.model.top.TopSection;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TopActivity extends BaseSecondLevelActivity {
    public static final Companion companion = new Companion(null);
    /**
     * Both fields hold the same Companion instance.
     */
    public static final Companion Companion = companion;
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Bits of mask mark the arguments that fall back to their defaults.
        public static Intent createIntentWithDefaults(Companion companion, Context context, TopSection section,
                TopFilter filter, boolean firstFlag, boolean secondFlag, boolean thirdFlag, int mask, Object marker) {
            // Each set bit replaces one argument with its default; for example, mask 0xA sets bits
            // 2 and 8, so section becomes null and firstFlag false while filter and the other
            // flags pass through.
            return companion.createIntent(context, (mask & 2) != 0 ? null : section, (mask & 4) == 0 ? filter : null,
                    (mask & 8) != 0 ? false : firstFlag, (mask & 0x10) != 0 ? false : secondFlag,
                    (mask & 0x20) == 0 ? thirdFlag : false);
        }

        public final Intent createIntent(Context context, TopSection section, TopFilter filter, boolean firstFlag,
                boolean secondFlag, boolean thirdFlag) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, TopActivity.class);
            // The arguments travel inside the intent, and createFragment later reads them from it.
            BaseSecondLevelActivity.Companion.putFragmentArgs(intent,
                    TopFragment.companion.buildArgs(section, filter, firstFlag, secondFlag, thirdFlag));
            return intent;
        }
    }

    @Override
    public View findViewCached(int i) {
        // Same lazy id-to-view cache as in the fragments, but searching the activity's own
        // content.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public BaseFragment createFragment() {
        // The explicit values are placeholders; the fragment is configured from the bundle that
        // createIntent stored in the launching intent.
        return TopFragment.Companion.createWithDefaults(TopFragment.companion, null, null, false, false, false,
                getFragmentArgs(), 31, null);
    }

    @Override
    public void onBackPressed() {
        // As task root, finishing would leave no screen behind, so a fresh main tab task is
        // started instead.
        if (isTaskRoot()) {
            BattleMeIntent.INSTANCE.startNewTask(this, MainTabActivity.buildIntent(this, "discover_key"));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }
}
