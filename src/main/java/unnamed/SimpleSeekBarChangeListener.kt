package unnamed

import android.widget.SeekBar

/** SeekBar.OnSeekBarChangeListener whose three callbacks do nothing unless overridden. */
interface SimpleSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
