/*
 * An equalizer panel built on a FrameLayout with seven SeekBars, where each bar's progress of
 * 0..12 maps linearly to -6..+6 dB in 1 dB steps. One inner listener serves every bar. It finds
 * which bar moved by comparing it with the bars looked up by id, numbers it 1 to 7, and forwards
 * the band and its decibel value to onProgressChangeListener. Callers load stored levels with
 * setDecibelValues, which converts them through decibelToProgress. The listener does not check
 * fromUser, so these programmatic changes are also reported back to onProgressChangeListener.
 */
package com.zenratra.battleme.v2.ui.view.studio

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import com.zenratra.battleme.R
import unnamed.AndroidUtils

/**
 * View эквалайзера в микшере сессии
 */
class StudioEqualizerView: FrameLayout {

    /**
     * Receives every band change; while it is null, bar movements are ignored.
     */
    var onProgressChangeListener: EqualizerProgressListener? = null

    /**
     * Слушатель изменения значения полосы эквалайзера (полосы нумеруются с 1)
     */
    interface EqualizerProgressListener {
        /**
         * band is 1..7 in bar order, and decibels is between -6 and 6.
         */
        fun onBandChanged(band: Int, decibels: Float)
    }

    /**
     * The inverse of decibelToProgress: progress 0 gives -6 dB, 8 gives 2 dB, and 12 gives 6 dB.
     */
    private fun progressToDecibels(progress: Int): Float =
        -6 + progress * 1f

    /**
     * Переводит децибелы в позицию SeekBar (0..12), значения вне диапазона -6..6 ограничиваются
     */
    fun decibelToProgress(decibels: Float): Int =
        if (decibels <= -6) 0
        else if (decibels >= 6) 12
        else (6 + decibels).toInt() / 1

