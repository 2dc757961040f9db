// The view properties that the Kotlin Android Extensions plugin made for layout
// fragment_video_recorder_v2 (the plugin is gone): each looks its view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_video_recorder_v2

import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenratra.battleme.section.video.view.StaticWaveformView

/**
 * Every read calls requireView(), which throws IllegalStateException when there is no view, and
 * searches the tree again. The non-null type makes a missing id throw.
 */
val Fragment.containerBottomNotepad: FrameLayout get() = requireView().findViewById(R.id.containerBottomNotepad)
val Fragment.containerWaveform: FrameLayout get() = requireView().findViewById(R.id.containerWaveform)
/**
 * btnStop and btnStopBottom, like btnStart and btnStartNotepad, are separate views with their own
 * ids, so state or listeners set on one do not reach its partner.
 */
val Fragment.btnStop: ImageView get() = requireView().findViewById(R.id.btnStop)
val Fragment.btnStopBottom: ImageView get() = requireView().findViewById(R.id.btnStopBottom)
val Fragment.btnStart: ImageView get() = requireView().findViewById(R.id.btnStart)
val Fragment.btnStartNotepad: ImageView get() = requireView().findViewById(R.id.btnStartNotepad)
val Fragment.viewBgCornersHeader: View get() = requireView().findViewById(R.id.viewBgCornersHeader)
val Fragment.viewBgCornersNotepad: View get() = requireView().findViewById(R.id.viewBgCornersNotepad)
/**
 * ivPlayPause is also declared in fragment_upload_song and fragment_upload_beat_for_public, so
 * star-importing those packages together makes it ambiguous.
 */
val Fragment.ivPlayPause: ImageView get() = requireView().findViewById(R.id.ivPlayPause)
/**
 * Typed as StaticWaveformView, so another class at this id makes the read throw
 * ClassCastException.
 */
val Fragment.viewWaveform: StaticWaveformView get() = requireView().findViewById(R.id.viewWaveform)
val Fragment.containerSwipeHeader: LinearLayout get() = requireView().findViewById(R.id.containerSwipeHeader)
val Fragment.ivSwitchCamera: ImageView get() = requireView().findViewById(R.id.ivSwitchCamera)
val Fragment.ivNotepadSwitchColorMode: ImageView get() = requireView().findViewById(R.id.ivNotepadSwitchColorMode)
val Fragment.ivNotepadExpandArrow: ImageView get() = requireView().findViewById(R.id.ivNotepadExpandArrow)
val Fragment.tvNotepadExpand: TextView get() = requireView().findViewById(R.id.tvNotepadExpand)
/**
 * Updating this on every tick of a timer repeats the tree search each time. A caller may hold the
 * view between ticks while the fragment's view lives.
 */
val Fragment.tvRecordingCountdown: TextView get() = requireView().findViewById(R.id.tvRecordingCountdown)
val Fragment.containerBottomControls: FrameLayout get() = requireView().findViewById(R.id.containerBottomControls)
val Fragment.containerPreview: FrameLayout get() = requireView().findViewById(R.id.containerPreview)
