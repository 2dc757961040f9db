/*
 * A FragmentPagerAdapter that makes one DraftsPageFragment for each entry of the tabs array, in
 * array order, and titles each page from its tab's string resource. The context mode flag is read
 * only when a page is created, so it has to be set before the pager asks for its pages.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenratra.battleme.section.draft.DraftsPageFragment;
import com.zenratra.battleme.section.draft.DraftsTab;

/**
 * The pages of the drafts screen (DraftsFragment), one per tab: a DraftsPageFragment of the tab's
 * kind. In an upload flow ([setContextMode]) the pages offer their drafts for that upload.
 */
public final class DraftsPagerAdapter extends FragmentPagerAdapter {
    private final DraftsTab[] tabs;
    private boolean contextMode;

    public DraftsPagerAdapter(FragmentManager fragmentManager, DraftsTab[] tabs) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT lets off-screen pages reach the resumed state; only their
        // user-visible hint tells them apart.
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.tabs = tabs;
    }

    public void setContextMode(boolean contextMode) {
        this.contextMode = contextMode;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        return DraftsPageFragment.factory.create(tabs[position].getSection(), contextMode);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceHelper.getString(tabs[position].getTitleResId());
    }
}
