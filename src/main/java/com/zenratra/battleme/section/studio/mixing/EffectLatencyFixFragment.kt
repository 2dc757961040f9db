/*
 * Lets the user shift each voice against the beat with a slider and sends every move to the host
 * mixer at once. bindViews is the one binding pass. It runs from onViewCreated and again whenever
 * the host calls onInnerFragmentReady, and it always binds voice 0 but binds voice 1 only when the
 * host reports more than one voice. A slider writes the shift into the selected FxItem's voice
 * params and calls updateVoice. updateButtons then recomputes Apply and Remove from that same
 * FxItem. Apply saves the shown voices and Remove zeroes all of them, and both end editing through
 * the host.
 */
package com.zenratra.battleme.section.studio.mixing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.model.FxItem
import com.zenratra.battleme.v2.base.BaseFragment
import unnamed.ResourceHelper

/**
 * Written for the recovered code, whose copy was lost: the latency fix screen of the mixing
 * screen. A slider per voice moves the voice against the beat by -500..+500 ms (stored in seconds
 * in the effect's first value); the mixer follows every move, Apply keeps the shift and Remove
 * sets it back to 0.
 */
class EffectLatencyFixFragment : EffectsBaseFragment() {

    /**
     * Resolved on first use, which is in bindViews. Reading it with no host, or with no current
     * item on the host, throws, so this screen needs the host to have an effect selected before it
     * binds.
     */
    private val fxItem: FxItem by lazy {
        effectsHost?.currentFxItem() ?: throw RuntimeException("fx not selected for LatencyFix")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_effect_latency_fix, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onInnerFragmentReady() {
        // The host may call this before the view exists or after it is gone; the null check keeps
        // requireView in bindViews from throwing.
        if (view != null) bindViews()
    }

    private fun bindViews() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvDescription).text = fxItem.preset.description
        bindVoice(0, view.findViewById(R.id.seekBarLatencyVoiceOne), view.findViewById(R.id.tvLatencyVoiceOne))
        val voiceTwo = view.findViewById<View>(R.id.containerLatencyVoiceTwo)
        // Without a host the count is taken as 1, so the second slider stays hidden.
        if ((effectsHost?.getVoiceCount() ?: 1) > 1) {
            voiceTwo.visibility = View.VISIBLE
            bindVoice(1, view.findViewById(R.id.seekBarLatencyVoiceTwo), view.findViewById(R.id.tvLatencyVoiceTwo))
        } else {
            voiceTwo.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tvApply).setOnClickListener {
            // Only as many voices are saved as are both in the item and shown on screen.
            for (i in 0 until minOf(fxItem.voicesParams.size, effectsHost?.getVoiceCount() ?: 1)) {
                effectsHost?.applyVoice(fxItem.voicesParams[i], save = true)
            }
            effectsHost?.finishEditing(applyFx = true)
        }
        view.findViewById<TextView>(R.id.tvRemove).setOnClickListener {
            // Every voice in the item is zeroed and removed, not only the shown ones, before
            // editing ends without the effect.
            fxItem.voicesParams.forEach {
                it.setValue(0, 0f)
                effectsHost?.applyVoice(it, remove = true)
            }
            effectsHost?.finishEditing(applyFx = false)
        }
        updateButtons()
    }

    private fun bindVoice(index: Int, seekBar: SeekBar, label: TextView) {
        val params = fxItem.voicesParams[index]
        seekBar.max = 2 * MAX_SHIFT_MS
        // Seconds become a slider position. For example, 0.12 s gives 120 ms, which is progress
        // 620 of max 1000. Values beyond ±0.5 s are clamped to the ends.
        seekBar.progress = (params.values[0] * 1000).toInt().coerceIn(-MAX_SHIFT_MS, MAX_SHIFT_MS) + MAX_SHIFT_MS
        label.text = ResourceHelper.getString(R.string.time_ms_template, seekBar.progress - MAX_SHIFT_MS)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic changes do not write back to the params. This matters on a second
                // bindViews, where setting progress fires the listener attached by the previous
                // pass.
                if (!fromUser) return
                // Progress 250 gives -250 ms, stored as -0.25 s.
                val shiftMs = progress - MAX_SHIFT_MS
                label.text = ResourceHelper.getString(R.string.time_ms_template, shiftMs)
                params.setValue(0, shiftMs / 1000f)
                effectsHost?.updateVoice(params)
                updateButtons()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun updateButtons() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvApply).isEnabled = !fxItem.isSameSettings(effectsHost?.findFxItem(fxItem.preset))
        view.findViewById<TextView>(R.id.tvRemove).isEnabled = fxItem.hasEnabledVoice()
    }

    companion object {
        private const val MAX_SHIFT_MS = 500

        fun newInstance(): BaseFragment = EffectLatencyFixFragment()
    }
}
