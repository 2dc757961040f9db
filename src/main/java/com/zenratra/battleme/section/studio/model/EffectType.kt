package com.zenratra.battleme.section.studio.model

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

    companion object {
        @JvmField
        val DEFAULT = AUTO_TUNE_SIMPLE

        /** A null or unknown name gives DEFAULT. */
        @JvmStatic
        fun fromName(name: String?): EffectType = values().firstOrNull { it.name == name } ?: DEFAULT
    }
}
