/*
 * Shows an achievement's icon and text in a plain alert dialog with an OK button. The content
 * travels as a Serializable argument, so the dialog can build itself again when it is recreated.
 */
package com.zenratra.battleme.presentation.feature.profile.achievement.dialog.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.feature.profile.achievement.model.AchievementInfo

/** The info of a user's achievement: its icon and its text. */
class IconTextAchievementDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments must hold an IconTextStatic; a missing or different value makes this cast
        // fail when the dialog is built.
        val info = requireArguments().getSerializable(ARG_INFO) as AchievementInfo.IconTextStatic
        return AlertDialog.Builder(requireContext())
            .setIcon(info.iconRes)
            .setMessage(info.textRes)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_USER_ID = "ARG_USER_ID"
        private const val ARG_INFO = "ARG_INFO"

        /**
         * Tagged by the class's simple name; the user id goes into the arguments next to the info.
         */
        fun showDialog(fragmentManager: FragmentManager, userId: Int, info: AchievementInfo.IconTextStatic) {
            IconTextAchievementDialogFragment().apply { arguments = bundleOf(ARG_USER_ID to userId, ARG_INFO to info) }
                .show(fragmentManager, IconTextAchievementDialogFragment::class.java.simpleName)
        }
    }
}
