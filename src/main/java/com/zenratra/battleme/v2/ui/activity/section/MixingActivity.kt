/*
 * Runs the mixing screen. It keeps one FxItem per effect type, each holding one parameter set per
 * voice, and passes edits from the effects UI to the MixingFragment it looks up each time it needs
 * it. Edits come in through the host callbacks. They are checked against the enabled effects of
 * the same voice, applied to the mixing fragment, and published through VolumeInfoFactory. For
 * most types the selected effect is edited on a copy, which reaches effectItems only when forced.
 * onNextClicked runs the unapplied-effect prompt, then the premium, ad and purchase dialogs, and
 * finally startMixing; the mixing flags, back navigation and saved state are also kept here.
 */
package com.zenratra.battleme.v2.ui.activity.section

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.WindowManager
import androidx.activity.viewModels
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.studio.MixingFragment
import com.zenratra.battleme.fragment.studio.TrackDescrFragment
import com.zenratra.battleme.section.studio.mixing.EffectsBaseFragment
import com.zenratra.battleme.section.studio.mixing.EffectsFragment
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxAutoTuneParams
import com.zenratra.battleme.section.studio.model.FxDenoiseAudacityParams
import com.zenratra.battleme.section.studio.model.FxDenoiseFftdnParams
import com.zenratra.battleme.section.studio.model.FxItem
import com.zenratra.battleme.section.studio.model.FxLatencyFixParams
import com.zenratra.battleme.section.studio.model.FxVoiceParams
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import unnamed.RewardedAdManager as AdHelper
import unnamed.AnalyticsEvents
import unnamed.AudioEngineViewModel
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.EffectsHost
import unnamed.MixingViewModel
import unnamed.IntentExtras as PremiumFeature
import unnamed.RecorderEvents
import unnamed.ResourceHelper
import unnamed.ToastHelper
import unnamed.Session
import unnamed.SubscriptionManager
import kotlin.Pair
import unnamed.RecorderEvents as VolumeInfoFactory

class MixingActivity : BaseSecondLevelActivity(), MixingFragment.MixingCallback, EffectsHost, TrackDescrFragment.StudioHost {

    /**
     * Set to true by every onMixingFinished call, whatever its status, restored from saved state
     * and cleared only by resetMixing.
     */
    private var mixingFinished: Boolean = false
    /**
     * Set by onMixingStarted and cleared only by resetMixing. It is not saved, so after recreation
     * only a new mix makes the upload or cancel branches of onMixingFinished reachable.
     */
    private var mixingInProgress: Boolean = false
    /**
     * Becomes true once the user confirms leaving with two voices, so the repeated onBackPressed
     * call skips that dialog.
     */
    private var vocalLostAccepted: Boolean = false
    private var mixingLocked: Boolean = false
    private var tracksLocked: Boolean = false
    /**
     * Supplies the denoise value calculations, the premium-used flag and the exit notification.
     */
    val mixingViewModel: AudioEngineViewModel by viewModels()
    /**
     * Used here only by resetMixing to clear the mix.
     */
    val effectsViewModel: MixingViewModel by viewModels()
    /**
     * The effect open in the effects UI. For HARD_TUNE it is the stored instance itself; for other
     * types it is a copy made with FxItem(item), so its edits stay out of effectItems until they
     * are forced or copied in.
     */
    private var selectedEffect: FxItem? = null
    /**
     * The stored effect state, in display order. getEffectParams, hasConflicts,
     * getCombinedAutoTuneParams and getAvailableEffects all walk it in this order, and type
     * lookups take the first match, so each type appears once.
     */
    private val effectItems: List<FxItem> = listOf(
            FxItem(EffectType.LATENCY_FIX).apply {
                // Seeds voice 0 of the latency fix from the session latency in milliseconds,
                // converted to seconds: 250 ms becomes 0.25f. Zero or a negative value keeps the
                // default.
                Session.latencyMs.takeIf { it > 0 }?.let {
                    voicesParams[0].values[0] = it / 1000f
                }
            },
            FxItem(EffectType.HARD_TUNE),
            FxItem(EffectType.AUTO_TUNE_SIMPLE),
            FxItem(EffectType.CROP),
            FxItem(EffectType.DENOISE_FFTDN),
            FxItem(EffectType.DENOISE_AUDACITY),
            FxItem(EffectType.EQ),
            FxItem(EffectType.REVERB),
            FxItem(EffectType.HIGH_VOICE),
            FxItem(EffectType.LOW_VOICE),
            FxItem(EffectType.DUET),
            FxItem(EffectType.ALIEN),
            FxItem(EffectType.ROBOT))

