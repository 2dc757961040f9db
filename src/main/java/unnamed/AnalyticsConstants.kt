/*
 * Namespaces only: nested objects put the sign-up failure reasons under Auth.SignUpFailed.
 */
package unnamed

/** Fixed values that analytics events carry. */
object AnalyticsConstants {
    object Auth {
        object SignUpFailed {
            /** Why a user could not sign up (the register-limit dialog's choices). */
            enum class Reason { FIRST_TIME_USE, FORGOT_ACCOUNT, OTHER }
        }
    }
}
