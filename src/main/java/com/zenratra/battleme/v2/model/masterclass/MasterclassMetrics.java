/*
 * Enumerates masterclass metric kinds; RECORDING is the only constant.
 */
package com.zenratra.battleme.v2.model.masterclass;

public enum MasterclassMetrics {
    RECORDING
}
