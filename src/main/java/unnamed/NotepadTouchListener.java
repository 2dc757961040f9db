/*
 * A touch listener that passes every touch of the text field to the field's gesture detector and
 * never consumes it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.zenratra.battleme.section.notepad.NotepadEditText;

/**
 * Written for the recovered code, whose copy was lost: hands the touches of the notepad's text
 * field to its tap detector, and leaves them to the field as well (caret, selection, scrolling).
 */
public final class NotepadTouchListener implements View.OnTouchListener {

    private final NotepadEditText editText;

    public NotepadTouchListener(NotepadEditText editText) {
        this.editText = editText;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees each event first, but its result is ignored and does not change what
        // happens next.
        editText.getGestureDetector().onTouchEvent(event);
        // Returning false marks the touch as not consumed, so Android still hands it on to the
        // field's own onTouchEvent.
        return false;
    }
}
