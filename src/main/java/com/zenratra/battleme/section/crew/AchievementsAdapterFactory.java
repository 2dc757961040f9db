/*
 * Supplies a new CrewAchievementsAdapter with stable ids turned on each time it is invoked. The
 * shared INSTANCE is the no-argument initializer that CrewFragment's lazy delegate calls once to
 * build its achievements adapter.
 */
package com.zenratra.battleme.section.crew;

import unnamed.CrewAchievementsAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AchievementsAdapterFactory extends Lambda<CrewAchievementsAdapter> implements Function0<CrewAchievementsAdapter> {
    public static final AchievementsAdapterFactory INSTANCE = new AchievementsAdapterFactory();

    public AchievementsAdapterFactory() {
        super(0);
    }

    @Override
    public final CrewAchievementsAdapter invoke() {
        CrewAchievementsAdapter crewAchievementsAdapter = new CrewAchievementsAdapter();
        crewAchievementsAdapter.setHasStableIds(true);
        return crewAchievementsAdapter;
    }
}
