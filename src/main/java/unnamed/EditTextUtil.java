/*
 * Static keyboard setups for EditText; the private constructor means the class is never
 * instantiated.
 */
package unnamed;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/** Edit-text set-ups. */
public final class EditTextUtil {
    private EditTextUtil() {
    }

    /**
     * The keyboard shows a Done key in place of Enter, while the text still wraps over several
     * lines (a multi-line field otherwise gets an Enter key).
     */
    public static void setDoneOnEnter(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // setRawInputType changes only what the keyboard is told and not the field's own input
        // type, so the text keeps wrapping; sentences start with a capital.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }
}
