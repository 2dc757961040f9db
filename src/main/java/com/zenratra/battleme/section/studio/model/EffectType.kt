/*
 * Lists the effect presets and maps each one to its title, description and tile icon through when
 * expressions on the constant. titleRes is the single source for the title, and nameRes and
 * titleResId are other names for it. description and getValues both resolve descriptionResId to
 * text. The constant's name is what gets stored, so renaming a constant makes older stored names
 * fall back to DEFAULT in fromName.
 */
package com.zenratra.battleme.section.studio.model

import com.zenratra.battleme.R

/**
 * Written for the recovered code, whose copy of this enum was lost: the effect presets of the
 * mixing screen. FxItem, FxVoiceParams and the saved instance state store the constant's name.
 * isPremium marks the presets that need a subscription.
 */
enum class EffectType(val isPremium: Boolean) {
    LATENCY_FIX(false),
    CROP(false),
    REVERB(false),
    EQ(false),
    AUTO_TUNE_SIMPLE(false),
    AUTO_TUNE_1(true),
    AUTO_TUNE_2(true),
    AUTO_TUNE_3(true),
    AUTO_TUNE_4(true),
    AUTO_TUNE_5(true),
    AUTO_TUNE_6(true),
    HARD_TUNE(true),
    DUET(true),
    HIGH_VOICE(true),
    LOW_VOICE(true),
    ALIEN(true),
    ROBOT(true),
    DENOISE_FFTDN(false),
    DENOISE_AUDACITY(true);

    /** The effect's name as the studio shows it (the mixing screen's titleRes, EffectNameFormatter's nameRes). */
    val titleRes: Int
        get() = when (this) {
            LATENCY_FIX -> R.string.effect_title_latency_fix
            CROP -> R.string.effect_title_crop
            REVERB -> R.string.effect_title_reverb
            EQ -> R.string.effect_title_eq
            AUTO_TUNE_SIMPLE -> R.string.effect_title_auto_tune_simple
            AUTO_TUNE_1 -> R.string.effect_title_auto_tune_1
            AUTO_TUNE_2 -> R.string.effect_title_auto_tune_2
            AUTO_TUNE_3 -> R.string.effect_title_auto_tune_3
            AUTO_TUNE_4 -> R.string.effect_title_auto_tune_4
            AUTO_TUNE_5 -> R.string.effect_title_auto_tune_5
            AUTO_TUNE_6 -> R.string.effect_title_auto_tune_6
            HARD_TUNE -> R.string.effect_title_hard_tune
            DUET -> R.string.effect_title_duet
            HIGH_VOICE -> R.string.effect_title_high_voice
            LOW_VOICE -> R.string.effect_title_low_voice
            ALIEN -> R.string.effect_title_alien
            ROBOT -> R.string.effect_title_robot
            DENOISE_FFTDN -> R.string.effect_title_denoise_fftdn
            DENOISE_AUDACITY -> R.string.effect_title_denoise_audacity
        }

    val nameRes: Int get() = titleRes

    val titleResId: Int
        get() = titleRes

    /** The text under the effect tiles and on the settings screens; 0 for a preset without one. */
    val descriptionResId: Int
        get() = when (this) {
            LATENCY_FIX -> R.string.effect_description_latency_fix
            CROP -> R.string.effect_description_crop
            REVERB -> R.string.effect_description_reverb
            EQ -> R.string.effect_description_eq
            AUTO_TUNE_SIMPLE, AUTO_TUNE_1, AUTO_TUNE_2, AUTO_TUNE_3, AUTO_TUNE_4, AUTO_TUNE_5, AUTO_TUNE_6 -> R.string.effect_description_auto_tune
            HARD_TUNE -> R.string.effect_description_hard_tune
            DUET -> R.string.effect_description_duet
            HIGH_VOICE, LOW_VOICE -> R.string.effect_description_pitch
            ALIEN, ROBOT -> R.string.effect_description_lfo
            DENOISE_FFTDN -> R.string.effect_description_denoise_fftdn
            DENOISE_AUDACITY -> R.string.effect_description_denoise_audacity
        }

    fun getDescriptionRes(): Int = descriptionResId

    val description: String
        get() = if (descriptionResId == 0) "" else unnamed.ResourceHelper.getString(descriptionResId)

    /** [description] under the name the denoise and equalizer screens read. */
    fun getValues(): String = description

    /** The picture of the preset's tile in the effects list. */
    val iconRes: Int
        get() = when (this) {
            LATENCY_FIX, CROP, DENOISE_FFTDN, DENOISE_AUDACITY -> R.drawable.ic_effect_tool
            REVERB, EQ -> R.drawable.ic_effect_sound
            else -> R.drawable.ic_effect_voice
        }

    companion object {
        @JvmField
        val DEFAULT = AUTO_TUNE_SIMPLE

        /** A null or unknown name gives DEFAULT. */
        @JvmStatic
        fun fromName(name: String?): EffectType = values().firstOrNull { it.name == name } ?: DEFAULT
    }
}
