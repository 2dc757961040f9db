/*
 * Shows the settings panel for one voice of one audio effect and binds up to four seek bars to the
 * float values of an FxVoiceParams passed in through the fragment arguments. Each preset gets its
 * own scale and offset from integer progress to parameter value. Every change goes through
 * setParamValue, which edits the params in place, forwards the changed index to effectsHost and
 * recomputes whether Apply is enabled. Apply hands the params to the host to save. Leaving with
 * unapplied changes asks the user whether to apply them first.
 */
package com.zenratra.battleme.section.studio.mixing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.isVisible
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.model.AutoTuneParam
import com.zenratra.battleme.section.studio.model.EffectType.ALIEN
import com.zenratra.battleme.section.studio.model.EffectType.DENOISE_AUDACITY
import com.zenratra.battleme.section.studio.model.EffectType.DENOISE_FFTDN
import com.zenratra.battleme.section.studio.model.EffectType.DUET
import com.zenratra.battleme.section.studio.model.EffectType.HARD_TUNE
import com.zenratra.battleme.section.studio.model.EffectType.HIGH_VOICE
import com.zenratra.battleme.section.studio.model.EffectType.LOW_VOICE
import com.zenratra.battleme.section.studio.model.EffectType.REVERB
import com.zenratra.battleme.section.studio.model.EffectType.ROBOT
import com.zenratra.battleme.section.studio.model.FxDenoiseAudacityParams
import com.zenratra.battleme.section.studio.model.FxDenoiseFftdnParams
import com.zenratra.battleme.section.studio.model.FxVoiceParams
import com.zenratra.battleme.section.studio.model.HardTuneParam
import com.zenratra.battleme.v2.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_effect_settings.*
import unnamed.AndroidUtils
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.DialogType
import unnamed.ResourceHelper
import unnamed.SeekBarListener
import kotlin.math.abs

class EffectSettingsFragment : EffectsBaseFragment() {

    /**
     * Read from the arguments on first access, which is in onViewCreated. A fragment created
     * without newInstance throws here. Seek bar listeners change this object in place, and the
     * same object is what updateApplyState compares and what Apply sends to the host.
     */
    private val voiceParams: FxVoiceParams by lazy {
        arguments?.getParcelable(ARG_VOICE_PARAMS)
            ?: throw IllegalArgumentException("Not valid fragment arguments in EffectSettingsFragment")
    }

    /*ui-logic*/
    private fun updateApplyState() {
        // Apply is enabled only while the edited params differ from the params the host holds for
        // the same preset and voice index. getOrNull makes an index beyond the host's voice list
        // compare against null instead of throwing.
        tvApply.isEnabled = !voiceParams.isSameAs(effectsHost?.findFxItem(voiceParams.fxPreset)?.voicesParams?.getOrNull(voiceParams.index))
        // Only the two denoise presets show the manual-apply warning. It is visible exactly while
        // there are unapplied edits.
        if (voiceParams.fxPreset == DENOISE_FFTDN || voiceParams.fxPreset == DENOISE_AUDACITY) {
            tvManualApplyWarn.isVisible = tvApply.isEnabled
        }
    }

    /**
     * Single entry point for every slider change. The order matters: the host is told about the
     * changed index only after the value is stored, and the Apply state is computed last so it
     * sees the new value.
     */
    private fun setParamValue(paramIndex: Int, value: Float) {
        voiceParams.setValue(paramIndex, value)
        effectsHost?.updateParam(voiceParams, paramIndex)
        updateApplyState()
    }

    /*life-cycle*/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated here and not taken from the base class, so the synthetic view
        // references used below resolve against fragment_effect_settings.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_effect_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A description resource of 0 means the preset has no description, so the text view is
        // hidden instead of being given an invalid resource id.
        if (voiceParams.fxPreset.getDescriptionRes() == 0) {
            tvDescription.isVisible = false
        } else {
            tvDescription.setText(voiceParams.fxPreset.getDescriptionRes())
        }

        // Apply saves the params through the host. Denoise presets keep the panel open and
        // recompute the Apply state, so the button and warning reflect the saved values. Every
        // other preset closes editing with the effect applied.
        tvApply.setOnClickListener {
            effectsHost?.applyVoiceParams(voiceParams, save = true)
            if (voiceParams.fxPreset in arrayOf(DENOISE_FFTDN, DENOISE_AUDACITY)) {
                updateApplyState()
            } else {
                effectsHost?.finishEditing(applyFx = true)
            }
        }

