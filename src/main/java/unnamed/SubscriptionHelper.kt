package unnamed

import androidx.fragment.app.Fragment
import com.zenratra.battleme.section.crew.edit.CrewEditActivity

/**
 * Crews and the user's subscription: a new crew is made by subscribers, others are shown the
 * paywall; a crew's own editor is open to its owner and admins.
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
        val context = fragment.context ?: return
        if (isNew && !hasActiveSubscription()) {
            PaywallHelper.showPaywall(context, IntentExtras.SHOP)
            return
        }
        val crewUid = if (isNew) null else fragment.arguments?.getString("ARG_CREW_UID")
        fragment.startActivityForResult(CrewEditActivity.Companion().createIntent(context, crewUid), requestCode)
    }
}