    /**
     * [SeekBar.OnSeekBarChangeListener], передающий изменения полос в [onProgressChangeListener]
     */
    inner class StudioEqualizerSeekBarListener : SeekBar.OnSeekBarChangeListener {
        /**
         * fromUser is ignored, so progress set in code, such as through setDecibelValues, also
         * triggers onBandChanged.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            onProgressChangeListener?.apply {
                // The band comes from the identity of seekBar; a bar that is not one of the seven
                // returns from onProgressChanged without any callback.
                val band = when (seekBar) {
                    findViewById<SeekBar>(R.id.seekBarFrequency0) -> 1
                    findViewById<SeekBar>(R.id.seekBarFrequency1) -> 2
                    findViewById<SeekBar>(R.id.seekBarFrequency2) -> 3
                    findViewById<SeekBar>(R.id.seekBarFrequency3) -> 4
                    findViewById<SeekBar>(R.id.seekBarFrequency4) -> 5
                    findViewById<SeekBar>(R.id.seekBarFrequency5) -> 6
                    findViewById<SeekBar>(R.id.seekBarFrequency6) -> 7
                    else -> return
                }
                onBandChanged(band, progressToDecibels(progress))
            }
        }
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * JvmOverloads produces the one-, two- and three-argument constructors, and the two-argument
     * one is the form used when the view is inflated from XML.
     */
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
            super(context, attributeSet, defStyle) {
        // Inflating here guarantees the bars exist before any other method looks them up by id.
        initViews(context)
    }

    /**
     * Устанавливает видимость View
     */
    fun setVisible(visible: Boolean) {
        // GONE, unlike INVISIBLE, also frees the space the panel took in its parent layout.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Устанавливает progressDrawable всем полосам эквалайзера
     */
    fun applyProgressDrawable(drawableResId: Int) {
        // AndroidUtils.getDrawable is called separately for each of the seven bars rather than
        // once for all of them.
        findViewById<SeekBar>(R.id.seekBarFrequency0).progressDrawable = AndroidUtils.getDrawable(drawableResId)
        findViewById<SeekBar>(R.id.seekBarFrequency1).progressDrawable = AndroidUtils.getDrawable(drawableResId)
        findViewById<SeekBar>(R.id.seekBarFrequency2).progressDrawable = AndroidUtils.getDrawable(drawableResId)
        findViewById<SeekBar>(R.id.seekBarFrequency3).progressDrawable = AndroidUtils.getDrawable(drawableResId)
        findViewById<SeekBar>(R.id.seekBarFrequency4).progressDrawable = AndroidUtils.getDrawable(drawableResId)
        findViewById<SeekBar>(R.id.seekBarFrequency5).progressDrawable = AndroidUtils.getDrawable(drawableResId)
        findViewById<SeekBar>(R.id.seekBarFrequency6).progressDrawable = AndroidUtils.getDrawable(drawableResId)
    }

    /**
     * Возвращает [StudioEqualizerSeekBarListener]
     */
    fun createSeekBarListener() = StudioEqualizerSeekBarListener()

    /**
     * Устанавливает значения эквалайзера
     */
    fun setDecibelValues(dbValues: FloatArray) {
        var seekBarIndex = 0
        dbValues.forEach { value ->
            val decibelIndex = decibelToProgress(value)
            // Each value is first clamped and converted, so 2.7 dB becomes progress 8, and then
            // goes to the bar whose case matches the running index.
            when (seekBarIndex++) {
                1 -> findViewById<SeekBar>(R.id.seekBarFrequency0).progress = decibelIndex
                2 -> findViewById<SeekBar>(R.id.seekBarFrequency1).progress = decibelIndex
                3 -> findViewById<SeekBar>(R.id.seekBarFrequency2).progress = decibelIndex
                4 -> findViewById<SeekBar>(R.id.seekBarFrequency3).progress = decibelIndex
                5 -> findViewById<SeekBar>(R.id.seekBarFrequency4).progress = decibelIndex
                6 -> findViewById<SeekBar>(R.id.seekBarFrequency5).progress = decibelIndex
                7 -> findViewById<SeekBar>(R.id.seekBarFrequency6).progress = decibelIndex
            }
        }
    }

    /**
     * Инициализация View (инфлейт, заполнение полей)
     */
    private fun initViews(context: Context) {
        // With attachToRoot set to true, the inflated views become direct children of this
        // FrameLayout.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_mixing_equalizer_bottom, this, true)

        // The rotated container's height is set to the x value from AndroidUtils.getScreenSize
        // only when the context is an Activity.
        if (context is Activity) {
            val containerRotated = findViewById<LinearLayout>(R.id.containerRotated)
            containerRotated.layoutParams.height = AndroidUtils.getScreenSize(context).x
        }

        // A single listener instance is shared by all seven bars, which it tells apart by object
        // identity.
        val seekBarListener = createSeekBarListener()
        findViewById<SeekBar>(R.id.seekBarFrequency0).apply {
            setOnSeekBarChangeListener(seekBarListener)
            // A max of 12 gives 13 positions, one for each 1 dB step from -6 to 6, which matches
            // progressToDecibels and decibelToProgress.
            max = 12
        }
        findViewById<SeekBar>(R.id.seekBarFrequency1).apply {
            setOnSeekBarChangeListener(seekBarListener)
            max = 12
        }
        findViewById<SeekBar>(R.id.seekBarFrequency2).apply {
            setOnSeekBarChangeListener(seekBarListener)
            max = 12
        }
        findViewById<SeekBar>(R.id.seekBarFrequency3).apply {
            setOnSeekBarChangeListener(seekBarListener)
            max = 12
        }
        findViewById<SeekBar>(R.id.seekBarFrequency4).apply {
            setOnSeekBarChangeListener(seekBarListener)
            max = 12
        }
        findViewById<SeekBar>(R.id.seekBarFrequency5).apply {
            setOnSeekBarChangeListener(seekBarListener)
            max = 12
        }
        findViewById<SeekBar>(R.id.seekBarFrequency6).apply {
            setOnSeekBarChangeListener(seekBarListener)
            max = 12
        }
    }
}