        // The bar colour follows the voice: index 0 uses the first style, and any other index uses
        // the second.
        seekBarValueOne.progressDrawable = AndroidUtils.getDrawable(
            if (voiceParams.index == 0) R.drawable.bg_seekbar_effect_voice_one else R.drawable.bg_seekbar_effect_voice_two
        )
        seekBarValueTwo.progressDrawable = AndroidUtils.getDrawable(
            if (voiceParams.index == 0) R.drawable.bg_seekbar_effect_voice_one else R.drawable.bg_seekbar_effect_voice_two
        )

        seekBarValueThree.progressDrawable = AndroidUtils.getDrawable(
            when (voiceParams.index) {
                0 -> R.drawable.bg_seekbar_effect_voice_one
                else -> R.drawable.bg_seekbar_effect_voice_two
            }
        )

        // separately for each effect other params
        when (voiceParams.fxPreset) {
            // reverb
            REVERB -> {
                // Mix is stored as 0..1 and shown as 0..100. For example, a value of 0.35 gives
                // progress 35, and moving the bar to 60 stores 0.6. The progress is set before the
                // listener is attached, so opening the panel does not push a value to the host.
                containerValueOne.isVisible = true
                tvValueOne.setText(R.string.effect_param_mix_title)
                seekBarValueOne.max = 100
                seekBarValueOne.progress = (voiceParams.values[0] * 100).toInt()
                seekBarValueOne.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(0, progress.toFloat() / 100f)
                    }
                })
            }
            // pitch-shifted voice
            HIGH_VOICE, LOW_VOICE -> {
                containerValueOne.isVisible = true
                tvValueOne.setText(R.string.effect_param_pitch_title)
                // The bar shows the size of the shift in tenths, 0..12.0. LOW_VOICE stores it as
                // negative, so -4.5 shows as abs(-45) = 45, and progress 45 on LOW_VOICE stores
                // -4.5 while on HIGH_VOICE it stores 4.5.
                seekBarValueOne.max = 120
                seekBarValueOne.progress =
                    abs((voiceParams.values[AutoTuneParam.PITCH_SHIFT.index] * 10f).toInt())
                seekBarValueOne.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        val multiple = if (voiceParams.fxPreset == LOW_VOICE) -1 else 1
                        setParamValue(AutoTuneParam.PITCH_SHIFT.index, multiple * (progress.toFloat() / 10f))
                    }
                })
            }
            DUET -> {
                containerValueOne.isVisible = true
                tvValueOne.setText(R.string.effect_param_pitch_title)
                // The bar is centred at 120, giving a shift of -6..+6 in steps of 0.05. For
                // example, a stored value of -2.5 gives -50 + 120 = 70, and progress 70 stores (70
                // - 120) / 20 = -2.5.
                seekBarValueOne.max = 240
                seekBarValueOne.progress =
                    (voiceParams.values[AutoTuneParam.PITCH_SHIFT.index] * 20f).toInt() + 240 / 2
                seekBarValueOne.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(AutoTuneParam.PITCH_SHIFT.index, (progress.toFloat() - 240 / 2f) / 20f)
                    }
                })
            }
            // auto-tune robot params
            ALIEN, ROBOT -> {
                containerValueOne.isVisible = true
                tvValueOne.setText(R.string.effect_param_depth_title)
                // Depth runs 0..1 in steps of 0.01, so progress 25 stores 0.25.
                seekBarValueOne.max = 100
                seekBarValueOne.progress = (voiceParams.values[AutoTuneParam.LFO_DEPTH_AMP.index] * 100f).toInt()
                seekBarValueOne.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(AutoTuneParam.LFO_DEPTH_AMP.index, progress.toFloat() / 100f)
                    }
                })
                containerValueTwo.isVisible = true
                tvValueTwo.setText(R.string.effect_param_rate_title)
                // Rate uses the same factor of 100 with a wider bar, so progress 0..1000 maps to
                // 0..10.0. For example, progress 350 stores 3.5.
                seekBarValueTwo.max = 1000
                seekBarValueTwo.progress = (voiceParams.values[AutoTuneParam.LFO_RATE.index] * 100f).toInt()
                seekBarValueTwo.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(AutoTuneParam.LFO_RATE.index, progress.toFloat() / 100f)
                    }
                })
            }
            // hard tune params
            HARD_TUNE -> {
                containerValueOne.isVisible = true
                tvValueOne.setText(R.string.hardtune_effect_param_strength_title)
                seekBarValueOne.max = 100
                // Strength is 0..1 and maps linearly to progress 0..100.
                seekBarValueOne.progress =
                    (voiceParams.values[AutoTuneParam.CORRECTION_STRENGTH.index] * 100f).toInt()
                seekBarValueOne.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(AutoTuneParam.CORRECTION_STRENGTH.index, progress.toFloat() / 100f)
                    }
                })
                containerValueTwo.isVisible = true
                tvValueTwo.setText(R.string.hardtune_effect_param_feedback_title)
                // Feedback has an offset of 10, so progress 0..80 covers 0.10..0.90. For example,
                // a stored value of 0.5 shows as 50 - 10 = 40, and progress 40 stores (40 + 10) /
                // 100 = 0.5.
                seekBarValueTwo.max = 80
                seekBarValueTwo.progress = (voiceParams.values[HardTuneParam.FEEDBACK.index] * 100f)
                    .toInt() - 10
                seekBarValueTwo.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(
                            HardTuneParam.FEEDBACK.index,
                            (progress.toFloat() + 10) / 100f
                        )
                    }
                })
                containerValueThree.isVisible = true
                tvValueThree.setText(R.string.hardtune_effect_param_mix_title)
                // Mix has an offset of 5, so progress 0..25 covers 0.05..0.30. For example, 0.2
                // shows as 15, and progress 15 stores 0.2.
                seekBarValueThree.max = 25
                seekBarValueThree.progress = (voiceParams.values[HardTuneParam.MIX.index] * 100f)
                    .toInt() - 5
                seekBarValueThree.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(
                            HardTuneParam.MIX.index,
                            (progress.toFloat() + 5) / 100f
                        )
                    }
                })
                // The stereo width row is fully wired as whole steps 0..10, with the stored value
                // truncated to an integer, but its container is kept hidden.
                containerValueFour.isVisible = false
                tvValueFour.setText(R.string.hardtune_effect_param_stereo_enhancer_title)
                seekBarValueFour.max = 10
                seekBarValueFour.progress =
                    voiceParams.values[HardTuneParam.STEREO_ENHANCER_WIDTH.index].toInt()
                seekBarValueFour.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setParamValue(
                            HardTuneParam.STEREO_ENHANCER_WIDTH.index,
                            progress.toFloat()
                        )
                    }
                })
            }
            DENOISE_FFTDN -> {
                containerValueOne.isVisible = true
                tvValueOne.setText(R.string.denoise_fftdn_effect_param_noise_reduction_title)
                // Reduction is shown in whole dB from 1 to 40, stored as progress + 1. The
                // listener is attached before the progress is set, so the assignment below can run
                // it, filling the dB label and passing the value through setParamValue.
                seekBarValueOne.max = 39
                tvBottomValueOne.isVisible = true
                seekBarValueOne.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        val value = progress + 1
                        tvBottomValueOne.text = "$value dB"
                        setParamValue(0, value.toFloat())
                    }
                })
                // The cast requires that a DENOISE_FFTDN preset always arrives with
                // FxDenoiseFftdnParams. Any other class fails here with ClassCastException. For
                // example, a stored reduction of 12 dB sets progress 11.
                seekBarValueOne.progress = (voiceParams as FxDenoiseFftdnParams).noiseReduction.toInt() - 1
                containerValueTwo.isVisible = true
                tvValueTwo.setText(R.string.denoise_fftdn_effect_param_noise_floor_title)
                seekBarValueTwo.max = 60
                tvBottomValueTwo.isVisible = true
                seekBarValueTwo.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // The noise floor is offset by -80, so progress 0..60 covers -80..-20 dB.
                        // For example, progress 30 stores -50 and shows "-50 dB".
                        val value = progress - 80
                        tvBottomValueTwo.text = "$value dB"
                        setParamValue(1, value.toFloat())
                    }
                })
                // This inverts the listener's offset: a stored floor of -50 gives progress 30.
                seekBarValueTwo.progress = (voiceParams as FxDenoiseFftdnParams).noiseFloor.toInt() + 80
            }
            // Same layout as the FFT denoise preset, but each title also shows an info icon and
            // opens a dialog explaining that parameter when tapped.
            DENOISE_AUDACITY -> {
                containerValueOne.isVisible = true
                tvValueOne.setText(R.string.denoise_audacity_effect_param_noise_reduction_title)
                tvValueOne.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_info_question, 0
                )
                tvValueOne.setOnClickListener {
                    DialogHelper.showInfoDialog(
                        lifecycleActivity,
                        ResourceHelper.getString(R.string.denoise_audacity_effect_param_noise_reduction_title),
                        ResourceHelper.getText(R.string.studio_denoise_pro_param_noise_reduction_description),
                        android.R.string.ok, 0, 0, null
                    )
                }
                seekBarValueOne.max = 39
                tvBottomValueOne.isVisible = true
                seekBarValueOne.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        val value = progress + 1
                        tvBottomValueOne.text = "$value dB"
                        setParamValue(0, value.toFloat())
                    }
                })
                // The cast requires FxDenoiseAudacityParams for this preset. The reduction uses
                // the same 1..40 dB offset as the FFT denoise preset.
                seekBarValueOne.progress = (voiceParams as FxDenoiseAudacityParams).noiseReduction.toInt() - 1
                containerValueTwo.isVisible = true
                tvValueTwo.setText(R.string.denoise_audacity_effect_param_sensitivity_title)
                tvValueTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_info_question, 0
                )
                tvValueTwo.setOnClickListener {
                    DialogHelper.showInfoDialog(
                        lifecycleActivity,
                        ResourceHelper.getString(R.string.denoise_audacity_effect_param_sensitivity_title),
                        ResourceHelper.getText(R.string.studio_denoise_pro_param_sensitivity_description),
                        android.R.string.ok, 0, 0, null
                    )
                }
                seekBarValueTwo.max = 48
                tvBottomValueTwo.isVisible = true
                seekBarValueTwo.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Sensitivity moves in half steps, so progress 0..48 covers 0.0..24.0. For
                        // example, progress 13 stores 6.5 and shows "6.5".
                        val value = progress / 2f
                        tvBottomValueTwo.text = "%.1f".format(value)
                        setParamValue(1, value)
                    }
                })
                // Doubling and truncating inverts the half-step scale: 6.5 gives progress 13,
                // while 6.7 truncates to 13 as well.
                seekBarValueTwo.progress =
                    ((voiceParams as FxDenoiseAudacityParams).sensitivity * 2f).toInt()
                containerValueThree.isVisible = true
                tvValueThree.setText(R.string.denoise_audacity_effect_param_frequency_smoothness_title)
                tvValueThree.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_info_question, 0
                )
                tvValueThree.setOnClickListener {
                    DialogHelper.showInfoDialog(
                        lifecycleActivity,
                        ResourceHelper.getString(R.string.denoise_audacity_effect_param_frequency_smoothness_title),
                        ResourceHelper.getText(R.string.studio_denoise_pro_param_freq_smoothness_description),
                        android.R.string.ok, 0, 0, null
                    )
                }
                seekBarValueThree.max = 12
                tvBottomValueThree.isVisible = true
                // Smoothing is a whole number 0..12 stored as the progress itself.
                seekBarValueThree.setOnSeekBarChangeListener(object : SeekBarListener() {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        tvBottomValueThree.text = "$progress"
                        setParamValue(2, progress.toFloat())
                    }
                })
                seekBarValueThree.progress = (voiceParams as FxDenoiseAudacityParams).frequencySmoothing.toInt()
            }
            else -> {}
        }
        // ui related state
        updateApplyState()
    }

    /**
     * With animate true, the base result is returned untouched. Otherwise, when the base class
     * popped nothing and there are unapplied edits, back navigation is turned into a confirmation
     * dialog.
     */
    override fun popInnerFragment(animate: Boolean): Boolean {
        val result = super.popInnerFragment(animate)
        if (animate) return result
        if (!result) {
            if (tvApply.isEnabled) {
                // The dialog cannot be dismissed without an answer. When it is shown, the back
                // event counts as consumed, so the callback alone decides how editing ends. If it
                // is not shown, the base result is returned.
                val isHandled = DialogHelper.showConfirmDialog(lifecycleActivity,
                    DialogType.STUDIO_EFFECT_NOT_APPLIED,
                    cancelable = false,
                    callback = object : ConfirmCallback {
                        // Both answers finish editing; the effect is applied only when the
                        // user confirms.
                        override fun onResult(isConfirmed: Boolean) {
                            effectsHost?.finishEditing(applyFx = isConfirmed)
                        }
                    })
                if (isHandled) return true
            }
        }
        return result
    }

    /**
     * Without a host the voice count defaults to 1. In that case voice 0 stays open and any higher
     * index closes.
     */
    override fun onInnerFragmentReady() {
        // close the settings when the host no longer has a voice at this index
        if (voiceParams.index >= (effectsHost?.getVoicesCount() ?: 1)) {
            (parentFragment as? EffectsBaseFragment)?.closeInnerFragment()
        }
    }

    companion object {
        private const val ARG_VOICE_PARAMS = "ARG_VOICE_PARAMS"
        /**
         * The only path that fills ARG_VOICE_PARAMS. The params travel as a Parcelable and are
         * read back lazily by voiceParams.
         */
        fun newInstance(fxVoiceParams: FxVoiceParams): BaseFragment {
            return EffectSettingsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_VOICE_PARAMS, fxVoiceParams)
                }
            }
        }
    }

}
