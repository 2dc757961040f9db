package unnamed

/**
 * Social sign-in switches. SignInFragment hides the Twitter button when isTwitterAvailable()
 * answers true; Twitter sign-in is not available here, so it answers as FeatureFlags.isTwitterHidden().
 */
object SocialConfig {
    @JvmStatic fun isTwitterAvailable(): Boolean = FeatureFlags.isTwitterHidden()
}
