package unnamed

import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.playback.PlaybackState

/** A judged track of the statistics, with the state of its playback in the list. */
data class JudgedTrack(val track: Track, var playbackState: PlaybackState? = null)
