/*
 * Lists top beats and, on a long press, downloads the chosen beat on a small background pool and
 * then opens it in the notepad screen. A long press goes straight to openBeat for free beats or
 * premium users, and shows a purchase sheet otherwise. openBeat first defers to a continue-session
 * dialog when a session is active. Otherwise it cancels any earlier download, shows a loader and
 * submits a new download, whose progress is posted to the main thread. The handler, the pool and
 * the current download are shared fields that are torn down in onDestroyView and onDestroy.
 */
package com.zenratra.battleme.section.top.section.beat;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment;
import com.zenratra.battleme.section.top.section.BaseTopSectionFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.model.top.TopBeat;
import com.zenratra.battleme.v2.model.top.TopItem;
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import unnamed.AppConfig;
import unnamed.BeatHashHelper;
import unnamed.DiscoverySource;
import unnamed.DownloadTask;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Session;
import unnamed.SubscriptionManager;
import kotlin.Unit;

public final class BeatTopFragment extends BaseTopSectionFragment<TopBeat> {

    /**
     * Created on first use by getMainHandler and bound to the main looper, so posted progress
     * updates run on the UI thread.
     */
    public final Lazy mainHandler = LazyKt.lazy(HandlerProvider.INSTANCE);
    /**
     * Fixed pool built on the first getExecutor call; onDestroy shuts it down only if it was ever
     * built.
     */
    public final Lazy executor = LazyKt.lazy(ExecutorProvider.INSTANCE);
    /**
     * The one download this fragment tracks: replaced on each openBeat and cancelled when a new
     * download starts or the view is destroyed; null before any download and after onDestroyView.
     */
    public Future<?> downloadTask;
    /**
     * Maps view ids to views for getCachedView; null until the first lookup creates it.
     */
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        // Clears the entries but keeps the map, so later lookups refill it from the current view.
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public final void openBeat(Beat beat) {
        DiscoverySource discoverySource = DiscoverySource.TOP_BEATS;
        // While a session is active nothing is downloaded; the dialog gets a callback that calls
        // openBeat again with the same beat, so this check runs once more at that point.
        if (Session.INSTANCE.isActive()) {
            ContinueSessionDialogFragment.Companion companion = ContinueSessionDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            Intrinsics.checkExpressionValueIsNotNull(viewLifecycleOwner, "viewLifecycleOwner");
            // Opens the beat again when invoked from the continue-session dialog
            final class OpenBeatAction extends Lambda<Unit> implements Function0<Unit> {
                OpenBeatAction() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    invoke2();
                    return Unit.INSTANCE;
                }

                public final void invoke2() {
                    BeatTopFragment.this.openBeat(beat);
                }
            }
            ContinueSessionDialogFragment.Companion.showWithDefaults(companion, childFragmentManager, viewLifecycleOwner,
                    discoverySource, false, 0, 0, null, null, false, new OpenBeatAction(), 504, null);
            return;
        }
        onShowLoader();
        // Interrupts the earlier download, if any, before the field is overwritten below, so no
        // running download is left without a reference.
        Future<?> future = this.downloadTask;
        if (future != null) {
            future.cancel(true);
        }
        // Shows the download progress in the loader
        final class ProgressListener extends Lambda<Unit> implements Function1<Integer, Unit> {
            ProgressListener() {
                super(1);
            }

            @Override
            public Unit invoke(Integer num) {
                invoke(num.intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(final int i) {
                // Progress that arrives after the fragment is detached is dropped.
                if (!BeatTopFragment.this.isAdded()) {
                    return;
                }
                // Posting moves the loader update onto the main looper whatever thread reports
                // progress; for example, a value of 42 is shown as the text 42%.
                BeatTopFragment.this.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        BeatTopFragment.this.onShowLoader(i + "%");
                    }
                });
            }
        }
        this.downloadTask = getExecutor().submit(new DownloadTask(beat, new ProgressListener()) {
            @Override
            public void onComplete(boolean success) {
                AppConfig.update$default(AppConfig.INSTANCE, false, 1, null);
                BeatTopFragment.this.onHideLoader();
                if (success && BeatTopFragment.this.isAdded()) {
                    FragmentActivity lifecycleActivity = BeatTopFragment.this.getLifecycleActivity();
                    NotepadActivity.Companion companion = NotepadActivity.Companion;
                    FragmentActivity activity = BeatTopFragment.this.getLifecycleActivity();
                    if (activity != null) {
                        // The notepad is opened with the beat's hashed local path, its id, md5 and
                        // name, and its maker's name when it has a maker.
                        String beatPath = BeatHashHelper.getHashedPath(beat);
                        int id = beat.getId();
                        String md5 = beat.getMd5();
                        String name = beat.getName();
                        BeatCollectionInfo beatMaker = beat.getBeatMaker();
                        BattleMeIntent.startIntent(lifecycleActivity,
                                NotepadActivity.Companion.createIntentDefault(companion, activity, discoverySource,
                                        beatPath, id, md5, name, false, 0, 0, null, null, false, false, null, null,
                                        null, false, false, beatMaker != null ? beatMaker.getName() : null, false,
                                        786368, null));
                    }
                }
            }
        });
    }

    public final ExecutorService getExecutor() {
        return (ExecutorService) this.executor.getValue();
    }

    public final Handler getMainHandler() {
        return (Handler) this.mainHandler.getValue();
    }

    @Override
    public View getCachedView(int i) {
        // Checks the cache by id first and falls back to findViewById on the current view,
        // returning null when no view exists yet. A null lookup result is stored, but it reads
        // back as a miss, so it is looked up again on the next call.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops pending progress posts so none of them touches the destroyed view, then stops the
        // download and clears the cached views, which belong to the old view.
        getMainHandler().removeCallbacksAndMessages(null);
        Future<?> future = this.downloadTask;
        if (future != null) {
            future.cancel(true);
        }
        this.downloadTask = null;
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pool threads once the fragment is gone. A pool that was never created is left alone.
        if (this.executor.isInitialized()) {
            getExecutor().shutdown();
        }
    }

    @Override
    public final void onItemLongClick(View view, TopItem<?> topItem) {
        Object item;
        if (topItem != null) {
            item = topItem.getItem();
        } else {
            item = null;
        }
        // Only a Beat item acts; a null or other item is ignored. Free beats and premium users
        // open the beat directly, and everyone else gets the purchase sheet for premium top beats.
        Beat beat = (Beat) (!(item instanceof Beat) ? null : item);
        if (beat != null) {
            if (beat.isFree() || SubscriptionManager.isPremium()) {
                openBeat(beat);
                return;
            }
            PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
            PurchaseBottomDialogFragment.Companion.showTrialPopupDefaults$default(companion, childFragmentManager, IntentExtras.TOP_PREMIUM_BEATS, null, 4, null);
        }
    }
}