    /**
     * Sends a live parameter change to the matching apply call. The voice-changing types go
     * through getCombinedAutoTuneParams, so the fragment gets the voice's whole merged chain
     * rather than the single effect. Denoise types do nothing here; onVoiceParamsChanged applies
     * them.
     */
    override fun onFxParamsUpdated(fxVoiceParams: FxVoiceParams, progress: Int) {
        val mixingFragment = mixingFragment
        when (fxVoiceParams.type) {
            EffectType.LATENCY_FIX -> mixingFragment?.applyLatencyFix(fxVoiceParams)
            EffectType.HARD_TUNE -> mixingFragment?.applyHardTune(fxVoiceParams)
            EffectType.CROP -> mixingFragment?.applyCrop(fxVoiceParams)
            EffectType.EQ -> mixingFragment?.applyEq(fxVoiceParams)
            EffectType.REVERB -> mixingFragment?.applyReverb(fxVoiceParams, progress)
            EffectType.AUTO_TUNE_SIMPLE,
            EffectType.HIGH_VOICE,
            EffectType.LOW_VOICE,
            EffectType.DUET,
            EffectType.ALIEN,
            EffectType.ROBOT -> mixingFragment?.applyAutoTuneParams(getCombinedAutoTuneParams(fxVoiceParams), progress)
            else -> {
            }
        }
        // After every update, each voice's list is republished with empty = true, so the latency
        // fix is included. The second voice is sent only when there are two or more voices.
        VolumeInfoFactory.setVoiceEffects(voice1Params = getEffectParams(0, empty = true),
                voice2Params = if (getVoiceCount() > 1) getEffectParams(1, empty = true) else null)
    }

    /**
     * Builds one voice's list in effectItems order. The entry whose type matches the selected
     * effect is taken from the selection, so pending edits on a copy are visible. Example: if the
     * selection is a REVERB copy with new values, the REVERB position holds the copy and every
     * other position holds the stored params. With empty = false the latency fix is left out.
     */
    override fun getEffectParams(voiceIndex: Int, empty: Boolean): MutableList<FxVoiceParams> {
        val res = mutableListOf<FxVoiceParams>()
        effectItems.forEach {
            var forced = false
            val newParams = it.voicesParams[voiceIndex]
            if (!empty && newParams.type == EffectType.LATENCY_FIX) {
                return@forEach
            }
            // getOrNull yields null when the selection has no params for this voice; the stored
            // params are then used.
            val selectedParams = selectedEffect?.voicesParams?.getOrNull(voiceIndex)
            val curParams = when (selectedParams?.type) {
                newParams.type -> {
                    forced = true
                    selectedParams!!
                }
                else -> newParams
            }
            if (forced) {
                res.add(curParams)
            } else {
                res.add(newParams)
            }
        }
        return res
    }

    /**
     * Returns the stored params only, ignoring any pending selection, and includes the latency
     * fix.
     */
    override fun getAllVoiceParams(voiceIndex: Int): List<FxVoiceParams> {
        return effectItems.map { it.voicesParams[voiceIndex] }
    }

    /**
     * Only enabling can fail. An enabled set that conflicts returns false before any other step.
     * Disabling always passes and returns true.
     */
    override fun applyVoiceParams(fxVoiceParams: FxVoiceParams): Boolean {
        val mixingFragment = mixingFragment

        if (fxVoiceParams.isEnabled) {
            val isBlocked = hasConflicts(fxVoiceParams)
            if (isBlocked) {
                return false
            }
        }

        // The active voice follows the index of the params that were just applied.
        mixingFragment?.setActiveVoiceIndex(fxVoiceParams.index)

        when (fxVoiceParams.isEnabled) {
            false -> {
            }
            true -> when (fxVoiceParams.type) {
                // Records in the session that the user tried one of these three effects; this is
                // only done when they are enabled.
                EffectType.AUTO_TUNE_SIMPLE -> Session.current().setAutotuneTried(true)
                EffectType.HARD_TUNE -> Session.current().setHardTuneTried(true)
                EffectType.CROP -> Session.current().setCropTried(true)
                else -> {
                }
            }
        }
        return true
    }

    /**
     * The cast requires callers to pass FxAutoTuneParams; the hint and analytics flags travel with
     * it to the fragment.
     */
    override fun onEffectSettingsRequested(voiceParams: FxVoiceParams) {
        val mixingFragment = mixingFragment
        if (mixingFragment != null) {
            val autoTuneParams = voiceParams as FxAutoTuneParams
            mixingFragment.applyAutoTuneParams(autoTuneParams,
                    autoTuneParams.hintContainerVisible, autoTuneParams.analyticsEnabled)
        }
    }

