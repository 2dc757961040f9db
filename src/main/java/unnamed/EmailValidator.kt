/*
 * Forwards to Validator.validateEmail, with allowEmpty false unless the caller passes it.
 */
package unnamed

/** The email check of [Validator] under the name the verification dialog uses. */
object EmailValidator {

    @JvmStatic
    @JvmOverloads
    fun validate(email: String?, allowEmpty: Boolean = false): String? = Validator.validateEmail(email, allowEmpty)

    /** Java's default-argument form: bit 2 of [mask] leaves [allowEmpty] at false. */
    @JvmStatic
    fun `validate$default`(validator: EmailValidator?, email: String?, allowEmpty: Boolean, mask: Int, marker: Any?): String? =
        validate(email, if (mask and 2 != 0) false else allowEmpty)
}
