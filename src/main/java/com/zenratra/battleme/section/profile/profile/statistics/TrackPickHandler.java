/*
 * Callback handed to the tracks adapter for one open popup. When a track row is picked, it applies
 * that item to the TracksSelectionView behind the click listener, then dismisses the popup it was
 * created with.
 */
package com.zenratra.battleme.section.profile.profile.statistics;

import android.widget.PopupWindow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.TrackSelectionItem;
import kotlin.jvm.internal.Lambda;

public final class TrackPickHandler extends Lambda implements Function1 {
    public final PopupWindow $popupWindow;
    public final TrackSelectionClickListener this$0;

    public final void onTrackPicked(TrackSelectionItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        TracksSelectionView.access$applyTrackSelection(this.this$0.this$0, it);
        this.$popupWindow.dismiss();
    }

    @Override
    public Object invoke(Object item) {
        // Function1 entry point. It casts the argument, so anything other than a
        // TrackSelectionItem throws ClassCastException, and it returns Unit.
        this.onTrackPicked((TrackSelectionItem) item);
        return Unit.INSTANCE;
    }

    public TrackPickHandler(PopupWindow popupWindow, TrackSelectionClickListener clickListener) {
        // Arity 1 for the Lambda base.
        super(1);
        this.$popupWindow = popupWindow;
        this.this$0 = clickListener;
    }
}