    /**
     * If the selected effect is enabled on voice 0 but its stored counterpart is not (the latency
     * fix excepted), the user is asked whether to apply it before mixing. "No" blocks and resets
     * it. "Apply" forces the copy into effectItems and refreshes the effects chain. Both answers
     * then continue to checkPremiumEffects. Only voice 0 is checked.
     */
    override fun onNextClicked() {
        if (selectedEffect != null) {
            val selectedItemClass = getFxItem(selectedEffect!!.type)
            if (selectedItemClass.type != EffectType.LATENCY_FIX && !selectedItemClass.voicesParams[0].isEnabled) {
                val selectedParams = selectedEffect?.voicesParams?.getOrNull(0)
                if (selectedParams != null && selectedParams.isEnabled) {
                    DialogHelper.showApplyDialog(this,
                            ResourceHelper.getFormattedString(R.string.warn_effect_not_applied_body_template, ResourceHelper.getString(selectedItemClass.type.titleRes)),
                            R.string.apply,
                            R.string.no_button, object : ConfirmCallback {
                        override fun onNegative(isOptionChecked: Boolean) {
                            selectedEffect?.voicesParams?.getOrNull(0)?.let {
                                this@MixingActivity.onVoiceParamsChanged(it, block = true)
                            }
                            checkPremiumEffects()
                        }

                        override fun onPositive(isOptionChecked: Boolean) {
                            selectedEffect?.voicesParams?.getOrNull(0)?.let {
                                this@MixingActivity.onVoiceParamsChanged(it, force = true)
                            }
                            effectsFragment?.let {
                                clearEffectsChain(it)
                            }
                            checkPremiumEffects()
                        }
                    }, false)
                    // Returning here leaves checkPremiumEffects to the dialog callbacks, so mixing
                    // waits for the answer.
                    return
                }
            }
        }
        checkPremiumEffects()
    }

    /**
     * Looked up on each access in the mixing fragment's child manager. It is null when there is no
     * mixing fragment or no EffectsFragment in that container.
     */
    private val effectsFragment get() = mixingFragment?.childFragmentManager?.findFragmentById(R.id.fragmentEffects) as? EffectsFragment

    /**
     * Resolved on each access, so methods copy it into a local before several calls.
     */
    private val mixingFragment: MixingFragment?
        get() = findFragment(MixingFragment::class.java) as? MixingFragment

    /**
     * Enables the params only when they have no conflicts. Returns true when they were enabled,
     * and false for null input or a conflict.
     */
    fun activateVoiceParams(voiceParams: FxVoiceParams?): Boolean {
        return voiceParams?.takeIf { !hasConflicts(it) }
                ?.apply { isEnabled = true } != null
    }

    // Merges the enabled voice effects of the given voice into a single auto-tune chain
    fun getCombinedAutoTuneParams(voiceParams: FxVoiceParams): FxVoiceParams {
        val voiceIndex = voiceParams.index
        val voiceEffects = ArrayList<FxVoiceParams>()
        var autoTuneParams: FxAutoTuneParams? = null
        val changedParams = selectedEffect?.voicesParams?.getOrNull(voiceIndex)?.takeIf { it === voiceParams } ?: voiceParams
        for (item in effectItems) {
            var params = item.voicesParams[voiceIndex]
            // The params passed in take the place of the stored entry of the same type, so an edit
            // that is not yet committed still counts in the chain.
            if (params.type == changedParams.type) {
                params = changedParams
            }
            if (params.isEnabled) {
                when (params.type) {
                    EffectType.AUTO_TUNE_SIMPLE -> {
                        // Auto-tune becomes the base of the chain as a new instance, so the merges
                        // below write into that copy rather than the stored item.
                        autoTuneParams = FxAutoTuneParams(voiceIndex, EffectType.AUTO_TUNE_SIMPLE).copyFrom(params)
                    }
                    EffectType.HIGH_VOICE,
                    EffectType.LOW_VOICE,
                    EffectType.DUET,
                    EffectType.ALIEN,
                    EffectType.ROBOT -> {
                        voiceEffects.add(params)
                    }
                    else -> {
                    }
                }
            }
        }
        // Without enabled auto-tune, the base is a new set typed after the first enabled voice
        // effect. For example, only HIGH_VOICE enabled gives a HIGH_VOICE base; nothing enabled
        // gives a default AUTO_TUNE_SIMPLE set.
        val result = autoTuneParams
                ?: FxAutoTuneParams(voiceIndex, voiceEffects.firstOrNull()?.type ?: EffectType.AUTO_TUNE_SIMPLE)
        for (params in voiceEffects) {
            // The cast requires every collected voice effect to be FxAutoTuneParams.
            result.merge(params as FxAutoTuneParams)
        }
        return result
    }

