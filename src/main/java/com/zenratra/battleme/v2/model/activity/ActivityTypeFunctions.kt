/*
 * Four generic wrappers that build the right-hand and message specs of activity rows. T is
 * inferred at the call site, so each spec is typed for the caller's ActivityDto subclass without a
 * cast.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.news.Feed

// The top-level functions that the Kotlin callers name; each hands on to its Java twin in
// ActivityTypeKt, whose static methods Kotlin can't call without the class name.

fun <T : ActivityDto> BattleSpec(battle: Battle): RightSpec<T> = ActivityTypeKt.BattleSpec(battle)

fun <T : ActivityDto> Square(item: Feed): RightSpec<T> = ActivityTypeKt.Square(item)

fun <T : ActivityDto> singular(res: Int): Singular<T> = ActivityTypeKt.singular(res)

fun <T : ActivityDto> singular(res: Int, nameFormatArgs: (T) -> List<Any?>): Singular<T> = ActivityTypeKt.singular(res, nameFormatArgs)
