/*
 * Supplies a section height as a fraction of the display height, as the no-argument function
 * behind the lazy DiscoveryFragment.sectionHeight.
 */
package com.zenratra.battleme.section.discovery;

import unnamed.AndroidUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SectionHeightFunction extends Lambda implements Function0 {
    public static final SectionHeightFunction INSTANCE = new SectionHeightFunction();

    public SectionHeightFunction() {
        super(0);
    }

    // Display height divided by 2.3
    public final int calculate() {
        // The int cast truncates: a 1920 px height gives about 834.78, which becomes 834.
        return (int)(((Number)AndroidUtils.INSTANCE.display().height()).floatValue() / 2.3F);
    }

    @Override
    public Object invoke() {
        return this.calculate();
    }
}
