/*
 * A screen that lists suggested users to follow. SuggestFollowPresenter restores its state, loads
 * the users and hands them to showUsers, and it drives the loading overlay through onLoadingShown
 * and onLoadingHidden. The intent extra ARG_FEATURED_MODE picks one of two behaviours. In featured
 * mode, a follow tap sends a follow or unfollow request at once, the up arrow is shown and active
 * time is tracked. Otherwise a tap only changes the local selection, the done menu item hands off
 * to the presenter, and both back and goBack restart into the main tab.
 */
package com.zenratra.battleme.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivitySuggestFollowBinding;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AndroidUtils;
import unnamed.AnalyticsEvents;
import unnamed.AppSettings2;
import unnamed.AuthHelper;
import unnamed.BeatItemListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ErrorUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.OnboardingManager;
import unnamed.ProgressLayoutBinding;
import unnamed.ScreenName;
import unnamed.ScreenTracker;
import unnamed.SelectableItemsAdapter;
import unnamed.SuggestFollowPresenter;
import unnamed.ActiveTimeTracker;
import unnamed.UserNavigator;
import kotlin.Unit;
import unnamed.UsersListAdapter;

public final class SuggestFollowActivity extends BaseActivity implements SuggestFollowPresenter.View {

    /**
     * Builds intents that open this screen in featured mode; the marker constructor only delegates
     * to the no-argument one.
     */
    public static final FeaturedIntentFactory factory = new FeaturedIntentFactory(null);

    public ActivitySuggestFollowBinding binding;
    public SuggestFollowPresenter presenter;
    public UsersListAdapter adapter;
    /**
     * Set once from the intent in readFeaturedMode at the start of onCreate, and false when the
     * extra is absent.
     */
    public boolean featuredMode;
    /**
     * Lazily created map from view id to the view found for it.
     */
    public HashMap viewCache;

    @Override
    public Collection<Integer> getUserIds() {
        // Returns the ids of the adapter's current users in adapter order, or an empty list when
        // the adapter does not exist yet or has no user list.
        Iterable iterable = adapter != null ? adapter.getUsers() : null;
        if (iterable != null) {
            // collectionSizeOrDefault uses the iterable's size when it is a Collection and 10
            // otherwise, only as the initial capacity.
            Collection<Integer> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (User user : (Iterable<User>) iterable) {
                collection.add(user.getUserId());
            }
            return collection;
        }
        return CollectionsKt.emptyList();
    }

