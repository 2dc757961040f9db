/*
 * Hosts the track description screen for one track file; callers build its intent with
 * createIntent, which stores the file path and onboarding flag as extras. onCreate resolves
 * CustomTrackDescriptionViewModel through Koin in the activity's own view model store, handing it
 * those extras as parameters, while createFragment supplies CustomTrackDescriptionFragment as the
 * screen's content. The fragment resolves the same view model class from this activity's store, so
 * both work on one instance. The first opening and each back press are logged to analytics.
 */
package com.zenratra.battleme.section.studio.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.core.scope.Scope;
import unnamed.AnalyticsSection;
import unnamed.AppAnalytics;
import unnamed.CustomTrackDescriptionViewModel;
import unnamed.StringHelper;

public final class CustomTrackDescriptionActivity extends BaseSecondLevelActivity {

    public static final Companion Companion = new Companion(null);

    public CustomTrackDescriptionViewModel viewModel;
    /**
     * Returned by showHomeUp; it starts false and this class never assigns it.
     */
    public boolean isToolbarEnabled;
    public HashMap viewCache;

    /** Opens the description of the user's own track file. */
    public static Intent createIntent(Context context, String filePath) {
        return createIntent(context, filePath, false);
    }

    /**
     * These extra keys are the ones read back in onCreate; renaming one side without the other
     * makes the view model receive the defaults instead.
     */
    public static Intent createIntent(Context context, String filePath, boolean fromOnboarding) {
        Intent intent = new Intent(context, CustomTrackDescriptionActivity.class);
        intent.putExtra("ARG_FILE_PATH", filePath);
        intent.putExtra("ARG_IS_FROM_ONBOARDING", fromOnboarding);
        return intent;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public boolean showHomeUp() {
        return this.isToolbarEnabled;
    }

    @Override
    public String getToolbarTitle() {
        return StringHelper.getString(R.string.title_descr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the view model with the file path and onboarding flag from the intent
        final class ParametersProducer extends Lambda<ParametersHolder> implements Function0<ParametersHolder> {
            public ParametersProducer() {
                super(0);
            }

            @Override
            public final ParametersHolder invoke() {
                // Runs when Koin builds the view model: a missing path becomes an empty string and
                // a missing flag false, so the view model gets two non-null parameters, path
                // first, then flag.
                Object[] params = new Object[2];
                String filePath = CustomTrackDescriptionActivity.this.getIntent().getStringExtra("ARG_FILE_PATH");
                params[0] = filePath == null ? "" : filePath;
                params[1] = CustomTrackDescriptionActivity.this.getIntent().getBooleanExtra("ARG_IS_FROM_ONBOARDING", false);
                return ParametersHolderKt.parametersOf(params);
            }
        }
        ParametersProducer parametersProducer = new ParametersProducer();
        ViewModelStore viewModelStore = getViewModelStore();
        CreationExtras defaultViewModelCreationExtras = getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");
        Scope scope = AndroidKoinScopeExtKt.getKoinScope(this);
        KClass viewModelClass = Reflection.getOrCreateKotlinClass(CustomTrackDescriptionViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        // The store survives configuration changes, so after a rotation the existing instance is
        // returned instead of a new one; no qualifier or key is given.
        this.viewModel = (CustomTrackDescriptionViewModel) GetViewModelKt.resolveViewModel(viewModelClass, viewModelStore, null, defaultViewModelCreationExtras, null, scope, parametersProducer);
        // A null bundle means first creation, so a recreated activity does not log a second
        // opening.
        if (savedInstanceState == null) {
            AppAnalytics.INSTANCE.logDescriptionOpened(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Logged before super, which may finish the activity.
        AppAnalytics.INSTANCE.logBackPressed(AnalyticsSection.PRO_LIBRARY_TRACK_DESCRIPTION);
        super.onBackPressed();
    }

    @Override
    public BaseFragment createFragment() {
        return new CustomTrackDescriptionFragment();
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    /**
     * Creates the cache lazily and stores every lookup, including a null from findViewById; a
     * stored null reads the same as a miss, so such ids are looked up again on each call.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View viewFindViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), viewFindViewById);
        return viewFindViewById;
    }
}
