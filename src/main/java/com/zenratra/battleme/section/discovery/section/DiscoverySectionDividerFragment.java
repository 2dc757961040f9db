/*
 * Section divider fragment that only inflates fragment_discovery_section_divider, with no binding
 * or state; onDestroyView empties its view-cache map, if one exists, after the parent tears down
 * the view.
 */
package com.zenratra.battleme.section.discovery.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenratra.battleme.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoverySectionDividerFragment extends Fragment {
    public HashMap viewCache;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_discovery_section_divider, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
