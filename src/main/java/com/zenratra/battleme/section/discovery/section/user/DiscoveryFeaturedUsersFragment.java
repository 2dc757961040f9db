/*
 * Shows a discovery section of featured users as a horizontal list with a custom divider between
 * items. The constructor sets up a lazy adapter whose click listener opens the tapped user's
 * profile through the hosting activity. onViewCreated wires that adapter, a horizontal layout
 * manager and the divider into the RecyclerView, and bindSection then replaces the adapter's items
 * with the section's User entries. Views are found by id through viewCache, which onDestroyView
 * empties, and the header opens a separate featured-users screen.
 */
package com.zenratra.battleme.section.discovery.section.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.auth.SuggestFollowActivity;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;

import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.Lambda;
import unnamed.BeatItemListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import unnamed.ProfileNavigator;
import unnamed.UsersAdapter;

public final class DiscoveryFeaturedUsersFragment extends DiscoverySectionBaseFragment {

    public HashMap viewCache;
    /**
     * Created on the first getUsersAdapter call and kept across view recreation, so items bound
     * earlier stay in place.
     */
    public final Lazy usersAdapter;

    public DiscoveryFeaturedUsersFragment() {
        // Builds the adapter and its listener once; the listener reads the activity at click time,
        // not when the adapter is made.
        final class UsersAdapterFactory extends Lambda<UsersAdapter> implements Function0<UsersAdapter> {
            public UsersAdapterFactory() {
                super(0);
            }

            @Override
            public final UsersAdapter invoke() {
                UsersAdapter adapter = new UsersAdapter();
                adapter.setOnUserClickListener(new BeatItemListener() {
                    public final void onUserClick(View view, User user) {
                        ProfileNavigator.openProfile(getLifecycleActivity(), user);
                    }

                    @Override
                    public void onItemClick(View view, Object item) {
                        // Items reach the adapter only through bindSection, which filters them to
                        // User, so this cast holds.
                        onUserClick(view, (User) item);
                    }
                });
                return adapter;
            }
        }
        this.usersAdapter = LazyKt.lazy(new UsersAdapterFactory());
    }

    @Override
    public void clearCachedViews() {
        HashMap cachedView = this.viewCache;
        if (cachedView != null) {
            cachedView.clear();
        }
    }

    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A hit returns at once; without a fragment view the lookup returns null and caches
        // nothing.
        View view2 = (View) this.viewCache.get(Integer.valueOf(i));
        if (view2 != null) {
            return view2;
        }
        View view3 = getView();
        if (view3 == null) {
            return null;
        }
        View view = view3.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void onHeaderClick(DiscoverySection<?> discoverySection) {
        FragmentActivity activity;
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        SuggestFollowActivity.FeaturedIntentFactory featuredIntentFactory = SuggestFollowActivity.factory;
        FragmentActivity activity2 = getLifecycleActivity();
        // Starts nothing while the fragment is detached from an activity.
        if (activity2 != null && (activity = activity2) != null) {
            BattleMeIntent.startIntent(lifecycleActivity, featuredIntentFactory.createIntent(activity));
        }
    }

    @Override
    public void bindSection(DiscoverySection<?> discoverySection) {
        super.bindSection(discoverySection);
        UsersAdapter usersAdapter2 = getUsersAdapter();
        List<?> items = discoverySection.getItems();
        if (items != null) {
            // Non-User entries are dropped; a null list stays null and is handed to the adapter as
            // is.
            items = CollectionsKt.filterIsInstance(items, User.class);
        }
        usersAdapter2.setItems((List<User>) items);
    }

    public final UsersAdapter getUsersAdapter() {
        return (UsersAdapter) this.usersAdapter.getValue();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvContentList);
        // Orientation 0 is horizontal and the false flag keeps items in normal, non-reversed
        // order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 0, false));
        RecyclerView recyclerView1 = (RecyclerView) getCachedView(R.id.rvContentList);
        recyclerView1.setAdapter(getUsersAdapter());
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.rvContentList);
        // Divider orientation 0 matches the horizontal layout; the default divider drawable is
        // replaced only when the custom one resolves to non-null.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getLifecycleActivity(), 0);
        Drawable drawable = AndroidUtils.getDrawable(R.drawable.shape_divider_discovery_horizontal);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        // Decorations add up on one RecyclerView, but each new view brings a new RecyclerView, so
        // each gets a single divider.
        recyclerView2.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed layout so later lookups search the new one.
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupRecyclerView();
    }
}
