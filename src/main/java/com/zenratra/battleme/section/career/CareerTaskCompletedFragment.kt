/*
 * Full-screen dialog announcing a completed onboarding task, with its icon, name, benji reward and
 * a pulsing background behind the icon. show() dismisses any dialog already added under the same
 * tag, stores the task name as an argument and returns whether showing succeeded. The close and
 * continue buttons only dismiss. Opening career tasks from MixingActivity or BaseRecordActivity
 * first asks the user to confirm discarding changes. The pulse animator starts after a short delay
 * and is cancelled in onDestroyView.
 */
package com.zenratra.battleme.section.career

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.BaseRecordActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.ui.activity.section.MixingActivity
import kotlinx.android.synthetic.main.fragment_career_task_completed.*
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.OnboardingManager
import unnamed.ResourceHelper

class CareerTaskCompletedFragment : DialogFragment() {

    /**
     * Resolved once, on first access, from the name stored by show(). When null, the icon, header
     * and subtitle keep their layout defaults.
     */
    private val task: Onboarding.Task? by lazy { Onboarding.Task.getTaskByName(arguments?.getString(ARG_TASK_JUST_COMPLETED)) }
    /**
     * Kept so a restart or onDestroyView can cancel the infinite animation.
     */
    private var animator: ValueAnimator? = null
    /**
     * Re-reads activity on every access, so it is null once the fragment is detached.
     */
    private val lifecycleActivity get() = activity

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Add animation
        dialog?.window?.attributes?.windowAnimations = R.style.OnboardingDialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run in onCreate, before the dialog is built, for the full-screen theme to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Touches outside the dialog do not close it; only the buttons or back dismiss it.
            setCanceledOnTouchOutside(false)

            window?.apply {
                // requestFeature must precede content being set, which is why it is done while the
                // dialog is being created.
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The transparent background plus MATCH_PARENT in both directions makes the dialog
                // cover the whole screen.
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_career_task_completed, container, false)
    }

    override fun onDestroyView() {
        // Stops the infinite pulse so it does not keep scaling views that are being torn down.
        animator?.cancel()
        animator = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Close action
        ivClose.setOnClickListener { dismissAllowingStateLoss() }

        // Continue action
        tvContinue.setOnClickListener { dismissAllowingStateLoss() }

        // Open action
        tvOpenCareer.setOnClickListener {
            // On mixing or recording screens, launching and dismissing happen only inside the
            // confirm callback.
            if (lifecycleActivity is MixingActivity || lifecycleActivity is BaseRecordActivity) {
                DialogHelper.showConfirmDialog(lifecycleActivity, ResourceHelper.getString(R.string.dialog_unsaved_changes),
                        ResourceHelper.getString(R.string.dialog_profile_edit_body),
                        R.string.action_discard_changed, 0, R.string.cancel, object : ConfirmCallback {
                    override fun onConfirmed(hasBeenConfirmed: Boolean) {
                        launchCareerTasks()
                        dismissAllowingStateLoss()
                    }
                })
            } else {
                launchCareerTasks()
                dismissAllowingStateLoss()
            }
        }

        // Task just completed
        task?.let {
            // A zero resource id is skipped, leaving the layout's default image or text.
            if (it.iconRes != 0) ivIcon.setImageResource(it.iconRes)
            if (it.nameStringRes != 0) tvHeader.setText(it.nameStringRes)
            // With a reward of 50, this builds "<earned text><br/><b>+50 <benjis text></b>", which
            // renders the reward on a bold second line.
            tvSubTitle.text = ResourceHelper.fromHtml(ResourceHelper.format("%s<br/><b>+%d %s</b>",
                    ResourceHelper.getString(R.string.judge_reward_just_earned),
                    OnboardingManager.getTaskReward(it), ResourceHelper.getString(R.string.benjis)))
        }

        // Start the icon's pulse animation
        containerIcon.postDelayed({ startPulseAnimation() }, 100)
    }

    /**
     * Runs 100 ms after onViewCreated so the views have been measured. If either background width
     * is still zero, it returns, which avoids dividing by zero, and the pulse is not retried.
     */
    private fun startPulseAnimation() {
        if (!isAdded || (ivBackground1?.width ?: 0) == 0 || (ivBackground2?.width ?: 0) == 0) return

        // Cancels any running pulse so two animators never drive the same views.
        animator?.cancel()

        // Example: an icon 60 px wide inside a 120 px background gives a start scale of 0.5, so
        // that background pulses between 0.5 and 1.0, taking 1000 ms each way.
        val startScale1 = ivIcon.width.toFloat() / ivBackground1.width
        val startScale2 = ivIcon.width.toFloat() / ivBackground2.width
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                // Update callbacks can still arrive after detach, so scaling is skipped then.
                if (!isAdded) return@addUpdateListener

                val value = it.animatedValue as Float
                val scale1 = startScale1 + (1f - startScale1) * value
                val scale2 = startScale2 + (1f - startScale2) * value
                ivBackground1.scaleX = scale1
                ivBackground1.scaleY = scale1
                ivBackground2.scaleX = scale2
                ivBackground2.scaleY = scale2
            }
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 1000
            start()
        }
    }

    private fun launchCareerTasks() {
        // Does nothing when the fragment has no activity.
        lifecycleActivity?.let { BattleMeIntent.startIntent(it, CareerTasksActivity.Companion().createIntent(it)) }
    }

    companion object {

        // region Constants
        const val ARG_TASK_JUST_COMPLETED = "ARG_TASK_JUST_COMPLETED"
        // endregion

        fun show(fragmentManager: FragmentManager, taskJustCompleted: Onboarding.Task): Boolean {
            // Only the task name is stored; the Task is looked up again lazily when the dialog is
            // created.
            val fragment = CareerTaskCompletedFragment().apply {
                val bundle = Bundle().apply { putString(ARG_TASK_JUST_COMPLETED, taskJustCompleted.name) }
                arguments = bundle
            }

            // Close existing dialog
            (fragmentManager.findFragmentByTag(CareerTaskCompletedFragment::class.java.simpleName) as? DialogFragment)
                    ?.takeIf { it.isAdded }?.dismissAllowingStateLoss()

            // Returns false when show throws IllegalStateException, which the fragment manager
            // raises when state has already been saved.
            var isShown = true
            try {
                fragment.show(fragmentManager, CareerTaskCompletedFragment::class.java.simpleName)
            } catch (e: IllegalStateException) {
                isShown = false
            }

            return isShown
        }
    }
}
