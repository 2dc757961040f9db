/*
 * Activity entry whose lastDate defaults to today's date formatted by DateFormats.dateFormat, and
 * whose score defaults to zero.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import java.util.Date
import unnamed.DateFormats

data class Activity(
    val lastDate: String? = DateFormats.dateFormat.formatter().format(Date()),
    val score: Int? = 0
)
