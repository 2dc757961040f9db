/*
 * Hosts the users list screen. IntentFactory puts a users id, a screen type and an optional feed
 * into the intent. The activity lazily resolves an ActivityUsersViewModel with those three extras
 * as its parameters. createFragment supplies the fragment that shows the list, and the toolbar
 * title follows the view model's screen type. The view model is built on the first getViewModel
 * call, not in the constructor.
 */
package com.zenratra.battleme.section.myactivity.users;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.HashMap;

import unnamed.ActivityUsersViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;

public final class ActivityUsersActivity extends BaseSecondLevelActivity {
    /**
     * Static entry point for building launch intents; the marker constructor only forwards to the
     * no-argument one.
     */
    public static final IntentFactory companion = new IntentFactory(null);
    public HashMap viewCache;
    public final Lazy viewModel$delegate;

    public ActivityUsersActivity() {
        // Supplies the view model's parameters from the intent extras
        final class ArgsProvider extends Lambda<ParametersHolder> implements Function0<ParametersHolder> {
            public ArgsProvider() {
                super(0);
            }

            @Override
            public final ParametersHolder invoke() {
                // Reads the extras under the same keys IntentFactory.newIntent writes, passing
                // users id, screen type and feed in that order.
                return ParametersHolderKt.parametersOf(ActivityUsersActivity.this.getIntent().getStringExtra("EXTRA_USERS"),
                        ActivityUsersActivity.this.getIntent().getParcelableExtra("EXTRA_USERS_SCREEN_TYPE"),
                        ActivityUsersActivity.this.getIntent().getParcelableExtra("EXTRA_FEED"));
            }
        }
        Lazy lazy;
        ArgsProvider argsProvider = new ArgsProvider();
        // SYNCHRONIZED lets any thread read the view model while the initializer runs at most
        // once; ViewModelInit resolves it with this activity as owner and no qualifier.
        lazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ViewModelInit(this, null, argsProvider));
        this.viewModel$delegate = lazy;
    }

    public final ActivityUsersViewModel getViewModel() {
        Lazy lazy = this.viewModel$delegate;
        return (ActivityUsersViewModel) lazy.getValue();
    }

    @Override
    public View findViewCached(int i) {
        // The map is created on first use; its keys are boxed view ids.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A null from findViewById is stored too, but get then returns null again, so a missing id
        // is searched on every call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        return ActivityUsersFragment.companion.create();
    }

    @Override
    public String getToolbarTitle() {
        UsersScreenType screenType = getViewModel().getScreenType();
        // Any screen type other than JUDGES, a null one included, falls through to the generic
        // users title.
        if (screenType != null) {
            if (screenType == UsersScreenType.JUDGES) {
                String string = getString(R.string.activity_judges_title);
                return string;
            }
        }
        String string2 = getString(R.string.users);
        return string2;
    }

    public static final class IntentFactory {
        public IntentFactory() {
        }

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent newIntent(Context context, String usersId, UsersScreenType usersScreenType, Feed feed) {
            // context, usersId and usersScreenType must be non-null or this throws before any
            // intent is built; feed may be null.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(usersId, "usersId");
            Intrinsics.checkNotNullParameter(usersScreenType, "usersScreenType");
            Intent intent = new Intent(context, ActivityUsersActivity.class);
            intent.putExtra("EXTRA_USERS", usersId);
            intent.putExtra("EXTRA_USERS_SCREEN_TYPE", (Parcelable) usersScreenType);
            intent.putExtra("EXTRA_FEED", feed);
            return intent;
        }
    }
}
