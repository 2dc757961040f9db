/*
 * Shows a full-screen onboarding career dialog with one of three screens: the current level's
 * three tasks, a level-up summary, or an all-done screen. show() stores the just-completed tasks
 * and the level-completion flag as arguments, dismisses any earlier instance under the same tag,
 * and attaches the dismiss callback. onCreate copies the tasks into justCompletedTasks, and
 * onViewCreated calls setupViews, which picks the first screen from OnboardingProgress. Taps on
 * the root or on a task row go through handleTaskClick, which switches screens, opens the paywall
 * with request code 100, or dismisses. The dismiss callback runs at most once, from onCancel or
 * onDismiss.
 */
package com.zenratra.battleme.presentation.feature.career

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import android.view.Window
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.Onboarding
import com.zenratra.battleme.presentation.feature.shop.premium.PaywallPremiumActivity
import com.zenratra.battleme.shared.analytics.model.PaywallSection

import kotlinx.android.synthetic.main.fragment_dialog_onboarding_level.*

import unnamed.BenjisRewards
import unnamed.OnboardingFlags
import unnamed.OnboardingProgress
import unnamed.Preferences
import unnamed.ProfileStore
import unnamed.StringResolver
import unnamed.UserWallet
import unnamed.ColorResolver
import unnamed.AnalyticsTracker
import unnamed.NavigationTracker
import unnamed.ScreenSource

class CareerLevelDialogFragment : DialogFragment() {

