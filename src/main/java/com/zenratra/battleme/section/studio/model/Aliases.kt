/*
 * Plain type aliases: FxType and FxPreset are the very same EffectType, so values pass between
 * them without conversion.
 */
package com.zenratra.battleme.section.studio.model

/*
 * Names under which the studio screens know the effect model classes: the key of the auto-tune is
 * a Note, its scale an AutoTuneScale, and the kind of an effect its FxType or FxPreset.
 */
typealias Note = FxAutoTuneSettings
typealias AutoTuneScale = FxAutoTuneOption
typealias FxType = EffectType
typealias FxPreset = EffectType
