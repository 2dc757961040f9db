/*
 * Base activity that the app's screens build on: onCreate installs a shared root layout whose
 * ViewStub takes each subclass's content view, and it wires preference listeners, a track-listened
 * broadcast receiver and connection-state observers that feed toolbar updates, dialogs and warning
 * toasts. Benji and onboarding preference changes invalidate the options menu, and
 * onPrepareOptionsMenu then decides whether the Benji and level action items are shown. A billing
 * view model is created lazily on the first purchase, and its loading and result LiveData are
 * routed to overridable hooks. The receiver is registered in onResume and unregistered in onPause;
 * the preference listeners live from onCreate to onDestroy.
 */
package com.zenratra.battleme.v2.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.dialog.verification.VerifyEmailDialogFragment;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.shop.grid.ui.ShopGridItemsActivity;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.PlaybackItemKt;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.rest.ConnectionState;

import java.util.HashMap;

import unnamed.ActiveTimeTracker;
import unnamed.AppSettings2;
import unnamed.AppType;
import unnamed.AppTypeResolver;
import unnamed.BackPressHandler;
import unnamed.BillingViewModel;
import unnamed.ConnectionMonitor;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FeatureFlags;
import unnamed.Features;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.OnboardingManager;
import unnamed.PermissionCallback;
import unnamed.PermissionChecker;
import unnamed.PlaybackCoordinator;
import unnamed.PreferencesRegistry;
import unnamed.BillingProduct;
import unnamed.PurchaseCallback;
import kotlin.Pair;
import unnamed.PurchaseHandler;
import unnamed.PurchaseResult;
import unnamed.PurchaseResultUtil;
import unnamed.ScreenTracker;
import unnamed.VisualType;
import unnamed.SendToHotSource;
import unnamed.ToastHelper;
import kotlin.Unit;

