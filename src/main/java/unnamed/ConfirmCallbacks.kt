/*
 * Builds a dialog answer from a lambda that runs when the positive helper calls onConfirm,
 * whatever the option box holds.
 */
package unnamed

/** A dialog answer that runs [onConfirm] when the positive button is pressed. */
fun ConfirmCallback(onConfirm: () -> Unit): ConfirmCallback = object : ConfirmCallback {
    override fun onConfirm(checked: Boolean) = onConfirm()
}
