/*
 * Shows a full-screen dialog for a career task the user has just completed, with its icon, name
 * and reward, plus buttons to close, continue or open the career tasks screen. The companion's
 * show() stores the task name in the fragment arguments, and the lazy task property turns that
 * name back into a task when the view is built. On a recording or mixing screen, opening career
 * tasks first asks the user to confirm discarding changes. A pulse animation on two background
 * circles starts shortly after the view is created and is cancelled in onDestroyView.
 */
package com.zenratra.battleme.presentation.feature.career

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.Onboarding.Task
import com.zenratra.battleme.presentation.base.BattleMeIntent
import com.zenratra.battleme.presentation.feature.studio.BaseRecordActivity
import com.zenratra.battleme.presentation.feature.studio.mixing.MixingActivity
import kotlinx.android.synthetic.main.fragment_career_task_completed.*
import unnamed.DialogHelper
import unnamed.DialogResultListener
import unnamed.OnboardingProgress
import unnamed.StringResolver

class CareerTaskCompletedFragment : DialogFragment() {

    /**
     * Read from the arguments on first use. When this is null, onViewCreated leaves the layout's
     * default icon, header and subtitle in place.
     */
    private val task: Task? by lazy { Task.getTaskByName(arguments?.getString(ARG_TASK_JUST_COMPLETED)) }

    /**
     * Kept so that onDestroyView, or a later start, can cancel the infinitely repeating animation;
     * it is null while nothing runs.
     */
    private var pulseAnimator: ValueAnimator? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs once the dialog exists, so the window's enter and exit animations use the
        // onboarding style.
        dialog?.window?.attributes?.windowAnimations = R.style.OnboardingDialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run before onCreateDialog builds the dialog, or the full-screen theme would not
        // be applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let {
            // requestFeature has to be called before any content is set, so it is done here rather
            // than after the view is inflated.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_career_task_completed, container, false)
    }

    override fun onDestroyView() {
        // Stops the infinite animation from scaling views that have already been destroyed.
        pulseAnimator?.cancel()
        pulseAnimator = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        tvContinue.setOnClickListener {
            dismissAllowingStateLoss()
        }

        tvOpenCareer.setOnClickListener {
            val activity = activity
            // These screens may hold unsaved work, so leaving them needs confirmation; any other
            // activity opens career tasks at once.
            if (activity is MixingActivity || activity is BaseRecordActivity) {
                DialogHelper.showConfirmDialog(
                        activity,
                        StringResolver.getString(R.string.dialog_unsaved_changes),
                        StringResolver.getString(R.string.dialog_profile_edit_body),
                        R.string.action_discard_changed,
                        0,
                        R.string.cancel,
                        object : DialogResultListener {
                            // Career tasks open only when the user confirms discarding changes.
                            override fun onResult(confirmed: Boolean) {
                                if (!confirmed) return
                                openCareerTasks()
                                dismissAllowingStateLoss()
                            }
                        },
                )
            } else {
                openCareerTasks()
                dismissAllowingStateLoss()
            }
        }

        task?.let { task ->
            if (task.iconRes != 0) {
                ivIcon.setImageResource(task.iconRes)
            }
            if (task.nameStringRes != 0) {
                tvHeader.setText(task.nameStringRes)
            }
            // Builds HTML with the earned text on one line and a bold reward on the next; a reward
            // of 50 shows "+50" followed by the currency word.
            tvSubTitle.text = StringResolver.fromHtml(StringResolver.formatter.format("%s<br/><b>+%d %s</b>",
                    StringResolver.getString(R.string.judge_reward_just_earned),
                    OnboardingProgress.reward(task),
                    StringResolver.getString(R.string.benjis))
            )
        }

        // The delay gives layout time to measure the views. If their widths are still 0,
        // startPulseAnimation returns and does not try again.
        containerIcon.postDelayed({
            startPulseAnimation()
        }, 100)
    }

    // Pulses both background circles between the icon's size and their full size
    private fun startPulseAnimation() {
        if (!isAdded) return
        // A zero width would make the start scale below divide by zero.
        if ((ivBackground1?.width ?: 0) == 0 || (ivBackground2?.width ?: 0) == 0) return
        pulseAnimator?.cancel()
        // Each circle starts at the icon's width divided by its own width: a 60 px icon over a 120
        // px circle gives 0.5.
        val initialScaleX = ivIcon.width.toFloat() / ivBackground1.width
        val initialScaleY = ivIcon.width.toFloat() / ivBackground2.width
        pulseAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                // Updates can arrive after the fragment is detached, and they are ignored then.
                if (!isAdded) return@addUpdateListener
                val value = it.animatedValue as Float
                // Interpolates linearly; with a start scale of 0.5, an animated value of 0.5 gives
                // 0.75.
                val scaleXValue = initialScaleX + (1f - initialScaleX) * value
                val scaleYValue = initialScaleY + (1f - initialScaleY) * value

                ivBackground1.scaleX = scaleXValue
                ivBackground1.scaleY = scaleXValue
                ivBackground2.scaleX = scaleYValue
                ivBackground2.scaleY = scaleYValue
            }
            // The circle grows for 1000 ms, shrinks for 1000 ms, and repeats until cancelled.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 1000
            start()
        }
    }

    private fun openCareerTasks() {
        activity?.let {
            BattleMeIntent.startActivity(it, CareerTasksActivity.getIntent(it))
        }
    }

    companion object {

        private const val ARG_TASK_JUST_COMPLETED = "ARG_TASK_JUST_COMPLETED"

        /**
         * Returns false when show throws IllegalStateException and true otherwise. The task goes
         * in as its name, so it is read back from the arguments.
         */
        fun show(fragmentManager: FragmentManager, taskJustCompleted: Task): Boolean {
            val fr = CareerTaskCompletedFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TASK_JUST_COMPLETED, taskJustCompleted.name)
                }
            }

            // A dialog already showing under the same tag is dismissed first, so the new one does
            // not stack on top of it.
            val dialogFragment = fragmentManager.findFragmentByTag(CareerTaskCompletedFragment::class.java.simpleName) as? DialogFragment
            if (dialogFragment?.isAdded == true) {
                dialogFragment.dismissAllowingStateLoss()
            }
            return try {
                fr.show(fragmentManager, CareerTaskCompletedFragment::class.java.simpleName)
                true
            } catch (e: IllegalStateException) {
                false
            }
        }
    }

}
