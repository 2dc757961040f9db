/*
 * Names a masterclass metric, defaulting to the RECORDING entry's name.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.v2.model.masterclass.MasterclassMetrics

data class MasterclassMetricsRequest(
        val name: String = MasterclassMetrics.RECORDING.name,
)
