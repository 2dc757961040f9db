/*
 * Base for a drafts page: it builds a refreshable list with an empty-state view, loads drafts on a
 * background executor and posts them back to the main thread, and deletes drafts after
 * confirmation. Subclasses supply the adapter, section, empty text and loader, and the section
 * decides when data reloads and which analytics keys are used. onCreateView has to run before
 * reloadData or removeDraft, since it sets the binding, the UI handler and the adapter they use.
 * Factory.create builds the lyrics or media page with the ARG_USE_FOR_SOMETHING argument.
 */
package com.zenratra.battleme.section.draft;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Analytics;
import unnamed.DatabaseManager;
import unnamed.DialogListener;
import unnamed.DialogUtil;
import unnamed.DraftAction;
import unnamed.DraftsAdapter;
import unnamed.FragmentDraftsPageBinding;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DraftsPageFragment extends BillingFragment {

    public static final Factory factory = new Factory(null);

    public HashMap viewCache;

    public FragmentDraftsPageBinding mBinding;

    public Handler uiHandler;

    public DraftsAdapter adapter;

    /**
     * Each fragment instance gets its own cached thread pool, and each reloadData call submits one
     * task to it.
     */
    public final ExecutorService executor;

    public String title;

    public DraftsPageFragment() {
        ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
        this.executor = newCachedThreadPool;
    }

    /**
     * Static accessor so the nested Runnable in reloadData can reach the binding.
     */
    public static final FragmentDraftsPageBinding getBinding(DraftsPageFragment fragment) {
        return fragment.mBinding;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public abstract DraftsAdapter createAdapter();

    public abstract DraftSection getDraftSection();

    public abstract String getEmptyText();

    public final DraftsAdapter getAdapter() {
        return this.adapter;
    }

    public final ExecutorService getExecutor() {
        return this.executor;
    }

    public String getTitle() {
        return this.title;
    }

    public final Handler getUiHandler() {
        return this.uiHandler;
    }

    public abstract List<DraftItem> loadDrafts();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPageVisible(boolean firstTime) {
        super.onPageVisible(firstTime);
        trackTimeActive(true);
        // The lyrics page reloads only the first time it becomes visible. The media page reloads
        // in onResume instead.
        if (getDraftSection() == DraftSection.LYRICS && firstTime) {
            reloadData();
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        trackTimeActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The media page reloads on every resume even while hidden, and other sections reload only
        // when visible to the user.
        if (isVisibleToUser() || getDraftSection() == DraftSection.MEDIA) {
            reloadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root is not attached here (false) because the fragment manager attaches the returned
        // view. setupViews needs mBinding, so it runs after the binding is set.
        FragmentDraftsPageBinding binding = FragmentDraftsPageBinding.inflate(inflater, container, false);
        this.mBinding = binding;
        // A no-argument Handler binds to the looper of the thread that creates it. Here that is
        // the main thread, so posts from the executor land on the UI thread.
        this.uiHandler = new Handler();
        setupViews();
        return this.mBinding.getRoot();
    }

    public final void reloadData() {
        SwipeRefreshLayout refreshLayout = this.mBinding.viewSwipeRefreshLayout;
        // The spinner turns on at once, and only the posted UI task turns it off.
        refreshLayout.setRefreshing(true);
        this.executor.submit(new Runnable() {
            @Override
            public final void run() {
                List<DraftItem> drafts = DraftsPageFragment.this.loadDrafts();
                // If the fragment was removed while loading, the result is dropped and nothing is
                // posted.
                if (DraftsPageFragment.this.isAdded()) {
                    DraftsPageFragment.this.getUiHandler().post(new Runnable() {
                        @Override
                        public final void run() {
                            DraftsPageFragment.this.updateData(drafts, true);
                            SwipeRefreshLayout swipeRefreshLayout = DraftsPageFragment.getBinding(DraftsPageFragment.this).viewSwipeRefreshLayout;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    public final void setupViews() {
        SwipeRefreshLayout refreshLayout = this.mBinding.viewSwipeRefreshLayout;
        // The pull-to-refresh gesture is off, so the layout serves only as the loading spinner for
        // reloadData.
        refreshLayout.setEnabled(false);
        TextView emptyView = this.mBinding.tvEmptyView;
        emptyView.setText(getEmptyText());
        RecyclerViewWithEmptyView recyclerViewWithEmptyView = this.mBinding.rvData;
        recyclerViewWithEmptyView.setEmptyView(this.mBinding.tvEmptyView);
        // A new adapter is created each time the view is built, so a recreated view starts with an
        // empty adapter until reloadData fills it.
        this.adapter = createAdapter();
        RecyclerView recyclerView = this.mBinding.rvData;
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Without an activity the list gets no layout manager, adapter or divider.
        if (lifecycleActivity != null) {
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(lifecycleActivity));
            RecyclerViewWithEmptyView recyclerViewWithEmptyView2 = this.mBinding.rvData;
            recyclerViewWithEmptyView2.setAdapter(this.adapter);
            RecyclerView dataView = this.mBinding.rvData;
            // 1 is DividerItemDecoration.VERTICAL, which puts a line between rows.
            dataView.addItemDecoration(new DividerItemDecoration(getLifecycleActivity(), 1));
        }
    }

    public final void trackTimeActive(boolean start) {
        // Only MEDIA uses the tracks key, and every other section is timed under the texts key.
        Analytics.INSTANCE.toggleTimedEvent(getDraftSection() == DraftSection.MEDIA ? "time.active.drafts.tracks" : "time.active.drafts.texts", start);
    }

    public final void trackAction(DraftAction action) {
        Analytics.INSTANCE.trackDraftAction(getDraftSection() == DraftSection.MEDIA, action);
    }

    public final boolean shouldUseForSomething() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Returns false when the fragment was created without arguments, as when it was not
            // made through Factory.create.
            return arguments.getBoolean("ARG_USE_FOR_SOMETHING", false);
        }
        return false;
    }

    public final void confirmDelete(DraftItem draft) {
        trackAction(DraftAction.DELETE);
        DialogUtil.showWarningDialog(getLifecycleActivity(), R.string.warn_delete_draft, 17039379, 17039369, new DialogListener() {
            @Override
            public void onPositiveClicked(boolean checked) {
                // Only the positive button deletes. Dismissing the dialog leaves the draft
                // untouched, though the delete action was already recorded.
                DraftsPageFragment.this.removeDraft(draft);
            }
        });
    }

    public final void updateData(List<? extends DraftItem> data, boolean isDrafts) {
        DraftsAdapter draftsAdapter = this.adapter;
        if (draftsAdapter != null) {
            draftsAdapter.setData(data, isDrafts);
        }
    }

    public final void removeDraft(DraftItem draft) {
        String mediaLocalPath = draft.getMediaLocalPath();
        // Null paths become empty strings so File never gets null. A File with an empty path does
        // not exist, so nothing is deleted for it.
        File mediaFile = new File(mediaLocalPath == null ? "" : mediaLocalPath);
        String picLocalPath = draft.getPicLocalPath();
        File pictureFile = new File(picLocalPath == null ? "" : picLocalPath);
        // This is computed before the paths are cleared below. For example, a draft with a media
        // path keeps its record with both paths set to "", while a draft with no media path loses
        // its database row.
        boolean hasMediaFile = !TextUtils.isEmpty(draft.getMediaLocalPath());
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        // A draft with media keeps its record with cleared paths; otherwise it is deleted.
        if (hasMediaFile) {
            draft.setMediaLocalPath("");
            draft.setPicLocalPath("");
            DatabaseManager.getInstance().updateDraft(draft);
        } else {
            DatabaseManager.getInstance().deleteDraft(draft);
        }
        DraftsAdapter draftsAdapter = this.adapter;
        if (draftsAdapter != null) {
            // The row is removed from the adapter in both branches, without reloading the list.
            draftsAdapter.removeItem(draft);
        }
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both sections get the same argument bundle and differ only in the page class. The Unit
         * lines have no effect. Any other section throws IllegalArgumentException.
         */
        public final DraftsPageFragment create(DraftSection draftSection, boolean shouldUseForSomething) {
            DraftsPageFragment fragment;
            switch (draftSection) {
                case LYRICS: {
                    fragment = new DraftsLyricsPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ARG_USE_FOR_SOMETHING", shouldUseForSomething);
                    Unit unit = Unit.INSTANCE;
                    fragment.setArguments(bundle);
                    break;
                }
                case MEDIA: {
                    fragment = new DraftsMediaPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ARG_USE_FOR_SOMETHING", shouldUseForSomething);
                    Unit unit = Unit.INSTANCE;
                    fragment.setArguments(bundle);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Not valid draft section: " + draftSection);
            }
            return fragment;
        }
    }
}
