/*
 * An interface whose abstract members the host implements, with default methods that turn the
 * effect screens' calls into those members. Most of the defaults pass their arguments straight on.
 * The ones with logic check the enabled flag or conflicts before they try or store params, and
 * finishEditing always closes the open screen after storing.
 */
package unnamed

import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxItem
import com.zenratra.battleme.section.studio.model.FxVoiceParams

/**
 * Written for the recovered code, whose copy was lost: what the effect screens of the studio ask
 * of the mixing screen that hosts them (MixingActivity). The host keeps the effect items, the one
 * being edited (a working copy until it is applied), the voices, and passes every change on to
 * the mixer. The effect screens were written against other names for the same steps; those names
 * are here too and hand on to the host's own members.
 */
interface EffectsHost {

    // region the host's own members

    /** A value of the params changed (progress tells which slot): the mixer hears it at once. */
    fun onFxParamsUpdated(fxVoiceParams: FxVoiceParams, progress: Int)

    /** The params of a voice, one per effect; the effect being edited gives its working copy. */
    fun getEffectParams(voiceIndex: Int, empty: Boolean): List<FxVoiceParams>

    fun getAllVoiceParams(voiceIndex: Int): List<FxVoiceParams>

    /** Tries the params on the mixer; false when they conflict with another active effect. */
    fun applyVoiceParams(fxVoiceParams: FxVoiceParams): Boolean

    fun onEffectSettingsRequested(voiceParams: FxVoiceParams)

    /** The effect tapped in the list becomes the one edited. */
    fun onEffectSelected(item: FxItem, clicked: Boolean)

    /**
     * Null when no effect is being edited; currentItem and currentFxItem read it again on every
     * call.
     */
    val selectedFxItem: FxItem?

    fun getAvailableEffects(): List<FxItem>

    fun getVoiceCount(): Int

    /**
     * dialog defaults to true, and the default methods here never pass it.
     */
    fun hasConflicts(newVoiceParams: FxVoiceParams, dialog: Boolean = true): Boolean

    /** Stores edited params: force copies them into the effect item, block turns the effect off. */
    fun onVoiceParamsChanged(fxVoiceParams: FxVoiceParams, force: Boolean = false, block: Boolean = false, focusLast: Boolean = false)

    /** Closes the open effect screen; false when none is open. */
    fun handleBackPress(useAnimation: Boolean = true, detach: Boolean = false): Boolean

    fun findFxItem(preset: EffectType): FxItem

    // endregion

    // region the same steps under the names the effect screens use

    val fxItems: List<FxItem>
        get() = getAvailableEffects()

    val currentItem: FxItem?
        get() = selectedFxItem

    fun currentFxItem(): FxItem? = selectedFxItem

    fun getFxItem(preset: EffectType): FxItem = findFxItem(preset)

    fun voiceCount(): Int = getVoiceCount()

    fun getVoicesCount(): Int = getVoiceCount()

    fun selectItem(item: FxItem, clicked: Boolean = true) = onEffectSelected(item, clicked)

    /**
     * Tries params that are switched on and, with save, stores them in the effect item; params
     * that are off give false, as their effect is set up on its own screen first.
     */
    fun applyVoiceParams(fxVoiceParams: FxVoiceParams, save: Boolean): Boolean {
        // Params that are off return false before the mixer is touched, so nothing is stored
        // either.
        if (!fxVoiceParams.isEnabled) return false
        val applied = applyVoiceParams(fxVoiceParams)
        // Params are stored only when the mixer took them; a refused try leaves the effect item as
        // it was.
        if (applied && save) onVoiceParamsChanged(fxVoiceParams, force = true)
        return applied
    }

    fun applyVoiceRange(fxVoiceParams: FxVoiceParams, progress: Int) = onFxParamsUpdated(fxVoiceParams, progress)

    fun updateParam(fxVoiceParams: FxVoiceParams, paramIndex: Int) = onFxParamsUpdated(fxVoiceParams, paramIndex)

    fun applyParam(fxVoiceParams: FxVoiceParams, paramIndex: Int) = onFxParamsUpdated(fxVoiceParams, paramIndex)

    fun onFxParamChanged(fxVoiceParams: FxVoiceParams, paramIndex: Int) = onFxParamsUpdated(fxVoiceParams, paramIndex)

    /** Hands a changed voice to the mixer; false when it conflicts with another active effect. */
    fun updateVoice(fxVoiceParams: FxVoiceParams): Boolean {
        // Only active params are checked for conflicts; inactive ones go to the mixer unchecked,
        // always with progress 0.
        if (fxVoiceParams.isActive && hasConflicts(fxVoiceParams)) return false
        onFxParamsUpdated(fxVoiceParams, 0)
        return true
    }

    fun updateVoice(fxVoiceParams: FxVoiceParams, progress: Int) = onFxParamsUpdated(fxVoiceParams, progress)

    fun onFxSettingsChanged(fxVoiceParams: FxVoiceParams) = onEffectSettingsRequested(fxVoiceParams)

    /** The host takes [fxVoiceParams] back as the stored voice of its effect, and the mixer hears it. */
    fun setVoice(fxVoiceParams: FxVoiceParams) = onVoiceParamsChanged(fxVoiceParams, force = true)

    /** Stores the params; false when they conflict with another active effect. */
    fun saveVoice(fxVoiceParams: FxVoiceParams): Boolean {
        // Params are stored before they are tried, so the effect item already holds them even when
        // applyVoiceParams then returns false.
        if (fxVoiceParams.isActive && hasConflicts(fxVoiceParams)) return false
        onVoiceParamsChanged(fxVoiceParams, force = true)
        return applyVoiceParams(fxVoiceParams)
    }

    /**
     * Applies a voice of the effect being edited (save stores it in the effect item), or with
     * remove turns it off and resets it.
     */
    fun applyVoice(fxVoiceParams: FxVoiceParams, save: Boolean = true, remove: Boolean = false, focusLast: Boolean = false) {
        if (remove) {
            // Remove skips the mixer try and stores the params with block set, which turns the
            // effect off.
            onVoiceParamsChanged(fxVoiceParams, force = true, block = true, focusLast = focusLast)
            return
        }
        // With save false the params are tried on the mixer but not stored.
        if (applyVoiceParams(fxVoiceParams) && save) onVoiceParamsChanged(fxVoiceParams, force = true, focusLast = focusLast)
    }

    /** Applies the params of the auto-tune details screen to their effect. */
    fun applyFx(fxVoiceParams: FxVoiceParams, apply: Boolean) {
        // With apply false nothing happens.
        if (apply) applyVoice(fxVoiceParams, save = true)
    }

    /** Ends editing the current effect: with applyFx its voices are stored, then its screen closes. */
    fun finishEditing(applyFx: Boolean) {
        // Every voice of the current item is stored again with force; when there is no item, or
        // applyFx is false, nothing is stored, but the screen still closes.
        if (applyFx) selectedFxItem?.voicesParams?.forEach { onVoiceParamsChanged(it, force = true) }
        handleBackPress(useAnimation = true)
    }

    /**
     * These names all run finishEditing with the same apply flag.
     */
    fun applyFx(apply: Boolean) = finishEditing(apply)

    fun applyChanges(apply: Boolean) = finishEditing(apply)

    fun applyFxItem(apply: Boolean, detach: Boolean = false) = finishEditing(apply)

    fun commit(apply: Boolean, detach: Boolean = false) = finishEditing(apply)

    fun closeFxDetails(apply: Boolean) {
        handleBackPress(useAnimation = true)
    }

    // endregion
}
