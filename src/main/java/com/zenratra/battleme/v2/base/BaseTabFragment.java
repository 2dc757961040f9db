/*
 * Lays out a tab page as a shared frame holding a toolbar and a stub, which is filled with the
 * subclass layout from getContentLayoutRes. When the page becomes visible, the toolbar is shown,
 * made the support action bar of a BaseActivity host, and then passed to onToolbarReady. Views are
 * found through findCachedView. Its cache is emptied in onDestroyView, so lookups after a new view
 * is created do not return views of the old one.
 */
package com.zenratra.battleme.v2.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.zenratra.battleme.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseTabFragment extends BillingFragment {
    static {
        new Companion(null);
    }

    /**
     * Id-to-view cache for findCachedView, kept apart from the caches of the superclasses.
     */
    public HashMap views3;


    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onPageVisible(boolean firstVisible) {
        super.onPageVisible(firstVisible);
        // Subclasses without a toolbar return false and skip all of this. When it returns true,
        // the layout must contain toolbarTabFragment or the null check throws.
        if (this.hasToolbar()) {
            final Toolbar toolbarView = (Toolbar) this.findCachedView(R.id.toolbarTabFragment);
            Intrinsics.checkNotNullExpressionValue(toolbarView, "toolbarTabFragment");
            toolbarView.setVisibility(View.VISIBLE);
            final FragmentActivity lifecycleActivity = this.getLifecycleActivity();
            // A host that is not a BaseActivity keeps its own action bar, but onToolbarReady still
            // runs.
            final BaseActivity activity = (BaseActivity) (lifecycleActivity instanceof BaseActivity ? lifecycleActivity : null);
            if (activity != null) {
                activity.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbarTabFragment));
            }

            final Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbarTabFragment);
            Intrinsics.checkNotNullExpressionValue(toolbar, "toolbarTabFragment");
            this.onToolbarReady(toolbar);
        }
    }

    public abstract int getContentLayoutRes();

    public void onToolbarReady(@NonNull final Toolbar toolbar) {
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_base_tab, container, false);
        // A result of 0 leaves the stub uninflated, so the page shows only the shared frame.
        if (this.getContentLayoutRes() != 0) {
            if (rootView != null) {
                final ViewStub stubTabFragmentContent = rootView != null ? (ViewStub) rootView
                        .findViewById(R.id.stubTabFragmentContent) : null;
                if (stubTabFragmentContent != null) {
                    // The layout is set on the stub before inflate below replaces the stub with
                    // it.
                    stubTabFragmentContent.setLayoutResource(this.getContentLayoutRes());
                }
            }

            if (rootView != null) {
                final ViewStub stubTabFragmentContent = rootView != null ? (ViewStub) rootView
                        .findViewById(R.id.stubTabFragmentContent) : null;
                if (stubTabFragmentContent != null) {
                    stubTabFragmentContent.inflate();
                }
            }
        }

        return rootView;
    }

    @Override
    public void clearCachedViews() {
        if (views3 != null) {
            views3.clear();
        }
    }

    public View findCachedView(int i) {
        if (views3 == null) {
            views3 = new HashMap();
        }
        View view1 = (View) views3.get(i);
        if (view1 == null) {
            View view = getView();
            // Before onCreateView or after onDestroyView there is no root view, so null is
            // returned and nothing is cached.
            if (view == null) {
                return null;
            }
            view1 = view.findViewById(i);
            views3.put(i, view1);
        }
        return view1;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
