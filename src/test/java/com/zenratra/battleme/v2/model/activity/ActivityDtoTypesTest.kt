/*
 * Checks the code-to-class map that getAvailableDtos returns on ActivityDto.Companion. The first
 * test reads every static int constant of ActivityType by reflection. It requires the codes to be
 * unique and to equal the map's keys exactly, with UNKNOWN mapped to UnknownActivityDto, which
 * reports itself as not known. The second test builds one instance of each registered class by
 * reflection and requires its activityType to equal the key it is registered under.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import java.lang.reflect.Modifier
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The code-to-class map that the activity deserializer registers its subtypes from. */
class ActivityDtoTypesTest {

    private val dtos = ActivityDtoKt.getAvailableDtos(ActivityDto.Companion)

    @Test
    fun everyActivityTypeCodeHasOneClassAndUnknownFallsBack() {
        // Only static fields of primitive int type count as codes; other statics are ignored.
        val codes = ActivityType::class.java.declaredFields
            .filter { Modifier.isStatic(it.modifiers) && it.type == Int::class.javaPrimitiveType }
            .map { it.getInt(null) }
        assertEquals("codes are unique", codes.size, codes.toSet().size)
        assertEquals(codes.toSet(), dtos.keys)
        assertEquals(UnknownActivityDto::class.java, dtos[ActivityType.UNKNOWN])
        assertFalse(UnknownActivityDto(ActivityType.UNKNOWN, Date()).isKnown())
    }

    @Test
    fun everyClassReportsTheCodeItIsRegisteredUnder() {
        for ((code, type) in dtos) {
            // UnknownActivityDto is skipped here; its mapping is covered by the first test.
            if (type == UnknownActivityDto::class.java) continue
            // The class's simple name is the failure message, so a mismatch names the class.
            assertEquals(type.simpleName, code, (build(type) as ActivityDto).activityType)
        }
    }

    /** An instance made through the no-argument or else the widest constructor, with plain values. */
    private fun build(type: Class<*>): Any {
        // A parameter typed Feed gets a Track instance.
        if (type == Feed::class.java) return Track()
        // A no-argument constructor is preferred; otherwise the non-synthetic one with the most
        // parameters is used. The !! fails the test when a class has no public constructor.
        val constructor = type.constructors.firstOrNull { it.parameterCount == 0 }
            ?: type.constructors.filter { !it.isSynthetic }.maxByOrNull { it.parameterCount }!!
        val args = constructor.parameterTypes.map { p ->
            when (p) {
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                Boolean::class.javaPrimitiveType -> false
                java.lang.Integer::class.java -> 0
                java.lang.Long::class.java -> 0L
                java.lang.Boolean::class.java -> false
                String::class.java -> "x"
                Date::class.java -> Date(0)
                List::class.java -> emptyList<Any>()
                else -> if (p.isEnum) p.enumConstants[0] else build(p)
            }
        }
        return constructor.newInstance(*args.toTypedArray())
    }
}
