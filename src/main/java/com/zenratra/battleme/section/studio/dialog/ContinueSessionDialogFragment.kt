/*
 * A bottom-sheet dialog built from the draft in Session that lets the user either continue that
 * draft or start a new session from it. Continuing builds a NotepadActivity intent from the draft
 * and the fragment arguments, then dismisses. Starting new parses the draft's recording meta into
 * offsets, volumes and effects for MixingViewModel.startSession. When that completes, the draft is
 * saved and Session cleared; a DRAFT track save may follow, and the fragment result is posted.
 * Callers go through show, which registers the result listener that turns this result into
 * onContinue before the dialog is shown.
 */
package com.zenratra.battleme.section.studio.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.studio.EffectMeta
import com.zenratra.battleme.v2.model.studio.RecordingTrackMeta
import com.zenratra.battleme.v2.model.studio.toFxParams
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import kotlinx.coroutines.launch
import unnamed.DateFormatter
import unnamed.DialogContinueSessionBinding
import unnamed.DiscoverySource
import unnamed.DraftRepository
import unnamed.FileHelper
import unnamed.MediaUtils
import unnamed.MixingViewModel
import unnamed.RecorderEvents
import unnamed.ResourceHelper
import unnamed.Session
import unnamed.SubscriptionManager
import unnamed.ToastHelper
import unnamed.TrackSaveType
import unnamed.setVisible
import java.util.Date

/**
 * Диалог с выбором действия по продолжению сессии микширования.
 * При старте новой сессии отдаёт результат по ключу RESULT_KEY.
 */

class ContinueSessionDialogFragment : BaseDialogFragment() {

    /**
     * Scoped to this dialog by viewModels(), so session progress and the start offset live only as
     * long as the fragment.
     */
    private val viewModel: MixingViewModel by viewModels()

    override fun isBottomSheet(): Boolean = true

    /**
     * Set in onViewCreated and cleared in onDestroyView; loader and progress callbacks use safe
     * calls because they can arrive after the view is gone.
     */
    private var binding: DialogContinueSessionBinding? = null

    /**
     * The text arguments are ignored; only the loader view is shown.
     */
    override fun showLoading(vararg textInCenter: String) {
        binding?.progressLayout?.loaderView?.setVisible(true)
    }

    /**
     * With no current draft the dialog dismisses itself and the buttons stay unwired; otherwise
     * both click handlers capture the same draft instance.
     */
    private fun bindSessionInfo(binding: DialogContinueSessionBinding) {
        val draft = Session.currentDraft()
        if (draft == null) {
            dismiss()
            return
        }

        with(binding) {
            tvBeatName.text = draft.beatName
            // A draft without an author leaves the author line null instead of formatting the
            // string.
            tvBeatAuthor.text = draft.beatAuthor?.let { ResourceHelper.getString(R.string.by_author, it) }
            tvUpdatedAt.text = DateFormatter.formatDate(Date(draft.updatedAt), 2, 3)

            startNewButton.setOnClickListener { onStartNewClicked(draft) }
            continueButton.setOnClickListener { continueSession(draft) }
        }
    }

    /**
     * Reports the draft to RecorderEvents.saveTrack as a DRAFT save; title, description, image and
     * lyrics flags are true only when the matching draft field is non-empty.
     */
    private fun saveDraftTrack(
        draftItem: DraftItem,
        logicDurationMs: Long
    ) {
        // A null recordingMetaJson leaves rec null, which makes fxForStudio and fxDenoisePass
        // false and effectType DEFAULT.
        val rec = draftItem.recordingMetaJson?.let {
            WebApiManager.gson.fromJson(it, RecordingTrackMeta::class.java)
        }

        // fxForStudio needs exactly two voices; fxDenoisePass needs a sync block on the first
        // voice; effectType takes the first voice's denoise type, then the second's, e.g. voice 0
        // with none and voice 1 with denoiseAudacity gives DENOISE_AUDACITY.
        RecorderEvents.saveTrack(
            type = TrackSaveType.DRAFT,
            forceArchive = false,
            discoverySource = DiscoverySource.CONTINUE_SESSION_POPUP_CONVERTED_TO_DRAFTS,
            beatId = draftItem.beatId,
            null,
            updateTitle = draftItem.name.isNullOrEmpty().not(),
            updateDescription = draftItem.description.isNullOrEmpty().not(),
            updateImage = draftItem.picLocalPath.isNullOrEmpty().not(),
            useHeadset = draftItem.isHeadset,
            null,
            effectMask = draftItem.effectMask,
            sendLyrics = draftItem.lyrics.isNullOrEmpty().not(),
            fxForStudio = rec?.voices?.size == 2,
            null,
            null,
            null,
            null,
            null,
            null,
            fxDenoisePass = rec?.voices
                ?.getOrNull(0)
                ?.takeIf { it.sync != null } != null,
            durationTrackMs = MediaUtils.getDuration(draftItem.mediaLocalPath),
            durationLogicMs = logicDurationMs.toInt(),
            durationVideoMs = 0,
            duet = null,
            effectType = rec?.voices?.getOrNull(0)?.effectTypeOf()
                ?: rec?.voices?.getOrNull(1)?.effectTypeOf()
                ?: EffectType.DEFAULT
        )
    }

