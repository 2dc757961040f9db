/*
 * Shows and edits the auto-tune settings of one voice: the correction smoothness, the musical key
 * and the scale. The fragment reads its parameters once from its arguments and mutates that single
 * object as the controls change. On every change it notifies the host and re-checks whether the
 * edited values still match what the host already has, which enables or disables the Apply button.
 * The back handler uses that same button state to warn about unapplied edits, and mixing in the
 * hosting activity is switched off for as long as the fragment is attached.
 */
package com.zenratra.battleme.section.studio.mixing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.model.AutoTuneParam
import com.zenratra.battleme.section.studio.model.AutoTuneScale
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxAutoTuneParams
import com.zenratra.battleme.section.studio.model.FxVoiceParams
import com.zenratra.battleme.section.studio.model.Note
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.ui.activity.section.MixingActivity
import unnamed.AndroidUtils
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.WarningDialogType

class EffectAutoTuneDetailsFragment : EffectsBaseFragment() {

    /**
     * Lazy so that every access returns the same instance: the key, scale and smoothness edits all
     * change this object and are then passed to the host. It reads the same argument key that
     * newInstance writes. If there are no arguments or that key holds nothing, it falls back to
     * voice 0 of the simple auto-tune preset.
     */
    private val paramsLazy by lazy {
        arguments?.getParcelable<FxAutoTuneParams>("ARG_FX_VOICE_PARAMS")
                ?: FxAutoTuneParams(0, EffectType.AUTO_TUNE_SIMPLE)
    }

    private val params: FxAutoTuneParams
        get() = paramsLazy

    /**
     * The key button that is currently checked. Stays null until checkKeyButton finds a button
     * whose tag matches the stored key.
     */
    private var selectedKeyButton: CompoundButton? = null
    private var selectedScaleButton: CompoundButton? = null

    override fun onInnerFragmentReady() {
        // Pops this page when its voice index is past the host's voice count, with 1 assumed when
        // there is no host. For example, index 1 with one voice gives 1 >= 1, so the page is
        // popped.
        if (params.index >= (effectsHost?.getVoicesCount() ?: 1)) {
            (parentFragment as? EffectsBaseFragment)?.popInnerFragment()
        }
    }

    override fun popInnerFragment(overrideCheck: Boolean): Boolean {
        // Let the base class pop any nested page first; the unapplied-changes check only runs when
        // it popped nothing.
        val result = super.popInnerFragment(overrideCheck)
        if (overrideCheck) {
            return result
        }

        if (!result) {
            // An enabled Apply button means the edited values differ from the host's, so leaving
            // now would lose them.
            requireView().findViewById<TextView>(R.id.tvApply).let { apply ->
                if (apply.isEnabled && DialogHelper.showWarningIfNeeded(lifecycleActivity, WarningDialogType.STUDIO_EFFECT_NOT_APPLIED, false, object : ConfirmCallback {
                            // Whichever answer the user gives, the details view is closed.
                            override fun onResult(isPositive: Boolean) {
                                effectsHost?.closeFxDetails(true)
                            }
                        })) {
                    // The back press is consumed while the dialog handles it; when no warning is
                    // shown, the base result is returned instead.
                    return true
                }
            }
        }

        return result
    }

