/*
 * Stores an offer as Gson JSON under one Prefs key and reads it back. When nothing is stored or
 * the stored text doesn't parse, it falls back to ServerConfig.getTrialPopup.
 */
package unnamed

import com.google.gson.Gson
import com.zenratra.battleme.v2.model.shop.trial.TrialPopup

/**
 * The trial offer shown to the user: the one set through [update] (kept in the preferences), or
 * else the one of the settings answer (ServerConfig). Sign-up clears the kept one, so a new account
 * sees the server's offer.
 */
object TrialPopupManager {
    private const val KEY_TRIAL_POPUP = "SP_KEY_TRIAL_POPUP"

    @JvmStatic
    fun update(trialPopup: TrialPopup?) = Prefs.putString(KEY_TRIAL_POPUP, trialPopup?.let { Gson().toJson(it) })

    @JvmStatic
    fun getTrialPopup(): TrialPopup? {
        // A parse failure counts as nothing stored; no exception is thrown.
        val stored = Prefs.getString(KEY_TRIAL_POPUP, null)?.let {
            try {
                Gson().fromJson(it, TrialPopup::class.java)
            } catch (e: Exception) {
                null
            }
        }
        return stored ?: ServerConfig.getTrialPopup()
    }
}
