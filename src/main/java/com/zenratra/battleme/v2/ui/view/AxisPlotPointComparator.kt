/*
 * Orders DataPoint values by x ascending through compareValues. AxisPlot sorts config points with
 * it.
 */
package com.zenratra.battleme.v2.ui.view

import java.util.Comparator
import unnamed.DataPoint

class AxisPlotPointComparator : Comparator<DataPoint> {

    override fun compare(object1: DataPoint, object2: DataPoint): Int {
        return compareValues(object1.x, object2.x)
    }
}
