/*
 * Lets the user switch on, time-limit and tune up to two voices of the currently selected effect,
 * keeping a working FxItem in step with the effects host. The FxItem is fetched once from the
 * host. Every switch, range and settings change edits its voicesParams in place and is pushed to
 * the host with updateVoice or applyParam. After that, updateButtons compares the item with the
 * host's stored one to enable Apply. Voice settings are edited on a copy held in selectedParams
 * inside a child fragment, and a back stack listener reconciles that copy when the child closes,
 * while Apply and Remove hand both voices to the host and finish with applyChanges(true).
 */
package com.zenratra.battleme.section.studio.mixing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.model.AutoTuneParam
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxAutoTuneParams
import com.zenratra.battleme.section.studio.model.FxHardTuneParams
import com.zenratra.battleme.section.studio.model.FxItem
import com.zenratra.battleme.section.studio.model.FxReverbParams
import com.zenratra.battleme.section.studio.model.FxVoiceParams
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.ui.view.RangeSeekBarLong
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.DialogMessage

class EffectVoicesAndDurationFragment : EffectsBaseFragment() {

    /**
     * Resolved on first access, so it must not be read before effectsHost can supply the current
     * item; with no host or no selection it throws. This is the item every control in this screen
     * edits.
     */
    private val fxItem: FxItem by lazy {
        effectsHost?.currentFxItem() ?: throw RuntimeException("fx not selected for VoiceDuration")
    }
    /**
     * Copy of one voice's params being edited in the settings child fragment, whose index tells
     * which voice it came from; set by openVoiceSettings and read by the back stack listener in
     * bindViews.
     */
    private var selectedParams: FxVoiceParams? = null

    override fun onInnerFragmentReady() {
        bindViews()
    }

    /**
     * When nothing was popped and Apply is enabled, meaning there are unsaved edits, a warning
     * dialog is shown and back is consumed by returning true; onConfirm then asks the host to
     * apply the pending changes. With removeSelf, or when the dialog is not shown, the base class
     * result is returned unchanged.
     */
    override fun popInnerFragment(removeSelf: Boolean): Boolean {
        val isBack = super.popInnerFragment(removeSelf)
        if (removeSelf)
            return isBack

        if (!isBack && requireView().findViewById<TextView>(R.id.tvApply).isEnabled
            && DialogHelper.showConfirmation(
                lifecycleActivity,
                DialogMessage.STUDIO_EFFECT_NOT_APPLIED,
                false,
                callback = object : ConfirmCallback {
                    override fun onConfirm(positiveClicked: Boolean) {
                        effectsHost?.applyChanges(true)
                    }
                })
        ) {
            return true
        }
        return isBack
    }