    // True when the enabled existing effect cannot be combined with the new one
    fun isConflicting(existingParams: FxVoiceParams, newParams: FxVoiceParams): Boolean {
        // A disabled effect never conflicts, and neither does the same instance compared with
        // itself, such as the stored hard tune compared with its own selection.
        if (!existingParams.isEnabled || existingParams === newParams) {
            return false
        }
        // Hard tune and any FxAutoTuneParams exclude each other in both directions.
        if (newParams is FxAutoTuneParams && existingParams.type == EffectType.HARD_TUNE
                || newParams.type == EffectType.HARD_TUNE && existingParams is FxAutoTuneParams) {
            return true
        }
        // The table is symmetric. ROBOT new against DUET existing is true, and so is DUET new
        // against ROBOT existing; HIGH_VOICE and LOW_VOICE exclude each other, as do ALIEN and
        // ROBOT.
        return when (newParams.type) {
            EffectType.AUTO_TUNE_SIMPLE -> existingParams.type == EffectType.DUET
            EffectType.HIGH_VOICE -> existingParams.type in listOf(EffectType.LOW_VOICE, EffectType.DUET)
            EffectType.LOW_VOICE -> existingParams.type in listOf(EffectType.HIGH_VOICE, EffectType.DUET)
            EffectType.DUET -> existingParams.type in listOf(
                    EffectType.AUTO_TUNE_SIMPLE,
                    EffectType.HIGH_VOICE, EffectType.LOW_VOICE, EffectType.ALIEN, EffectType.ROBOT)
            EffectType.ALIEN -> existingParams.type in listOf(EffectType.DUET, EffectType.ROBOT)
            EffectType.ROBOT -> existingParams.type in listOf(EffectType.DUET, EffectType.ALIEN)
            else -> false
        }
    }

    /**
     * The message names the conflicting effects, with a voice suffix when there are two voices.
     * Confirming disables each listed effect and enables the new one. Cancelling or declining
     * disables the new one. Either way the result is applied.
     */
    fun showEffectConflictDialog(newParams: FxVoiceParams, vararg existingParams: FxVoiceParams) {
        val paramsNames = existingParams.joinToString { ResourceHelper.getString(it.type.titleRes) }
        val newParamsName = ResourceHelper.getString(newParams.type.titleRes)
        DialogHelper.showConfirmDialog(this@MixingActivity,
                null,
                "${ResourceHelper.getFormattedString(R.string.effect_conflict_body_template, newParamsName, paramsNames)}${if (getVoiceCount() > 1) ResourceHelper.format(" (%s)", ResourceHelper.getString(if (newParams.index == 0) R.string.mixing_voice else R.string.mixing_voice_2)) else ""}",
                ResourceHelper.getFormattedString(R.string.effect_conflict_remove_others_template, paramsNames),
                null,
                ResourceHelper.getString(R.string.cancel), object : ConfirmCallback {
            override fun onNegative(isOptionChecked: Boolean) = onCanceled()
            override fun onPositive(isOptionChecked: Boolean) {
                for (existingParam in existingParams) {
                    existingParam.isEnabled = false
                }
                newParams.isEnabled = true
                // The others are disabled first, so the conflict check inside applyVoiceParams
                // finds nothing and the new effect goes through.
                applyVoiceParams(newParams)
                detachEffectsChainOf()
            }

            override fun onCanceled() {
                newParams.isEnabled = false
                applyVoiceParams(newParams)
            }
        }, false)
    }

    /**
     * Refreshes the fragment and then each nested child effects fragment in turn, starting by
     * default from the current effects fragment.
     */
    fun detachEffectsChainOf(currentItem: EffectsBaseFragment? = effectsFragment) {
        currentItem?.refresh()
        currentItem?.childEffectsFragment?.let { child -> detachEffectsChainOf(child) }
    }

    /**
     * Walks the same chain as detachEffectsChainOf but needs a fragment that is not null to start
     * from.
     */
    private fun clearEffectsChain(fragment: EffectsBaseFragment) {
        fragment.refresh()
        fragment.childEffectsFragment?.let { child -> clearEffectsChain(child) }
    }

    /**
     * Recurses to the innermost child first. If the child handled the back press and detach is
     * false, the walk stops there. Otherwise this fragment also runs handleBack, committing when
     * detaching or animating. Example: for chain A→B with detach false, B returns true and A is
     * left untouched; with detach true, A also runs handleBack(commit = true).
     */
    fun commitEffectsFragment(fragment: EffectsBaseFragment, useAnimation: Boolean, detach: Boolean): Boolean {
        var result = fragment.childEffectsFragment?.let { child ->
            val isHandled = commitEffectsFragment(child, useAnimation, detach)
            if (isHandled && !detach) isHandled else fragment.handleBack(commit = detach || useAnimation)
        }
                ?: fragment.handleBack(commit = detach || useAnimation)
        return result
    }

    private fun checkPremiumEffects() {
        // Premium users mix at once. Other users mix at once only when no premium effect is
        // active; otherwise the ad offer is shown.
        if (SubscriptionManager.isPremium()) {
            mixingFragment?.startMixing()
        } else {
            // isActive is read from the stored items, so a premium effect that exists only in the
            // selection copy is not counted.
            val premiumUsed = effectItems.filter { it.type.isPremium && it.isActive }
            if (premiumUsed.isNotEmpty()) {
                showSuggestAdDialog(premiumUsed)
            } else {
                mixingFragment?.startMixing()
            }
        }
    }

