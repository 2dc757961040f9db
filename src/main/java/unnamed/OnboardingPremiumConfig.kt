/*
 * Four getters, each returning a fixed constant; nothing is fetched or stored, so every call
 * yields the same value.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the remote config of the easymix premium
 * offer (OnboardingPremiumFragment). The backend's config carries none of these values, so each is
 * empty, and the offer takes the trial popup's gold button or its built-in defaults.
 */
object OnboardingPremiumConfig {
    @JvmStatic
    fun getProductId(): String = ""

    @JvmStatic
    fun getButtonTitle(): String = ""

    @JvmStatic
    fun getButtonSubtitle(): String = ""

    @JvmStatic
    fun getDefaultPrice(): String = ""
}