    /**
     * FFTDN is checked first, so a voice with both denoise settings reports DENOISE_FFTDN; null
     * lets the caller fall through to the next voice.
     */
    private fun EffectMeta.effectTypeOf() : EffectType? = when {
        denoiseFftdn != null -> EffectType.DENOISE_FFTDN
        denoiseAudacity != null -> EffectType.DENOISE_AUDACITY
        else -> null
    }

    private fun continueSession(draftItem: DraftItem) {
        // The argument holds the enum name written by newInstance; a missing argument or a null
        // from fromString falls back to UNKNOWN.
        var discoverySource = DiscoverySource.fromString(
            arguments?.getString(ARG_CONTINUE_MEDIA_SAVE_SECTION)
        ) ?: DiscoverySource.UNKNOWN

        //прерванные видео- и мастерклас-флоу получают свой источник
        when {
            // Matching is by enum name, ignoring case.
            discoverySource.name.equals("video", ignoreCase = true) ->
                discoverySource = DiscoverySource.CONTINUE_SESSION_VIDEO_FLOW_BREAK

            discoverySource.name.equals("masterclass", ignoreCase = true) ->
                discoverySource = DiscoverySource.CONTINUE_SESSION_MASTERCLASS_FLOW_BREAK
        }

        val lifecycleActivity = this.lifecycleActivity

        // Flag and id arguments use the same defaults as show (false, -1); if arguments is null
        // they are passed as null.
        val intent = NotepadActivity.Companion().createIntentFromDraft(
            requireActivity(),
            discoverySource,
            draftItem,
            arguments?.getBoolean(ARG_IS_FEAT, false),
            arguments?.getInt(ARG_INVITE_ID, -1),
            arguments?.getInt(ARG_OPPONENT_ID, -1),
            arguments?.getString(ARG_CONTEST_UID),
            arguments?.getString(ARG_HASHTAG),
            arguments?.getBoolean(ARG_CALL_TO_BATTLE, false),
        )

        // No fragment result is posted on this path, so the onContinue given to show is not
        // called.
        BattleMeIntent.startIntent(lifecycleActivity, intent)
        dismiss()
    }

    private fun onStartNewClicked(draftItem: DraftItem) {
        // A null JSON makes Gson return null, which the safe calls below turn into the early
        // return.
        val rec = WebApiManager.gson.fromJson(draftItem.recordingMetaJson, RecordingTrackMeta::class.java)
        // Without recording meta or a main voice, return before showLoading, so the dialog stays
        // open with no loader.
        val voiceMain = rec?.voices?.getOrNull(0) ?: return
        // A missing second voice gives an aux start of 0 and a null playback volume and effect.
        val voiceAux = rec.voices.getOrNull(1)

        showLoading()

        // Start is shiftSec plus extraShiftSec in seconds, e.g. 1.5 + 0.25 = 1.75, so
        // setStartOffset gets 1 (toInt truncates) while startVoxAtMicSec below gets 1750.
        val mainStart = (voiceMain.sync?.shiftSec ?: 0f) + (voiceMain.sync?.extraShiftSec ?: 0f)
        val auxStart  = (voiceAux?.sync?.shiftSec ?: 0f) + (voiceAux?.sync?.extraShiftSec  ?: 0f)
        viewModel.setStartOffset(mainStart.toInt())

        // The fresh path is set before startSession so the same value goes out as draftMediaPath
        // and is kept when the draft is saved.
        draftItem.mediaLocalPath = FileHelper.newMediaPath()
        draftItem.also {
            // An unnamed draft gets a default name from its beat name before being saved.
            if (it.name.isNullOrEmpty()) {
                it.name = RecorderEvents.defaultName(it.beatName, false)
            }
        }

        // useHeadset comes from the draft's isHeadset, which also chooses the fallback beat
        // volume.
        viewModel.startSession(
            useHeadset          = draftItem.isHeadset,
            volumeBeatMic       = rec.beatMeta?.volume ?: RecorderEvents.defaultVolume(draftItem.isHeadset),
            volumeVoxMic        = voiceMain.volume,
            startVoxAtMicSec    = mainStart * 1000,
            fxVox               = voiceMain.toFxParams(0),
            volumeVoxPlayback   = voiceAux?.volume,
            startVoxPlaybackSec = auxStart * 1000,
            fxVoxPlayback       = voiceAux?.toFxParams(1),
            onComplete          = { restored, logicDurationMs ->
                // сохраняем черновик
                DraftRepository.getInstance().saveDraft(draftItem)
                Session.clear()
                lifecycleScope.launch {
                    // The launch runs on the main thread through lifecycleScope; if the fragment's
                    // lifecycle is already destroyed the block does not run, though the draft save
                    // and Session.clear above have already happened.
                    onHideLoader()
                    // Only a restored session shows the toast and reports the draft track.
                    if (restored) {
                        ToastHelper.showToast(R.string.dialog_save_track_to_device_title)
                        saveDraftTrack(draftItem, logicDurationMs)
                    }
                    // The fragment may be detached by now; the result is posted and the dialog
                    // dismissed only while attached, with state loss allowed since state may
                    // already be saved.
                    if (isAdded) {
                        setFragmentResult(
                            RESULT_KEY,
                            bundleOf(EXTRA_IS_NEW_SESSION to true)
                        )
                        dismissAllowingStateLoss()
                    }
                }
            },
            beatId              = draftItem.beatId,
            isMasterClass       = draftItem.masterclassUid != null,
            draftMediaPath      = draftItem.mediaLocalPath,
        )
    }

