/*
 * Two flags stored under fixed preference keys, both false until they are set; the getters and
 * setters only pass through to Prefs.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: what the masterclass studio has shown the
 * user already (its tutorial, its tooltip), kept in the preferences.
 */
object MasterclassFeatures {

    /**
     * Changing these keys makes existing installs treat the tutorial and the tooltip as not shown
     * again.
     */
    private const val KEY_TUTORIAL_SHOWN = "SP_KEY_MASTERCLASS_TUTORIAL_SHOWN"
    private const val KEY_TOOLTIP_SHOWN = "SP_KEY_MASTERCLASS_TOOLTIP_SHOWN"

    @JvmStatic
    fun isTutorialShown(): Boolean = Prefs.getBoolean(KEY_TUTORIAL_SHOWN, false)

    @JvmStatic
    fun setTutorialShown(shown: Boolean) = Prefs.putBoolean(KEY_TUTORIAL_SHOWN, shown)

    @JvmStatic
    fun isTooltipShown(): Boolean = Prefs.getBoolean(KEY_TOOLTIP_SHOWN, false)

    @JvmStatic
    fun setTooltipShown(shown: Boolean) = Prefs.putBoolean(KEY_TOOLTIP_SHOWN, shown)
}
