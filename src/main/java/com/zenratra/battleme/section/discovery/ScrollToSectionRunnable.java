/*
 * Smoothly scrolls the discovery page's content to the top edge of one section fragment's view;
 * DiscoveryFragment.scrollToSection posts it with a short delay.
 */
package com.zenratra.battleme.section.discovery;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType;

public final class ScrollToSectionRunnable implements Runnable {
    @Override
    public final void run() {
        // Null when the owner's view is gone by the time this runs, and then nothing scrolls.
        NestedScrollView scrollView = (NestedScrollView)this.owner.findCachedView(R.id.scrollViewContent);
        if (scrollView != null) {
            View sectionView = ((DiscoverySectionBaseFragment)this.section).getView();
            // getTop is relative to the view's parent; a section with no view scrolls the content
            // to 0.
            scrollView.smoothScrollTo(0, sectionView != null ? sectionView.getTop(): 0);
        }
    }

    public final Fragment section;
    public final DiscoveryFragment owner;

    public ScrollToSectionRunnable(Fragment section, DiscoveryFragment owner, DiscoverySectionType type, String subsection) {
        this.section = section;
        this.owner = owner;
    }
}
