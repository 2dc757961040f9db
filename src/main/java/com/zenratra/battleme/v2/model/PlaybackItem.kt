/*
 * PlaybackItem wraps one playable thing for the player: a feed entry (battle, track, local track
 * or invite), a beat or a draft. The init block looks at the runtime type of feedOrigin and builds
 * either a battle wrapper or a track wrapper. Every getter then checks the is* flags in a fixed
 * order and reads the matching source. Parceling writes the constructor arguments and reads them
 * back through the primary constructor, so the wrappers are rebuilt on the receiving side.
 * Equality and hashing compare the wrappers, beat and draft.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.wrapper.BattlePlayerWrapper
import com.zenratra.battleme.v2.model.wrapper.TrackPlayerWrapper
import unnamed.AppSettings
import unnamed.fileName
import kotlin.collections.getOrNull
import unnamed.ResourceHelper.getString

/**
 * beat and draft are independent of feedOrigin, so one item could carry several of them; the
 * getters then use the first matching branch, with battles and tracks ahead of beats and drafts.
 */
class PlaybackItem(
    val feedOrigin: Feed? = null,
    battleTrackIndex: Int = 0,
    val beat: Beat? = null,
    val draft: DraftItem? = null,
    val isPlayVideoAsAudio: Boolean = false,
) : Parcelable {

    val battleWrapper: BattlePlayerWrapper?
    val trackWrapper: TrackPlayerWrapper?

    init {
        // An invite is played through its inner track, so it behaves like a plain track. Any other
        // Feed type leaves both wrappers null, and the item is then only valid if a beat or draft
        // was given.
        when (feedOrigin) {
            is Battle -> {
                // negative indices fall back to the first track
                battleWrapper = BattlePlayerWrapper(
                    battle = feedOrigin,
                    battleTrackIndex = battleTrackIndex.takeIf { it >= 0 } ?: 0,
                )
                trackWrapper = null
            }
            is Track -> {
                battleWrapper = null
                trackWrapper = TrackPlayerWrapper(
                    track = feedOrigin,
                )
            }
            is LocalTrack -> {
                trackWrapper = TrackPlayerWrapper(
                    localTrack = feedOrigin,
                )
                battleWrapper = null
            }
            is Invite -> {
                trackWrapper = TrackPlayerWrapper(
                    track = feedOrigin.track,
                )
                battleWrapper = null
            }
            else -> {
                battleWrapper = null
                trackWrapper = null
            }
        }
    }

    val currentTrack: Track?
        get() = when {
            // getOrNull turns an out-of-range index into null rather than an exception; for
            // example, index 2 on a two-track battle gives null.
            isBattle -> battleWrapper?.battle?.tracks?.getOrNull(battleWrapper.battleTrackIndex)
            isTrack -> trackWrapper?.track
            else -> null
        }

    /**
     * -1 is returned whenever no track id can be resolved, including for local tracks, beats and
     * drafts.
     */
    val currentTrackId: Int
        get() = when {
            isBattle -> battleWrapper?.battle?.tracks?.getOrNull(battleWrapper.battleTrackIndex)?.trackId ?: -1
            isTrack -> trackWrapper?.track?.trackId ?: -1
            else -> -1
        }

    val feedFromItem: Feed?
        get() = when {
            isBattle -> battleWrapper?.battle
            isTrack -> trackWrapper?.track
            else -> null
        }

    val innerItem: Any?
        get() = when {
            isBattle -> battleWrapper?.battle
            isTrack -> trackWrapper?.track
            isBeat -> beat
            isDraft -> draft
            else -> null
        }

    val remoteUrl: String?
        get() = when {
            isBattle -> battleWrapper?.battle?.tracks?.getOrNull(battleWrapper.battleTrackIndex)?.url
            isTrack -> trackWrapper?.track?.url
            isBeat -> beat?.url
            // For drafts the local media path is preferred, and the remote path is used only when
            // the local one is null.
            isDraft -> draft?.mediaLocalPath ?: draft?.mediaRemotePath
            else -> null
        }

    /**
     * A null from any branch, including the else case, falls back to the localized empty-title
     * string.
     */
    val trackName: String
        get() = run {
            when {
                isBattle -> {
                    val track = battleWrapper?.battle?.tracks?.getOrNull(battleWrapper.battleTrackIndex)
                    getTrackNameSafe(track)
                }
                isTrack -> getTrackNameSafe(trackWrapper?.track)
                isLocalTrack -> trackWrapper?.localTrack?.name
                // A beat whose file name contains "_preview." gets a space and the preview suffix
                // appended; for example, file "loop_preview.mp3" named "Loop" gives "Loop" plus
                // the suffix.
                isBeat -> "${beat?.name}${if (beat?.fileName?.contains("_preview.") == true) " ${getString(R.string.beat_name_suffix_preview)}" else ""}"
                isDraft -> "${draft?.name} ${getString(R.string.player_draft_name_suffix)}"
                else -> null
            } ?: getString(R.string.track_empty_title)
        }

    val uid: String?
        get() = when {
            isBattle -> battleWrapper?.battle?.uid
            isTrack -> trackWrapper?.track?.uid
            isLocalTrack -> trackWrapper?.localTrack?.uid
            // A beat's uid is derived from the BEAT content type and its id, and 0 is used when
            // the id is missing.
            isBeat -> UidContentType.generateUidFromId(UidContentType.BEAT, beat?.id ?: 0)
            else -> null
        }

    val userName: String
        get() = run {
            when {
                isBattle -> battleWrapper?.battle?.tracks?.getOrNull(battleWrapper.battleTrackIndex)?.user?.displayName
                isTrack -> trackWrapper?.track?.user?.displayName
                // Local tracks and drafts show the stored user name only when their owner id
                // matches the signed-in user; otherwise they fall through to "Unknown".
                isLocalTrack -> if (trackWrapper?.localTrack?.userId == AppSettings.getUserId()) AppSettings.getUserName() else null
                isBeat -> beat?.beatMaker?.name
                isDraft -> if (draft?.userId == AppSettings.getUserId()) AppSettings.getUserName() else null
                else -> null
            } ?: "Unknown"
        }

    /**
     * Neither feedOrigin itself nor isPlayVideoAsAudio is compared, so two items built from the
     * same sources but differing only in that flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as PlaybackItem
        if (battleWrapper != other.battleWrapper) return false
        if (trackWrapper != other.trackWrapper) return false
        if (beat != other.beat) return false
        if (draft != other.draft) return false
        return true
    }

    /**
     * Uses the same four fields as equals with the usual 31 multiplier, which keeps hashCode
     * consistent with equality.
     */
    override fun hashCode(): Int {
        var result = battleWrapper?.hashCode() ?: 0
        result = 31 * result + (trackWrapper?.hashCode() ?: 0)
        result = 31 * result + (beat?.hashCode() ?: 0)
        result = 31 * result + (draft?.hashCode() ?: 0)
        return result
    }

    val isBattle: Boolean
        get() = battleWrapper?.battle != null

    val isBeat: Boolean
        get() = beat != null

    val isDraft: Boolean
        get() = draft != null

    val isInvite: Boolean
        get() = feedOrigin is Invite

    /**
     * The battleWrapper null check keeps battles ahead of tracks; in practice init never sets both
     * wrappers.
     */
    val isLocalTrack: Boolean
        get() = battleWrapper == null && trackWrapper?.localTrack != null

    val isTrack: Boolean
        get() = battleWrapper == null && trackWrapper?.track != null

    /**
     * A battle counts as playable only when it has exactly two tracks; one track or three make the
     * item invalid.
     */
    val isValidItem: Boolean
        get() = when {
            isBattle -> {
                val tracks = battleWrapper?.battle?.tracks
                tracks != null && tracks.size == 2
            }
            isTrack || isLocalTrack || isBeat || isDraft -> true
            else -> false
        }

    val isVideo: Boolean
        get() = when {
            isBattle -> battleWrapper?.battle?.tracks?.getOrNull(battleWrapper.battleTrackIndex)?.isVideo == true
            isTrack -> trackWrapper?.track?.isVideo == true
            isDraft -> draft?.isVideo == true
            else -> false
        }

    /**
     * Builds a multi-line debug string: an identifier chosen by item kind, then the resolved URL.
     * For local tracks the file path is printed under the trackId label.
     */
    override fun toString(): String = java.lang.StringBuilder().apply {
        append(when {
            isBattle -> "\n\tbattleId=${battleWrapper?.battle?.battleId};" + "\n\tbattleTrack=${battleWrapper?.battleTrackIndex}"
            isTrack -> "\n\ttrackId=${trackWrapper?.track?.trackId}"
            isLocalTrack -> "\n\ttrackId=${trackWrapper?.localTrack?.filePath}"
            isBeat -> "\n\tbeatId=${beat?.id}"
            isDraft -> "\n\tdraft=${draft?.id}"
            else -> ""
        })
        append(";")
        append("\n\t$remoteUrl")
    }.toString()

    /**
     * Parcelable
     */

    constructor(source: Parcel) : this(
        source.readParcelable<Feed>(Feed::class.java.classLoader),
        source.readInt(),
        source.readParcelable<Beat>(Beat::class.java.classLoader),
        source.readParcelable<DraftItem>(DraftItem::class.java.classLoader),
        0 != source.readByte().toInt()
    )

    override fun describeContents() = 0

    /**
     * The write order of feed, index, beat, draft and flag byte must match the read order in the
     * Parcel constructor. For battles, battleWrapper.battle is feedOrigin itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(battleWrapper?.battle ?: feedOrigin, flags)
        // Non-battle items write index 0. Negative indices were already replaced with 0 in init,
        // so a round trip keeps the index.
        writeInt(battleWrapper?.battleTrackIndex ?: 0)
        writeParcelable(beat, flags)
        writeParcelable(draft, flags)
        writeByte((if (isPlayVideoAsAudio) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaybackItem> = object : Parcelable.Creator<PlaybackItem> {
            override fun createFromParcel(source: Parcel): PlaybackItem = PlaybackItem(source)
            override fun newArray(size: Int): Array<PlaybackItem?> = arrayOfNulls(size)
        }
    }
}
