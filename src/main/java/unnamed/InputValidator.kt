/*
 * Wraps Validator's email check so the caller can choose whether the error is also shown as a
 * toast.
 */
package unnamed

/** The checks of an entered value that also tell the user what is wrong (a toast): hands on to [Validator]. */
object InputValidator {
    /**
     * Exposes the object itself as a static field for Java callers that expect an instance.
     */
    @JvmField
    val instance: InputValidator = this

    /** The email's error (null when it is fine); shown as a toast when [showError]. */
    @JvmStatic
    fun validateEmail(email: String?, showError: Boolean): String? {
        val error = Validator.validateEmail(email)
        if (error != null && showError) ToastHelper.show(error)
        return error
    }

    /**
     * Same check as validateEmail, under another name.
     */
    @JvmStatic
    fun getEmailError(email: String?, showError: Boolean): String? = validateEmail(email, showError)
}
