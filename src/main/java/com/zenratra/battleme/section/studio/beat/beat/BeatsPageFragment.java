/*
 * Base of the beat list pages, one page per BeatTab, hosted by a parent fragment that acts as its
 * listener. onCreateView binds the header stub, the list and the empty-text view. onViewCreated
 * then pads the list when the host is MainTabActivity and makes the tab's empty text the list's
 * empty view. Clicks, openings, collection picks and favourite changes are passed up to the parent
 * when it implements BeatsPageListener, and are dropped otherwise. Each subclass supplies its tab,
 * which sets the empty text and the view model factory; BeatsPageFactory builds the concrete page
 * for a tab.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.HashMap;

import unnamed.AndroidUtils;
import unnamed.AppConfig;
import unnamed.BeatsPageListener;
import unnamed.BeatsPageViewModel;
import unnamed.BeatsPageViewModelBase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

public abstract class BeatsPageFragment extends BeatsListBaseFragment {
    /**
     * Map emptied by clearCachedViews; subclasses that cache views keep their own map and override
     * that method.
     */
    public HashMap viewCache128;
    /**
     * Shared instance used to turn a BeatTab into a new page.
     */
    public static final BeatsPageFactory Companion = new BeatsPageFactory(null);

    /**
     * Each tab holds a title string, an empty-list string and an icon drawable, where 0 means the
     * tab has no icon.
     */
    public enum BeatTab {
        /**
         * ALL uses the defaulting constructor, so the 0 passed for the icon is not used and the
         * mask decides the icon instead.
         */
        ALL(R.string.beats_tab_all, R.string.empty_view_beats_all, 0, 4, (DefaultConstructorMarker) null),
        FAVORITE(R.string.beats_tab_favorites, R.string.empty_view_beats_favorites, R.drawable.btn_beats_tab_favorites),
        LOCAL(R.string.beats_tab_added, R.string.empty_view_beats_custom, R.drawable.btn_beats_tab_uploaded);

        public final int titleRes;
        public final int emptyTextRes;
        public final int iconRes;

        private BeatTab(int titleRes2, int emptyTextRes2, int iconRes2) {
            this.titleRes = titleRes2;
            this.emptyTextRes = emptyTextRes2;
            this.iconRes = iconRes2;
        }

        /* synthetic */ BeatTab(int i, int i2, int i3, int i4, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 4 of the mask marks the icon as omitted: for ALL the mask is 4, 4 & 4 = 4 is
            // non-zero, so iconRes becomes 0; a mask of 0 would keep i3.
            this(i, i2, (i4 & 4) != 0 ? 0 : i3);
        }

        public final int getEmptyTextRes() {
            return this.emptyTextRes;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final int getTitleRes() {
            return this.titleRes;
        }
    }

    /**
     * Needs onCreateView to have run, because both views are bound there; before that the checks
     * throw UninitializedPropertyAccessException.
     */
    public final void setupEmptyView() {
        TextView textView = this.tvEmptyView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvEmptyView");
        }
        // The message comes from the subclass's tab, so each page shows its own empty text.
        textView.setText(getTabId().getEmptyTextRes());
        RecyclerViewWithEmptyView recyclerViewWithEmptyView = this.rvBeats;
        if (recyclerViewWithEmptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvBeats");
        }
        TextView textView2 = this.tvEmptyView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvEmptyView");
        }
        // From here on the list shows this text view in place of rows whenever it has no items.
        recyclerViewWithEmptyView.setEmptyView(textView2);
    }

    /**
     * Set only in onCreateView; the getters below throw UninitializedPropertyAccessException if
     * they are read earlier.
     */
    public RecyclerViewWithEmptyView rvBeats;
    public ViewStub viewStubHeader;
    /**
     * Read through getLayoutRes, which subclasses may override; any replacement layout must still
     * contain viewStubHeader, rvBeats and tvEmptyView.
     */
    public final int layoutRes = R.layout.fragment_beats_page;
    public TextView tvEmptyView;

    /**
     * The tab is used by setupEmptyView and createViewModel, so subclasses must be able to return
     * it during view creation.
     */
    public abstract BeatTab getTabId();

    @Override
    public RecyclerView getRecyclerView() {
        RecyclerViewWithEmptyView recyclerViewWithEmptyView = this.rvBeats;
        if (recyclerViewWithEmptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvBeats");
        }
        return recyclerViewWithEmptyView;
    }

    public final RecyclerViewWithEmptyView getRvBeats() {
        RecyclerViewWithEmptyView recyclerViewWithEmptyView = this.rvBeats;
        if (recyclerViewWithEmptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvBeats");
        }
        return recyclerViewWithEmptyView;
    }

    public final ViewStub getHeaderStub() {
        ViewStub viewStub = this.viewStubHeader;
        if (viewStub == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewStubHeader");
        }
        return viewStub;
    }

    @Override
    public BeatsPageViewModelBase createViewModel() {
        // The factory is given this page's tab, so the view model that BaseFragment fetches or
        // creates is built for that tab.
        return (BeatsPageViewModelBase) BaseFragment.getOrCreateActivityViewModel(this, BeatsPageViewModel.class, null, null, new BeatsPageViewModel.Factory(getTabId()), 6, null);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutRes(), container, false);
        View findViewById = view.findViewById(R.id.viewStubHeader);
        // Each check throws NullPointerException when the inflated layout lacks that id.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.viewStubHeader)");
        this.viewStubHeader = (ViewStub) findViewById;
        View findViewById2 = view.findViewById(R.id.rvBeats);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.rvBeats)");
        this.rvBeats = (RecyclerViewWithEmptyView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tvEmptyView);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.tvEmptyView)");
        this.tvEmptyView = (TextView) findViewById3;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Leave room for the player at the bottom of the main screen
        if (getLifecycleActivity() instanceof MainTabActivity) {
            RecyclerViewWithEmptyView recyclerViewWithEmptyView = this.rvBeats;
            if (recyclerViewWithEmptyView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvBeats");
            }
            applyListPadding(recyclerViewWithEmptyView);
        }
        // Runs after super.onViewCreated and after onCreateView has bound the views it uses.
        setupEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dispatches to the subclass's clearCachedViews when one is overridden.
        clearCachedViews();
    }

    public int getLayoutRes() {
        return this.layoutRes;
    }

    @Override
    public void onBeatClick(Beat beat, boolean clickAction) {
        BeatsPageListener beatsPageListener;
        // Only a clickAction on an easy-mix beat starts talk recording; every other case, e.g.
        // clickAction false with that same beat, hands a non-null beat to the parent's
        // onBeatPicked, and a null beat is dropped.
        if (!clickAction || beat == null || !beat.isEasyMix()) {
            Fragment parentFragment = getParentFragment();
            if (!(parentFragment instanceof BeatsPageListener)) {
                parentFragment = null;
            }
            beatsPageListener = (BeatsPageListener) parentFragment;
            if (beatsPageListener != null && beat != null) {
                beatsPageListener.onBeatPicked(beat);
                return;
            }
            return;
        }
        // The choice is recorded before the activity check, so it is recorded even when no
        // activity is attached and nothing is launched.
        AppConfig.onEasyMixBeatChosen(AppConfig.INSTANCE, false, 1, null);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        TalkRecordingActivity.Companion companion = TalkRecordingActivity.Companion;
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
            BattleMeIntent.startIntent(lifecycleActivity, TalkRecordingActivity.Companion.createIntent(companion, activity, beat, false, 4, null));
        }
    }

    @Override
    public void onBeatClicked(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        // A parent that is not a BeatsPageListener, or no parent at all, turns into null, so the
        // click is then dropped.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof BeatsPageListener)) {
            parentFragment = null;
        }
        BeatsPageListener beatsPageListener = (BeatsPageListener) parentFragment;
        if (beatsPageListener != null) {
            beatsPageListener.onBeatClicked(beat);
        }
    }

    @Override
    public void notifyBeatOpened(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        // Forwards to the parent's onBeatOpened under the same parent rule as onBeatClicked.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof BeatsPageListener)) {
            parentFragment = null;
        }
        BeatsPageListener beatsPageListener = (BeatsPageListener) parentFragment;
        if (beatsPageListener != null) {
            beatsPageListener.onBeatOpened(beat);
        }
    }

    @Override
    public void onCollectionSelected(BeatCollectionInfo beatCollection) {
        Intrinsics.checkNotNullParameter(beatCollection, "beatCollection");
        // Passes the picked collection up unchanged; without a listener parent nothing happens.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof BeatsPageListener)) {
            parentFragment = null;
        }
        BeatsPageListener beatsPageListener = (BeatsPageListener) parentFragment;
        if (beatsPageListener != null) {
            beatsPageListener.onCollectionSelected(beatCollection);
        }
    }

    /**
     * A favourite request of this page succeeded: the parent tells every page that follows the
     * mark. A parent that is not a BeatsPageListener drops it.
     */
    @Override
    public void onFavoriteChanged(Beat beat) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BeatsPageListener) {
            ((BeatsPageListener) parentFragment).onFavoriteChanged(beat);
        }
    }

    @Override
    public void notifyBeatSelected(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        // Also ends in the parent's onBeatOpened, the same callback that notifyBeatOpened uses.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof BeatsPageListener)) {
            parentFragment = null;
        }
        BeatsPageListener beatsPageListener = (BeatsPageListener) parentFragment;
        if (beatsPageListener != null) {
            beatsPageListener.onBeatOpened(beat);
        }
    }

    public final void applyListPadding(ViewGroup viewGroup) {
        // The bottom padding equals the player's height; with clipToPadding false, rows are still
        // drawn inside that padding while scrolling, and the last row can scroll clear of it.
        viewGroup.setPadding(0, 0, 0, AndroidUtils.getDimensionPixelSize(R.dimen.player_white_height));
        viewGroup.setClipToPadding(false);
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache128;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class BeatsPageFactory {
        public BeatsPageFactory() {
        }

        public /* synthetic */ BeatsPageFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Each call returns a new page for the tab; the default branch is reached only by a tab
         * that has no case here, and it throws NoWhenBranchMatchedException.
         */
        public final BeatsPageFragment create(BeatTab beatTabId) {
            Intrinsics.checkNotNullParameter(beatTabId, "beatTabId");
            switch (beatTabId) {
                case ALL:
                    return new AllBeatsPageFragment();
                case FAVORITE:
                    return new FavoriteBeatsPageFragment();
                case LOCAL:
                    return new LocalBeatsPageFragment();
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