/**
 * Base-Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until the first startPurchase, which calls observeViewModel to create it and
     * attach its observers.
     */
    public BillingViewModel billingViewModel;

    /**
     * Parent of the subclass content; the View-based setContentView overloads add views into it at
     * index 0.
     */
    public ViewGroup rootContainer;
    /**
     * Placeholder that setContentView(int) inflates; it is null before onCreate has run.
     */
    public ViewStub contentStub;

    /**
     * Raw map from view id to View, filled lazily by findViewCached.
     */
    public HashMap viewCache;

    /**
     * receiver для список прослушиваний для nth разовой аггитации профайла на пост в горячее
     */
    public BroadcastReceiver trackListenedReceiver;

    /**
     * observer для изменения бэнджи в настройках для обновления экшен итема
     */
    public SharedPreferences.OnSharedPreferenceChangeListener benjiPreferencesListener;

    /**
     * observer для изменения онбординг прогресса в настройках для обновления экшен итема
     */
    public SharedPreferences.OnSharedPreferenceChangeListener onboardingPreferencesListener;

    /**
     * onDestroy strips all listeners from this animator and then drops the reference.
     */
    public ValueAnimator activeAnimator;

    /**
     * Fixed to true by the constructor, so isEnabledFlag returns true unless a subclass overrides
     * it.
     */
    public final boolean enabledFlag;

    public BaseActivity() {
        enabledFlag = true;
    }

    /**
     * Static bridge used by the state-changes observer created in onCreate.
     */
    public static final void dispatchConnectionChange(BaseActivity activity, ConnectionState state) {
        activity.onConnectionChanged(state);
    }

    /**
     * Static bridge used by the full-state observer created in onCreate.
     */
    public static final void dispatchConnectionState(BaseActivity activity, ConnectionState state) {
        activity.handleConnectionState(state);
    }

    public static final int getListenCounter() {
        return listenCounter;
    }

    public static final void setListenCounter(int listenCounter) {
        BaseActivity.listenCounter = listenCounter;
    }

    /**
     * Applies default arguments: when bit 2 of mask is set, the callback is replaced by null. A
     * non-null last argument is rejected.
     */
    public static void startPurchaseWithDefaults(BaseActivity activity, BillingProduct product, PurchaseCallback callback, int mask, Object unused) {
        if (unused != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: makePurchase");
        }
        activity.startPurchase(product, (mask & 2) != 0 ? null : callback);
    }

    /**
     * Same defaulting scheme as startPurchaseWithDefaults: bit 2 of mask replaces the factory with
     * null, which makes obtainViewModel use the default provider.
     */
    public static ViewModel obtainViewModelWithDefaults(BaseActivity activity, Class modelClass, ViewModelProvider.Factory factory, int mask, Object unused) {
        if (unused != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: obtainViewModel");
        }
        return activity.obtainViewModel(modelClass, (mask & 2) != 0 ? null : factory);
    }

    /**
     * Returns a view by id and keeps it in viewCache. A null result is stored, but the null check
     * makes the next call search the hierarchy again, so a view that appears later is still found.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Writes the current Benji count from AppSettings2 into the tv_benji text of the item's action
     * view; it does nothing when there is no action view or no such text view.
     */
    public final void updateBenjiBadge(MenuItem menuItem) {
        View actionView = menuItem.getActionView();
        if (actionView == null) {
            return;
        }

        TextView tvBenjiCount = (TextView) actionView.findViewById(R.id.tv_benji);
        if (tvBenjiCount != null) {
            tvBenjiCount.setText(String.valueOf(AppSettings2.INSTANCE.getBenjiCount()));
        }
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again, which recomputes the Benji
     * item's visibility and badge from the new values.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener createBenjiPreferencesListener() {
        return new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (Intrinsics.areEqual(key, "PREFS_KEY_USER_BENJI") || Intrinsics.areEqual(key, "SP_KEY_USER_BENJIS_LOCAL_DELTA")) {
                    invalidateOptionsMenu();
                }
            }
        };
    }

    /**
     * Only the onboarding progress key matters here, because onPrepareOptionsMenu reads the level
     * item's visibility and number from OnboardingManager.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener createOnboardingPreferencesListener() {
        return new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (Intrinsics.areEqual(key, "SP_KEY_ONBOARDING_PROGRESS")) {
                    invalidateOptionsMenu();
                }
            }
        };
    }

    /**
     * Handles one listened-track broadcast per call, and only when the intent's "is actual" extra
     * is false or missing. For the user's own non-invite tracks, every fifth listen can offer the
     * send-to-hot dialog; any other non-invite item shows the listen-to-track onboarding task
     * instead.
     */
    public final BroadcastReceiver createTrackListenedReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                boolean isActual = intent != null && intent.getBooleanExtra("com.zenratra.battleme.extra.EXTRA_LISTEN_IS_ACTUAL", false);
                if (!isActual) {

                    PlaybackItem playbackItem = null;
                    if (intent != null) {
                        playbackItem = (PlaybackItem) intent.getParcelableExtra("com.zenratra.battleme.extra.PLAYBACK_ITEM");
                    }
                    if (playbackItem != null && PlaybackItemKt.isMine(playbackItem) && !playbackItem.isInvite()) {
                        // Post-increment, so the check sees the old value: the counters 0, 5, 10
                        // pass, which means the 1st, 6th and 11th own-track listens. On those
                        // listens the method returns even if no dialog was shown, so the
                        // onboarding task dialog is skipped.
                        if ((listenCounter++) % 5 == 0) {
                            Feed feed = playbackItem.getFeedFromItem();
                            // In the first session the very first qualifying listen (counter now
                            // 1) shows nothing; from the sixth listen on (counter 6) the dialog
                            // appears. It also needs a feed derived from the item.
                            if (feed != null && (!PlaybackCoordinator.INSTANCE.isFirstSession() || listenCounter > 1)) {
                                SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
                                SendToHotDialogFragment.Companion.show$default(companion, getSupportFragmentManager(), feed, SendToHotSource.AFTER_N_LISTEN,
                                        false, VisualType.LISTEN_OWN_TRACK_NTH_TIME, false, null, 104, null);
                            }
                            return;
                        }
                    }
                    // Reached for tracks that are not the user's own, and for own tracks on
                    // listens that fall between the fifth-listen hits.
                    if (playbackItem != null && !playbackItem.isInvite()) {
                        OnboardingManager.showTaskDialog(OnboardingManager.INSTANCE, getSupportFragmentManager(), Onboarding.Task.LISTEN_TO_TRACK, false, null, 12, null);
                    }
                }
            }
        };
    }

    /**
     * Receives every emission of the state-changes LiveData. It is final and empty, so subclasses
     * cannot react through it.
     */
    public final void onConnectionChanged(ConnectionState state) {
        // Do nothing
    }

    /**
     * При изменении состояния соединения показываем предупреждение, если оно не подавлено
     *
     * @param state - новое значение
     */
    public final void handleConnectionState(ConnectionState state) {
        // Code 0 means connected. Any other code shows a warning unless the state marks its URL as
        // whitelisted.
        if (state.getConnectionStateCode() == 0) {
            onConnectionAvailable();
        } else {
            if (state.isUrlWhitelisted()) {
                return;
            }
            showConnectionWarning(state);
        }
    }

    /**
     * Final and empty, so the connected case currently has no effect.
     */
    public final void onConnectionAvailable() {
    }

    /**
     * Показывает предупреждение о проблеме соединения по коду состояния
     *
     * @param state - новое значение
     */
    public final void showConnectionWarning(ConnectionState state) {
        int stringResId;
        // Only codes 1 to 3 have a message. Any other code returns here, before both the error
        // tracking and the toast.
        switch (state.getConnectionStateCode()) {
            case 1:
                stringResId = R.string.warn_no_internet_connection_for_sure;
                break;
            case 2:
                stringResId = R.string.warn_no_internet_connection_probably;
                break;
            case 3:
                stringResId = R.string.warn_server_maintenance;
                break;
            default:
                return;
        }

        // The error is tracked only when the feature is enabled; the toast is shown either way.
        if (Features.INSTANCE.isConnectionTrackingEnabled()) {
            ActiveTimeTracker.trackConnectionError(ActiveTimeTracker.INSTANCE, state.getConnectionStateCode(), false, 2, null);
        }
        ToastHelper.INSTANCE.show(stringResId);
    }

    /**
     * Shared stateless helper that onDestroy uses to detach animator listeners.
     */
    public static final AnimatorListenerCleaner cleaner = new AnimatorListenerCleaner(null);

    /**
     * Static, so the count is shared by all activity instances for the life of the process and
     * drives the every-fifth-listen rule in the track-listened receiver.
     */
    public static int listenCounter;

    /** The activity's content view (android.R.id.content), or null before it is set. */
    public final View rootContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Looks up the toolbar container by resource name through the application's resources:
     * "action_bar_container" first, then "toolbarTabFragment" as a fallback. It returns null if
     * there is no window or decor view, or if neither id is found.
     */
    public final View findActionBarView() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                BattleMeApplication.Companion companion = BattleMeApplication.Companion;
                // getIdentifier returns 0 for a name it cannot resolve, and findViewById(0) then
                // finds no view, which moves the lookup to the fallback name.
                View view = decorView.findViewById(companion.getInstance().getResources().getIdentifier("action_bar_container", "id", getPackageName()));
                if (view == null) {
                    view = decorView.findViewById(companion.getInstance().getResources().getIdentifier("toolbarTabFragment", "id", getPackageName()));
                }
                return view;
            }
        }
        return null;
    }

    /**
     * Has no effect when the activity has no support action bar.
     */
    public final void setActionBarTitle(CharSequence charSequence) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(charSequence);
        }
    }

    public final CharSequence getActionBarTitle() {
        ActionBar supportActionBar = getSupportActionBar();
        return supportActionBar != null ? supportActionBar.getTitle() : null;
    }

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public boolean isDefaultEnabled() {
        return true;
    }

    /**
     * The menu itself must not be null. This returns true only when no item other than the Benji
     * item and the level item (id 1) is visible, so the default Benji item gives way to any
     * visible item that a subclass adds.
     */
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        // allow to show additional option's menu items (Reply to messages for example)
        // only when there is no default menu items from activity
        return !hasVisibleItemExcept(menu, R.id.action_banjis, 1);
    }

    public boolean shouldShowLevelItem() {
        return true;
    }

    /**
     * Scans every item in the menu, skipping those whose id is in ids, and returns true at the
     * first visible item that is left. With an empty menu, or with only excluded or hidden items,
     * it returns false.
     */
    public final boolean hasVisibleItemExcept(Menu menu, int... ids) {
        int defaultMenuSize = menu.size();
        for (int i = 0; i < defaultMenuSize; i++) {
            MenuItem menuItem = menu.getItem(i);
            boolean excluded = false;
            for (int id : ids) {
                if (menuItem.getItemId() == id) {
                    excluded = true;
                    break;
                }
            }
            if (!excluded) {
                Intrinsics.checkExpressionValueIsNotNull(menuItem, "item");
                if (menuItem.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty in the base class; observeViewModel and showLoading call it with no texts when loading
     * starts.
     */
    public void onTextsChanged(String... texts) {
        Intrinsics.checkParameterIsNotNull(texts, "texts");
    }

    /** Shows the progress overlay without texts; onLoadingHidden hides it again. */
    public void showLoading() {
        onTextsChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first VerifyEmailDialogFragment found receives the result; other fragments are
        // not called from here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VerifyEmailDialogFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        BackPressHandler backPressHandler = BackPressHandler.INSTANCE;
        // BackPressHandler gets the first chance; the default back behaviour runs only when it
        // cannot handle this activity.
        if (backPressHandler.canHandle(this)) {
            backPressHandler.handle(this, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Invoked for the toolbar's home button, so the home button and the hardware back button go
     * through the same path.
     */
    public void onBackRequested() {
        onBackPressed();
    }

    /**
     * Called from onCreate with the starting intent and from onNewIntent with each new one; empty
     * by default.
     */
    public void handleIntent(Intent intent) {
        // Do nothing
    }

    public void onLoadingHidden() {
    }

    /**
     * The provider is scoped to this activity, so repeated calls with the same class return the
     * same view model instance for the activity's lifetime. A null factory falls back to the
     * default provider.
     */
    public final <T extends ViewModel> T obtainViewModel(Class<T> modelClass, ViewModelProvider.Factory factory) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        return (factory == null ? new ViewModelProvider(this) : new ViewModelProvider(this, factory)).get(modelClass);
    }

    /**
     * Lazily creates and observes the billing view model on first use, so the observers are
     * attached once per instance. The purchase itself, and the result the observers receive, are
     * handled by BillingViewModel.makePurchase.
     */
    public final void startPurchase(BillingProduct product, PurchaseCallback callback) {
        Intrinsics.checkParameterIsNotNull(product, "product");
        if (this.billingViewModel == null) {
            observeViewModel();
        }
        BillingViewModel billingViewModel = this.billingViewModel;
        if (billingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
        }
        billingViewModel.makePurchase(this, product, callback);
    }

    /**
     * Both observers are bound to this activity's lifecycle. Loading true calls the same no-text
     * hook as showLoading, and loading false calls onLoadingHidden.
     */
    public final void observeViewModel() {
        BillingViewModel viewModel = (BillingViewModel) obtainViewModelWithDefaults(this, BillingViewModel.class, null, 2, null);
        viewModel.getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                Intrinsics.checkExpressionValueIsNotNull(isLoading, "it");
                if (isLoading.booleanValue()) {
                    BaseActivity.this.onTextsChanged();
                } else {
                    BaseActivity.this.onLoadingHidden();
                }
            }
        });
        viewModel.getPurchaseResult().observe(this, new Observer<Pair<? extends BillingProduct, PurchaseResult>>() {
            @Override
            public void onChanged(Pair<? extends BillingProduct, PurchaseResult> purchaseEvent) {
                if (purchaseEvent == null) {
                    return;
                }
                BillingProduct product = purchaseEvent.getFirst();
                PurchaseResult purchaseResult = purchaseEvent.getSecond();
                // A result counts as success only when its code is 0 and it carries a Purchase.
                // Any other case is a failure, and code 1 is reported with userCanceled set to
                // true.
                if (PurchaseResultUtil.getResultCode(purchaseResult) == 0 && purchaseResult.getPurchase() != null) {
                    BaseActivity.this.onPurchaseSucceeded(product, purchaseResult.getPurchase());
                } else {
                    int resultCode = PurchaseResultUtil.getResultCode(purchaseResult);
                    BaseActivity.this.onPurchaseFailed(product, resultCode == 1, purchaseResult);
                }
            }
        });
        Unit unit = Unit.INSTANCE;
        // The field is assigned only after both observers are attached, so startPurchase never
        // uses an unobserved model.
        billingViewModel = viewModel;
    }

    /**
     * Default success handling passes the product and this activity to PurchaseHandler; the
     * Purchase object is only null-checked.
     */
    public void onPurchaseSucceeded(BillingProduct product, Purchase purchase) {
        Intrinsics.checkParameterIsNotNull(product, "product");
        Intrinsics.checkParameterIsNotNull(purchase, "purchase");
        PurchaseHandler.INSTANCE.handlePurchase(product, this);
    }

    /**
     * Default failure handling shows the purchase error for the result, whether or not the user
     * cancelled.
     */
    public void onPurchaseFailed(BillingProduct product, boolean userCanceled, PurchaseResult purchaseResult) {
        Intrinsics.checkParameterIsNotNull(product, "product");
        Intrinsics.checkParameterIsNotNull(purchaseResult, "purchaseResult");
        PurchaseHandler.showPurchaseError(PurchaseHandler.INSTANCE, purchaseResult, null, null, 6, null);
    }

    /**
     * The base layout is set through super.setContentView because this class's override inflates
     * into contentStub, which does not exist yet. rootContainer and contentStub must be set before
     * a subclass calls setContentView after super.onCreate. handleIntent runs before the listeners
     * and observers are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);
        this.rootContainer = (ViewGroup) this.findViewById(R.id.container_activity_base_root);
        this.contentStub = (ViewStub) this.findViewById(R.id.stub_activity_content);
        this.handleIntent(this.getIntent());
        this.benjiPreferencesListener = this.createBenjiPreferencesListener();
        PreferencesRegistry.instance().register(this.benjiPreferencesListener);
        this.onboardingPreferencesListener = this.createOnboardingPreferencesListener();
        PreferencesRegistry.instance().register(this.onboardingPreferencesListener);
        // Only created here; onResume registers it and onPause unregisters it, so broadcasts
        // arrive only while the activity is resumed.
        this.trackListenedReceiver = this.createTrackListenedReceiver();
        ConnectionMonitor connectionMonitor = ConnectionMonitor.INSTANCE;
        // The full-state stream goes to handleConnectionState and can show warnings; the
        // state-changes stream below goes to the empty onConnectionChanged.
        connectionMonitor.getStateLiveData().observe(this, new Observer<ConnectionState>() {
            public final void forwardState(ConnectionState it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                BaseActivity.dispatchConnectionState(BaseActivity.this, it);
            }

            @Override
            public void onChanged(ConnectionState state) {
                this.forwardState(state);
            }
        });
        connectionMonitor.getStateChangesLiveData().observe(this, new Observer<ConnectionState>() {
            public final void forwardState(ConnectionState it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                BaseActivity.dispatchConnectionChange(BaseActivity.this, it);
            }

            @Override
            public void onChanged(ConnectionState state) {
                this.forwardState(state);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the base menu, which holds the Benji item, and then adds the level item with id
        // 1.
        this.getMenuInflater().inflate(R.menu.menu_base_activity, menu);
        boolean retValue = super.onCreateOptionsMenu(menu);
        if (this.shouldShowLevelItem()) {
            MenuItem levelItem = null;
            // Adds the level item only once and only when the current level is visible. It starts
            // hidden, and onPrepareOptionsMenu decides its final visibility.
            if ((menu != null ? menu.findItem(1) : null) == null) {
                OnboardingManager onboardingManager = OnboardingManager.INSTANCE;
                if (onboardingManager.isLevelVisible(onboardingManager.getLevel())) {
                    if (menu != null) {
                        levelItem = menu.add(0, 1, 100, "Level");
                    }
                    if (levelItem != null) {
                        levelItem.setVisible(false);
                        // Value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the item in the
                        // toolbar rather than in the overflow menu.
                        levelItem.setShowAsAction(2);
                        levelItem.setActionView(FeatureFlags.careerArrow.isEnabled() ?
                                R.layout.layout_actionbar_career_arrow :
                                R.layout.layout_actionbar_onboarding_level);
                    }
                }
            }
        }

        return retValue;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(this.getClass().getSimpleName() + " onStart()");
    }

    /**
     * Registers the receiver for the local "track listened" action, creating a new one if
     * onDestroy has cleared the field, and reports the screen to ScreenTracker.
     */
    @Override
    public void onResume() {
        super.onResume();
        BroadcastReceiver receiver = this.trackListenedReceiver;
        if (receiver == null) receiver = this.createTrackListenedReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.zenratra.battleme.action.MAIN_PLAYER_TRACK_LISTENED"));
        Unit unit = Unit.INSTANCE;
        this.trackListenedReceiver = receiver;
        ScreenTracker screenTracker = ScreenTracker.INSTANCE;
        screenTracker.track(this);
    }

    /**
     * Unregistering here pairs with the registration in onResume, so the receiver is never
     * registered twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        BroadcastReceiver receiver = this.trackListenedReceiver;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(this.getClass().getSimpleName() + " onStop()");
    }

    /**
     * The receiver is not unregistered here because onPause has already done it. The preference
     * listeners are removed so that the registry no longer calls into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferencesRegistry.instance().unregister(this.benjiPreferencesListener);
        PreferencesRegistry.instance().unregister(this.onboardingPreferencesListener);
        this.trackListenedReceiver = null;
        this.benjiPreferencesListener = null;
        this.onboardingPreferencesListener = null;
        // The cleaner ignores null, so this is harmless when no animator was stored.
        AnimatorListenerCleaner.removeAnimatorListeners(cleaner, this.activeAnimator);
        this.activeAnimator = null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            MenuItem benjiItem = menu.findItem(R.id.action_banjis);
            if (benjiItem != null) {
                AppSettings2 settings = AppSettings2.INSTANCE;
                // && binds before ||, so the item is hidden when Benji is both locked and at a
                // count of 0 or less, or when another visible item takes priority. Example: locked
                // with a count of 3 and no other items, so it is shown.
                if (!settings.isBenjiUnlocked() && settings.getBenjiCount() <= 0 || !this.canShowOptionsMenu(menu)) {
                    benjiItem.setVisible(false);
                } else {
                    benjiItem.setVisible(true);
                    this.updateBenjiBadge(benjiItem);
                    // A click listener is set on the action view because a custom action view does
                    // not pass its clicks to onOptionsItemSelected. It is set again on every
                    // prepare.
                    benjiItem.getActionView().setOnClickListener(new ActionItemClickListener(benjiItem, this, menu));
                }
            }
        }

        if (menu != null) {
            MenuItem levelItem = menu.findItem(1);
            if (levelItem != null) {
                OnboardingManager onboardingManager = OnboardingManager.INSTANCE;
                int level = onboardingManager.getLevel();
                // Hidden in the STUDIO app type, and whenever the current level is not visible.
                levelItem.setVisible(AppTypeResolver.getAppType() != AppType.STUDIO && onboardingManager.isLevelVisible(level));
                if (levelItem.isVisible()) {
                    View actionView = levelItem.getActionView();
                    if (actionView != null) {
                        View view = actionView.findViewById(R.id.tvActionBarOnboardingLevel);
                        TextView infoView = view instanceof TextView ? (TextView) view : null;
                        if (infoView != null) {
                            infoView.setText(String.valueOf(onboardingManager.getLevelInfo(level).getNumber()));
                        }
                        // A new listener is created for the current level on every prepare.
                        actionView.setOnClickListener(new LevelItemClickListener(level, this));
                    }
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        int itemId = item.getItemId();
        // The home button goes back through onBackRequested. The Benji item opens the shop grid
        // after marking the shop as visited. Every other item goes to the superclass.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_banjis) {
                return super.onOptionsItemSelected(item);
            }
            ActiveTimeTracker.INSTANCE.markShopVisited(true);
            BattleMeIntent.start(this, ShopGridItemsActivity.createIntent(this, null));
            return true;
        }
        this.onBackRequested();
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Content goes into the stub instead of replacing the window content, which keeps the base
     * layout around it. Calls made before onCreate assigns the stub do nothing.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewStub contentStub = this.contentStub;
        if (contentStub != null) {
            contentStub.setLayoutResource(layoutResID);
            contentStub.inflate();
        }
    }

    @Override
    public void setContentView(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.setContentView(view, null);
    }

    /**
     * Removes the stub and inserts the view at index 0 of the root container, so the base layout's
     * other children are drawn on top of it. Without params, the view is added using the
     * container's default layout parameters.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        ViewGroup root = this.rootContainer;
        if (root != null) {
            root.removeView(this.contentStub);
        }

        if (params != null) {
            root = this.rootContainer;
            if (root != null) {
                root.addView(view, 0, params);
            }
        } else {
            root = this.rootContainer;
            if (root != null) {
                root.addView(view, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A two-argument adapter that hands each permission outcome reported by PermissionChecker
        // to onPermissionResult.
        final class PermissionResultHandler extends Lambda<Object> implements PermissionCallback {
            public PermissionResultHandler() {
                super(2);
            }

            public final void onResult(String permission, boolean granted) {
                Intrinsics.checkParameterIsNotNull(permission, "permission");
                BaseActivity.this.onPermissionResult(permission, granted);
            }

            @Override
            public Object invoke(Object permission, Object granted) {
                onResult((String) permission, (Boolean) granted);
                return Unit.INSTANCE;
            }
        }
        // Gives PermissionChecker the raw request results together with this activity and the
        // adapter.
        PermissionChecker.request(PermissionChecker.INSTANCE, requestCode, permissions, grantResults,
                this, null, new PermissionResultHandler(), 16, null);
    }

    /**
     * Per-permission hook, empty by default; subclasses override it to react to a grant or denial.
     */
    public void onPermissionResult(String permission, boolean granted) {
        Intrinsics.checkParameterIsNotNull(permission, "permission");
    }

    /**
     * Stateless helper that detaches listeners from an animator before the reference is dropped.
     */
    public static final class AnimatorListenerCleaner {
        public AnimatorListenerCleaner() {
        }

        public AnimatorListenerCleaner(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public static final void removeAnimatorListeners(AnimatorListenerCleaner cleaner, Animator animator) {
            cleaner.clearAnimatorListeners(animator);
        }

        /**
         * Null is accepted. removeAllListeners removes the lifecycle listeners of any Animator,
         * while update listeners exist only on ValueAnimator and so need the type check.
         */
        public final void clearAnimatorListeners(Animator animator) {
            if (animator != null) {
                animator.removeAllListeners();
            }

            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).removeAllUpdateListeners();
            }
        }
    }
}
