/*
 * A static helper that turns an EditText into a wrapping multi-line message field whose action key
 * sends; a null input is left alone.
 */
package unnamed;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/** Sets up the text inputs of the app's screens. */
public final class InputHelper {
    private InputHelper() {
    }

    /**
     * A message input: sentences over several lines, while the keyboard's action key sends
     * (EditorInfo.IME_ACTION_SEND reaches the input's OnEditorActionListener).
     */
    public static void configureInput(EditText input) {
        if (input == null) {
            return;
        }
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // A raw multi-line type keeps the lines wrapping while the action key stays "send"
        input.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // False lets long lines wrap instead of scrolling sideways.
        input.setHorizontallyScrolling(false);
    }
}
