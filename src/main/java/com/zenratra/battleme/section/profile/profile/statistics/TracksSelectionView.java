/*
 * Horizontal control that shows the chosen track's name and icon, or a locked get-premium prompt,
 * and opens a dropdown track list when tapped. The constructor inflates both the inline layout and
 * a detached popup layout holding a RecyclerView backed by TracksAdapter. On each tap,
 * TrackSelectionClickListener shows that popup view in a new PopupWindow and registers a
 * TrackPickHandler on the adapter. A pick returns through applyTrackSelection, which stores
 * selectedTrack, notifies the TrackSelectionListener and redraws the label and icon. setPremium
 * decides whether the prompt or the selection views are visible, and setTracks refills the list.
 */
package com.zenratra.battleme.section.profile.profile.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.Track;

import java.util.HashMap;
import java.util.List;

import unnamed.ImageLoader;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.TrackSelectionItem;
import unnamed.TracksAdapter;
import unnamed.ViewUtils;

public final class TracksSelectionView extends LinearLayout {
    /**
     * Shared by every popup opened from this view; its click listener is reset on each tap.
     */
    public final TracksAdapter adapter;
    /**
     * Inflated once without a parent and reused as the content of each new PopupWindow.
     */
    public final View popupView;
    /**
     * Lazy id-to-view map filled by findCachedView.
     */
    public HashMap viewCache;
    /**
     * Optional; invoked by the click listener when premium is false.
     */
    public Function0<Unit> onGetPremiumClicked;
    /**
     * Read by the click listener to choose between the premium callback and the popup.
     */
    public boolean premium;
    /**
     * Null means no specific track: either the all-tracks choice was picked or a fresh track list
     * was set.
     */
    public Track selectedTrack;
    /**
     * Optional; notified from applyTrackSelection.
     */
    public TrackSelectionListener trackListener;
    public final RecyclerView tracksList;

    /**
     * Static accessors that let TrackSelectionClickListener and TrackPickHandler reach the
     * adapter, the popup view and the selection logic.
     */
    public static final TracksAdapter access$getAdapter$p(TracksSelectionView view) {
        return view.adapter;
    }

    public static final View access$getPopupView$p(TracksSelectionView view) {
        return view.popupView;
    }

    public static final void access$applyTrackSelection(TracksSelectionView view, TrackSelectionItem trackItem) {
        view.applyTrackSelection(trackItem);
    }

    /**
     * Creates the map on first use and caches each lookup by id. A missing id stores null, so
     * later calls search again instead of returning a stale view.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final Function0<Unit> getOnGetPremiumClicked() {
        return this.onGetPremiumClicked;
    }

    public final boolean isPremium() {
        return this.premium;
    }

    public final Track getSelectedTrack() {
        return this.selectedTrack;
    }

    /**
     * An item with a null track stands for all tracks. In both branches the listener is notified
     * before the views change.
     */
    public final void applyTrackSelection(TrackSelectionItem trackItem) {
        if (trackItem.getTrack() == null) {
            this.selectedTrack = null;
            TrackSelectionListener listener = this.trackListener;
            if (listener != null) {
                listener.onSelectionCleared();
            }

            ((TextView)this.findCachedView(R.id.tvSelectedTrackName)).setText(R.string.all_tracks);
            ImageView trackIcon = (ImageView)this.findCachedView(R.id.ivTrackIcon);
            Intrinsics.checkNotNullExpressionValue(trackIcon, "ivTrackIcon");
            // INVISIBLE rather than GONE keeps the icon's space, so the label does not shift.
            trackIcon.setVisibility(View.INVISIBLE);
        } else {
            this.selectedTrack = trackItem.getTrack();
            TrackSelectionListener listener = this.trackListener;
            if (listener != null) {
                listener.onTrackSelected(trackItem.getTrack());
            }

            ImageView trackIcon = (ImageView)this.findCachedView(R.id.ivTrackIcon);
            Intrinsics.checkNotNullExpressionValue(trackIcon, "ivTrackIcon");
            trackIcon.setVisibility(View.VISIBLE);
            TextView trackName = (TextView)this.findCachedView(R.id.tvSelectedTrackName);
            Intrinsics.checkNotNullExpressionValue(trackName, "tvSelectedTrackName");
            trackName.setText((CharSequence)trackItem.getTrack().getName());
            Context context = this.getContext();
            ImageView iconView = (ImageView)this.findCachedView(R.id.ivTrackIcon);
            Intrinsics.checkNotNullExpressionValue(iconView, "ivTrackIcon");
            // Loads the track's image URL into the same icon view, using the ICON image section.
            ImageLoader.load$default(context, iconView, trackItem.getTrack().getImgUrl(), false, ImageSection.ICON, false, false, null, R.drawable.ic_micro_small, null, null, 1768, null);
        }
    }