    /**
     * Also hides this dialog's own loader view, which showLoading made visible.
     */
    override fun onHideLoader() {
        super.onHideLoader()
        binding?.progressLayout?.loaderView?.setVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates; the binding is created in onViewCreated.
        return inflater.inflate(R.layout.studio_continue_session_dialog_fragment, container, false)
    }

    override fun onDestroyView() {
        // Cleared before super so nothing keeps a reference to the destroyed view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindSessionInfo may dismiss, but the binding is still stored and cleared later in
        // onDestroyView.
        val b = DialogContinueSessionBinding.bind(view)
        bindSessionInfo(b)
        binding = b
        // Observed with viewLifecycleOwner, so updates stop with the view; a value of 42 shows
        // "42%" and makes the text visible.
        viewModel.progress.observe(viewLifecycleOwner) { p ->
            binding?.progressLayout?.progressText?.run {
                text = "$p%"
                visibility = View.VISIBLE
            }
        }
    }

    companion object {
        private const val ARG_CONTINUE_MEDIA_SAVE_SECTION = "ARG_CONTINUE_MEDIA_SAVE_SECTION"
        private const val ARG_IS_FEAT = "ARG_IS_FEAT"
        private const val ARG_INVITE_ID = "ARG_INVITE_ID"
        private const val ARG_OPPONENT_ID = "ARG_OPPONENT_ID"
        private const val ARG_CONTEST_UID = "ARG_CONTEST_UID"
        private const val ARG_HASHTAG = "ARG_HASHTAG"
        private const val ARG_CALL_TO_BATTLE = "ARG_CALL_TO_BATTLE"
        private const val RESULT_KEY = "CONTINUE_SESSION_RESULT_KEY"
        private const val EXTRA_IS_NEW_SESSION = "EXTRA_IS_NEW_SESSION"

        /**
         * Stores the DiscoverySource by name so continueSession can map it back with fromString.
         */
        private fun newInstance(
            mediaSaveSectionOnContinue: DiscoverySource,
            isFeat: Boolean,
            inviteId: Int,
            opponentId: Int,
            contestUid: String?,
            hashtag: String?,
            isCallToBattle: Boolean
        ) = ContinueSessionDialogFragment().apply {
            arguments = bundleOf(
                ARG_CONTINUE_MEDIA_SAVE_SECTION to mediaSaveSectionOnContinue.name,
                ARG_IS_FEAT to isFeat,
                ARG_INVITE_ID to inviteId,
                ARG_OPPONENT_ID to opponentId,
                ARG_CONTEST_UID to contestUid,
                ARG_HASHTAG to hashtag,
                ARG_CALL_TO_BATTLE to isCallToBattle,
            )
        }

        /** Java's default-argument form of [show]: each set bit of mask keeps that argument's default. */
        @JvmStatic
        fun showWithDefaults(
            companion: Companion?, fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner,
            mediaSaveSectionOnContinue: DiscoverySource, isFeat: Boolean, inviteId: Int, opponentId: Int,
            contestUid: String?, hashtag: String?, isCallToBattle: Boolean, onContinue: () -> Unit, mask: Int, marker: Any?
        ) = show(
            fragmentManager, lifecycleOwner, mediaSaveSectionOnContinue,
            if (mask and 8 != 0) false else isFeat, if (mask and 16 != 0) -1 else inviteId,
            if (mask and 32 != 0) -1 else opponentId, if (mask and 64 != 0) null else contestUid,
            if (mask and 128 != 0) null else hashtag, if (mask and 256 != 0) false else isCallToBattle, onContinue
        )

        /**
         * Register the listener before showing so a result posted by the dialog reaches
         * onContinue; FragmentManager keeps one listener per key, so a later show replaces an
         * earlier listener.
         */
        fun show(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            mediaSaveSectionOnContinue: DiscoverySource,
            isFeat: Boolean = false,
            inviteId: Int = -1,
            opponentId: Int = -1,
            contestUid: String? = null,
            hashtag: String? = null,
            isCallToBattle: Boolean = false,
            onContinue: () -> Unit
        ) {
            // The result bundle is ignored; receiving the key alone means a new session was
            // started.
            fragmentManager.setFragmentResultListener(RESULT_KEY, lifecycleOwner) { _, _ ->
                onContinue()
            }
            newInstance(
                mediaSaveSectionOnContinue = mediaSaveSectionOnContinue,
                isFeat = isFeat,
                inviteId = inviteId,
                opponentId = opponentId,
                contestUid = contestUid,
                hashtag = hashtag,
                isCallToBattle = isCallToBattle
            ).showDialog(fragmentManager)
        }
    }
}
