package unnamed

import com.zenratra.battleme.v2.model.Track

/** An entry of the statistics' track picker: a track, or null for "all tracks". */
data class TrackSelectionItem(val track: Track?)