    /**
     * Shared by every run of playDoneAnimation and cancelled in onDestroyView, so the done
     * animation stops when the view goes away.
     */
    private val animatorSet = AnimatorSet()
    /**
     * Filled from the arguments in onCreate. It is cleared when god mode moves from the
     * level-completed screen to the next level, so rows bound later take the static colour instead
     * of the strike-through animation.
     */
    private val justCompletedTasks = arrayListOf<Onboarding.Task>()
    /**
     * Set only by showAllDone; once it is true, handleTaskClick dismisses on any tap.
     */
    private var allDoneShown = false
    /**
     * Assigned by show() only when showing did not throw. Both onCancel and onDismiss null it
     * after invoking it, so a cancel followed by a dismiss calls it only once.
     */
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Falls back to true when there are no arguments or the key is absent.
     */
    private val showLevelCompletion by lazy {
        arguments?.getBoolean(ARG_SHOW_LEVEL_COMPLETION, true) ?: true
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissCallback?.invoke()
        dismissCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        // A missing argument gives an empty list, so setupViews then chooses the screen from
        // progress alone.
        val tasks = arguments?.getParcelableArrayList<Onboarding.Task>(ARG_TASKS_JUST_COMPLETED) ?: arrayListOf()
        justCompletedTasks.clear()
        justCompletedTasks.addAll(tasks)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touches outside do not close the dialog, but the dialog is still cancelable, so back
        // press reaches onCancel.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.apply {
            // requestFeature has to run before the dialog's content is set, which DialogFragment
            // does after this method returns.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Runs only when the fragment is not being restored and the flag is still unset. The flag
        // is set first, so later instances skip the tracking and the watched-onboarding call.
        if (savedInstanceState == null && !OnboardingFlags.shownOnceOnboardingVanilla) {
            OnboardingFlags.shownOnceOnboardingVanilla = true
            AnalyticsTracker.trackAnalyticsEvent(true, 1, false)
            ProfileStore.setWatchedOnboarding()
        }

        return inflater.inflate(R.layout.fragment_dialog_onboarding_level, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the repeating done animation; its listener also checks isAdded before touching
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

        // Views are bound on every view creation, a recreation included, as their content comes
        // from the arguments and the onboarding progress; only the analytics flag in onCreateView
        // is guarded by savedInstanceState.
        setupViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog exists by this point, so its window can take the enter and exit animation
        // style.
        dialog?.window?.attributes?.windowAnimations = R.style.OnboardingDialogAnimation
    }

    /**
     * Each run scales the background from 0.2 to 1 on both axes over 600 ms, then fades it to 0
     * over another 600 ms. The listener restarts the set until three runs have ended and then
     * fades the image back in, about 3.6 s in all.
     */
    private fun playDoneAnimation() {
        animatorSet.cancel()

        // A local captured by the listener, so every call to this method starts counting from
        // zero.
        var counter = 0
        animatorSet.play(ObjectAnimator.ofFloat(ivOnboardingDoneBackground, "scaleX", .2f, 1f).setDuration(600))
                .with(ObjectAnimator.ofFloat(ivOnboardingDoneBackground, "scaleY", .2f, 1f).setDuration(600))
                .before(ObjectAnimator.ofFloat(ivOnboardingDoneBackground, "alpha", 1f, 0f).setDuration(600))
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                if (!isAdded) return
                // First end gives counter 1 and a restart, the second gives 2 and a restart, the
                // third gives 3 and the final fade-in.
                counter++
                // repeat 3 times
                if (counter < 3) {
                    animation.start()
                } else {
                    ivOnboardingDoneBackground.animate().alpha(1f)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                if (!isAdded) return
                // Resets the view at each start so every run begins hidden and fully opaque.
                ivOnboardingDoneBackground.scaleX = 0f
                ivOnboardingDoneBackground.scaleY = 0f
                ivOnboardingDoneBackground.alpha = 1f
            }
        })
        animatorSet.start()
    }

    /**
     * Work is posted to the text view's queue so the cross line has been measured and its width is
     * known. The name fades from gold to the completed colour over 1 s, while the line slides in
     * from one width to the left, e.g. from -300 to 0 for a 300 px line.
     */
    private fun animateCompletedTask(tvTaskName: TextView, taskCrossLine: View) {
        tvTaskName.post {
            val animationColor = ValueAnimator.ofObject(ArgbEvaluator(), ColorResolver.getColor(R.color.feed_text_gold),
                    ColorResolver.getColor(R.color.onboarding_task_name_completed))
            animationColor.addUpdateListener { animation -> tvTaskName.setTextColor(animation.animatedValue as Int) }
            animationColor.setDuration(1000).start()
            taskCrossLine.translationX = -taskCrossLine.width.toFloat()
            taskCrossLine.animate().setDuration(1000).translationX(0f)
        }
    }

    /**
     * Outside god mode the task list is always shown. In god mode the order of the checks matters:
     * just-completed tasks win, then the all-done screen, then tasks while the completed level is
     * below the active one, and only then the level-up screen.
     */
    private fun setupViews() {

        // Header
        tvOnboardingLevelTasksTitle.text = StringResolver.getString(R.string.career_header_title)

        // Tasks

        if (!OnboardingProgress.isGodMode()) {
            showLevelTasks()
        } else {
            when {
                justCompletedTasks.isNotEmpty() -> showLevelTasks()
                OnboardingProgress.isLastLevelCompleted() -> showAllDone()
                OnboardingProgress.getCurrentCompletedLevel() < OnboardingProgress.getActiveLevel().number -> showLevelTasks()
                else -> showLevelUp()
            }
        }

        // A root tap counts as a click without a task, so no XP is consumed for it.
        containerBlurRoot.setOnClickListener {
            handleTaskClick(null)
        }
    }

    /**
     * Outside god mode, a tap on the level-completed screen goes back to tasks, and otherwise the
     * tapped task's XP is consumed and the dialog closes. In god mode, the level-completed screen
     * moves on to the next level or ends the flow. On the task screen a tap shows the level-up
     * screen, or dismisses when showLevelCompletion is false.
     */
    private fun handleTaskClick(taskClicked: Onboarding.Task?) {
        // Clicks that arrive after the fragment is detached are ignored.
        if (!isAdded) return

        if (allDoneShown) {
            dismissAllowingStateLoss()
            return
        }

        if (!OnboardingProgress.isGodMode()) {
            if (containerLevelCompleted.isVisible) {
                showLevelTasks()
            } else {
                taskClicked?.let { OnboardingProgress.consumeXp(activity, it) }
                dismissAllowingStateLoss()
            }
            return
        }

        if (containerLevelCompleted.isVisible) {
            val currentLevel = OnboardingProgress.getCurrentLevel()
            // A null current level means there is no next level to show tasks for, so the flow
            // either finishes or closes.
            if (currentLevel == null) {
                if (OnboardingProgress.isLastLevelCompleted()) {
                    showAllDone()
                } else {
                    dismissAllowingStateLoss()
                }
            } else {
                justCompletedTasks.clear()
                val activity = activity
                // Only reaching level 2 with an attached activity leads to the paywall. When
                // isNeedUpgrade is true the paywall is skipped and the same result handling runs
                // at once.
                if (activity != null && currentLevel.number == 2) {
                    if (!BenjisRewards.isNeedUpgrade()) {
                        // Request code 100 is matched in onActivityResult, which hands off to
                        // handlePaywallResult.
                        startActivityForResult(PaywallPremiumActivity.createInstance(activity, PaywallSection.AFTER_CAREER_LEVEL), 100)
                    } else {
                        handlePaywallResult()
                    }
                } else {
                    showLevelTasks()
                }
            }
        } else if (showLevelCompletion) {
            showLevelUp()
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun handlePaywallResult() {
        // The dialog returns to the task list only when the direct screen source is MY_PROFILE;
        // from any other source it closes.
        val from = NavigationTracker.getDirectScreenSource()
        if (from == ScreenSource.MY_PROFILE) {
            showLevelTasks()
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Switches to the level-completed container with the level-up image.
     */
    private fun showLevelUp() {
        containerLevelCompleted.isVisible = true
        containerTaskCompleted.isGone = true
        ivLevelUp.isVisible = true
        ivOnboardingDone.isInvisible = true

        tvCongratsTitle.setText(R.string.onboarding_level_up_congrats_title)
        tvCompletedDescription.isVisible = true
        // The description shows the active level's reward and the expected balance after it, e.g.
        // a balance of 50 and a reward of 20 gives 20 and 70.
        val benjisPerLevel = BenjisRewards.getBenjisPerLevel(OnboardingProgress.getActiveLevel())
        tvCompletedDescription.text = StringResolver.getString(R.string.onboarding_level_completed_benjis_earn_description,
                benjisPerLevel, UserWallet.getBalance() + benjisPerLevel)

        tvOnboardingGotIt.setText(R.string.got_it)
        // Forwards to the root click so the button follows the same route through handleTaskClick
        // as a tap on the background.
        tvOnboardingGotIt.setOnClickListener { containerBlurRoot?.performClick() }

        (ivLevelUp?.drawable as? AnimationDrawable)?.start()
        (ivOnboardingLevelNumberFirework?.drawable as? AnimationDrawable)?.stop()
    }

    private fun showAllDone() {
        // Marks onboarding as done before anything is drawn, so the flag is set even if the dialog
        // closes right away.
        Preferences.onboardingDone = true

        allDoneShown = true

        containerLevelCompleted.isVisible = true
        containerTaskCompleted.isGone = true
        ivLevelUp.isInvisible = true
        ivOnboardingDone.isVisible = true

        tvCongratsTitle.setText(R.string.onboarding_congrats_all_done_title)
        tvCompletedDescription.isGone = true

        tvOnboardingGotIt.setText(R.string.lets_go)
        // Closes directly; allDoneShown makes root taps do the same.
        tvOnboardingGotIt.setOnClickListener { dismissAllowingStateLoss() }
        playDoneAnimation()
    }

    /**
     * The level comes from the completed-task mask rather than from the active level. Viewing the
     * tasks marks that level's completion as seen, and the level is marked completed only when
     * hasNewXp reports new XP for the mask.
     */
    private fun showLevelTasks() {
        containerTaskCompleted.isVisible = true
        containerLevelCompleted.isInvisible = true

        val alreadyCompletedTasksMask = OnboardingProgress.getCompletedTasksMask()
        val currentLevel = OnboardingProgress.getLevelByMask(alreadyCompletedTasksMask)
        tvOnboardingLevelNumber.text = currentLevel.number.toString()
        OnboardingProgress.setLevelCompletionSeen(currentLevel.number)
        if (OnboardingProgress.hasNewXp(alreadyCompletedTasksMask)) {
            OnboardingProgress.setLevelCompleted(currentLevel.number)
        }

        // The xor keeps the bits where the level's mask and the completed mask differ. With a
        // level mask of 0b111, completed tasks 0b011 and a REGISTER mask of 0b100, the result is
        // 0b100 and the title shows. This branch only ever makes the title visible.
        if ((currentLevel.mask xor alreadyCompletedTasksMask) == Onboarding.Task.REGISTER.mask &&
                Onboarding.type != Onboarding.Type.EASYMIX) {
            tvOnboardingLevelTasksTitle.isVisible = true
        }

        // Rows 0 to 2 are bound unconditionally, so every level must have at least three tasks.
        bindTaskRow(currentLevel, alreadyCompletedTasksMask, 0)
        bindTaskRow(currentLevel, alreadyCompletedTasksMask, 1)
        bindTaskRow(currentLevel, alreadyCompletedTasksMask, 2)

        // Level benjis
        tvLevelBenjisValue.text = BenjisRewards.getBenjisPerLevel(currentLevel).toString()

        (ivOnboardingLevelNumberFirework?.drawable as? AnimationDrawable)?.start()
        (ivLevelUp?.drawable as? AnimationDrawable)?.stop()
    }

    private fun bindTaskRow(currentLevel: Onboarding.Level, alreadyCompletedTasksMask: Int, taskPosition: Int) {
        val task = currentLevel.tasks[taskPosition]
        // Infix and binds tighter than ==, so this checks that every bit of the task's mask is set
        // in the completed mask.
        val taskIsCompleted = alreadyCompletedTasksMask and task.mask == task.mask
        val isJustCompleted = task in justCompletedTasks
        val taskName = task.nameStringRes

        when (taskPosition) {
            0 -> {
                // On the first level the first task is shown as done and recorded as completed
                val isCompleted = taskIsCompleted || (currentLevel.number == 1).also {
                    if (it) OnboardingProgress.setTaskCompleted(null, task, false)
                }

                tvTaskFirstName.setText(taskName)

                // A visible cross line marks a completed task. A just-completed task animates its
                // line and colour in, any other completed task takes the final colour at once, and
                // an open task stays gold with the line gone.
                viewTaskFirstCrossLine.isGone = if (isCompleted) {
                    if (isJustCompleted) {
                        animateCompletedTask(tvTaskFirstName, viewTaskFirstCrossLine)
                    } else {
                        tvTaskFirstName.setTextColor(ColorResolver.getColor(R.color.onboarding_task_name_completed))
                    }
                    false
                } else {
                    tvTaskFirstName.setTextColor(ColorResolver.getColor(R.color.feed_text_gold))
                    true
                }

                // The check icon follows the mask alone, not the level-1 rule used for the cross
                // line.
                ivTaskFirstCompleted.isVisible = taskIsCompleted

                containerTaskFirst.setOnClickListener { handleTaskClick(task) }
            }
            1 -> {
                tvTaskSecondName.setText(taskName)

                viewTaskSecondCrossLine.isGone = if (taskIsCompleted) {
                    if (isJustCompleted) {
                        animateCompletedTask(tvTaskSecondName, viewTaskSecondCrossLine)
                    } else {
                        tvTaskSecondName.setTextColor(ColorResolver.getColor(R.color.onboarding_task_name_completed))
                    }
                    false
                } else {
                    tvTaskSecondName.setTextColor(ColorResolver.getColor(R.color.feed_text_gold))
                    true
                }

                ivTaskSecondCompleted.isVisible = taskIsCompleted

                containerTaskSecond.setOnClickListener { handleTaskClick(task) }
            }
            2 -> {
                tvTaskThirdName.setText(taskName)

                viewTaskThirdCrossLine.isGone = if (taskIsCompleted) {
                    if (isJustCompleted) {
                        animateCompletedTask(tvTaskThirdName, viewTaskThirdCrossLine)
                    } else {
                        tvTaskThirdName.setTextColor(ColorResolver.getColor(R.color.onboarding_task_name_completed))
                    }
                    false
                } else {
                    tvTaskThirdName.setTextColor(ColorResolver.getColor(R.color.feed_text_gold))
                    true
                }

                ivTaskThirdCompleted.isVisible = taskIsCompleted

                containerTaskThird.setOnClickListener { handleTaskClick(task) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the paywall request is handled, and only while the fragment is still added.
        if (requestCode == 100 && isAdded) {
            handlePaywallResult()
        }
    }

    companion object {

        /**
         * Returns false when the fragment manager throws IllegalStateException during show. In
         * that case the callback is never attached and the earlier instance has still been
         * dismissed.
         */
        fun show(fragmentManager: FragmentManager, tasks: ArrayList<Onboarding.Task>, showLevelCompletion: Boolean = true, dismissCallback: (() -> Unit)? = null): Boolean {
            val fragment = CareerLevelDialogFragment()

            val args = Bundle()
            args.putParcelableArrayList(ARG_TASKS_JUST_COMPLETED, tasks)
            args.putBoolean(ARG_SHOW_LEVEL_COMPLETION, showLevelCompletion)
            fragment.arguments = args

            // The simple class name serves as the tag, so at most one instance found by it is
            // closed before the new one is shown.
            val prevFragment = fragmentManager.findFragmentByTag(CareerLevelDialogFragment::class.java.simpleName) as? DialogFragment
            if (prevFragment?.isAdded == true) {
                prevFragment.dismissAllowingStateLoss()
            }

            return try {
                fragment.show(fragmentManager, CareerLevelDialogFragment::class.java.simpleName)
                fragment.dismissCallback = dismissCallback
                true
            } catch (e: IllegalStateException) {
                false
            }
        }

        private const val ARG_TASKS_JUST_COMPLETED = "ARG_TASKS_JUST_COMPLETED"
        private const val ARG_SHOW_LEVEL_COMPLETION = "ARG_SHOW_LEVEL_COMPLETION"
    }
}
