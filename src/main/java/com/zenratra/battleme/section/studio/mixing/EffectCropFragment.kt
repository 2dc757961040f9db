/*
 * Shows the crop effect screen for the host's current fx item, with a description, a range seek
 * bar that trims the first voice between zero and the item's timestamp, and Apply and Remove
 * buttons. Range edits are written into the item's voice params and, for active voices, sent to
 * the host at once through updateVoice. updateButtons compares the item with the host's stored
 * copy to decide whether Apply is enabled. A back press with unapplied changes asks for
 * confirmation first. setupViews runs from both onViewCreated and onInnerFragmentReady.
 */
package com.zenratra.battleme.section.studio.mixing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.model.FxItem
import com.zenratra.battleme.section.studio.model.FxVoiceParams
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.ui.view.RangeSeekBarLong
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.fragment_effect_crop.*
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.MessageType

class EffectCropFragment : EffectsBaseFragment() {
    private var selectedParams: FxVoiceParams? = null

    /**
     * Resolved on first access and then kept. It throws if the host is missing or has no current
     * item, so setupViews must not run before the host has selected one.
     */
    private val fxItem: FxItem by lazy {
        effectsHost?.currentFxItem() ?: throw RuntimeException("fx not selected for VoiceDuration")
    }

    override fun popInnerFragment(all: Boolean): Boolean {
        val popped = super.popInnerFragment(all)
        if (all) return popped
        // If no inner fragment was popped, an enabled Apply button means there are unapplied
        // changes. When confirm returns true, the back press is consumed and applying happens
        // later in the callback.
        if (!popped) {
            val needConfirm = tvApply.isEnabled
            if (needConfirm && DialogHelper.confirm(lifecycleActivity, MessageType.STUDIO_EFFECT_NOT_APPLIED, false, object : ConfirmCallback {
                        override fun onConfirm(confirmed: Boolean) {
                            effectsHost?.applyFx(true)
                        }
                    })) return true
        }
        return popped
    }

    override fun onInnerFragmentReady() {
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_effect_crop, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every change to the child back stack refreshes the button states.
        childFragmentManager.addOnBackStackChangedListener { updateButtons() }
        setupViews()
    }

    private fun setupViews() {
        tvDescription.text = fxItem.preset.description
        // The warning is considered only when the host reports more than one voice (a missing host
        // counts as one) and both of the first two voices are active. Otherwise the voices are
        // removed at once.
        tvRemove.setOnClickListener {
            // When the warning dialog is shown, removal happens from its callback
            if ((effectsHost?.voiceCount() ?: 1) > 1 && fxItem.voicesParams[0].isActive && fxItem.voicesParams[1].isActive
                    && DialogHelper.confirm(lifecycleActivity, MessageType.STUDIO_EFFECT_REMOVE_WARN, false, object : ConfirmCallback {
                        override fun onConfirm(confirmed: Boolean) {
                            removeVoices()
                        }
                    })) return@setOnClickListener
            removeVoices()
        }
        tvApply.setOnClickListener { applyVoices(true) }

        (seekBarRangeVoiceOne as RangeSeekBarLong).apply {
            // Formatting in UTC makes the millisecond value read as an elapsed duration rather
            // than a clock time shifted by the device zone, so 65000 shows as 1:05.0.
            timeFormatter = SimpleDateFormat("m:ss.S", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            setRangeValues(0L, fxItem.timestamp)
            // The thumbs start at voice 0's saved effective range.
            selectedMinValue = fxItem.voicesParams[0].effectiveRange.first
            selectedMaxValue = fxItem.voicesParams[0].effectiveRange.second
            setOnRangeSeekBarChangeListener { _, minValue, maxValue ->
                setVoiceRange(0, minValue to maxValue)
            }
        }

        childFragmentManager.addOnBackStackChangedListener {
            // Once the inner stack empties with a voice selected, edits that still match the
            // host's original are copied into the local item. Edits that differ push the local
            // voice to the host instead.
            if (childFragmentManager.backStackEntryCount == 0 && selectedParams != null) {
                val selectedParams = selectedParams ?: return@addOnBackStackChangedListener
                val originalParams = effectsHost?.findFxItem(fxItem.preset)?.voicesParams?.getOrNull(selectedParams.index)
                if (selectedParams.isSameAs(originalParams)) {
                    fxItem.voicesParams[selectedParams.index].copyFrom(selectedParams)
                } else {
                    effectsHost?.updateVoice(fxItem.voicesParams[selectedParams.index])
                }
                updateButtons()
            }
        }
        updateButtons()
    }

    private fun applyVoices(closeFxFragment: Boolean) {
        effectsHost?.applyVoice(fxItem.voicesParams[0], true)
        effectsHost?.applyVoice(fxItem.voicesParams[1], true)
        // Both voices are applied either way. applyFx is called only when the caller asks to
        // close.
        if (closeFxFragment) {
            effectsHost?.applyFx(true)
        }
    }

    private fun updateButtons() {
        val originalItem = effectsHost?.findFxItem(fxItem.preset)
        // Apply stays enabled only while the local item's settings differ from the host's stored
        // copy for the same preset.
        tvApply.isEnabled = !fxItem.isSameSettings(originalItem)
        tvRemove.isEnabled = fxItem.hasEnabledVoice()
    }

    private fun setVoiceRange(index: Int, minMax: Pair<Long, Long>) {
        val voiceParams = fxItem.voicesParams[index]
        // The new bounds are stored even for inactive voices, and the buttons are refreshed either
        // way.
        voiceParams.setRange(minMax)
        if (voiceParams.isActive) {
            effectsHost?.updateVoice(voiceParams)
        }
        updateButtons()
    }

    private fun removeVoices() {
        // Removing both voices is followed by applyFx, the same call Apply uses to finish.
        effectsHost?.applyVoice(fxItem.voicesParams[0], remove = true)
        effectsHost?.applyVoice(fxItem.voicesParams[1], remove = true)
        effectsHost?.applyFx(true)
    }

    companion object Factory {
        fun create(): BaseFragment = EffectCropFragment()
    }
}
