/*
 * Shows the full-screen onboarding career dialog, which switches between a task list for the
 * current level and a level-completed panel with level-up or all-done content. The show helper
 * packs the just-completed tasks and a level-completion flag into the arguments. onCreate copies
 * the tasks into a field, and onViewCreated calls bindContent, which picks the first panel from
 * the onboarding manager's state. Taps on the root, the task rows and the level-up button all go
 * through handleTaskClick, which moves to another panel, can open the premium paywall after level
 * 2, or dismisses. Whichever of onCancel and onDismiss fires first runs the dismiss callback and
 * clears it.
 */
package com.zenratra.battleme.section.career

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zenratra.battleme.R
import com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity
import com.zenratra.battleme.v2.model.Onboarding

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_dialog_onboarding_level.*

import unnamed.AndroidUtils
import unnamed.AnalyticsEvents
import unnamed.Analytics
import unnamed.AppSettings
import unnamed.IntentExtras
import unnamed.OnboardingManager
import unnamed.PaywallLauncher
import unnamed.Preferences
import unnamed.ResourceHelper
import unnamed.Screen
import unnamed.ScreenTracker
import unnamed.SubscriptionManager
import unnamed.UserSettings

class CareerLevelDialogFragment : DialogFragment() {

    /**
     * Tasks the caller reports as just finished. Their rows get the slide animation instead of the
     * plain completed colour, and a non-empty list makes bindContent open the task panel.
     * handleTaskClick clears the list before rebinding after a completed level, so those rows
     * don't animate again.
     */
    private val justCompletedTasks = arrayListOf<Onboarding.Task>()
    private var allTasksDone = false // once set, any click just dismisses the dialog
    /**
     * One set is reused each time the all-done panel is shown. It is cancelled before it is
     * rebuilt, and again in onDestroyView so it stops once the views are gone.
     */
    private val animatorSet = AnimatorSet()
    /**
     * Held only in this field and not in the arguments, so a fragment recreated by the system has
     * no callback.
     */
    private var dismissCallback: (() -> Any)? = null
    private val lifecycleActivity get() = activity

    /**
     * Defaults to true when there are no arguments or the key is missing. When false and
     * onboarding is enabled, a tap on the task panel dismisses the dialog instead of showing the
     * level-up panel.
     */
    private val showLevelCompletion by lazy {
        arguments?.getBoolean(ARG_SHOW_LEVEL_COMPLETION, true) ?: true
    }

    /**
     * One pass scales the done background from 0.2 to full size on both axes for 600 ms, then
     * fades it out for another 600 ms, 1200 ms in all.
     */
    private fun playDoneAnimation() {

        animatorSet.cancel()
        val animatorScaleX = ObjectAnimator.ofFloat(ivOnboardingDoneBackground, "scaleX", 0.2f, 1f)
            .setDuration(600)
        val animatorScaleY = ObjectAnimator.ofFloat(ivOnboardingDoneBackground, "scaleY", 0.2f, 1f)
            .setDuration(600)
        val animatorAlpha = ObjectAnimator.ofFloat(ivOnboardingDoneBackground, "alpha", 1f, 0f)
            .setDuration(600)

        animatorSet
            .play(animatorScaleX)
            .with(animatorScaleY)
            .before(animatorAlpha)

        animatorSet.addListener(object : Animator.AnimatorListener {
            // Counts finished passes. onAnimationEnd restarts the set until three passes have
            // ended, then fades the background back in so it stays visible.
            private var animationEndCount = 0
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The listener can fire after the fragment is detached, so view access is skipped
                // in that case.
                if (!isAdded) return
                animationEndCount++
                if (animationEndCount < 3) {
                    animation?.start()
                } else {
                    ivOnboardingDoneBackground.animate().alpha(1f)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                if (!isAdded) return
                // Each pass starts from zero scale and full opacity, so a restart doesn't begin
                // from the faded end state of the previous pass.
                ivOnboardingDoneBackground.scaleX = 0f
                ivOnboardingDoneBackground.scaleY = 0f
                ivOnboardingDoneBackground.alpha = 1f
            }
        })
        animatorSet.start()
    }