    @Override
    public View findViewCached(int i) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(i);
        // A missing id is stored as null, which this check treats as a miss, so it is looked up
        // again on the next call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onLoadingShown() {
        FrameLayout frameLayout;
        ProgressLayoutBinding progressLayoutBinding;
        // Does nothing while the binding or the progress container is not set.
        ActivitySuggestFollowBinding binding = this.binding;
        if (binding != null) {
            progressLayoutBinding = binding.progressLayout;
            if (progressLayoutBinding != null) {
                frameLayout = progressLayoutBinding.progressContainer;
                if (frameLayout != null) frameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadingHidden() {
        ActivitySuggestFollowBinding binding = this.binding;
        if (binding != null) {
            ProgressLayoutBinding progressLayoutBinding = binding.progressLayout;
            if (progressLayoutBinding != null) {
                FrameLayout frameLayout = progressLayoutBinding.progressContainer;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showUsers(List<? extends User> users) {
        // Users that arrive before setupContent has created the adapter are dropped.
        if (adapter != null) adapter.setUsers(users, true);
    }

    @Override
    public boolean shouldShowLevelItem() {
        // Outside featured mode the level item is never shown.
        return this.featuredMode ? super.shouldShowLevelItem() : false;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Any result for request code 100, whatever its result code, leaves for the main tab.
        if (i == 100) openMainTab();
    }

    @Override
    public void onBackPressed() {
        boolean featuredMode = this.featuredMode;
        // Only featured mode uses normal back navigation; otherwise back replaces the whole task
        // with the main tab.
        if (featuredMode) {
            super.onBackPressed();
        } else {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate so that featuredMode is already set when the later setup and
        // menu code read it.
        readFeaturedMode();
        super.onCreate(bundle);

        presenter = new SuggestFollowPresenter(this);

        ActivitySuggestFollowBinding binding = ActivitySuggestFollowBinding.inflate(LayoutInflater.from(this), null, false);
        FrameLayout root = binding.getRoot();
        setContentView(root);
        Unit unit = Unit.INSTANCE;

        // Must be assigned before setupContent, whose recycler steps are skipped while binding is
        // null.
        this.binding = binding;

        setupContent();

        if (presenter != null) {
            // Restoring saved state comes before load so that the load can use it.
            presenter.restore(bundle);
        }
        if (presenter != null) {
            presenter.load();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done action exists only outside featured mode, where follows are collected locally.
        if (!featuredMode) {
            getMenuInflater().inflate(com.zenratra.battleme.R.menu.actions_suggest_follows, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class has torn down.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only action_done is handled here; every other item, including home, goes to the base
        // class.
        if (menuItem.getItemId() != com.zenratra.battleme.R.id.action_done) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (presenter != null) {
            presenter.onDoneClicked();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so the featured active-time counter runs only while this screen is
        // in the foreground.
        if (featuredMode) {
            ActiveTimeTracker.INSTANCE.setActive("time.active.featured", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (featuredMode) {
            ActiveTimeTracker.INSTANCE.setActive("time.active.featured", true);
        }
        // The screen is tracked on every resume, in either mode.
        ScreenTracker.track(ScreenName.FEATURED_USERS);
    }

    public final void applyFollow(User user, boolean isShouldFollow) {
        // A logged-out user only gets the auth prompt, and neither the adapter nor the server is
        // changed.
        if (!AppSettings2.INSTANCE.isLoggedIn()) {
            AuthHelper.show(AuthHelper.INSTANCE, this, false, false, null, 14, null);
            return;
        }

        if (adapter != null) {
            // The adapter shows the new state before the request is sent, and the error callback
            // only displays the error without changing it back.
            SelectableItemsAdapter.updateFollow$default(adapter, user, isShouldFollow, null, 4, null);
        }

        if (isShouldFollow) {
            // Only follow requests pass true, so only they trigger the success follow-up.
            WebApiManager.getApi().followUser(user.getUserId()).enqueue(createFollowCallback(true));
        } else {
            WebApiManager.getApi().unfollowUser(user.getUserId()).enqueue(createFollowCallback(false));
        }
    }

    @Override
    public void goBack() {
        openMainTab();
    }

    public final ApiCallback<Unit> createFollowCallback(final boolean follow) {
        return new ApiCallback<Unit>() {

            @Override
            public void onSuccess(Unit result, ApiResponse<Unit> response) {
                // A successful follow shows the FOLLOW_SOMEONE onboarding task dialog and records
                // the analytics event; a successful unfollow does nothing.
                if (follow) {
                    OnboardingManager.showTaskDialog$default(OnboardingManager.INSTANCE, getSupportFragmentManager(), Onboarding.Task.FOLLOW_SOMEONE, false, null, 12, null);

                    // Track 'Follow Someone'
                    AnalyticsEvents.INSTANCE.trackFollowSomeone();
                }
            }

            @Override
            public void onError(ErrorResponse response, Throwable e) {
                // Any failed follow or unfollow shows the error with default settings.
                ErrorUtils.showError$default(response, 0, 2, null);
            }
        };
    }

    public final void openMainTab() {
        Bundle extras = getIntent().getExtras();
        // Forwards the screen_key extra. With no extras the key is ""; with extras but no such
        // key, getString gives null.
        String key = extras != null ? extras.getString("screen_key") : "";
        Intent intent = MainTabActivity.buildIntent(this, key, getIntent().getBundleExtra("EXTRA_SCREEN_PARAMS"), null);
        // NEW_TASK with CLEAR_TASK empties the back stack so the main tab becomes the root, and
        // finish closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public final void setupContent() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow appears only in featured mode.
            actionBar.setDisplayHomeAsUpEnabled(featuredMode);
            actionBar.setTitle(com.zenratra.battleme.R.string.suggestions_label);
        }

        // Row taps open the user's profile, and follow-button taps are routed by mode.
        adapter = new FollowAdapter();
        adapter.setOnItemClickListener(new BeatItemListener<User>() {
            @Override
            public void onItemClick(View view, User user) {
                UserNavigator.openProfile(SuggestFollowActivity.this, user);
            }
        });
        if (adapter != null) adapter.setFooterVisible(true);
        if (adapter != null) adapter.setPlaceholderRes(com.zenratra.battleme.R.drawable.btn_follow_mentions);
        if (adapter != null) {
            adapter.setOnFollowClickListener(new BeatItemListener<User>() {
                @Override
                public void onItemClick(View view, User user) {
                    // The button's selected state mirrors the current follow state, so b is the
                    // new state. For example, a selected (followed) button gives b = false, which
                    // means unfollow.
                    final boolean b = !view.isSelected();

                    // Outside featured mode only the local selection changes; follows are sent on "done"
                    if (featuredMode) {
                        applyFollow(user, b);
                    } else if(adapter != null) {
                        SelectableItemsAdapter.updateFollow$default(adapter, user, b, null, 4, null);
                    }
                }
            });
        }
        // The recycler gets the adapter and a vertical linear layout.
        if ((binding != null ? binding.recycler : null) != null) binding.recycler.setAdapter(adapter);
        if ((binding != null ? binding.recycler : null) != null) binding.recycler.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = AndroidUtils.getDrawable(com.zenratra.battleme.R.drawable.shape_divider_default);
        // Throws if the divider drawable cannot be loaded.
        Intrinsics.checkNotNull(drawable);
        dividerItemDecoration.setDrawable(drawable);
        if ((binding != null ? binding.recycler : null) != null) binding.recycler.addItemDecoration(dividerItemDecoration);
    }

    public final void readFeaturedMode() {
        Intent intent = getIntent();
        // A missing extra means the non-featured mode.
        this.featuredMode = intent.getBooleanExtra("ARG_FEATURED_MODE", false);
    }

    public static final class FeaturedIntentFactory {
        public FeaturedIntentFactory() {
        }

        public /* synthetic */ FeaturedIntentFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(Context context) {
            Intent intent = new Intent(context, SuggestFollowActivity.class);
            // Uses the same key that readFeaturedMode reads.
            intent.putExtra("ARG_FEATURED_MODE", true);
            return intent;
        }
    }
}
