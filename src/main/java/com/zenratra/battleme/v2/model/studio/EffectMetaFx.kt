@file:JvmName("EffectMetaFx")

package com.zenratra.battleme.v2.model.studio

import com.zenratra.battleme.section.studio.model.FxVoiceParams

/** The effect settings of the voice as the studio's effect params (EffectMetaKt.toFxParams), for Kotlin callers. */
fun EffectMeta.toFxParams(index: Int): List<FxVoiceParams> = EffectMetaKt.toFxParams(this, index)
