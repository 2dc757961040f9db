/*
 * Records device, app and audio settings when the object is built, together with the given effect
 * metadata. Gson then serializes the whole object to JSON.
 */
package com.zenratra.battleme.v2.model.studio

import android.os.Build
import com.google.gson.Gson
import unnamed.AudioConfig

class UploadTrackMeta(vararg voicesMeta: EffectMeta) {
    val androidApiLevel: Int = Build.VERSION.SDK_INT
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    val appVersionName: String = "2.70.3"
    val preset: Int = AudioConfig.getPreset()
    val stereo: Boolean = AudioConfig.isStereo()
    val bitrate: Int = AudioConfig.getBitrate()
    val superpowered: Boolean = AudioConfig.isSuperpowered()
    val voices: List<EffectMeta> = listOf(*voicesMeta)
    val sampleRate: Int
    val bufferSize: Int

    /**
     * Sample rate and buffer size come from one getAudioParams call, so they are read together.
     */
    init {
        // first = sample rate, second = buffer size
        val params = AudioConfig.getAudioParams()
        sampleRate = params.first
        bufferSize = params.second
    }

    fun toJson(): String {
        // Gson writes each field under its property name, including the voices list.
        return Gson().toJson(this)
    }
}
