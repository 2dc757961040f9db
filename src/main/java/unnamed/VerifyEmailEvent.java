/*
 * Plain constants with no data; callers compare or switch on them.
 */
package unnamed;

/** Analytics events of the email verification dialog. */
public enum VerifyEmailEvent {
    CLOSE, EMAIL_CHANGED, SOCIAL_ADDED, VERIFICATION_SENT
}
