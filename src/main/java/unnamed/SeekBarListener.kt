/*
 * The Kotlin counterpart of SeekBarChangeAdapter, with non-null SeekBar parameters. Overriding
 * only onStopTrackingTouch, for example, is enough to react when dragging ends.
 */
package unnamed

import android.widget.SeekBar

/**
 * Written for the recovered code, whose copy was lost: a seek bar listener whose callbacks do
 * nothing, so a screen overrides only the ones it needs.
 */
abstract class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
