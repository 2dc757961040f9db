/*
 * Maps two upload reasons to the AuthSource the sign-in screen takes. Both map to the same value,
 * so the screen cannot tell them apart.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: why the sign-in screen was opened from the
 * upload of an own track, during the onboarding or not. Both count as the upload of a library
 * track for the sign-in screen (authSource).
 */
enum class AuthOpenSource(val authSource: AuthSource) {
    ONBOARDING_UPLOAD_ANY_TRACK(AuthSource.PRO_UPLOAD_LIBRARY_TRACK),
    NON_ONBOARDING_UPLOAD_ANY_TRACK(AuthSource.PRO_UPLOAD_LIBRARY_TRACK)
}