    fun showSuggestAdDialog(premiumUsed: List<FxItem>) {
        val adHelper = AdHelper
        // With an ad available, the sheet has three outcomes: a failed ad falls back to the
        // purchase dialog, a reward starts mixing, and choosing the alternative disables the
        // premium effects. Without an ad, the missed ad is registered and the premium-used dialog
        // is shown.
        if (adHelper.isAdAvailable()) {
            val callback = object : SuggestAdForSoundEffectBottomDialogFragment.OnAutotuneActionSelectedListener() {
                override fun onFailed() {
                    showPurchaseDialog(premiumUsed)
                }

                override fun onRewarded() {
                    mixingFragment?.startMixing()
                }

                override fun onAutotuneSelected() {
                    disableEffects(premiumUsed)
                }
            }
            // The premium-used flag is cleared before the sheet appears.
            mixingViewModel.setPremiumUsed(false)
            SuggestAdForSoundEffectBottomDialogFragment.show(
                    supportFragmentManager, premiumUsed.toTypedArray(), callback)
        } else {
            adHelper.registerMissedAd(1, false)
            showPremiumUsedDialog(premiumUsed)
        }
    }

    /**
     * Disables every voice's params of each listed item. The pro denoise is applied again in its
     * disabled state so the fragment stops it. The selection copy is disabled too when it is one
     * of them. Then the chain is refreshed and both voices republished.
     */
    private fun disableEffects(premiumUsed: List<FxItem>) {
        premiumUsed.forEach {
            it.voicesParams.forEach { params ->
                params.isEnabled = false
                when (params.type) {
                    EffectType.DENOISE_AUDACITY -> {
                        mixingFragment?.applyDenoiseAudacity(params)
                    }
                    else -> { }
                }
            }
            if (it.type == selectedEffect?.type) {
                selectedEffect?.voicesParams?.forEach { curParams -> curParams.isEnabled = false }
            }
        }
        effectsFragment?.let { clearEffectsChain(it) }
        VolumeInfoFactory.setVoiceEffects(voice1Params = getEffectParams(0, empty = true),
                voice2Params = if (getVoiceCount() > 1) getEffectParams(1, empty = true) else null)
    }

    fun setMixingEnabled(enabled: Boolean) {
        mixingFragment?.setMixingEnabled(enabled)
    }

    fun showPremiumUsedDialog(premiumUsed: List<FxItem>) {
        // "Become premium" leads to the purchase dialog; the other button removes the listed
        // effects.
        DialogHelper.showRichDialog(this,
                ResourceHelper.getHtmlString(R.string.dialog_mixing_premium_effect_used_body,
                        premiumUsed.joinToString { "<b>${ResourceHelper.getString(it.type.titleRes)}</b>" }),
                ResourceHelper.fromHtml("<b>${ResourceHelper.getString(R.string.become_premium)}</b>"),
                null,
                ResourceHelper.getHtmlString(R.string.remove_smth_template,
                        premiumUsed.joinToString { ResourceHelper.getString(it.type.titleRes) }),
                object : ConfirmCallback {
                    override fun onNegative(isOptionChecked: Boolean) {
                        disableEffects(premiumUsed)
                    }

                    override fun onPositive(isOptionChecked: Boolean) {
                        showPurchaseDialog(premiumUsed)
                    }
                },
                true)
    }

    private fun showPurchaseDialog(items: List<FxItem>) {
        val supportFragmentManager = supportFragmentManager
        // The feature is chosen by precedence: auto-tune, then duet, then pro denoise, otherwise
        // the generic effect. For example, DUET together with DENOISE_AUDACITY picks DUET.
        PurchaseBottomDialogFragment.showTrialPopup(supportFragmentManager, when {
            items.firstOrNull { it.type == EffectType.AUTO_TUNE_SIMPLE } != null -> PremiumFeature.AUTOTUNE
            items.firstOrNull { it.type == EffectType.DUET } != null -> PremiumFeature.DUET
            items.firstOrNull { it.type == EffectType.DENOISE_AUDACITY } != null -> PremiumFeature.DENOISE_PRO
            else -> PremiumFeature.OTHER_PREMIUM_EFFECT
        }, object : PurchaseBottomDialogFragment.OnDoneListener() {
            override fun onResult(dialogType: PurchaseBottomDialogFragment.DialogType?, billingPayment: Boolean, priceChecked: Boolean, hasActiveSubscriptions: Boolean) {
                // Only a billing payment resumes the flow through applyAfterAd; other results
                // leave the screen as it is.
                if (billingPayment) {
                    applyAfterAd()
                }
            }
        })
    }

