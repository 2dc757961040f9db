/*
 * Abstract only so that it must be subclassed. It declares no abstract method, so a subclass may
 * override any one callback, such as onProgressChanged alone.
 */
package unnamed;

import android.widget.SeekBar;

/** A seek bar listener whose callbacks do nothing until a subclass overrides the ones it needs. */
public abstract class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
