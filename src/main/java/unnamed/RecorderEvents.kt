/*
 * Serves as one shared holder for the studio. saveCurrentDraft copies the current session item
 * into a draft, stores it in the draft repository and on the session, and reports it. The beat
 * gain is kept in the preferences as a whole percentage, one value for the headset and one for the
 * speaker. The voice effects set from the mixing screen stay in memory until stopAll clears them,
 * and every report passes its step name and values, in order, to the analytics log.
 */
package unnamed

import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxVoiceParams
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.studio.EffectMeta
import com.zenratra.battleme.v2.model.studio.RecordingTrackMeta
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Written for the recovered code, whose copy was lost: what the studio reports and keeps about a
 * session. It keeps the current session in a draft (lyrics, beat and takes), gives the defaults
 * of a new track (its name, the beat's volume), and reports the studio's steps to the analytics
 * log (no service is reached).
 */
object RecorderEvents {

    private const val SOURCE = "RecorderEvents"
    private const val KEY_BEAT_GAIN_HEADSET = "SP_KEY_STUDIO_BEAT_GAIN_HEADSET"
    private const val KEY_BEAT_GAIN_SPEAKER = "SP_KEY_STUDIO_BEAT_GAIN_SPEAKER"

    @JvmField
    val instance: RecorderEvents = this

    private var voice1Effects: List<FxVoiceParams>? = null
    private var voice2Effects: List<FxVoiceParams>? = null

    private fun report(name: String, vararg params: Any?) = AnalyticsLog.event(SOURCE, name, params)

    /**
     * Keeps the current session in its draft: the lyrics and beat of the session, the file of its
     * takes and the volumes and effects to mix them with (its recording meta; a volume not yet
     * chosen is left to the mix's default). A session without a draft gets a new one. The draft
     * becomes the session's draft, so the session can be continued later.
     */
    @JvmStatic
    fun saveCurrentDraft(): DraftItem {
        val item = Session.currentItem()
        // A new draft is set on the item at once, so later saves reuse it instead of creating
        // another.
        val draft = item.draft ?: DraftItem(AppSettings2.generateDraftId()).also { item.draft = it }
        draft.userId = AppSettings2.getUserId()
        draft.updatedAt = System.currentTimeMillis()
        // Empty or null lyrics leave the draft's earlier lyrics in place, whereas the beat fields
        // below are always overwritten, even with null.
        if (!item.lyrics.isNullOrEmpty()) draft.lyrics = item.lyrics
        draft.beatId = item.beatId
        draft.beatName = item.beatName
        draft.beatAuthor = item.beatAuthor
        draft.isHeadset = item.isHeadsetUsed
        draft.masterclassUid = item.masterclassUid
        // A name is generated only when the draft has none, so a name the user gave survives later
        // saves.
        if (draft.name.isNullOrEmpty()) draft.name = defaultName(item.beatName, item.isVideo)
        draft.mediaLocalPath = Session.currentRecordFile().absolutePath
        // The beat entry is left out when no beat volume is set, while the voice always gets an
        // entry, at volume 1 when none was chosen.
        draft.recordingMetaJson = RecordingTrackMeta(
            beatMeta = item.volumeBeat?.let { EffectMeta(-1, it) },
            voices = listOf(EffectMeta(0, item.volumeVoice1 ?: 1f, item.effectsVoice1))
        ).toJson()
        DraftRepository.getInstance().saveDraft(draft)
        Session.saveSessionDraft(draft)
        report("saveCurrentDraft", draft.id)
        return draft
    }

    /** Reports a saved track with what was used to make it. */
    @JvmStatic
    fun saveTrack(
        type: TrackSaveType,
        forceArchive: Boolean,
        discoverySource: DiscoverySource,
        beatId: Int,
        contestUid: Any?,
        updateTitle: Boolean,
        updateDescription: Boolean,
        updateImage: Boolean,
        useHeadset: Boolean,
        inviteId: Any?,
        effectMask: Int?,
        sendLyrics: Boolean,
        fxForStudio: Boolean,
        hashtag: Any?,
        opponentId: Any?,
        feat: Any?,
        callToBattle: Any?,
        latencyShift: Any?,
        latencyAutoFix: Any?,
        fxDenoisePass: Boolean,
        durationTrackMs: Int,
        durationLogicMs: Int,
        durationVideoMs: Int,
        duet: Any?,
        effectType: EffectType
    ) = report(
        "saveTrack", type, forceArchive, discoverySource, beatId, contestUid, updateTitle, updateDescription,
        updateImage, useHeadset, inviteId, effectMask, sendLyrics, fxForStudio, hashtag, opponentId, feat,
        callToBattle, latencyShift, latencyAutoFix, fxDenoisePass, durationTrackMs, durationLogicMs,
        durationVideoMs, duet, effectType
    )

    /** The name a new track gets: the beat's name and the day, e.g. "Night Drive 05.03". */
    @JvmStatic
    fun defaultName(beatName: String?, isVideo: Boolean): String {
        // Locale.US keeps the digits Latin whatever the device language; e.g. a video on the beat
        // Night Drive on 5 March gets "Night Drive (video) 05.03".
        val date = SimpleDateFormat("dd.MM", Locale.US).format(Date())
        // A blank or missing beat name falls back to the app name string.
        val base = beatName?.takeIf { it.isNotBlank() } ?: ResourceHelper.getString(com.zenratra.battleme.R.string.app_name)
        return if (isVideo) "$base (video) $date" else "$base $date"
    }

    /** The beat's volume for a new mix: lower on the speaker than with a headset. */
    @JvmStatic
    fun defaultVolume(isHeadset: Boolean): Float = getBeatGain(isHeadset).toFloat()

    /** The beat's gain last chosen with (or without) a headset. */
    fun getBeatGain(usingHeadset: Boolean): Double =
        Prefs.getInt(if (usingHeadset) KEY_BEAT_GAIN_HEADSET else KEY_BEAT_GAIN_SPEAKER, if (usingHeadset) 100 else 70) / 100.0

    fun setBeatGain(usingHeadset: Boolean, gain: Double) =
        Prefs.putInt(if (usingHeadset) KEY_BEAT_GAIN_HEADSET else KEY_BEAT_GAIN_SPEAKER, (gain * 100).toInt())

    /** The effects of the voices as the mixing screen shows them now. */
    fun updateTracks(voice1Params: List<FxVoiceParams>?, voice2Params: List<FxVoiceParams>?) {
        voice1Effects = voice1Params
        voice2Effects = voice2Params
    }

    /** The same, under the name the mixing screen uses. */
    fun setVoiceEffects(voice1Params: List<FxVoiceParams>?, voice2Params: List<FxVoiceParams>?) =
        updateTracks(voice1Params, voice2Params)

    /**
     * Any index other than 0 gives the second voice's effects.
     */
    fun getVoiceEffects(voiceIndex: Int): List<FxVoiceParams>? = if (voiceIndex == 0) voice1Effects else voice2Effects

    /**
     * This and reportMixingOpened log under different event names, both with the current beat id.
     */
    fun onMixingOpened() = report("onMixingOpened", Session.currentItem().beatId)

    @JvmStatic
    fun reportMixingOpened() = report("mixingOpened", Session.currentItem().beatId)

    @JvmStatic
    fun reportEffectsShown() = report("effectsShown")

    /** Leaving the studio: the effects kept for the preview are dropped. */
    fun stopAll() {
        voice1Effects = null
        voice2Effects = null
        report("stopAll")
    }
}