    /**
     * HARD_TUNE is selected by reference, so its edits go straight into the stored item.
     * AUTO_TUNE_SIMPLE and CROP are copied without activation. Other types are copied and, when an
     * inactive item is clicked, voice 0 of the copy is enabled if nothing conflicts.
     */
    override fun onEffectSelected(item: FxItem, clicked: Boolean) {
        when (item.type) {
            EffectType.HARD_TUNE -> {
                selectedEffect = item
            }
            EffectType.AUTO_TUNE_SIMPLE,
            EffectType.CROP -> {
                selectedEffect = FxItem(item)
            }
            else -> {
                selectedEffect = FxItem(item)
                if (clicked && !item.isActive) {
                    val params = selectedEffect?.voicesParams?.firstOrNull()
                    activateVoiceParams(voiceParams = params)
                }
            }
        }
        // Applies voice 0 and, with two voices, voice 1. This sets the active voice and the tried
        // flags; a refused conflict is ignored here.
        selectedEffect?.voicesParams?.getOrNull(0)?.let {
            applyVoiceParams(it)
            if (getVoiceCount() > 1) {
                selectedEffect?.voicesParams?.getOrNull(1)?.let { applyVoiceParams(it) }
            }
        }
    }

    override val selectedFxItem get() = selectedEffect

    override fun getAvailableEffects(): List<FxItem> {
        // Masterclass sessions hide every premium effect.
        val isMasterclass = Session.current().isMasterclass()
        return when {
            isMasterclass -> {
                effectItems.filter { !it.type.isPremium }
            }
            else -> effectItems
        }
    }

    override fun getVoiceCount(): Int {
        val mixingFragment = mixingFragment
        // Falls back to 1 without a mixing fragment, so every voice-2 path is skipped.
        return mixingFragment?.getVoiceCount() ?: 1
    }

    /**
     * The offset is stored in seconds: 1500 ms becomes 1.5f. The chain is then refreshed so the UI
     * shows the value. voiceIndex must exist in the latency fix params.
     */
    override fun setTrackOffset(voiceIndex: Int, offsetMs: Long) {
        effectItems.forEach {
            if (it.type == EffectType.LATENCY_FIX) {
                it.voicesParams[voiceIndex].setValue(0, offsetMs.toFloat() / 1000f)
            }
        }
        val fragment = effectsFragment
        if (fragment != null) {
            clearEffectsChain(fragment)
        }
    }

    /**
     * Puts each incoming params set into the stored item of the same type for this voice; incoming
     * types with no stored item are dropped. A denoise entry whose noise file is missing is
     * disabled. When the session has a noise origin, that entry gets values from the view model
     * and a time range.
     */
    override fun setEffectList(voiceIndex: Int, newList: List<FxVoiceParams>?) {
        newList?.forEach { newParams ->
            val oldParams = effectItems.firstOrNull { it.type == newParams.type }
            if (newParams.type in arrayOf(EffectType.DENOISE_FFTDN, EffectType.DENOISE_AUDACITY)
                    && !Session.getNoiseFile(voiceIndex).exists()) {
                newParams.isEnabled = false
                val noiseOrigin = Session.current().getNoiseOriginInfo().getOrNull(voiceIndex)
                if (noiseOrigin != null) {
                    // Falls back to -3f when no recording volume is known for this voice.
                    val recVolume = Session.current().getRecordingVolumeInfo().getOrNull(voiceIndex)
                            ?.second ?: -3f
                    val volumes = if (newParams.type == EffectType.DENOISE_FFTDN) {
                        mixingViewModel.getFftdnDenoiseParams(noiseOrigin.first, recVolume)
                    } else {
                        mixingViewModel.getAudacityDenoiseParams(noiseOrigin.first, recVolume)
                    }
                    volumes.forEachIndexed { index, volume ->
                        newParams.setValue(index, volume)
                    }
                    // The origin's second and third values are multiplied by 1000: 1.2 and 3.5
                    // give the range (1200, 3500).
                    newParams.setTimeRange(Pair((noiseOrigin.second * 1000L).toLong(),
                            (noiseOrigin.third * 1000L).toLong()))
                }
            }
            // The incoming instance itself is stored, so getEffectParams and the conflict checks
            // see it from now on.
            oldParams?.voicesParams?.set(voiceIndex, newParams)
        }
    }

    override fun onMixingStarted() {
        AnalyticsEvents.log("isMixingFinished ")
        // Marks this activity as the one that started the mix; onMixingFinished depends on it.
        mixingInProgress = true
    }

    /**
     * Stores the finish flag and duration whatever the status. The description fragment is looked
     * up by tag, and the UI steps are posted with runOnUiThread.
     */
    override fun onMixingFinished(mixingStatus: Boolean, durationMs: Long) {
        AnalyticsEvents.log("onMixingFinished status = $mixingStatus")
        mixingFinished = true
        val mixFragment = supportFragmentManager.findFragmentByTag("TrackDescrFragment")
        val descrFragment = mixFragment as? TrackDescrFragment
        Session.current().mixingDurationMs = durationMs
        // The upload starts only if mixing succeeded, was started in this activity and the
        // description screen is open; a restored finish flag alone does not upload.
        if (mixingInProgress && mixingStatus && descrFragment != null) {
            runOnUiThread {
                onTextsChanged("", getString(R.string.progress_mixing_uploading))
                descrFragment.uploadTrack()
            }
        } else if (mixingInProgress && descrFragment != null) {
            // A failed mix is not uploaded: the waiting publish is dropped, so the next tap mixes again.
            runOnUiThread {
                descrFragment.cancelMixing()
                onLoadingHidden()
                ToastHelper.showToast(R.string.error_audio_processing)
            }
        }
    }

