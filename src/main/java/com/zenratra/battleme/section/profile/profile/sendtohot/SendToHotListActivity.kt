/*
 * Builds the intent that opens the send-to-hot list screen and, when the screen starts, passes the
 * section type from that intent to the list fragment it hosts. Callers choose a section type and a
 * source, and both travel as enum names in string extras. createFragment and getToolbarTitle
 * supply the screen's content and title.
 */
package com.zenratra.battleme.section.profile.profile.sendtohot

import android.content.Context
import android.content.Intent
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import unnamed.ResourceUtils
import unnamed.Section

class SendToHotListActivity : BaseSecondLevelActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SendToHotListActivity::class.java)
        }

        /** The history opened on the list of [sectionType] (null: the first), from [source]. */
        @JvmStatic
        fun createIntent(context: Context, sectionType: SendToHotSectionType?, source: Section?): Intent =
            createIntent(context).apply {
                // Stored as the enum's name string, so a null type gives a null string extra; the
                // source on the next line works the same way.
                putExtra(SendToHotListFragment.ARG_SECTION_TYPE, sectionType?.name)
                putExtra(SendToHotListFragment.ARG_SOURCE, source?.name)
            }

        /** Java's default-argument forms: bit 2 of [mask] leaves the section type null, bit 4 the source. */
        @JvmStatic
        fun `createIntent$default`(companion: Companion?, context: Context, sectionType: SendToHotSectionType?, source: Section?, mask: Int, marker: Any?): Intent =
            createIntent(context, if (mask and 2 != 0) null else sectionType, if (mask and 4 != 0) null else source)

        /**
         * This only forwards to createIntent$default and keeps the same mask meaning.
         */
        @JvmStatic
        fun `createIntentWithDefaults$default`(companion: Companion?, context: Context, sectionType: SendToHotSectionType?, source: Section?, mask: Int, marker: Any?): Intent =
            `createIntent$default`(companion, context, sectionType, source, mask, marker)
    }

    override fun createFragment(): BaseFragment {
        return SendToHotListFragment().apply {
            arguments = android.os.Bundle().apply {
                // Only the section-type string is copied into the fragment's arguments, unchanged,
                // and it is null when the launching intent had none.
                putString(SendToHotListFragment.ARG_SECTION_TYPE, intent.getStringExtra(SendToHotListFragment.ARG_SECTION_TYPE))
            }
        }
    }

    override fun getToolbarTitle(): String {
        // The title comes from one string resource and stays the same for every section type.
        return ResourceUtils.getString(R.string.feed_footer_hot)
    }
}