    public final void setOnGetPremiumClicked(Function0<Unit> onGetPremiumClicked) {
        this.onGetPremiumClicked = onGetPremiumClicked;
    }

    /**
     * The premium prompt and the track name and icon are shown exclusively: premium shows the
     * selection views, otherwise the prompt.
     */
    public final void setPremium(boolean premium) {
        this.premium = premium;
        TextView tvGetPremium = (TextView)this.findCachedView(R.id.tvGetPremium);
        Intrinsics.checkNotNullExpressionValue(tvGetPremium, "tvGetPremium");
        // premium ^ true is the negation, so the prompt shows only without premium.
        ViewUtils.setVisible((View)tvGetPremium, this.premium ^ true);
        ImageView ivTrackIcon = (ImageView)this.findCachedView(R.id.ivTrackIcon);
        Intrinsics.checkNotNullExpressionValue(ivTrackIcon, "ivTrackIcon");
        ViewUtils.setVisible((View)ivTrackIcon, this.premium);
        TextView tvSelectedTrackName = (TextView)this.findCachedView(R.id.tvSelectedTrackName);
        Intrinsics.checkNotNullExpressionValue(tvSelectedTrackName, "tvSelectedTrackName");
        ViewUtils.setVisible((View)tvSelectedTrackName, this.premium);
    }

    public final void setTrackSelectionListener(TrackSelectionListener listener) {
        this.trackListener = listener;
    }

    /**
     * Clears selectedTrack without notifying the listener or changing the shown label, then hands
     * the list to the adapter.
     */
    public final void setTracks(List<? extends Track> tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        this.selectedTrack = null;
        this.adapter.setTracks(tracks);
    }

    public TracksSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // 0 is LinearLayout.HORIZONTAL, and the content hugs the end edge.
        this.setOrientation(0);
        this.setGravity(Gravity.END);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findCachedView can find them.
        layoutInflater.inflate(R.layout.view_track_selection, this, true);
        ((TextView)this.findCachedView(R.id.tvSelectedTrackName)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_all_tracks, 0);
        ((TextView)this.findCachedView(R.id.tvGetPremium)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_lock_small_gray, 0);
        // Null parent: this tree stays standalone until a PopupWindow hosts it.
        View inflatedPopup = layoutInflater.inflate(R.layout.track_selection_popup, null);
        Intrinsics.checkNotNullExpressionValue(inflatedPopup, "layoutInflater.inflate(R…ck_selection_popup, null)");
        this.popupView = inflatedPopup;
        View tracksView = this.popupView.findViewById(R.id.rvTracks);
        Intrinsics.checkNotNullExpressionValue(tracksView, "popupView.findViewById(R.id.rvTracks)");
        this.tracksList = (RecyclerView)tracksView;
        // Vertical list (1 is VERTICAL), not reversed.
        this.tracksList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        this.adapter = new TracksAdapter(context, null, 2, null);
        this.tracksList.setAdapter(this.adapter);
        ImageView trackIcon = (ImageView)this.findCachedView(R.id.ivTrackIcon);
        Intrinsics.checkNotNullExpressionValue(trackIcon, "ivTrackIcon");
        trackIcon.setClipToOutline(true);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
        // The top padding is half the small margin; for example, 16 px gives 16, 8, 16 and 16 for
        // left, top, right and bottom.
        this.popupView.setPadding(margin, margin / 2, margin, margin);
        // Registered last, once popupView and the adapter exist, because the listener uses both.
        this.setOnClickListener((View.OnClickListener)(new TrackSelectionClickListener(this)));
    }

    /**
     * Bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0; the marker is
     * ignored.
     */
    public TracksSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Mask 6 sets both bits, so attrs becomes null and defStyleAttr becomes 0.
     */
    public TracksSelectionView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Mask 4 keeps attrs and sets defStyleAttr to 0.
     */
    public TracksSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Receives either a concrete track or a cleared signal for the all-tracks choice.
     */
    public interface TrackSelectionListener {
        void onTrackSelected(Track track);

        void onSelectionCleared();
    }
}
