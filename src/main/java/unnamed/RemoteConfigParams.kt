/*
 * Paywall holds no state, so any new instance gives the same fixed period id.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the screens' remote parameters. No remote
 * configuration service is reached, so each parameter has its default.
 */
object RemoteConfigParams {

    class Paywall {
        /** The id of the plan period that the paywall selects first. */
        fun getDefaultPeriodId(): String = "P1W"
    }
}
