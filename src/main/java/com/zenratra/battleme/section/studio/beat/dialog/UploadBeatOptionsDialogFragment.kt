/*
 * Shows a dismissible dialog for choosing how to upload a beat: close it, upload a file for
 * personal use, or open the public upload screen. The personal path needs a premium subscription.
 * Without one, a trial popup is shown instead. With one, permissions are checked, a
 * TrackFilePicker chooses a file, and the saved beat either reopens the main screen on the local
 * beats tab during onboarding or is handed to the parent fragment. The picker lives from
 * onCreateView to onDestroyView, and activity results reach it through a coroutine.
 */
package com.zenratra.battleme.section.studio.beat.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.studio.beat.beat.BeatsPageFragment
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.section.studio.beat.beat.upload.UploadBeatForPublicActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import kotlinx.coroutines.launch
import java.io.File
import unnamed.AnalyticsEvents
import unnamed.BeatValidator
import unnamed.IntentExtras
import unnamed.OnboardingConfig
import unnamed.PermissionChecker
import unnamed.SubscriptionManager
import unnamed.TrackFilePicker
import unnamed.UploadBeatOption

class UploadBeatOptionsDialogFragment : BaseDialogFragment() {

    override val allowDismiss: Boolean = true

    /**
     * Read lazily from the arguments written by newInstance; false when no arguments are set.
     */
    private val isOnboarding: Boolean by lazy { arguments?.getBoolean(ARG_IS_ONBOARDING, false) ?: false }
    /**
     * Nulled in onDestroyView, so the safe calls on it do nothing when the fragment has no view.
     */
    private var filePicker: TrackFilePicker? = null

    /**
     * Back press or an outside touch is logged as CLOSE, the same as the close icon.
     */
    override fun onCancel(dialog: DialogInterface) {
        logUploadChoice(UploadBeatOption.CLOSE)
        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The null check logs the shown event on first creation, not again when the dialog is
        // recreated from saved state.
        if (savedInstanceState == null && isOnboarding && OnboardingConfig.isProOnboardingEnabled()) {
            AnalyticsEvents.logUploadBeatOptionsShown()
        }
        // A new picker is built with each view, tied to this fragment and REQUEST_PICK_TRACK so
        // results forwarded from onActivityResult reach it.
        filePicker = TrackFilePicker(this, REQUEST_PICK_TRACK, listener = object : TrackFilePicker.OnTrackSelectedListener {
            override fun onTrackSelected(trackFile: File) {
                handleTrackFile(trackFile)
            }
        })
        val view = inflater.inflate(R.layout.fragment_dialog_upload_beat_options, container, false)
        initViews(view)
        return view
    }

    /**
     * Whatever the permission outcome, the personal upload flow runs again; onUploadOwnBeat checks
     * permissions itself before opening the picker.
     */
    override fun onPermissionResult(permission: String, isGranted: Boolean) = onUploadOwnBeat()

    private fun initViews(view: View) {
        val tvDiscountPremium = view.findViewById<TextView>(R.id.tvDiscountPremium)
        tvDiscountPremium.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_beats_upload_crown_premium, 0, 0, 0)

        val ivBackground = view.findViewById<ImageView>(R.id.ivBackground)
        ivBackground.clipToOutline = true

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            logUploadChoice(UploadBeatOption.CLOSE)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tvUploadBeatPersonalUse).setOnClickListener {
            logUploadChoice(UploadBeatOption.PERSONAL_USE)
            onUploadOwnBeat()
        }
        view.findViewById<TextView>(R.id.tvUploadBeatPublicUse).setOnClickListener {
            logUploadChoice(UploadBeatOption.COMMUNITY_USE)
            openPublicUpload()
        }
    }

    /**
     * Choices are sent to analytics only during onboarding with pro onboarding enabled.
     */
    private fun logUploadChoice(choice: UploadBeatOption) {
        if (isOnboarding && OnboardingConfig.isProOnboardingEnabled()) {
            AnalyticsEvents.logUploadBeatOptionSelected(choice)
        }
    }

    /**
     * The beat is saved only for premium users, and a null beat from the save callback ends the
     * flow silently.
     */
    private fun handleTrackFile(file: File) {
        if (SubscriptionManager.isPremium()) {
            BeatValidator.saveUserBeat(file.absolutePath) { beat ->
                beat?.let {
                    if (isOnboarding) {
                        // During onboarding the main screen is reopened on the local beats section
                        val activity = lifecycleActivity
                        // Returns from the save callback without navigating when the fragment is
                        // no longer attached.
                        val context = lifecycleActivity ?: return@saveUserBeat
                        val extras = Bundle().apply {
                            putString("ARG_OPEN_BEAT_SECTION", BeatsPageFragment.BeatTab.LOCAL.name)
                        }
                        BattleMeIntent.startNewTask(
                            activity,
                            MainTabActivity.buildIntent(context, screenParams = extras)
                        )
                    } else {
                        (parentFragment as? BeatsSectionsFragment)?.onBeatSaved(beat)
                        // Allows dismissal after state is saved, since the save callback arrives
                        // later.
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    private fun onUploadOwnBeat() {
        if (SubscriptionManager.isPremium()) {
            if (PermissionChecker.checkPermissions(fragment = this))
                filePicker?.pickTrack()
        } else {
            // For example, a non-premium user in onboarding with pro onboarding on gets
            // PRO_ONBOARDING_OWN_BEAT; in any other case UPLOAD_OWN_BEAT is used.
            val placement = if (isOnboarding && OnboardingConfig.isProOnboardingEnabled()) {
                IntentExtras.PRO_ONBOARDING_OWN_BEAT
            } else {
                IntentExtras.UPLOAD_OWN_BEAT
            }
            PurchaseBottomDialogFragment.showTrialPopup(childFragmentManager, placement)
        }
    }

    private fun openPublicUpload() {
        val activity = lifecycleActivity
        // Opens nothing and keeps the dialog when the fragment has no activity.
        val context = lifecycleActivity ?: return
        BattleMeIntent.startIntent(activity, UploadBeatForPublicActivity.createIntent(context, isOnboarding))
        dismissAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker processes the result asynchronously
        lifecycleScope.launch {
            filePicker?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        // Released before the reference is dropped, so the next view starts with a fresh picker.
        filePicker?.release()
        filePicker = null
        super.onDestroyView()
    }

    companion object {
        private const val REQUEST_PICK_TRACK = 222
        private const val ARG_IS_ONBOARDING = "ARG_IS_ONBOARDING"

        /**
         * The flag goes into arguments so that it survives the fragment being recreated by the
         * system.
         */
        fun newInstance(isOnboarding: Boolean): UploadBeatOptionsDialogFragment {
            return UploadBeatOptionsDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_ONBOARDING, isOnboarding)
                }
            }
        }

        fun show(fragmentManager: FragmentManager, isOnboarding: Boolean) {
            newInstance(isOnboarding).showDialog(fragmentManager)
        }
    }
}
