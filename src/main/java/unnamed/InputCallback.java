/*
 * Base class of text-dialog answers whose hooks all do nothing, so a subclass overrides only the
 * ones it uses.
 */
package unnamed;

/**
 * The answer to a text input dialog: the entered text goes to onInput, onTextEntered and
 * onTextSubmitted (the names callers use for it); onCanceled when the dialog is left without it.
 */
public class InputCallback {

    public void onInput(String text) {
    }

    public void onTextEntered(String text) {
    }

    public void onTextSubmitted(String text) {
    }

    public void onCanceled() {
    }

    /** Hands the entered text to the callback, if any. */
    public static void entered(InputCallback callback, String text) {
        // All three text hooks get the same text, in this order; a null callback is ignored.
        if (callback != null) {
            callback.onInput(text);
            callback.onTextEntered(text);
            callback.onTextSubmitted(text);
        }
    }
}
