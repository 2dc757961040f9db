/*
 * Plays at most one AnimatorSet at a time: show first hides any running one, then chains the
 * result bars and, when animating, the reward flight toward the diamonds view's window position.
 * Without animation the set is started and ended at once, so the views jump to their final state
 * and onShown still gets false. hide cancels the set, which suppresses onShown, and hides both the
 * vote view and its finish view.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View
import android.widget.TextView
import com.zenratra.battleme.section.expert.view.JudgesCommunityVoteView
import com.zenratra.battleme.v2.model.rest.response.JudgeCommentResultResponse

/**
 * Shows, over the judge session's track card, how the user's scores compare with the community's
 * (JudgesCommunityVoteView): the bars fill, hits pulse and the rewards earned fly to the diamonds
 * counter of the toolbar. [onShown] gets true when the comparison played to its end.
 */
class CommunityVotePresenter(private val voteView: JudgesCommunityVoteView?, private val diamondsView: TextView?) {
    private var animator: Animator? = null
    private var shown = false

    fun isShown(): Boolean = shown

    fun show(
        bars: Float?, delivery: Float?, impression: Float?, result: JudgeCommentResultResponse?, animate: Boolean,
        onShown: (Boolean) -> Unit
    ) {
        // Without a vote view nothing happens and onShown is never called.
        val view = voteView ?: return
        hide()
        shown = true
        view.resetRewardViews()
        view.finishView.visibility = View.INVISIBLE
        view.visibility = View.VISIBLE
        val resultAnimator = result?.let { view.createResultAnimator(bars, delivery, impression, it) }
        val target = IntArray(2)
        diamondsView?.getLocationInWindow(target)
        val flyAnimator = if (animate) view.createRewardSequenceAnimator(target) else null
        val steps = listOfNotNull(resultAnimator, flyAnimator)
        // When neither animator exists, nothing plays and onShown gets the animate flag at once.
        if (steps.isEmpty()) {
            onShown(animate)
            return
        }
        val set = AnimatorSet().apply { playSequentially(steps) }
        set.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // Only the set that is still current clears the field, so an old set ending cannot
                // drop a newer one.
                if (animator === set) animator = null
                if (!cancelled) onShown(animate)
            }
        })
        animator = set
        set.start()
        if (!animate) set.end()
    }

    fun hide() {
        animator?.cancel()
        animator = null
        shown = false
        voteView?.let {
            it.visibility = View.INVISIBLE
            it.finishView.visibility = View.INVISIBLE
        }
    }
}