    override fun isMixingFinished(): Boolean {
        AnalyticsEvents.log("isMixingFinished ")
        return mixingFinished
    }

    override val isTracksLocked get() = tracksLocked

    override val isMixingLocked get() = mixingLocked

    override fun getToolbarTitle() = getString(R.string.title_mix)

    /**
     * The opening analytics are reported only on first creation, not after recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            RecorderEvents.reportMixingOpened()
            RecorderEvents.reportEffectsShown()
        }
    }

    override fun onStart() {
        super.onStart()
        // The screen stays on while the activity is visible; the flag is cleared again in onStop
        // before super.onStop.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onStop()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the finish flag, then reselects the saved effect by name through the effects
        // fragment. Without that fragment, the selection is not restored.
        mixingFinished = savedInstanceState.getBoolean("SAVED_STATE_MIXING_FINISHED", false)
        val selectedEffectName = savedInstanceState.getString("SAVED_SELECTED_EFFECT", null)
        if (selectedEffectName != null) {
            val currentEffectsFragment = this.effectsFragment
            currentEffectsFragment?.selectEffect(EffectType.fromName(selectedEffectName))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("SAVED_STATE_MIXING_FINISHED", mixingFinished)
        // Stores null when nothing is selected, and restore then skips the reselection.
        outState.putString("SAVED_SELECTED_EFFECT", selectedEffect?.type?.name)
    }

    override fun canShowOptionsMenu(menu: Menu): Boolean {
        return false
    }

    override fun shouldShowLevelItem(): Boolean
        = false

    /**
     * The latency fix, crop, reverb, EQ and both denoise types never conflict. Any other type is
     * compared with the stored params of every effect on the same voice. Example: enabling ROBOT
     * on voice 0 while the stored ALIEN is enabled gives [ALIEN] and true, and the dialog shows if
     * requested.
     */
    override fun hasConflicts(newVoiceParams: FxVoiceParams, dialog: Boolean): Boolean {
        if (newVoiceParams.type != EffectType.LATENCY_FIX
                && newVoiceParams.type != EffectType.CROP
                && newVoiceParams.type != EffectType.REVERB
                && newVoiceParams.type != EffectType.EQ
                && newVoiceParams.type != EffectType.DENOISE_FFTDN
                && newVoiceParams.type != EffectType.DENOISE_AUDACITY
        ) {
            val conflicts = mutableListOf<FxVoiceParams>()
            effectItems.forEach { realEffect ->
                val existing = realEffect.voicesParams[newVoiceParams.index]
                if (isConflicting(existing, newVoiceParams)) {
                    // The stored instances are collected, so confirming the dialog disables the
                    // real effects, not copies.
                    conflicts.add(realEffect.voicesParams[newVoiceParams.index])
                }
            }
            if (conflicts.isNotEmpty()) {
                if (dialog) showEffectConflictDialog(newVoiceParams, *conflicts.toTypedArray())
                return true
            }
        }
        return false
    }

    /**
     * block disables the stored counterpart and the params passed in, applies the disabled
     * counterpart, then resets both. force copies the params passed in into the stored item.
     * Denoise params are then applied, and focusLast collapses the chain through back handling.
     * The type must exist in effectItems, or first throws.
     */
    override fun onVoiceParamsChanged(fxVoiceParams: FxVoiceParams, force: Boolean, block: Boolean, focusLast: Boolean) {
        if (block) {
            fxVoiceParams.isEnabled = false
            val oldFx = effectItems.first { it.type == fxVoiceParams.type }
            oldFx.voicesParams[fxVoiceParams.index].isEnabled = false
            applyVoiceParams(oldFx.voicesParams[fxVoiceParams.index])
            fxVoiceParams.reset()
            oldFx.voicesParams[fxVoiceParams.index].reset()
        }
        if (force) {
            effectItems.firstOrNull { it.type == fxVoiceParams.type }?.voicesParams?.getOrNull(fxVoiceParams.index)?.copyFrom(fxVoiceParams)
        }
        // Each of these two checks matches one denoise type; any other params type reaches
        // neither.
        when (fxVoiceParams) {
            is FxDenoiseFftdnParams -> {
                mixingFragment?.applyDenoiseFftdn(fxVoiceParams)
            }
        }
        when (fxVoiceParams) {
            is FxDenoiseAudacityParams -> {
                mixingFragment?.applyDenoiseAudacity(fxVoiceParams)
            }
        }
        if (focusLast) {
            handleBackPress(false)
        }
    }

