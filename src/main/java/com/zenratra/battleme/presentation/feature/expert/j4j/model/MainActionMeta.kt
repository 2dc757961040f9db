/*
 * Holds the judge-for-judge main button's action key and enabled state, which create derives from
 * the configuration and the flags.
 */
package com.zenratra.battleme.presentation.feature.expert.j4j.model

/**
 * Written for the recovered code, whose copy was lost: the main button of the judge-for-judge
 * entry: the [action] it names and whether it may be pressed.
 */
data class MainActionMeta(val action: String, val isEnabled: Boolean) {

    companion object {
        /**
         * Used when no configured action is set. Example: create(DEFAULT_ACTION, null, true, true,
         * true, false, false) gives LETS_GO enabled, while loading or waiting set to true disables
         * it.
         */
        const val DEFAULT_ACTION = "LETS_GO"

        /**
         * The remote [configuredAction] replaces [defaultAction] when set. The button may be pressed
         * when judging is on for everyone ([globalEnabled]) and for the user ([userEnabled]), the
         * entry is [available], and nothing runs ([loading], [waiting]).
         */
        fun create(
            defaultAction: String,
            configuredAction: String?,
            globalEnabled: Boolean,
            userEnabled: Boolean,
            available: Boolean,
            loading: Boolean,
            waiting: Boolean
        ) = MainActionMeta(
            configuredAction ?: defaultAction,
            globalEnabled && userEnabled && available && !loading && !waiting
        )
    }
}
