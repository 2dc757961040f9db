/*
 * show starts a ValueAnimator from the vote view and keeps it in animator, which also marks the
 * hint as running. hide runs when the animation ends or on a touch; it clears animator first and
 * then undoes what show set up. The views are nullable and each is skipped when absent, and
 * without voteView show does nothing.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.section.expert.view.JudgesCommunityVoteView

/**
 * The judge session's first-time hint: over the first track the comparison view plays how a
 * delivery score is compared with the community's, twice, then hides. A touch on the delivery bar
 * or the pager ends it at once. It shows once per install.
 */
class JudgeHintController(private val deliveryBar: SeekBar?, private val voteView: JudgesCommunityVoteView?, private val pager: ViewPager?) {
    private var animator: ValueAnimator? = null

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        val view = voteView ?: return
        if (Prefs.getBoolean(KEY_HINT_SHOWN, false) || animator != null) return
        // Stored before playing, so a hint cut short by a touch is never shown again.
        Prefs.putBoolean(KEY_HINT_SHOWN, true)
        view.resetRewardViews()
        view.visibility = View.VISIBLE
        val hint = view.createDeliveryBarAnimator().apply {
            // With repeatCount 1 it plays twice, 1500 ms each, about 3 seconds in all.
            duration = 1500
            repeatCount = 1
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // cancel in hide also ends the animation; animator is null by then, so this
                    // check keeps hide from running twice.
                    if (animator === animation) hide()
                }
            })
        }
        animator = hint
        val stopOnTouch = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) hide()
            // Returning false lets the touch reach the bar or pager as usual.
            false
        }
        deliveryBar?.setOnTouchListener(stopOnTouch)
        pager?.setOnTouchListener(stopOnTouch)
        hint.start()
    }

    fun hide() {
        val running = animator ?: return
        animator = null
        running.cancel()
        // Clears the touch listeners that show set.
        deliveryBar?.setOnTouchListener(null)
        pager?.setOnTouchListener(null)
        // INVISIBLE keeps the view's place in the layout.
        voteView?.visibility = View.INVISIBLE
    }

    private companion object {
        const val KEY_HINT_SHOWN = "JUDGE_SESSION_HINT_SHOWN"
    }
}