    override fun handleBackPress(useAnimation: Boolean, detach: Boolean): Boolean {
        // Returns false without an effects fragment, so onBackPressed goes on to its other cases.
        val fragment = effectsFragment
        if (fragment != null) {
            return commitEffectsFragment(fragment, useAnimation, detach)
        }
        return false
    }

    /**
     * first throws NoSuchElementException for a type that is not in effectItems.
     */
    override fun findFxItem(preset: EffectType): FxItem {
        return effectItems.first { it.type == preset }
    }

    override fun getFxItem(fxType: EffectType): FxItem {
        return effectItems.first { it.type == fxType }
    }

    /**
     * Converts the latency-fix duration to milliseconds: 2.5 becomes 2500f. The result is 0f when
     * the voice is missing or the params are not FxLatencyFixParams.
     */
    override fun getTrackDuration(voiceIndex: Int) = (getFxItem(EffectType.LATENCY_FIX).voicesParams
            .getOrNull(voiceIndex) as? FxLatencyFixParams)?.duration?.times(1000) ?: 0f

    /**
     * The padding is converted the same way, with the same 0f fallback.
     */
    override fun getTrackPadding(voiceIndex: Int) = (getFxItem(EffectType.LATENCY_FIX).voicesParams
            .getOrNull(voiceIndex) as? FxLatencyFixParams)?.padding?.times(1000) ?: 0f

    override fun createFragment(): BaseFragment = BaseFragment.newInstance(this, MixingFragment::class.java, fragmentArgs)

    /**
     * With back-stack entries (the description screen), a running mix asks first; confirming
     * cancels it, hides loading and repeats the back press. Without entries, the effects chain
     * consumes the press first, then two voices trigger a one-time vocal-loss warning, and finally
     * the activity exits and notifies the view model.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            val fragment = supportFragmentManager.findFragmentByTag("TrackDescrFragment") as? TrackDescrFragment
            fragment?.takeIf { it.isAdded }?.let {
                if (mixingInProgress) {
                    DialogHelper.showYesNoDialog(this@MixingActivity,
                            R.string.dialog_mixing_in_progress_cancel_body,
                            android.R.string.yes, android.R.string.no, object : ConfirmCallback {
                        override fun onPositive(isOptionChecked: Boolean) {
                            it.cancelMixing()
                            onLoadingHidden()
                            this@MixingActivity.onBackPressed()
                        }
                    })
                    return
                }
                it.cancelMixing()
                onLoadingHidden()
            }
            super.onBackPressed()
        } else {
            when {
                handleBackPress() -> {
                    return
                }
                !vocalLostAccepted && getVoiceCount() == 2 -> {
                    DialogHelper.showYesNoDialog(this@MixingActivity,
                            R.string.dialog_back_vocal_lost_body,
                            android.R.string.yes, android.R.string.no, object : ConfirmCallback {
                        override fun onPositive(isOptionChecked: Boolean) {
                            vocalLostAccepted = true
                            mixingFragment?.releasePlayers(false)
                            // vocalLostAccepted is already true, so this re-entry goes past the
                            // warning to the exit branch.
                            this@MixingActivity.onBackPressed()
                        }
                    })
                }
                else -> {
                    super.onBackPressed()
                    mixingViewModel.onExit()
                }
            }
        }
    }

    /**
     * Shows loading, refreshes the premium status and re-runs the premium check in its callback,
     * so a user who now has premium mixes directly.
     */
    fun applyAfterAd() {
        onTextsChanged()
        SubscriptionManager.refreshPremiumStatus {
            onLoadingHidden()
            checkPremiumEffects()
        }
    }

    /**
     * Clearing both flags lets a later mix go through the upload path again.
     */
    override fun resetMixing() {
        effectsViewModel.clearMixing()
        mixingFinished = false
        mixingInProgress = false
        setToolbarTitle(ResourceHelper.getString(R.string.title_mix))
    }

    override fun setRecordingStage(stage: Int) {
        // The stage value is not read; it only triggers an animated back press through the effects
        // chain.
        handleBackPress(true)
    }

    override fun setRecordingMode(recMode: Int) {
        // Mode 1 resets the second voice of every stored item and of the selection, so each item
        // must hold params at index 1. The second voice is published only when recMode is above 1.
        if (recMode == 1) {
            for (item in effectItems) {
                item.voicesParams[1].reset()
            }
            selectedEffect?.voicesParams?.getOrNull(1)?.reset()
        }
        effectsFragment?.let {
            clearEffectsChain(it)
        }
        VolumeInfoFactory.setVoiceEffects(voice1Params = getEffectParams(0, true),
                voice2Params = if (recMode > 1) getEffectParams(1, true) else null)
    }

    companion object {

        fun createIntent(context: Context): Intent {
            // Creates an intent with no extras; the fragment arguments come from fragmentArgs in
            // createFragment.
            return Intent(context, MixingActivity::class.java)
        }

    }
}
