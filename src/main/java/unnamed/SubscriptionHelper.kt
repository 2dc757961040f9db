/*
 * Joins the premium check, which comes from SubscriptionManager, with opening the crew editor from
 * a fragment for a result.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.zenratra.battleme.section.crew.edit.CrewEditActivity

/**
 * Crews and the user's subscription: the crew page offers a new crew to users without an active
 * subscription; a crew's own editor is open to its owner and admins.
 */
object SubscriptionHelper {

    /** The user has an active (premium) subscription. */
    @JvmStatic
    fun hasActiveSubscription(): Boolean = SubscriptionManager.isPremium()

    /**
     * Opens the crew editor from [fragment] ([isNew]: to make a new crew, else the crew of the
     * fragment's arguments), its result coming back under [requestCode].
     */
    @JvmStatic
    fun openEditor(fragment: Fragment, isNew: Boolean, requestCode: Int) {
        // A fragment not attached to a context opens nothing and fails silently.
        val context = fragment.context ?: return
        // A new crew passes a null uid; otherwise the uid comes from the fragment's arguments and
        // may also be null when missing.
        val crewUid = if (isNew) null else fragment.arguments?.getString("ARG_CREW_UID")
        // The result comes back to this fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(CrewEditActivity.Companion().createIntent(context, crewUid), requestCode)
    }
}
