/*
 * Turns an effect item into its display name by looking up the string resource of the item's
 * preset; the shared stateless instance serves as the name formatter when effect lists are joined
 * into text.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import com.zenratra.battleme.section.studio.model.FxItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.ResourceHelper;

public final class EffectNameFormatter extends Lambda<CharSequence> implements Function1<FxItem, CharSequence> {

    public static final EffectNameFormatter INSTANCE = new EffectNameFormatter();

    public EffectNameFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(FxItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return ResourceHelper.getString(it.getPreset().getNameRes());
    }
}