    /**
     * Mixing stays disabled for as long as this page is attached and is turned back on in
     * onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? MixingActivity)?.setMixingEnabled(false)
    }

    override fun onDetach() {
        super.onDetach()
        (lifecycleActivity as? MixingActivity)?.setMixingEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_effect_auto_tune_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A description resource id of 0 means the preset has no description, so the text view is
        // hidden.
        if (params.fxPreset.descriptionResId == 0) requireView().findViewById<TextView>(R.id.tvDescription).visibility = View.GONE
        else requireView().findViewById<TextView>(R.id.tvDescription).setText(params.fxPreset.descriptionResId)

        requireView().findViewById<TextView>(R.id.tvApply).setOnClickListener {
            // The parameters are applied before the details are closed, so they reach the host
            // first.
            effectsHost?.applyFx(params, true)
            effectsHost?.closeFxDetails(true)
        }

        requireView().findViewById<SeekBar>(R.id.seekBarSmoothness).apply {
            // Voice 0 gets its own track drawable; every other index uses the second one.
            progressDrawable = if (params.index == 0) {
                AndroidUtils.getDrawable(R.drawable.bg_seekbar_effect_voice_one)
            } else {
                AndroidUtils.getDrawable(R.drawable.bg_seekbar_effect_voice_two)
            }

        }.progress = (params.values[AutoTuneParam.CORRECTION_SMOOTH.paramIndex] * 100).toInt()

        requireView().findViewById<SeekBar>(R.id.seekBarSmoothness).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for programmatic changes as well as user drags, because fromUser is ignored.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = applySmoothness(progress)

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Each tag must be set before checkScaleButton runs, since that method matches buttons by
        // tag.
        with(requireView().findViewById<RadioButton>(R.id.radioScaleMajor)) {
            tag = AutoTuneScale.MAJOR
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleMinor)) {
            tag = AutoTuneScale.MINOR
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleHarmonicMinor)) {
            tag = AutoTuneScale.HARMONIC_MINOR
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleMelodicMinor)) {
            tag = AutoTuneScale.MELODIC_MINOR
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleWholeTone)) {
            tag = AutoTuneScale.WHOLE_TONE
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleMajorPentatonic)) {
            tag = AutoTuneScale.MAJ_PENTATONIC
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleMinorPentatonic)) {
            tag = AutoTuneScale.MIN_PENTATONIC
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleMinorBlues)) {
            tag = AutoTuneScale.MINOR_BLUES
        }

        with(requireView().findViewById<RadioButton>(R.id.radioScaleChromatic)) {
            tag = AutoTuneScale.CHROMATIC
        }

        // Called before the listeners are attached, so checking the stored scale does not reach
        // selectScale. selectedScaleButton is set directly instead.
        checkScaleButton(params.scaleType)

        val scaleListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) selectScale(buttonView)
            }
        }

        requireView().findViewById<RadioButton>(R.id.radioScaleMajor).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleMinor).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleHarmonicMinor).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleMelodicMinor).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleWholeTone).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleMajorPentatonic).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleMinorPentatonic).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleMinorBlues).setOnCheckedChangeListener(scaleListener)
        requireView().findViewById<RadioButton>(R.id.radioScaleChromatic).setOnCheckedChangeListener(scaleListener)

        // Shift the sharp keys by half a key width once the layout is measured
        requireView().findViewById<ConstraintLayout>(R.id.containerKeysSharps).run {
            visibility = View.INVISIBLE
            // Runs after layout, when the C key has a measured width. isAdded skips the work if
            // the fragment was removed in the meantime. The container stays invisible until it has
            // been shifted, so it never appears in its unshifted position.
            post {
                if (isAdded) {
                    requireView().findViewById<ConstraintLayout>(R.id.containerKeysSharps).translationX = requireView().findViewById<RadioButton>(R.id.radioKeyC).width / 2F
                    requireView().findViewById<ConstraintLayout>(R.id.containerKeysSharps).visibility = View.VISIBLE
                }
            }
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyC)) {
            tag = Note.C
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyCSharp)) {
            tag = Note.Db
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyD)) {
            tag = Note.D
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyDSharp)) {
            tag = Note.Eb
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyE)) {
            tag = Note.E
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyF)) {
            tag = Note.F
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyFSharp)) {
            tag = Note.Gb
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyG)) {
            tag = Note.G
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyGSharp)) {
            tag = Note.Ab
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyA)) {
            tag = Note.A
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyASharp)) {
            tag = Note.Bb
        }

        with(requireView().findViewById<RadioButton>(R.id.radioKeyB)) {
            tag = Note.B
        }

        // Searches the whole key container recursively, because the key buttons may be nested
        // inside child layouts.
        checkKeyButton(requireView().findViewById<LinearLayout>(R.id.containerKeys), params.key)

        val checkedChangeListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) selectKey(buttonView)
            }
        }

        requireView().findViewById<RadioButton>(R.id.radioKeyC).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyCSharp).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyD).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyDSharp).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyE).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyF).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyFSharp).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyG).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyGSharp).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyA).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyASharp).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<RadioButton>(R.id.radioKeyB).setOnCheckedChangeListener(checkedChangeListener)

        updateApplyState()
    }

    private fun selectKey(keyButton: CompoundButton) {
        // With no previous selection this is the first pick, and the host is not notified of it.
        val shouldCallSettingsChanged = selectedKeyButton == null
        if (selectedKeyButton !== keyButton) {
            // The previous button is unchecked by hand. Its listener then gets isChecked false and
            // does nothing, so there is no loop.
            selectedKeyButton?.isChecked = false
            selectedKeyButton = keyButton
            // The tag set in onViewCreated is cast here, so every key button that has this
            // listener needs a Note tag.
            params.key = keyButton.tag as Note

            if (!shouldCallSettingsChanged) effectsHost?.onFxSettingsChanged(params)
        }
        updateApplyState()
    }

    private fun selectScale(keyButton: CompoundButton) {
        // Works the same way as selectKey: the first pick after no selection is not reported to
        // the host, and selecting the current button again only refreshes the Apply state.
        val shouldCallSettingsChanged = selectedScaleButton == null
        if (selectedScaleButton !== keyButton) {
            selectedScaleButton?.isChecked = false
            selectedScaleButton = keyButton
            params.scaleType = keyButton.tag as AutoTuneScale

            if (!shouldCallSettingsChanged) effectsHost?.onFxSettingsChanged(params)
        }
        updateApplyState()
    }

    private fun applySmoothness(progress: Int) {
        val autoTuneParam = AutoTuneParam.CORRECTION_SMOOTH
        // Inverse of the scaling in onViewCreated: progress 35 gives 0.35.
        val value = progress / 100F
        params.setValue(autoTuneParam.paramIndex, value)
        // Only the changed parameter index is reported, rather than the whole settings change used
        // for key and scale.
        effectsHost?.onFxParamChanged(params, autoTuneParam.paramIndex)
        updateApplyState()
    }

    private fun updateApplyState() = with(requireView().findViewById<TextView>(R.id.tvApply)) {
        // Looks up the host's entry for this preset and takes its parameters for this voice. If
        // there is no host, no entry or no entry at this index, the comparison is made against
        // null.
        val fxItem = effectsHost?.getFxItem(params.fxPreset)
        val fxParams = fxItem?.voicesParams?.getOrNull(params.index)
        this.isEnabled = !params.isSameAs(fxParams)
    }

    private fun checkKeyButton(group: ViewGroup, key: Note) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // Nested layouts are searched depth-first. The break only ends the loop it is in, so
            // sibling groups at outer levels are still visited.
            if (child is ViewGroup) checkKeyButton(child, key)
            else {
                val childButton = child as? CompoundButton ?: continue
                if (childButton.tag == key) {
                    childButton.isChecked = true
                    selectedKeyButton = childButton
                    break
                }
            }
        }
    }

    private fun checkScaleButton(scale: AutoTuneScale) {
        // Only direct children of the scale container are checked; children that are not compound
        // buttons are skipped. If no tag matches, nothing is checked and selectedScaleButton stays
        // null.
        val group = requireView().findViewById<ConstraintLayout>(R.id.containerScales)
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            val childButton = child as? CompoundButton ?: continue
            if (childButton.tag == scale) {
                childButton.isChecked = true
                selectedScaleButton = childButton
                break
            }
        }
    }

    companion object {
        /**
         * Stores the parameters under the argument key that paramsLazy reads back.
         */
        fun newInstance(fxItem: FxVoiceParams): BaseFragment = EffectAutoTuneDetailsFragment().apply {
            arguments = Bundle().apply {
                putParcelable("ARG_FX_VOICE_PARAMS", fxItem)
            }
        }
    }
}
