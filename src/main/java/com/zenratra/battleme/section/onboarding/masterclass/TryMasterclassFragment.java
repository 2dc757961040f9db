/*
 * Shows a title, a description and a continue button for the masterclass onboarding step. The host
 * creates it through Factory.newInstance, which stores the two string resource ids in the
 * arguments. onViewCreated sets the texts only for non-zero ids and wires the button to the host's
 * proceedToNextScreen. Views are looked up through findCachedView, whose cache is cleared in
 * onDestroyView so that a recreated view hierarchy is searched afresh.
 */
package com.zenratra.battleme.section.onboarding.masterclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenratra.battleme.v2.base.BaseFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class TryMasterclassFragment extends BaseFragment {
    /**
     * Single shared factory used by TryMasterclassActivity to build instances.
     */
    public static final Factory factory = new Factory(null);
    public HashMap viewCache;

    public static final class Factory {

        public Factory() {}

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Uses the same argument keys that onViewCreated reads back; a 0 id means that text is
         * left as the layout defines it.
         */
        public final BaseFragment newInstance(int titleRes, int descriptionRes) {
            TryMasterclassFragment fragment = new TryMasterclassFragment();
            Bundle args = new Bundle();
            args.putInt("ARG_TITLE_RES_ID", titleRes);
            args.putInt("ARG_DESCRIPTION_RES_ID", descriptionRes);
            Unit unit = Unit.INSTANCE;
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void clearViewCache() {
        // Drops views from the destroyed hierarchy so a later onCreateView does not reuse them.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null while the fragment has no view, before onCreateView or after onDestroyView. A
     * null result is not treated as cached, so a later call searches again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.zenratra.battleme.R.layout.fragment_try_masterclass, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the next view hierarchy starts with an empty cache.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Integer titleArg;
        Integer descriptionArg;
        Integer descriptionRes;
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing arguments bundle and a stored 0 both end up as null below, so the title is
            // not set.
            titleArg = Integer.valueOf(arguments.getInt("ARG_TITLE_RES_ID", 0));
        } else {
            titleArg = null;
        }
        // A zero resource id means no text was passed
        Integer titleRes = titleArg != null && titleArg.intValue() != 0 ? titleArg : null;
        // For example, titleRes 0 skips setText and tvTitle keeps its layout text.
        if (titleRes != null) {
            int titleResId = titleRes.intValue();
            ((TextView) findCachedView(com.zenratra.battleme.R.id.tvTitle)).setText(titleResId);
        }
        Bundle descriptionArguments = getArguments();
        if (descriptionArguments != null) {
            descriptionArg = Integer.valueOf(descriptionArguments.getInt("ARG_DESCRIPTION_RES_ID", 0));
        } else {
            descriptionArg = null;
        }
        // Same rule as for the title: a 0 or absent id leaves tvDescription untouched.
        if (descriptionArg != null && descriptionArg.intValue() != 0) {
            descriptionRes = descriptionArg;
        } else {
            descriptionRes = null;
        }
        if (descriptionRes != null) {
            int descriptionResId = descriptionRes.intValue();
            ((TextView) findCachedView(com.zenratra.battleme.R.id.tvDescription)).setText(descriptionResId);
        }
        ((TextView) findCachedView(com.zenratra.battleme.R.id.tvContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FragmentActivity lifecycleActivity = TryMasterclassFragment.this.getLifecycleActivity();
                // The click does nothing unless the fragment is attached to a
                // TryMasterclassActivity, for example after it has been detached.
                if (!(lifecycleActivity instanceof TryMasterclassActivity)) {
                    lifecycleActivity = null;
                }
                TryMasterclassActivity activity = (TryMasterclassActivity) lifecycleActivity;
                if (activity != null) {
                    activity.proceedToNextScreen();
                }
            }
        });
    }
}
