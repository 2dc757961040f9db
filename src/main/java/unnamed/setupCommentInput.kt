/*
 * Configures an EditText for multi-line comments that start sentences with a capital letter.
 */
package unnamed

import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/** Sets up a comment's input: sentences, several lines (up to [maxLines] shown), no action key. */
fun EditText.setupCommentInput(maxLines: Int = 5) {
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    // With no enter action, Enter inserts a line break instead of sending.
    imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
    setMaxLines(maxLines)
    // Long lines wrap instead of scrolling sideways.
    setHorizontallyScrolling(false)
}
