/*
 * Shows how the user's three scores compare with the moderator vote, then animates the rewards
 * earned. Every view is looked up by id through findCachedView, which stores each lookup. The
 * factory methods build animators but also change view state while building them (text, alpha,
 * visibility, progress). Calls must therefore follow an order: resetRewardViews clears the screen,
 * createResultAnimator fills bars and sets reward texts or reveals the complimentary container,
 * and createRewardSequenceAnimator then reads that state to decide which labels fly.
 * createDeliveryBarAnimator is a separate animator that fills only the delivery row and hides the
 * other rows until it is cancelled.
 */
package com.zenratra.battleme.section.expert.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.expert.JudgeTrackResult
import com.zenratra.battleme.v2.model.rest.response.JudgeCommentResultResponse

class JudgesCommunityVoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Map from view id to the view found for it, created lazily and filled only by findCachedView.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looked up once, on first access, through the cache.
     */
    val finishView: TextView by lazy { findCachedView(R.id.tvComparisonFinish) as TextView }

    init {
        // Inflates with this layout as the parent, so findViewById on this view reaches every id
        // that the methods below use.
        LayoutInflater.from(context).inflate(R.layout.layout_judges_community_comparison, this, true)
        init(context)
    }

    fun init(context: Context) {

    }

    /**
     * Returns the view for an id, searching the hierarchy only on the first request for that id
     * and reusing the stored result afterwards, so a view swapped into the layout later would not
     * be seen.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        // The map is non-null here because the check above creates it.
        return viewCache!!.getOrPut(id, { findViewById(id) })
    }

    /**
     * Returns every reward label to an unmoved, fully opaque, empty state, hides the complimentary
     * container and empties the three community bars, undoing what the result and fly animators
     * leave behind. The empty text and hidden container matter: createRewardFlyAnimator skips
     * labels with no text, and createRewardSequenceAnimator takes the per-category branch when the
     * container is hidden.
     */
    fun resetRewardViews() {
        (findCachedView(R.id.tvRewardValueBars) as TextView).apply {
            alpha = 1f
            translationX = 0f
            translationY = 0f
            text = null
        }
        (findCachedView(R.id.tvRewardValueBarsShadow) as TextView).text = null

        (findCachedView(R.id.tvRewardValueDelivery) as TextView).apply {
            alpha = 1f
            translationX = 0f
            translationY = 0f
            text = null
        }
        (findCachedView(R.id.tvRewardValueDeliveryShadow) as TextView).text = null

        (findCachedView(R.id.tvRewardValueImpression) as TextView).apply {
            alpha = 1f
            translationX = 0f
            translationY = 0f
            text = null
        }
        (findCachedView(R.id.tvRewardValueImpressionShadow) as TextView).text = null

        (findCachedView(R.id.containerRewardComplimentary) as ConstraintLayout).visibility = View.INVISIBLE
        (findCachedView(R.id.tvRewardComplimentaryValue) as TextView).apply {
            alpha = 1f
            translationX = 0f
            translationY = 0f
            text = null
        }
        (findCachedView(R.id.tvRewardComplimentaryValueShadow) as TextView).text = null

        (findCachedView(R.id.seekBarComparisonBarsCommunity) as ProgressBar).progress = 0
        (findCachedView(R.id.seekBarComparisonDeliveryCommunity) as ProgressBar).progress = 0
        (findCachedView(R.id.seekBarComparisonImpressionCommunity) as ProgressBar).progress = 0
    }

    /**
     * Builds an animator that fills the delivery row in two stages, and hides the other rows and
     * the swipe hint while it runs; the caller sets duration and repeat and starts it.
     */
    fun createDeliveryBarAnimator(): ValueAnimator {
        (findCachedView(R.id.tvComparisonSwipeToNext) as TextView).visibility = View.INVISIBLE
        (findCachedView(R.id.containerComparisonBars) as ConstraintLayout).visibility = View.INVISIBLE
        (findCachedView(R.id.containerComparisonImpression) as ConstraintLayout).visibility = View.INVISIBLE

        // Point in the animated range where the user bar stops and the community bar begins; with
        // max 100 this is 75 (integer division).
        val barsMaxValue = (findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar).max * 3 / 4

        // The range covers both stages: with max 100 it runs from 0 to 175, the first 75 units on
        // the user bar and the remaining 100 on the community bar.
        val animatorJudge = ValueAnimator.ofFloat(0f, (barsMaxValue + (findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar).max).toFloat()).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                // Below the split the user bar takes the value; above it the community bar gets
                // the remainder, so value 100 gives community progress 25 and the end value 175
                // gives 100.
                if (value < barsMaxValue) {
                    (findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar).progress = value.toInt()
                } else {
                    (findCachedView(R.id.seekBarComparisonDeliveryCommunity) as ProgressBar).progress = value.toInt() - barsMaxValue
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // Cancelling brings back the rows and the hint that were hidden at build time.
                override fun onAnimationCancel(animation: Animator) {
                    (findCachedView(R.id.containerComparisonBars) as ConstraintLayout).visibility = View.VISIBLE
                    (findCachedView(R.id.containerComparisonImpression) as ConstraintLayout).visibility = View.VISIBLE
                    (findCachedView(R.id.tvComparisonSwipeToNext) as TextView).visibility = View.VISIBLE
                }

                // Empties both bars so that each repeat refills them from zero.
                override fun onAnimationRepeat(animation: Animator) {
                    (findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar).progress = 0
                    (findCachedView(R.id.seekBarComparisonDeliveryCommunity) as ProgressBar).progress = 0
                }
            })
        }

        return animatorJudge
    }

    /**
     * Makes the complimentary container visible but transparent at once, before the returned
     * animator starts; createRewardSequenceAnimator relies on that visibility.
     */
    fun createRewardComplimentaryFadeIn(): Animator {
        (findCachedView(R.id.containerRewardComplimentary) as ConstraintLayout).alpha = 0f
        (findCachedView(R.id.containerRewardComplimentary) as ConstraintLayout).visibility = View.VISIBLE

        return ObjectAnimator.ofFloat(findCachedView(R.id.containerRewardComplimentary) as ConstraintLayout, "alpha", 0f, 1f)
    }

    /**
     * Sets the user bar at once from createdByVoteValue and returns an animator that grows the
     * judge bar from zero to the score's share. Both values are on a 0 to 10 scale, and null
     * counts as 0. Example: score 7.5 with max 100 gives target progress 75, and vote 4 gives user
     * progress 40.
     */
    fun createBarFillAnimator(score: JudgeTrackResult.CommunityComparisonScore?,
                                              createdByVoteValue: Float?,
                                              seekBarMy: ProgressBar,
                                              seekBarJudge: ProgressBar): Animator {
        val fullHitValue = score?.score ?: 0f
        val fullValueProgress = (fullHitValue / 10f * seekBarJudge.max).toInt()
        seekBarMy.progress = ((createdByVoteValue ?: 0f) / 10f * seekBarMy.max).toInt()
        seekBarJudge.progress = 0
        // Animates the property by name, through the bar's setProgress.
        return ObjectAnimator.ofInt(seekBarJudge, "progress", 0, fullValueProgress)
    }

    /**
     * Returns a pulse only for a HIT score and null otherwise, so callers can drop it. The value
     * runs from 0 to the first bar's height and back once, pushing the two bars' parents apart and
     * together again through BarTranslateListener.
     */
    fun createHitPulseAnimator(score: JudgeTrackResult.CommunityComparisonScore?, progressBar1: ProgressBar, progressBar2: ProgressBar): Animator? {
        return if (score?.hit == JudgeTrackResult.Hit.HIT) {
            // Height is read when the animator is built, so the bar must already be laid out for
            // the pulse to move anything.
            ValueAnimator.ofFloat(0f, progressBar1.height.toFloat()).apply {
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener(BarTranslateListener(progressBar1, progressBar2))
            }
        } else {
            null
        }
    }

    fun createRewardValueAnimator(tvValue: TextView, shadowValue:  TextView, rewardValue: Float): Animator? {
        // Whole values drop the decimal: 2.0 shows as +2, while 2.5 stays +2.5.
        val rewardValueStr = if (rewardValue % 1 == 0f) rewardValue.toInt().toString() else rewardValue.toString()
        // Zero or negative rewards show nothing and get no animator.
        val valueToShow = if (rewardValue > 0) "+$rewardValueStr" else null

        val animator = if (valueToShow != null) {
            // Both labels start invisible so that RewardFadeListener's fade begins from nothing.
            tvValue.alpha = 0f
            shadowValue.alpha = 0f

            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener(RewardFadeListener(tvValue, shadowValue))
            }
        } else {
            null
        }

        // Written even when null, which clears text from an earlier run; createRewardFlyAnimator
        // later uses empty text to skip this label.
        tvValue.text = valueToShow
        shadowValue.text = valueToShow
        return animator
    }

    /**
     * Returns an animator that moves a reward label toward a window position, or null when the
     * label is empty.
     */
    fun createRewardFlyAnimator(view: TextView, animateRewardScreenPositionTo: IntArray): Animator? {
        return if (view.text.isNotEmpty()) {
            val rewardLocation = IntArray(2)
            // Position is read at build time in window coordinates, so the target must also be in
            // window coordinates and the label must be laid out and not yet translated.
            view.getLocationInWindow(rewardLocation)

            // measure the flight from the view's right edge
            rewardLocation[0] += view.width

            // Translation shifts the whole label by the gap from its right edge to the target:
            // left 100, width 50 and target x 500 give translationX 350, which puts the right edge
            // on the target.
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, "translationX", 0f, animateRewardScreenPositionTo[0] - rewardLocation[0].toFloat()),
                    ObjectAnimator.ofFloat(view, "translationY", 0f, animateRewardScreenPositionTo[1] - rewardLocation[1].toFloat())
                )
                // Hides the label when its flight ends.
                addListener(RewardHideListener(view, animateRewardScreenPositionTo, rewardLocation))
            }
        } else {
            null
        }
    }

    /**
     * Builds the full result animation and plays it step by step. A positive substituteReward
     * takes a separate path with no bar comparison. Otherwise each of the three categories adds a
     * bar fill, an optional hit pulse and an optional reward fade.
     */
    fun createResultAnimator(createdByVoteValue: Float?,
                                     deliveryValue: Float?,
                                     expressionValue: Float?,
                                     resultResponse: JudgeCommentResultResponse): Animator? {
        // Substitute path: the user bars are set at once, then the complimentary container fades
        // in, followed by its reward value.
        val comparisonResult = if (resultResponse.substituteReward > 0) {
            (findCachedView(R.id.seekBarComparisonBarsMy) as ProgressBar).progress = (((createdByVoteValue ?: 0f) / 10f) * (findCachedView(R.id.seekBarComparisonBarsMy) as ProgressBar).max).toInt()
            (findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar).progress = (((createdByVoteValue ?: 0f) / 10f) * (findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar).max).toInt()
            (findCachedView(R.id.seekBarComparisonImpressionMy) as ProgressBar).progress = (((createdByVoteValue ?: 0f) / 10f) * (findCachedView(R.id.seekBarComparisonImpressionMy) as ProgressBar).max).toInt()

            // Called for its side effect as well: the container becomes visible now, not when the
            // animation reaches it.
            val animatorComplimentary = createRewardComplimentaryFadeIn()
            val fadeInAnimatorReward = createRewardValueAnimator(findCachedView(R.id.tvRewardComplimentaryValue) as TextView, findCachedView(R.id.tvRewardComplimentaryValueShadow) as TextView, resultResponse.substituteReward)
                ?.apply {
                    startDelay = 300
                    duration = 500
                }

            listOf(
                animatorComplimentary,
                fadeInAnimatorReward
            )
        } else {
            // Each category's own moderator score, reward and hit flag drive its animators; a null
            // vote leaves every judge bar empty and every reward hidden.
            val vote = resultResponse.moderatorVote
            listOf(
                // Bars
                createBarFillAnimator(
                    vote?.bars,
                    createdByVoteValue,
                    findCachedView(R.id.seekBarComparisonBarsMy) as ProgressBar,
                    findCachedView(R.id.seekBarComparisonBarsCommunity) as ProgressBar
                ).apply {
                    duration = 400
                },
                createHitPulseAnimator(
                    vote?.bars,
                    findCachedView(R.id.seekBarComparisonBarsMy) as ProgressBar,
                    findCachedView(R.id.seekBarComparisonBarsCommunity) as ProgressBar
                )?.apply {
                    startDelay = 300
                    duration = 400
                },
                createRewardValueAnimator(findCachedView(R.id.tvRewardValueBars) as TextView, findCachedView(R.id.tvRewardValueBarsShadow) as TextView, vote?.bars?.reward ?: 0f)?.apply {
                    startDelay = 300
                    duration = 400
                },
                // Delivery
                createBarFillAnimator(
                    vote?.delivery,
                    deliveryValue,
                    findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar,
                    findCachedView(R.id.seekBarComparisonDeliveryCommunity) as ProgressBar
                ).apply {
                    // In a sequential set each delay counts from the end of the previous step.
                    startDelay = 200
                    duration = 400
                },
                createHitPulseAnimator(
                    vote?.delivery,
                    findCachedView(R.id.seekBarComparisonDeliveryMy) as ProgressBar,
                    findCachedView(R.id.seekBarComparisonDeliveryCommunity) as ProgressBar
                )?.apply {
                    startDelay = 300
                    duration = 400
                },
                createRewardValueAnimator(findCachedView(R.id.tvRewardValueDelivery) as TextView, findCachedView(R.id.tvRewardValueDeliveryShadow) as TextView, vote?.delivery?.reward ?: 0f)?.apply {
                    startDelay = 300
                    duration = 400
                },
                // Impression
                createBarFillAnimator(
                    vote?.impression,
                    expressionValue,
                    findCachedView(R.id.seekBarComparisonImpressionMy) as ProgressBar,
                    findCachedView(R.id.seekBarComparisonImpressionCommunity) as ProgressBar)
                    .apply {
                        startDelay = 200
                        duration = 400
                    },
                createHitPulseAnimator(
                    vote?.impression,
                    findCachedView(R.id.seekBarComparisonImpressionMy) as ProgressBar,
                    findCachedView(R.id.seekBarComparisonImpressionCommunity) as ProgressBar
                )?.apply {
                    startDelay = 300
                    duration = 400
                },
                createRewardValueAnimator(findCachedView(R.id.tvRewardValueImpression) as TextView, findCachedView(R.id.tvRewardValueImpressionShadow) as TextView, vote?.impression?.reward ?: 0f)?.apply {
                    startDelay = 300
                    duration = 400
                }
            )
        }.filterNotNull()

        // Pulses and rewards that do not apply were null and were dropped by filterNotNull, so the
        // sequence holds only steps that show something.
        return if (comparisonResult.isEmpty()) {
            null
        } else {
            AnimatorSet().apply {
                playSequentially(comparisonResult)
            }
        }
    }

    /**
     * Builds the flight of the reward labels to one target. Which labels fly depends on state left
     * by createResultAnimator: if the complimentary container is visible only its value flies;
     * otherwise the three category values fly.
     */
    fun createRewardSequenceAnimator(animateRewardScreenPositionTo: IntArray): Animator? {
        val animatorList = if ((findCachedView(R.id.containerRewardComplimentary) as ConstraintLayout).visibility == View.VISIBLE) {
            listOf(
                createRewardFlyAnimator(
                    findCachedView(R.id.tvRewardComplimentaryValue) as TextView,
                    animateRewardScreenPositionTo
                )
            )
        } else {
            listOf(
                createRewardFlyAnimator(
                    findCachedView(R.id.tvRewardValueBars) as TextView,
                    animateRewardScreenPositionTo
                ),
                createRewardFlyAnimator(
                    findCachedView(R.id.tvRewardValueDelivery) as TextView,
                    animateRewardScreenPositionTo
                ),
                createRewardFlyAnimator(
                    findCachedView(R.id.tvRewardValueImpression) as TextView,
                    animateRewardScreenPositionTo
                )
            )
        }.filterNotNull()
        // Labels with no text were dropped, so null means there is nothing to fly.
        return if (animatorList.isEmpty()) {
            null
        } else {
            AnimatorSet().apply {
                // All labels fly at once; the duration set here also applies to every child
                // animator and replaces theirs.
                playTogether(animatorList)
                startDelay = 500
                duration = 500
            }
        }
    }

    /**
     * Turns clipping off or on for the view and every ancestor up to the root, so pulsing bars and
     * flying labels can draw outside their parents' bounds. This also changes views outside this
     * layout.
     */
    fun setClipRecursively(view: View, clip: Boolean) {
        if (view is ViewGroup) {
            view.clipChildren = clip
            view.clipToPadding = clip
        }

        (view.parent as? View)?.let {
            setClipRecursively(it, clip)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Parents are set only once the view is attached, so here the walk up the tree reaches the
        // real ancestors.
        setClipRecursively(this, false)
    }
}
