/*
 * Turns a fragment built by the caller into an activity launch. Only the fragment's arguments
 * travel: they are handed, together with the source, to the beat list activity's intent, and the
 * fragment instance itself is never attached. For Java callers, a mask with the value-8 bit (bit
 * 3) set makes forResult false.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.Fragment
import com.zenratra.battleme.section.studio.beat.BeatsActivity
import com.zenratra.battleme.section.studio.beat.BeatsFragment
import com.zenratra.battleme.v2.base.BattleMeIntent

/** Opens the screen of a fragment made by the caller: its host activity, with the fragment's arguments. */
object FragmentNavigator {

    /** [fragment]'s screen ([source]: where the studio's result is saved); only the beat list has one. */
    @JvmStatic
    fun openFragment(context: Context?, source: DiscoverySource, fragment: Fragment, forResult: Boolean) {
        // With no context nothing opens and nothing is logged.
        context ?: return
        // Any other fragment type only writes a log line naming its class; the caller gets no
        // error.
        when (fragment) {
            is BeatsFragment -> BattleMeIntent.startIntent(context, BeatsActivity.launcher.createIntent(context, source, fragment.arguments))
            else -> Logger.log("no screen hosts ${fragment.javaClass.simpleName}")
        }
    }

    /** Java's default-argument form: bit 8 of [mask] leaves out [forResult] (false). */
    @JvmStatic
    fun `openFragment$default`(
        navigator: FragmentNavigator?, context: Context?, source: DiscoverySource, fragment: Fragment, forResult: Boolean, mask: Int, marker: Any?
    ) = openFragment(context, source, fragment, if (mask and 8 != 0) false else forResult)
}
