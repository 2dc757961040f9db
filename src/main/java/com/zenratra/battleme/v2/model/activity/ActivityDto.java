package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.R;

import java.util.Date;

import unnamed.Jj;

/**
 * Base of every activity item; activityType holds the integer code from ActivityType, and null is
 * allowed.
 */
public abstract class ActivityDto {

    public static final Companion Companion = new Companion(null);

    private Integer activityType;

    public ActivityDto() {
        this(null, 1, null);
    }

    public ActivityDto(Integer num) {
        this.activityType = num;
    }

    // Set bits of mask mark arguments that fall back to their default value.
    public ActivityDto(Integer num, int mask, Jj marker) {
        // With bit 1 set the type falls back to -1, which matches no ActivityType constant, so the
        // no-argument constructor yields type -1, not null.
        this((mask & 1) != 0 ? Integer.valueOf(-1) : num);
    }

    public ActivityClass<?> getActivityClass() {
        // Fallback appearance for subclasses that do not override: a red oval icon, no message and
        // nothing on the right.
        return new SpecActivityClass<>(new IconAvatarSpec(R.drawable.bg_oval_red), NoMessage.INSTANCE, new NoneRight<>(), null, null, 24, null);
    }

    public Integer getActivityType() {
        return this.activityType;
    }

    public abstract Date getCreatedAt();

    public int getTextCollapsingMaxLines() {
        // -1 leaves the text uncollapsed; CommentReplyActivityDto overrides this with 5.
        return -1;
    }

    public boolean isKnown() {
        return true;
    }

    public void setActivityType(Integer num) {
        this.activityType = num;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(Jj marker) {
            this();
        }
    }
}
