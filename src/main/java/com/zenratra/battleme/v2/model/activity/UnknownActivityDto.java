/*
 * ActivityDto whose isKnown() always returns false; it carries only an id, boxed to Integer for
 * ActivityDto, and a creation date that must be non-null.
 */
package com.zenratra.battleme.v2.model.activity;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class UnknownActivityDto extends ActivityDto {

    private final Date createdAt;

    @Override
    public boolean isKnown() {
        return false;
    }

    public UnknownActivityDto(int id, Date createdAt) {
        super(Integer.valueOf(id));
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        this.createdAt = createdAt;
    }

    @Override
    public Date getCreatedAt() {
        return this.createdAt;
    }
}