    companion object {
        fun createInstance(): BaseFragment {
            return EffectVoicesAndDurationFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_effect_voices_and_duration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refreshes Apply and Remove whenever a child screen is pushed or popped.
        childFragmentManager.addOnBackStackChangedListener {
            updateButtons()
        }
        bindViews()
    }

    private fun bindViews() {

        // Title
        val tvDescription = requireView().findViewById<TextView>(R.id.tvDescription)
        tvDescription.setText(fxItem.preset.description)

        //// Buttons
        val tvRemove = requireView().findViewById<TextView>(R.id.tvRemove)
        tvRemove.setOnClickListener {
            // The elvis binds tighter than the comparison, so a missing host counts as one voice:
            // a null host gives 1 > 1, which is false, and the voices are removed with no warning.
            // The warning only applies with two voices that are both active.
            if (effectsHost?.voiceCount() ?: 1 > 1
                && fxItem.voicesParams[0].isActive && fxItem.voicesParams[1].isActive) {
                // Without a shown warning the voices are removed right away
                if (!DialogHelper.showConfirmation(
                    lifecycleActivity, DialogMessage.STUDIO_EFFECT_REMOVE_WARN, false,
                    callback = object : ConfirmCallback {
                        override fun onConfirm(positiveClicked: Boolean) {
                            removeVoices()
                        }
                    }
                )) {
                    removeVoices()
                }
            } else {
                removeVoices()
            }
        }
        val tvApply = requireView().findViewById<TextView>(R.id.tvApply)
        tvApply.setOnClickListener {
            applyVoices(true)
        }

        //// Voice Params
        // Voice one
        val switchEnableVoiceOne = requireView().findViewById<Switch>(R.id.switchEnableVoiceOne)
        // Set before the listener is attached, so restoring the initial state does not call
        // onVoiceToggled.
        switchEnableVoiceOne.isChecked = fxItem.voicesParams[0].isActive
        val containerFakeDisabledOne = requireView().findViewById<View>(R.id.containerFakeDisabledOne)
        containerFakeDisabledOne.visibility = if (switchEnableVoiceOne.isChecked) View.GONE else View.VISIBLE
        switchEnableVoiceOne.setOnCheckedChangeListener { buttonView, isChecked -> onVoiceToggled(buttonView, 0, isChecked) }
        // Fake disabled container
        containerFakeDisabledOne.setOnClickListener {
            // Setting isChecked fires the switch listener, so tapping the overlay enables voice
            // one through onVoiceToggled.
            switchEnableVoiceOne.isChecked = true
        }
        // Name
        val tvVoiceOne = requireView().findViewById<TextView>(R.id.tvVoiceOne)
        tvVoiceOne.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvSettingsVoiceOne).performClick()
        }
        // Duration range
        val seekBarRangeVoiceOne = requireView().findViewById<RangeSeekBarLong>(R.id.seekBarRangeVoiceOne)
        // The slider spans from 0 to the item's timestamp, and the saved effectiveRange pair is
        // restored as the selected min and max.
        seekBarRangeVoiceOne.setRangeValues(0, fxItem.timestamp)
        seekBarRangeVoiceOne.setSelectedMinValue(fxItem.voicesParams[0].effectiveRange.first)
        seekBarRangeVoiceOne.setSelectedMaxValue(fxItem.voicesParams[0].effectiveRange.second)
        // Each drag stores the new pair on voice 0; the host only hears about it when that voice
        // is active.
        seekBarRangeVoiceOne.setOnRangeSeekBarChangeListener { _, minValue, maxValue ->
            updateVoiceRange(0, minValue to maxValue)
        }
        // Settings
        val tvSettingsVoiceOne = requireView().findViewById<TextView>(R.id.tvSettingsVoiceOne)
        tvSettingsVoiceOne.setOnClickListener {
            openVoiceSettings(0)
        }

