/*
 * Declares the settings screen as a second-level activity: the base class takes its content from
 * createFragment, a SettingsListFragment, and its toolbar title from the settings string resource.
 */
package com.zenratra.battleme.section;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.settings.SettingsListFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import unnamed.ResourceHelper;

public class SettingsActivity extends BaseSecondLevelActivity {

    @Override
    public BaseFragment createFragment() {
        return SettingsListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.settings);
    }
}
