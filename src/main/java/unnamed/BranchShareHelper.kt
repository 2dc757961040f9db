/*
 * Shares a crew as plain text, built from the share_crew string, the crew's name (empty when null)
 * and the store page address. No link is generated, so callback always receives that same address
 * and a null error. A worked case for share$default: mask 12 drops both ownCrew and callback,
 * giving false and null.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Crew
import io.branch.referral.Branch

/**
 * Shares a crew through the share sheet (the text of [ShareHelper]); [callback] is told the link
 * that was shared, as a link-creation listener would be.
 */
object BranchShareHelper {
    private const val APP_URL = "https://play.google.com/store/apps/details?id=com.zenratra.battleme"

    @JvmStatic
    @JvmOverloads
    fun share(context: Context?, crew: Crew, ownCrew: Boolean = false, callback: Branch.BranchLinkCreateListener? = null) {
        ShareHelper.shareText(context, ResourceHelper.getString(R.string.share_crew, crew.name.orEmpty(), APP_URL))
        // callback is called right after the share sheet is asked for, not after the user has
        // picked a target.
        callback?.onLinkCreate(APP_URL, null)
    }

    /** Java's default-argument form: bit 4 leaves [ownCrew] false, bit 8 [callback] null. */
    @JvmStatic
    fun `share$default`(
        helper: BranchShareHelper?, context: Context?, crew: Crew, ownCrew: Boolean, callback: Branch.BranchLinkCreateListener?, mask: Int, marker: Any?
    ) = share(context, crew, if (mask and 4 != 0) false else ownCrew, if (mask and 8 != 0) null else callback)
}