        // Voice Two
        val switchEnableVoiceTwo = requireView().findViewById<Switch>(R.id.switchEnableVoiceTwo)
        // Same wiring as voice one, using index 1 and the second set of views.
        switchEnableVoiceTwo.isChecked = fxItem.voicesParams[1].isActive
        val containerFakeDisabledTwo = requireView().findViewById<View>(R.id.containerFakeDisabledTwo)
        containerFakeDisabledTwo.visibility = if (switchEnableVoiceTwo.isChecked) View.GONE else View.VISIBLE
        switchEnableVoiceTwo.setOnCheckedChangeListener { buttonView, isChecked -> onVoiceToggled(buttonView, 1, isChecked) }
        // Fake disabled container
        containerFakeDisabledTwo.setOnClickListener {
            switchEnableVoiceTwo.isChecked = true
        }
        // Name
        val tvVoiceTwo = requireView().findViewById<TextView>(R.id.tvVoiceTwo)
        tvVoiceTwo.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvSettingsVoiceTwo).performClick()
        }
        // Duration range
        val seekBarRangeVoiceTwo = requireView().findViewById<RangeSeekBarLong>(R.id.seekBarRangeVoiceTwo)
        seekBarRangeVoiceTwo.setRangeValues(0, fxItem.timestamp)
        seekBarRangeVoiceTwo.setSelectedMinValue(fxItem.voicesParams[1].effectiveRange.first)
        seekBarRangeVoiceTwo.setSelectedMaxValue(fxItem.voicesParams[1].effectiveRange.second)
        seekBarRangeVoiceTwo.setOnRangeSeekBarChangeListener { _, minValue, maxValue ->
            updateVoiceRange(1, minValue to maxValue)
        }
        // Settings
        val tvSettingsVoiceTwo = requireView().findViewById<TextView>(R.id.tvSettingsVoiceTwo)
        tvSettingsVoiceTwo.setOnClickListener {
            openVoiceSettings(1)
        }

        val containerParamsVoiceOne = requireView().findViewById<ConstraintLayout>(R.id.containerParamsVoiceOne)
        // A missing host counts as one voice, so voice one shows and voice two hides; voice two
        // needs voiceCount above 1.
        containerParamsVoiceOne.visibility = if (effectsHost?.voiceCount() ?: 1 > 0) View.VISIBLE else View.GONE
        val containerParamsVoiceTwo = requireView().findViewById<ConstraintLayout>(R.id.containerParamsVoiceTwo)
        containerParamsVoiceTwo.visibility = if (effectsHost?.voiceCount() ?: 1 > 1) View.VISIBLE else View.GONE

        // Sync params after the settings screen closes
        childFragmentManager.addOnBackStackChangedListener {
            // Runs once the child back stack is empty, meaning the settings screen has closed, and
            // only if a voice was opened for editing. If the edited copy matches the host's stored
            // voice at that index, its values are copied into fxItem; otherwise fxItem's current
            // voice is sent to the host with updateVoice.
            if (childFragmentManager.backStackEntryCount == 0 && selectedParams != null) {
                // Restore user changes
                val originalParams = effectsHost?.findFxItem(fxItem.preset)?.voicesParams?.getOrNull(selectedParams!!.index)
                if (selectedParams!!.isSameAs(originalParams)) {
                    fxItem.voicesParams[selectedParams!!.index].copyFrom(selectedParams!!)
                } else {
                    effectsHost?.updateVoice(fxItem.voicesParams[selectedParams!!.index])
                }
                updateButtons()
            }
        }

        updateButtons()
    }

    /**
     * Passes voice 0 and then voice 1 to the host's applyVoice with true as the second argument;
     * with addToFx the host's applyChanges(true) is called afterwards.
     */
    private fun applyVoices(addToFx: Boolean) {
        effectsHost?.applyVoice(fxItem.voicesParams[0], true)
        effectsHost?.applyVoice(fxItem.voicesParams[1], true)
        if (addToFx) {
            effectsHost?.applyChanges(true)
        }
    }

    /**
     * Apply is enabled only while fxItem's settings differ from the host's stored item for the
     * same preset, and Remove only while fxItem reports an enabled voice.
     */
    private fun updateButtons() {
        val originalFx = effectsHost?.findFxItem(fxItem.preset)

        val tvApply = requireView().findViewById<TextView>(R.id.tvApply)
        tvApply.isEnabled = !fxItem.isSameSettings(originalFx)

        val tvRemove = requireView().findViewById<TextView>(R.id.tvRemove)
        tvRemove.isEnabled = fxItem.hasEnabledVoice()
    }

    /**
     * The range is stored on the voice whether or not it is active, but only an active voice is
     * sent to the host; the buttons are refreshed in both cases.
     */
    private fun updateVoiceRange(index: Int, range: Pair<Long, Long>) {
        fxItem.voicesParams[index].apply {
            setRange(range)
            if (isActive) {
                effectsHost?.updateVoice(this)
            }
        }
        updateButtons()
    }

    /**
     * Asks the host to remove both voices, then calls applyChanges(true) whichever voices were
     * active.
     */
    private fun removeVoices() {
        effectsHost?.applyVoice(fxItem.voicesParams[0], remove = true)
        effectsHost?.applyVoice(fxItem.voicesParams[1], remove = true)
        effectsHost?.applyChanges(true)
    }

    private fun openVoiceSettings(index: Int) {
        // Matches the exact runtime class, so only these three types get an editable copy; any
        // other type sets selectedParams to null and no screen opens. The auto-tune copy also
        // takes the preset.
        selectedParams = when(fxItem.voicesParams[index]::class) {
            FxAutoTuneParams::class -> FxAutoTuneParams(index, fxItem.preset).copyFrom(fxItem.voicesParams[index])
            FxReverbParams::class -> FxReverbParams(index).copyFrom(fxItem.voicesParams[index])
            FxHardTuneParams::class -> FxHardTuneParams(index).copyFrom(fxItem.voicesParams[index])
            else -> null
        }
        selectedParams?.let {
            // open correct screen
            val fragment = when (fxItem.preset) {
                EffectType.AUTO_TUNE_SIMPLE -> EffectAutoTuneDetailsFragment.newInstance(it)
                else -> EffectSettingsFragment.newInstance(it)
            }
            addInnerFragment(fragment, R.id.flContainer, fragment::class.java.simpleName)
        }
    }

    /**
     * Called for user taps and for programmatic isChecked changes alike. The overlay is synced
     * first, then the equality check stops work when the state already matches: after a rollback
     * sets v.isChecked back, the re-fired call finds isActive equal to isChecked and returns
     * early.
     */
    private fun onVoiceToggled(v: CompoundButton, index: Int, isChecked: Boolean) {
        // Switch fake-disable container
        val containerFakeDisabled = requireView().findViewById<View>(if (index == 0) R.id.containerFakeDisabledOne else R.id.containerFakeDisabledTwo)
        containerFakeDisabled.visibility = if (isChecked) View.GONE else View.VISIBLE

        // Get selected Params
        val selectedParams = fxItem.voicesParams[index]
        // Active state not changed
        if (selectedParams.isActive == isChecked) return

        // Update and check error
        selectedParams.isActive = isChecked
        // With a null host the comparison sees null, not false, so the new state is kept and the
        // else branch runs.
        if (effectsHost?.updateVoice(selectedParams) == false) {
            // Host failed to change params - rollback
            selectedParams.isActive = !isChecked
            // Resetting the switch re-enters this method, which then only resyncs the overlay.
            v.isChecked = selectedParams.isActive
        } else { // Re-apply effect params
            // Only enabling re-sends parameters: pitch shift for HIGH_VOICE and LOW_VOICE, pitch
            // shift and mix for DUET, and the four LFO values for ROBOT and ALIEN. Other presets
            // send nothing beyond updateVoice.
            if (isChecked) {
                when(fxItem.preset) {
                    EffectType.HIGH_VOICE, EffectType.LOW_VOICE -> {
                        effectsHost?.applyParam(selectedParams, AutoTuneParam.PITCH_SHIFT.id)
                    }
                    EffectType.DUET -> {
                        effectsHost?.applyParam(selectedParams, AutoTuneParam.PITCH_SHIFT.id)
                        effectsHost?.applyParam(selectedParams, AutoTuneParam.MIX.id)
                    }
                    EffectType.ROBOT, EffectType.ALIEN -> {
                        effectsHost?.applyParam(selectedParams, AutoTuneParam.LFO_QUANT.id)
                        effectsHost?.applyParam(selectedParams, AutoTuneParam.LFO_DEPTH_AMP.id)
                        effectsHost?.applyParam(selectedParams, AutoTuneParam.LFO_RATE.id)
                        effectsHost?.applyParam(selectedParams, AutoTuneParam.LFO_SHAPE.id)
                    }
                    else -> {
                    }
                }
            }
        }
        // Runs after both a successful change and a rollback.
        updateButtons()
    }
}
