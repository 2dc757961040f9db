/*
 * Shows the diamond count in a judge toolbar and, depending on the slot's ticket state, pulses
 * between that count and a ticket-available label. pollSlots fetches expert slots, and onSuccess
 * stores the result in SessionStatusHolder and refreshes the state. onComplete then reschedules
 * through computeNextPollDelay on a per-view main-thread handler. The pendingRequest flag is
 * cleared by stopPolling and on detach, which keeps a late response from rescheduling.
 */
package com.zenratra.battleme.section.expert.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.util.SessionStatusHolder
import com.zenratra.battleme.v2.model.expert.MyExpertSlot
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.ExpertSlotsInfo
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.android.synthetic.main.view_judge_toolbar_farming.view.*
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings2
import unnamed.ConnectivityUtils
import unnamed.Logger
import unnamed.ServerConfig
import unnamed.SubscriptionManager

class JudgeToolbarFarmingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * onComplete acts only while this is true, so stopping or detaching silences a response
     * already in flight.
     */
    private var pendingRequest: Boolean = false
    private var pulseAnimator: Animator? = null

    /**
     * The handler is created per view, so removeCallbacksAndMessages(null) clears only this view's
     * queued polls.
     */
    val mainHandler by lazy(mainHandlerProvider)

    fun pollSlots() {
        mainHandler.removeCallbacksAndMessages(null)
        // On this path scheduleNextPoll posts again only when no network is available, because
        // computeNextPollDelay returns null outside a session or without an interval, which ends
        // polling.
        if (!SessionStatusHolder.isInJudgeSession || SubscriptionManager.myConfig?.feedSlotsUpdateIntervalMs == null || !ConnectivityUtils.isNetworkAvailable(false)) {
            scheduleNextPoll()
        } else {
            pendingRequest = true
            WebApiManager.getWebApi().getExpertSlots(ServerConfig.instance.expert.getSlotsParam())
                    .enqueue(object : ApiCallback<ExpertSlotsInfo?>() {

                       override fun onComplete(isFromCache: Boolean) {
                           if (pendingRequest) {
                               // Reads the shared slotsInfo that onSuccess stores. Without our own
                               // slot polling ends; with one it reschedules only if a subscription
                               // config exists.
                               val mySlot = SessionStatusHolder.slotsInfo?.mySlot
                               if (mySlot == null) {
                                   pendingRequest = false
                               } else if (SubscriptionManager.myConfig != null) {
                                   scheduleNextPoll()
                               }
                           }
                       }

                       override fun onError(msg: ErrorResponse?, throwable: Throwable?) {
                           AnalyticsEvents.handleApiError(msg, throwable)
                       }

                       override fun onSuccess(data: ExpertSlotsInfo?, response: ApiResponse<ExpertSlotsInfo?>) {
                           SessionStatusHolder.slotsInfo = data
                           updateFarmingState(data)
                       }
                   })
        }
    }

    init {
        inflateLayout(context)
    }

    /**
     * Starts from the remaining farming time plus 300 ms while farming, otherwise 10000 ms. It
     * caps that at the interval, then floors it at 5000 ms, and the floor wins. Example: 2000
     * remaining gives 2300, raised to 5000; a 3000 interval also gives 5000.
     */
    fun computeNextPollDelay(): Long? {
        val nextPollDelay = if (SessionStatusHolder.isInJudgeSession && SubscriptionManager.myConfig?.feedSlotsUpdateIntervalMs != null) {
            val estimatedFarmingDuration = if (SessionStatusHolder.slotsInfo?.mySlot?.ticketState == MyExpertSlot.TicketState.FARMING) {
                SessionStatusHolder
                    .getRemainingTimeMs(SessionStatusHolder.SessionStatus.TICKET_FARMING)
                    ?.plus(300L)
            } else {
                null
            }

            (estimatedFarmingDuration ?: 10000L)
                    .coerceAtMost(SubscriptionManager.myConfig?.feedSlotsUpdateIntervalMs ?: 10000L)
                    .coerceAtLeast(5000L)
                    .also { Logger.log("slots next polling $it") }
        } else {
            Logger.log("slots no need next polling")
            null
        }
        return nextPollDelay
    }

    fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_judge_toolbar_farming, this, true)
        setDiamondsValue(AppSettings2.getDiamondsCount())

        if (!isInEditMode) {
            updateFarmingState(SessionStatusHolder.slotsInfo)
        }
    }

    private fun scheduleNextPoll() {
        mainHandler.removeCallbacksAndMessages(null)
        // A null delay leaves nothing queued, so the loop stops until pollSlots is called again.
        computeNextPollDelay()?.let {
            mainHandler.postDelayed({ pollSlots() }, it)
        }
    }

    fun stopPolling() {
        pendingRequest = false
        mainHandler.removeCallbacksAndMessages(null)
        resetAnimations()
    }

    fun setDiamondsValue(diamondsValue: Int) {
        tvDiamondsValue.text = diamondsValue.toString()
        // At zero the session title takes the count's place; INVISIBLE keeps layout space, so the
        // toolbar doesn't shift.
        if (diamondsValue == 0) {
            tvDiamondsValue.visibility = View.INVISIBLE
            tvJudgeSessionTitle.visibility = View.VISIBLE
        } else {
            tvDiamondsValue.visibility = View.VISIBLE
            tvJudgeSessionTitle.visibility = View.INVISIBLE
        }
    }

    private fun updateFarmingState(data: ExpertSlotsInfo?) {
        // A judge outside a session hides the view. Otherwise the pulse runs unless a judge's
        // ticket is not OWNING, so non-judges always see it.
        if (!SessionStatusHolder.isInJudgeSession && AppSettings2.isJudge()) {
            visibility = View.INVISIBLE
        } else {
            visibility = View.VISIBLE
            if (AppSettings2.isJudge() && SessionStatusHolder.slotsInfo?.mySlot?.ticketState != MyExpertSlot.TicketState.OWNING) {
                resetAnimations()
            } else {
                startTicketAnimation()
            }
        }
    }

    fun startTicketAnimation() {
        // Keeps a running pulse instead of restarting it on every refresh.
        if (pulseAnimator?.isRunning == true) {
            return
        }
        pulseAnimator?.cancel()

        tvTicketAvailable.alpha = 0f
        tvTicketAvailable.visibility = View.VISIBLE

        // The value runs -1 to 2 and back, 1500 ms each way. Clamping splits each pass into
        // roughly 500 ms of label only, 500 ms of cross-fade and 500 ms of count only. At 0.25 the
        // count shows at 0.25 alpha and the label at 0.75.
        pulseAnimator = ValueAnimator.ofFloat(-1f, 2f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                tvDiamondsValue.alpha = value.coerceIn(0f, 1f)
                tvJudgeSessionTitle.alpha = value.coerceIn(0f, 1f)
                tvTicketAvailable.alpha = (1f - value).coerceIn(0f, 1f)
            }

            duration = 1500
            start()
        }
    }

    fun resetAnimations() {
        pulseAnimator?.cancel()
        pulseAnimator = null

        // Restores full opacity so a cancel in mid-fade leaves nothing faded.
        tvTicketAvailable.visibility = View.INVISIBLE

        tvDiamondsValue.alpha = 1f
        tvJudgeSessionTitle.alpha = 1f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator and any queued poll, so neither outlives the view.
        pendingRequest = false
        resetAnimations()
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object
}