    /**
     * Posting puts the animation on the view's message queue, so it runs after the row binding in
     * progress has finished.
     */
    private fun animateTaskCompletion(tvName: TextView, viewCross: View) {
        tvName.post(
            TextSlideRunnable(
                tvName,
                viewCross
            )
        )
    }

    /**
     * Picks the first panel. With onboarding enabled: just-completed tasks show the task list, a
     * finished last level shows all done, progress below the current level's number shows the task
     * list, and anything else shows level up. For example, progress 2 at level 3 gives the task
     * list, while progress 3 at level 3 gives level up. With onboarding disabled the task list is
     * always shown.
     */
    private fun bindContent() {
        tvOnboardingLevelTasksTitle.text = ResourceHelper.getString(R.string.career_header_title)

        val mgr = OnboardingManager.instance

        if (mgr.isEnabled()) {
            when {
                justCompletedTasks.isNotEmpty() -> {
                    showNextLevel()
                }

                mgr.isLastLevelCompleted() -> {
                    showAllDone()
                }

                mgr.getProgress() < mgr.getCurrentLevel().number -> {
                    showNextLevel()
                }
                else -> {
                    // show completion
                    showLevelUp()
                }
            }
        } else {
            showNextLevel()
        }

        // The root stands for no task, so handleTaskClick receives null here.
        containerBlurRoot.setOnClickListener {
            handleTaskClick()
        }
    }

