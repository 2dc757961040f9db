/*
 * The shared base of activity-feed entries. Subclasses supply createdAt and may override
 * activityClass, which bundles the icon, message and right-hand parts a row is built from. They
 * may also override the collapsing line count and isKnown.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import java.util.Date

/**
 * Base of every activity item; activityType holds the integer code from ActivityType, and null is
 * allowed.
 */
// With no argument the type falls back to -1, which matches no ActivityType constant, so the
// no-argument constructor yields type -1, not null.
abstract class ActivityDto(var activityType: Int? = -1) {

    // Fallback appearance for subclasses that do not override: a red oval icon, no message and
    // nothing on the right.
    open val activityClass: ActivityClass<*>
        get() = SpecActivityClass<ActivityDto>(IconAvatarSpec(R.drawable.bg_oval_red), NoMessage.INSTANCE, NoneRight(), null, null)

    abstract val createdAt: Date

    // -1 leaves the text uncollapsed; CommentReplyActivityDto overrides this with 5.
    open val textCollapsingMaxLines: Int
        get() = -1

    /**
     * Every subclass that does not override this counts as known.
     */
    open fun isKnown(): Boolean = true

    /**
     * Empty, but it lets extension functions be declared on ActivityDto.Companion.
     */
    companion object
}
