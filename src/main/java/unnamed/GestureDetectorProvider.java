/*
 * Builds, on each invoke, a GestureDetector for a NotepadEditText that turns a lone tap into a
 * delayed click report. onSingleTapUp schedules the report on the field's tap handler; onDoubleTap
 * cancels it, so a double tap never reports a click.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenratra.battleme.section.notepad.NotepadEditText;

import kotlin.jvm.functions.Function0;

/**
 * Written for the recovered code, whose copy was lost: makes the tap detector of the notepad's
 * text field. A single tap is reported (with the caret where the tap put it) once the double-tap
 * timeout has passed; a second tap within it, which selects a word, takes the report back.
 */
public final class GestureDetectorProvider implements Function0<GestureDetector> {

    private final NotepadEditText editText;

    public GestureDetectorProvider(NotepadEditText editText) {
        this.editText = editText;
    }

    @Override
    public GestureDetector invoke() {
        return new GestureDetector(editText.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Clearing first keeps at most one report pending. It drops every pending message
                // and callback on that handler, not only this one.
                editText.getTapHandler().removeCallbacksAndMessages(null);
                editText.getTapHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotepadEditText.access$notifyTextClicked(editText);
                    }
                }, NotepadEditText.Companion.getDoubleTapTimeout());
                // false tells the detector the tap was not consumed.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                editText.getTapHandler().removeCallbacksAndMessages(null);
                return false;
            }
        });
    }
}
