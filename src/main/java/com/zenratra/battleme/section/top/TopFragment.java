/*
 * Shows the chart sections as pages of a ViewPager with matching tabs, each page made by
 * BaseTopSectionFragment's factory. The constructor builds the section list once, and it fixes the
 * order of tabs, pages and titles, so a position means the same section everywhere. The filter and
 * pick flag read from the arguments go unchanged to every page through SectionsAdapter. Pages
 * report back through onSectionSelected, which sets the activity title. Companion builds the
 * argument bundle and the fragment, and createWithDefaults maps a bit mask onto the parameters it
 * leaves out.
 */
package com.zenratra.battleme.section.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.top.section.BaseTopSectionFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.top.TopFilter;
import com.zenratra.battleme.v2.model.top.TopSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The top charts: one tab per chart (TopSection, UNKNOWN left out), each a section page from
 * BaseTopSectionFragment's factory. The arguments name the chart to open first, its start filter
 * and whether the charts are shown to pick a track (the pages get that flag); the title follows
 * the chart shown.
 */
public final class TopFragment extends BaseFragment {
    /**
     * Both fields hold the same instance, so Java callers may use either name.
     */
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    private static final String ARG_SECTION = "ARG_TOP_SECTION";
    private static final String ARG_FILTER = "ARG_TOP_FILTER";
    private static final String ARG_TRACK_SELECTION = "ARG_TOP_TRACK_SELECTION";
    private static final String ARG_SECOND_FLAG = "ARG_TOP_SECOND_FLAG";
    private static final String ARG_THIRD_FLAG = "ARG_TOP_THIRD_FLAG";

    /**
     * Keeps the order of TopSection.values() minus UNKNOWN; a tab's position indexes into this
     * list.
     */
    private final List<TopSection> sections = new ArrayList<>();

    public TopFragment() {
        for (TopSection section : TopSection.values()) {
            if (section != TopSection.UNKNOWN) {
                sections.add(section);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the filter is null and track selection is off.
        final TopFilter filter = args != null ? TopFilter.Companion.getSafe(args.getString(ARG_FILTER)) : null;
        final boolean trackSelection = args != null && args.getBoolean(ARG_TRACK_SELECTION, false);
        ViewPager pager = view.findViewById(R.id.viewPagerTop);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        pager.setAdapter(new SectionsAdapter(getChildFragmentManager(), filter, trackSelection));
        // One page is kept on each side of the shown one. The state adapter may destroy pages
        // further away and recreate them from saved state.
        pager.setOffscreenPageLimit(1);
        ((TabLayout) view.findViewById(R.id.tabLayoutTop)).setupWithViewPager(pager);
        // This runs only on first creation, because after a restore the pager keeps the page it
        // was on. A missing or unknown name gives index -1, and the first tab stays.
        if (savedInstanceState == null && args != null) {
            int index = sections.indexOf(sectionByName(args.getString(ARG_SECTION)));
            if (index >= 0) {
                pager.setCurrentItem(index, false);
            }
        }
    }

    /** A section page became the one shown. */
    public final void onSectionSelected(BaseTopSectionFragment page) {
        TopSection section = page.getSectionType();
        // A section without a title resource leaves the activity title as it was.
        if (section != null && section.getSectionTitleResId() != 0) {
            setActivityTitle(getString(section.getSectionTitleResId()));
        }
    }

    private static TopSection sectionByName(String name) {
        for (TopSection section : TopSection.values()) {
            // equals with a null name is false, so null falls through to the null return.
            if (section.name().equals(name)) {
                return section;
            }
        }
        return null;
    }

    private final class SectionsAdapter extends FragmentStatePagerAdapter {
        private final TopFilter filter;
        private final boolean trackSelection;

        SectionsAdapter(FragmentManager fragmentManager, TopFilter filter, boolean trackSelection) {
            super(fragmentManager);
            this.filter = filter;
            this.trackSelection = trackSelection;
        }

        @Override
        public Fragment getItem(int position) {
            return BaseTopSectionFragment.Factory.createFragment(sections.get(position), filter, trackSelection);
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int title = sections.get(position).getSectionTitleResId();
            // A title resource of 0 gives an empty tab label.
            return title != 0 ? getString(title) : "";
        }
    }

    public static final class Companion {
        /** The arguments of a TopFragment (see the class comment); null section and filter are left out. */
        public final Bundle buildArgs(TopSection section, TopFilter filter, boolean trackSelection, boolean secondFlag, boolean thirdFlag) {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_SECTION, section != null ? section.name() : null);
            bundle.putString(ARG_FILTER, filter != null ? filter.name() : null);
            bundle.putBoolean(ARG_TRACK_SELECTION, trackSelection);
            bundle.putBoolean(ARG_SECOND_FLAG, secondFlag);
            bundle.putBoolean(ARG_THIRD_FLAG, thirdFlag);
            return bundle;
        }

        public final TopFragment create(TopSection section, TopFilter filter, boolean trackSelection, boolean secondFlag, boolean thirdFlag, Bundle args) {
            TopFragment fragment = new TopFragment();
            // A given args bundle wins outright, and the section, filter and flags are then
            // ignored.
            fragment.setArguments(args != null ? args : buildArgs(section, filter, trackSelection, secondFlag, thirdFlag));
            return fragment;
        }

        /** Java's default-argument form: bits 1..0x10 of mask leave section, filter and the flags out, 0x20 the arguments. */
        public static TopFragment createWithDefaults(Companion companion, TopSection section, TopFilter filter, boolean trackSelection,
                boolean secondFlag, boolean thirdFlag, Bundle args, int mask, Object marker) {
            // For example, mask 0x21 drops section and args, so create builds new arguments with a
            // null section and the given filter and flags. A set flag bit forces that flag to
            // false.
            return companion.create((mask & 1) != 0 ? null : section, (mask & 2) != 0 ? null : filter,
                    (mask & 4) == 0 && trackSelection, (mask & 8) == 0 && secondFlag, (mask & 0x10) == 0 && thirdFlag,
                    (mask & 0x20) != 0 ? null : args);
        }
    }
}
