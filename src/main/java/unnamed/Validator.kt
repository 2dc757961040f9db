/*
 * Each check is a when-chain: a null or empty value is settled first by allowEmpty, then the
 * pattern or length test runs, and null means valid; the messages come from ResourceHelper.
 * JvmStatic with JvmOverloads lets Java call validateEmail(x) or validateEmail(x, true). The last
 * three functions forward to the first three with fixed arguments.
 */
package unnamed

import com.zenratra.battleme.R

/**
 * Checks of what a user types for an account: each check returns the message to show, or null
 * when the value is fine. The rules are the server's (username 3 to 30 letters, digits, '_' or
 * '.'; an email with one '@'; a password of 6 characters or more); [allowEmpty] lets an empty
 * value pass.
 */
object Validator {
    /**
     * matches needs the whole string to fit: "john_doe.1" passes, while "ab" and "john doe" fail.
     */
    private val USERNAME = Regex("[A-Za-z0-9_.]{3,30}")
    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    private const val PASSWORD_MIN_LENGTH = 6

    @JvmStatic
    @JvmOverloads
    fun validateUsername(username: String?, allowEmpty: Boolean = false): String? = when {
        username.isNullOrEmpty() -> if (allowEmpty) null else ResourceHelper.getString(R.string.error_username_empty)
        !USERNAME.matches(username) -> ResourceHelper.getString(R.string.error_username_invalid)
        else -> null
    }

    @JvmStatic
    @JvmOverloads
    fun validateEmail(email: String?, allowEmpty: Boolean = false): String? = when {
        email.isNullOrEmpty() -> if (allowEmpty) null else ResourceHelper.getString(R.string.error_email_empty)
        !EMAIL.matches(email) -> ResourceHelper.getString(R.string.error_email_invalid)
        else -> null
    }

    @JvmStatic
    @JvmOverloads
    fun validatePassword(password: String?, allowEmpty: Boolean = false): String? = when {
        password.isNullOrEmpty() -> if (allowEmpty) null else ResourceHelper.getString(R.string.error_password_empty)
        password.length < PASSWORD_MIN_LENGTH -> ResourceHelper.getString(R.string.error_password_short)
        else -> null
    }

    /**
     * Returns the message, or null when valid, just as validateUsername does.
     */
    @JvmStatic
    fun isInvalidUsername(username: String?, allowEmpty: Boolean): String? = validateUsername(username, allowEmpty)

    @JvmStatic
    fun emailError(email: String?): String? = validateEmail(email)

    @JvmStatic
    fun passwordError(password: String?): String? = validatePassword(password)
}