    /**
     * Handles taps on the root, the task rows and the level-up button. The task is non-null only
     * for row taps, and it is used only when onboarding is disabled.
     */
    fun handleTaskClick(task: Onboarding.Task? = null) {
        if (!isAdded) return
        if (allTasksDone) {
            dismissAllowingStateLoss()
            return
        }
        val mgr = OnboardingManager.instance
        if (mgr.isEnabled()) {
            // The level-completed panel can only be the level-up screen at this point, because the
            // all-done screen sets allTasksDone and returns above.
            if (containerLevelCompleted.visibility == View.VISIBLE) {
                val completedLevel = mgr.completedLevel

                when {
                    // No completed level is recorded: after the last level the dialog moves on to
                    // all done, otherwise it closes.
                    completedLevel == null -> {
                        if (mgr.isLastLevelCompleted()) {
                            showAllDone()
                        } else {
                            dismissAllowingStateLoss()
                        }
                    }

                    else -> {
                        // Cleared so the rebound rows use the static completed colour instead of
                        // animating again.
                        justCompletedTasks.clear()
                        val activity = lifecycleActivity
                        // Without an activity the paywall can't be started, so the task list is
                        // shown instead.
                        if (activity == null || completedLevel.number != 2) {
                            showNextLevel() // just show content
                        } else {
                            // special case: show premium offer after 2 level completed
                            if (!SubscriptionManager.isPremium()) {
                                // Request code 100 is matched in onActivityResult, which then
                                // refreshes or dismisses just as the premium branch does, whatever
                                // the result code.
                                startActivityForResult(
                                    PaywallPremiumActivity.Companion().createIntent(
                                        activity,
                                        IntentExtras.AFTER_CAREER_LEVEL
                                    ),
                                    100
                                )
                            } else {
                                refreshOrDismiss()
                            }

                        }
                    }
                }
            } else if (showLevelCompletion) {
                // The task panel is visible and level completion is allowed, so the dialog
                // switches to level up.
                showLevelUp()
            } else {
                dismissAllowingStateLoss()
            }
        } else {
            // Onboarding disabled: a tap on the level panel returns to the task list, and a tap on
            // the task panel completes the tapped task, if there is one, then closes.
            if (containerLevelCompleted.visibility == View.VISIBLE) {
                showNextLevel()
            } else {
                if (task != null)
                    OnboardingManager.instance.completeTask(lifecycleActivity, task)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * On the profile screen the dialog stays open and shows the next level's tasks. On any other
     * screen it closes.
     */
    private fun refreshOrDismiss() {
        if (ScreenTracker.currentScreen() == Screen.MY_PROFILE) {
            showNextLevel()
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Shows the current level's reward. The first number is the benjis for the level and the
     * second adds the user's bonus; for example, 50 benjis with a bonus of 20 shows 50 and 70.
     */
    private fun showLevelUp() {
        containerLevelCompleted.visibility = View.VISIBLE
        containerTaskCompleted.visibility = View.GONE
        ivLevelUp.visibility = View.VISIBLE
        ivOnboardingDone.visibility = View.INVISIBLE
        tvCongratsTitle.setText(R.string.onboarding_level_up_congrats_title)
        tvCompletedDescription.visibility = View.VISIBLE
        val currentLevel = OnboardingManager.instance.getCurrentLevel()
        val totalUserLevels = SubscriptionManager.getBenjisFor(currentLevel)
        tvCompletedDescription.text = ResourceHelper.getString(
            R.string.onboarding_level_completed_benjis_earn_description, 
            totalUserLevels, 
            totalUserLevels + UserSettings.settings.benjiBonus
        )

        tvOnboardingGotIt.setText(R.string.got_it)
        // The button forwards to the root's click listener, so it takes the same handleTaskClick
        // path as a tap on the backdrop.
        tvOnboardingGotIt.setOnClickListener { containerBlurRoot?.performClick() }
        (ivLevelUp?.drawable as? AnimationDrawable)?.start()
        (ivOnboardingLevelNumberFirework?.drawable as? AnimationDrawable)?.stop()
    }

    /**
     * Final state: allTasksDone makes every later root or row tap dismiss the dialog. The seen
     * flag is stored in preferences before the button listener is attached.
     */
    private fun showAllDone(){
        Preferences.settings.isLevelCompletionSeen = true
        allTasksDone = true
        containerLevelCompleted.visibility = View.VISIBLE
        containerTaskCompleted.visibility = View.GONE
        ivLevelUp.visibility = View.INVISIBLE
        ivOnboardingDone.visibility = View.VISIBLE
        tvCongratsTitle.setText(R.string.onboarding_congrats_all_done_title)
        tvCompletedDescription.visibility = View.GONE
        tvOnboardingGotIt.setText(R.string.lets_go)
        tvOnboardingGotIt.setOnClickListener {
            if (!Preferences.settings.isLevelCompletionSeen)
                PaywallLauncher.instance.launch(lifecycleActivity ?: return@setOnClickListener)
            dismissAllowingStateLoss()
        }
        playDoneAnimation()
    }

    /**
     * Takes the level from the current progress mask rather than from a stored level number. It
     * records that level as the last shown, and marks it completed when the mask says it has just
     * been finished.
     */
    private fun showNextLevel(){
        containerTaskCompleted.visibility = View.VISIBLE
        containerLevelCompleted.visibility = View.INVISIBLE
        val mgr = OnboardingManager.instance

        val mask = mgr.getCurrentMask()
        val level = mgr.getLevelForMask(mask)

        tvOnboardingLevelNumber.text = level.number.toString()
        mgr.lastShownLevel = level.number

        if (mgr.isLevelJustCompleted(mask)) {
            mgr.markLevelCompleted(level.number)
        }

        // only the registration task of this level is still open
        if ((level.mask xor mask) == Onboarding.Task.REGISTER.mask && Onboarding.type != Onboarding.Type.EASYMIX) {
            tvOnboardingLevelTasksTitle.visibility = View.VISIBLE
        }

        // level.tasks needs at least three entries, since index 2 is read directly and a shorter
        // list throws.
        bindTaskRow(level, mask, 0)
        bindTaskRow(level, mask, 1)
        bindTaskRow(level, mask, 2)

        tvLevelBenjisValue.text = SubscriptionManager.getBenjisFor(level).toString()

        (ivOnboardingLevelNumberFirework?.drawable as? AnimationDrawable)?.start()
        (ivLevelUp?.drawable as? AnimationDrawable)?.stop()
    }

    /**
     * A task counts as completed when all of its mask bits are set. For example, with mask 0b0110,
     * a task mask of 0b0100 gives 0b0100 after the and, so it is completed; a task mask of 0b0001
     * gives 0, so it is open.
     */
    private fun bindTaskRow(level: Onboarding.Level, mask: Int, index: Int) {
        val task = level.tasks[index]
        val taskIsCompleted = (mask and task.mask) == task.mask
        val justCompletedTask = justCompletedTasks.contains(task)
        val taskName = task.nameStringRes

        when (index) {

            0 -> {
                // for first level 1st task auto complete logic
                val firstTaskCompleted = (level.number == 1 && !taskIsCompleted)
                if (firstTaskCompleted) {
                    // start the first task of the first level automatically
                    OnboardingManager.instance.startTask(null, task, false)
                }

                val tvTaskFirstName = tvTaskFirstName
                tvTaskFirstName.setText(taskName)

                // Hidden cross and gold text mean the task is open. A visible cross with the
                // completed colour, or the slide animation for just-completed tasks, means it is
                // done.
                var hideCross = false
                if (firstTaskCompleted || taskIsCompleted) {
                    if (justCompletedTask) {
                        animateTaskCompletion(tvTaskFirstName, viewTaskFirstCrossLine)
                    } else {
                        tvTaskFirstName.setTextColor(AndroidUtils.getColor(R.color.onboarding_task_name_completed))
                    }
                } else {
                    hideCross = true
                    tvTaskFirstName.setTextColor(AndroidUtils.getColor(R.color.feed_text_gold))
                }
                viewTaskFirstCrossLine.visibility = if (hideCross) View.GONE else View.VISIBLE
                ivTaskFirstCompleted.visibility = if (!taskIsCompleted) View.GONE else View.VISIBLE

                val containerTaskFirst = containerTaskFirst
                // Row taps pass their task so that, with onboarding disabled, handleTaskClick can
                // complete it.
                containerTaskFirst.setOnClickListener {
                    handleTaskClick(task)
                }
            }

            1 -> {
                val tvTaskSecondName = tvTaskSecondName
                tvTaskSecondName.setText(taskName)

                // Same rules as the first row, without the level-1 auto start.
                val hideCross = if (taskIsCompleted) {
                    if (justCompletedTask) {
                        animateTaskCompletion(tvTaskSecondName, viewTaskSecondCrossLine)
                    } else {
                        tvTaskSecondName.setTextColor(AndroidUtils.getColor(R.color.onboarding_task_name_completed))
                    }
                    false
                } else {
                    tvTaskSecondName.setTextColor(AndroidUtils.getColor(R.color.feed_text_gold))
                    true
                }
                viewTaskSecondCrossLine.visibility = if (hideCross) View.GONE else View.VISIBLE
                ivTaskSecondCompleted.visibility = if (!taskIsCompleted) View.GONE else View.VISIBLE

                val containerTaskSecond = containerTaskSecond
                containerTaskSecond.setOnClickListener {
                    handleTaskClick(task)
                }
            }

            2 -> {
                val tvTaskThirdName = tvTaskThirdName
                tvTaskThirdName.setText(taskName)

                val hideCross = if (taskIsCompleted) {
                    if (justCompletedTask) {
                        animateTaskCompletion(tvTaskThirdName, viewTaskThirdCrossLine)
                    } else {
                        tvTaskThirdName.setTextColor(AndroidUtils.getColor(R.color.onboarding_task_name_completed))
                    }
                    false
                } else {
                    tvTaskThirdName.setTextColor(AndroidUtils.getColor(R.color.feed_text_gold))
                    true
                }
                viewTaskThirdCrossLine.visibility = if (hideCross) View.GONE else View.VISIBLE
                ivTaskThirdCompleted.visibility = if (!taskIsCompleted) View.GONE else View.VISIBLE

                val containerTaskThird = containerTaskThird
                containerTaskThird.setOnClickListener {
                    handleTaskClick(task)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window animation style is set here because the dialog and its window already exist
        // at this point.
        dialog?.window?.attributes?.windowAnimations =
            R.style.OnboardingDialogAnimation
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the paywall request sent from handleTaskClick. The isAdded check keeps a detached
        // fragment from touching its views.
        if (requestCode == 100 && isAdded) {
            refreshOrDismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Both onCancel and onDismiss run the callback and then clear it, so it runs at most once,
        // even when a cancel is followed by a dismiss.
        dismissCallback?.invoke()
        dismissCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style must be set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        // A missing list becomes empty, so bindContent falls through to the manager's state.
        val prevCompletedTasks =
            arguments?.getParcelableArrayList<Onboarding.Task>(ARG_TASKS_JUST_COMPLETED)
                ?: arrayListOf()
        justCompletedTasks.clear()
        justCompletedTasks.addAll(prevCompletedTasks)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touches outside the dialog don't close it. Only the fragment's own tap handling or a
        // back press can.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.apply {
            // Window features have to be requested before content is added, and the fragment adds
            // its view later.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Only on first creation, not after a restore. The one-time onboarding-shown flag is set
        // and the onboarding analytics events are sent only while that flag is still false.
        if (savedInstanceState == null) {
            if (!AppSettings.instance.isOnboardingShown) {
                AppSettings.instance.isOnboardingShown = true
                Analytics.instance.track(true, 1, false)
                AnalyticsEvents.tracker.sendOnboardingEvent()
            }
        }

        return inflater.inflate(
            R.layout.fragment_dialog_onboarding_level,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the looping done animation so its listener doesn't restart it against destroyed
        // views.
        animatorSet.cancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
        dismissCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound on every view creation, a restore included: the content comes from the arguments
        // and the onboarding state, so a restored dialog shows it and takes taps again.
        bindContent()
    }

    companion object {

        private const val ARG_TASKS_JUST_COMPLETED = "ARG_TASKS_JUST_COMPLETED"
        private const val ARG_SHOW_LEVEL_COMPLETION = "ARG_SHOW_LEVEL_COMPLETION"

        /**
         * Returns false when the fragment manager refuses the show with an IllegalStateException,
         * for example after state has been saved, and true otherwise. Any dialog already
         * registered under the same tag is dismissed first.
         */
        fun show(
            fragmentManager: FragmentManager,
            justCompletedTasks: ArrayList<Onboarding.Task>,
            showLevelCompletion: Boolean = true, dismissCallback: (() -> Any)? = null
        ): Boolean {
            val dialog =
                CareerLevelDialogFragment()
            dialog.arguments = Bundle().apply {
                putParcelableArrayList(
                    ARG_TASKS_JUST_COMPLETED,
                    justCompletedTasks
                )
                putBoolean(
                    ARG_SHOW_LEVEL_COMPLETION,
                    showLevelCompletion
                )
            }

            // Make sure there is no already an opened dialog and dismiss it
            val alreadyShownLevelPopup =
                (fragmentManager.findFragmentByTag(CareerLevelDialogFragment::class.java.simpleName) as? DialogFragment)
            if (alreadyShownLevelPopup?.isAdded == true) {
                alreadyShownLevelPopup.dismissAllowingStateLoss()
            }

            // Show dialog

            try {
                dialog.show(fragmentManager, CareerLevelDialogFragment::class.java.simpleName)
                // Assigned only when show didn't throw. show only commits the transaction, so the
                // callback is in place before the dialog is attached.
                dialog.dismissCallback = dismissCallback
            } catch (t: IllegalStateException) {
                return false
            }

            return true
        }
    }
}
