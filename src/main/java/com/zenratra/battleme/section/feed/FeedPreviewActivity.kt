/*
 * Shows one feed item in a second-level screen by hosting FeedPreviewFragment with the arguments
 * that createIntent packs into the intent. Pressing back when no other activity sits beneath this
 * one opens the main tab screen on the feed tab instead of simply closing.
 */
package com.zenratra.battleme.section.feed

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

class FeedPreviewActivity : BaseSecondLevelActivity() {

    private var fromPush: Boolean = false

    override fun isEnabledFlag() = fromPush

    /**
     * The cast needs FeedPreviewFragment to extend BaseFragment; if it does not, creating the
     * screen throws ClassCastException.
     */
    override fun createFragment(): BaseFragment = Fragment.instantiate(this, FeedPreviewFragment::class.java.name, fragmentArgs) as BaseFragment

    override fun onBackPressed() {
        // With nothing beneath this screen in the task, plain back would leave the app, so a new
        // task is started on the "feed_key" tab of MainTabActivity.
        if (isTaskRoot) {
            BattleMeIntent.startNewTask(this, MainTabActivity.buildIntent(this, "feed_key"))
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * All options go into one nested bundle under EXTRA_FRAGMENT_TOP_ARGS instead of separate
         * extras; for example createIntent(ctx, "abc") stores uid "abc", both flags false and a
         * null chat id.
         */
        fun createIntent(context: Context, feedUid: String? = null, fromPush: Boolean = false, playOnOpen: Boolean = false, openedFromChatId: String? = null): Intent {
            val intent = Intent(context, FeedPreviewActivity::class.java)

            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundleOf(
                "EXTRA_ITEM_UID" to feedUid,
                "EXTRA_FROM_PUSH" to fromPush,
                "EXTRA_PLAY_ON_OPEN" to playOnOpen,
                "EXTRA_OPENED_FROM_CHAT_ID" to openedFromChatId
            ))

            return intent
        }

        /**
         * Java's default-argument form: bits 2, 4, 8 and 16 of [mask] leave the uid, fromPush,
         * playOnOpen and chat id at their defaults. [companion] is Any? so it stays apart from the
         * compiler's own hidden form, which Java can't call.
         */
        @JvmStatic
        fun `createIntent$default`(companion: Any?, context: Context, feedUid: String?, fromPush: Boolean, playOnOpen: Boolean, openedFromChatId: String?, mask: Int, marker: Any?): Intent =
            createIntent(
                context,
                if (mask and 2 != 0) null else feedUid,
                if (mask and 4 != 0) false else fromPush,
                if (mask and 8 != 0) false else playOnOpen,
                if (mask and 16 != 0) null else openedFromChatId
            )
    }

    override fun getToolbarTitle(): String = getString(R.string.tab_radio)

}
