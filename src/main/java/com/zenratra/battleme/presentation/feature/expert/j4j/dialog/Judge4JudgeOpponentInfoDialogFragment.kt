/*
 * Shows a full-screen dialog with the profile of the current judging opponent, taken from a view
 * model shared with the host screen. onViewCreated first wires the follow and close buttons and
 * caps the bio scroll area's height, then observes the opponent. Each emitted user rebinds all
 * displayed fields, and a null emission closes the dialog. The follow click goes to the shared
 * view model, and the button's selected state changes only when a new user value is bound.
 */
package com.zenratra.battleme.presentation.feature.expert.j4j.dialog

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.domain.model.expert.j4j.Judge4JudgeGlobalUserShort
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import unnamed.AppConfig
import unnamed.ImageUtil
import unnamed.Judge4JudgeProfileDialogFragmentBinding
import unnamed.Judge4JudgeViewModel
import unnamed.TextFormatter

class Judge4JudgeOpponentInfoDialogFragment() : BaseDialogFragment(R.layout.judge_4_judge_profile_dialog_fragment) {

    override val isFullScreen: Boolean = true

    private val binding: Judge4JudgeProfileDialogFragmentBinding by viewBinding(Judge4JudgeProfileDialogFragmentBinding::bind)

    /**
     * Scoped to the host activity rather than to this dialog, so the opponent and the follow
     * action are the ones the host screen holds.
     */
    private val viewModel: Judge4JudgeViewModel by sharedViewModel()

    private val appConfig: AppConfig by inject()
    private val textFormatter: TextFormatter by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    private fun setupListeners() {
        binding.btnFollow.setOnClickListener {
            viewModel.onFollowOpponentClick()
        }
        binding.ivClose.root.setOnClickListener { dismiss() }

        // Limit the description area to 55% of the screen height
        val layoutParams = binding.scrollDescription.layoutParams as ConstraintLayout.LayoutParams
        // Example: a screen height of 2000 gives a cap of 1100, and toInt truncates any fraction,
        // so 1999 gives 1099.
        layoutParams.matchConstraintMaxHeight = (appConfig.screenHeight().value() * 0.55F).toInt()
        binding.scrollDescription.layoutParams = layoutParams
    }

    private fun observeViewModel() {
        // Observing with the view lifecycle owner stops delivery when the dialog's view is
        // destroyed and avoids touching a dead binding.
        viewModel.getOpponentUser().observe(viewLifecycleOwner) { user ->
            if (user == null) {
                dismiss()
                // Returning here keeps bindUser from ever receiving a null user.
                return@observe
            }
            bindUser(user)
        }
    }

    private fun bindUser(user: Judge4JudgeGlobalUserShort) = with(binding) {
        ImageUtil.loadImage(ivAvatar, user.userpic, ImageSection.THUMB, listener = null)
        tvDisplayName.text = user.displayName
        tvUsername.text = "@${user.username}"
        // The play count is shown raw, while followers and crowns go through the formatter.
        tvPlaysCount.text = user.playCount.toString()
        tvFollowersCount.text = textFormatter.formatCount(user.followers, 1)
        tvCrownsCount.text = textFormatter.formatCount(user.crowns, 1)
        // Only bindUser sets this, so tapping follow does not toggle it locally.
        btnFollow.isSelected = user.isFollowed
        tvDescription.text = textFormatter.formatDescription(user.bio)
    }

    companion object {
        /**
         * Takes no arguments because all displayed data comes from the shared view model.
         */
        fun newInstance(): Judge4JudgeOpponentInfoDialogFragment = Judge4JudgeOpponentInfoDialogFragment()

        fun show(fragmentManager: FragmentManager) {
            newInstance().show(fragmentManager)
        }
    }

}
