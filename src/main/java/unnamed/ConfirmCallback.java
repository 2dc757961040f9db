/*
 * Fans one dialog answer out to a whole family of default methods. The static positive, neutral,
 * negative and canceled helpers each take a callback that may be null and call every method of
 * that button's group in a fixed order, so an implementation overrides only the names it uses and
 * the rest stay empty. The checked flag is passed through unchanged, except to the four
 * result-style methods, which the positive helper always hands true. Because every method of a
 * group runs, a callback that overrides two names of the same group reacts twice to one press.
 */
package unnamed;

/**
 * The answer to a dialog. Every method does nothing unless overridden; a dialog calls, for its
 * positive button, all the positive ones (onPositive, onConfirm, onResult...), for its neutral
 * button the neutral ones, for its negative button the negative ones, and onCanceled when it is
 * cancelled (back or a touch outside). The boolean is the state of the dialog's option box
 * (false when it has none); the result-style methods (onResult, onDialogResult, onConfirmed,
 * onDialogClicked) get true. The many names are the names callers use for the same answers.
 */
public interface ConfirmCallback {

    // Positive button

    default void onPositive(boolean checked) {
    }

    default void onConfirm(boolean checked) {
    }

    default void onPositiveClicked(boolean checked) {
    }

    default void onPositiveClick(boolean checked) {
    }

    default void onPrimaryAction(boolean checked) {
    }

    default void onForgotPasswordClick(boolean checked) {
    }

    default void onClosed(boolean checked) {
    }

    default void onConfirmed(boolean confirmed) {
    }

    default void onDialogClicked(boolean confirmed) {
    }

    default void onResult(boolean confirmed) {
    }

    default void onDialogResult(boolean confirmed) {
    }

    // Neutral button

    default void onNeutral(boolean checked) {
    }

    default void onSecondaryClick(boolean checked) {
    }

    default void onSecondaryAction(boolean checked) {
    }

    // Negative button

    default void onNegative(boolean checked) {
    }

    default void onNegativeClicked(boolean checked) {
    }

    default void onNegativeClick(boolean checked) {
    }

    default void onCancel(boolean checked) {
    }

    default void onLoginClick(boolean checked) {
    }

    // Cancelled without a button

    default void onCanceled() {
    }

    /** Tells the callback, if any, that the positive button was pressed. */
    static void positive(ConfirmCallback callback, boolean checked) {
        // A null callback is accepted and the press is simply dropped, so dialogs need no check of
        // their own.
        if (callback == null) {
            return;
        }
        // Fixed call order: a callback that overrides several of these sees them in this sequence,
        // with onPositive first and onDialogResult last.
        callback.onPositive(checked);
        callback.onConfirm(checked);
        callback.onPositiveClicked(checked);
        callback.onPositiveClick(checked);
        callback.onPrimaryAction(checked);
        callback.onForgotPasswordClick(checked);
        callback.onClosed(checked);
        // These four receive true whatever the option box shows, so an override of them learns
        // only that the answer was yes; the box state goes only to the seven calls above.
        callback.onConfirmed(true);
        callback.onDialogClicked(true);
        callback.onResult(true);
        callback.onDialogResult(true);
    }

    /** Tells the callback, if any, that the neutral button was pressed. */
    static void neutral(ConfirmCallback callback, boolean checked) {
        if (callback == null) {
            return;
        }
        callback.onNeutral(checked);
        callback.onSecondaryClick(checked);
        callback.onSecondaryAction(checked);
    }

    /** Tells the callback, if any, that the negative button was pressed. */
    static void negative(ConfirmCallback callback, boolean checked) {
        if (callback == null) {
            return;
        }
        // negative never calls the result-style methods, so an override of onResult only ever
        // receives true from a positive press and never a false.
        callback.onNegative(checked);
        callback.onNegativeClicked(checked);
        callback.onNegativeClick(checked);
        callback.onCancel(checked);
        callback.onLoginClick(checked);
    }

    /** Tells the callback, if any, that the dialog was cancelled. */
    static void canceled(ConfirmCallback callback) {
        // Cancelling reaches only onCanceled and runs no negative-group method, so a callback that
        // treats back as a no must override this one as well.
        if (callback != null) {
            callback.onCanceled();
        }
    }
}
