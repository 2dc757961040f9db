/*
 * Source-only annotation whose constants number the week, month and year periods.
 */
package com.zenratra.battleme.domain.model.shop

@Retention(AnnotationRetention.SOURCE)
annotation class Resolution {
    companion object {
        const val WEEK = 0
        const val MONTH = 1
        const val YEAR = 2
    }
}
