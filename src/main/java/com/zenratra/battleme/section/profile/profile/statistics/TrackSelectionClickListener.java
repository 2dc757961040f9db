/*
 * Handles taps on a TracksSelectionView. Without premium it runs the optional get-premium
 * callback; with premium it opens a dropdown popup listing tracks, and picks from that popup flow
 * back through TrackPickHandler.
 */
package com.zenratra.battleme.section.profile.profile.statistics;

import android.view.View;
import android.widget.PopupWindow;

import com.zenratra.battleme.R;

import unnamed.AndroidUtils;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class TrackSelectionClickListener implements View.OnClickListener {
    public final TracksSelectionView this$0;

    public TrackSelectionClickListener(TracksSelectionView view) {
        this.this$0 = view;
    }

    @Override
    public final void onClick(View it) {
        // Without premium no popup opens, and a null callback makes the tap do nothing.
        if (!this.this$0.isPremium()) {
            Function0<Unit> onGetPremiumClicked = this.this$0.getOnGetPremiumClicked();
            if (onGetPremiumClicked != null) {
                onGetPremiumClicked.invoke();
            }

        } else {
            PopupWindow popupWindow = new PopupWindow(TracksSelectionView.access$getPopupView$p(this.this$0));
            // Half the first element of the screen-size pair; for example, 1080 gives 540.
            popupWindow.setWidth(((Number) AndroidUtils.INSTANCE.getScreenSize().getFirst()).intValue() / 2);
            popupWindow.setHeight(this.this$0.getResources().getDimensionPixelSize(R.dimen.track_selection_popup_height));
            // Outside-touchable plus focusable lets a tap outside the popup, or the back key,
            // close it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Replaces the adapter's listener on every tap, so a pick always dismisses the newest
            // popup.
            TracksSelectionView.access$getAdapter$p(this.this$0).setOnTrackClickListener(new TrackPickHandler(popupWindow, this));
            try {
                // Any exception while showing is swallowed, and the tap then has no visible
                // effect.
                popupWindow.showAsDropDown(this.this$0);
            } catch (Exception ignored) {
            }
        }
    }
}
