/*
 * Prepares the beat or masterclass that a recording screen needs before its fragment is set up.
 * onCreate builds the view models, then takes one of two paths. In a masterclass session it either
 * starts a masterclass download, whose observers show progress and call ensureFragment, or it
 * calls ensureFragment directly. In other sessions it calls loadBeat, which fetches the beat over
 * the API, shows a purchase dialog for paid beats when the user is not premium, and otherwise
 * downloads the beat on a per-activity single-thread executor. ensureFragment gives the beat file
 * to RecordingViewModel before deferring to the base class. Subclasses supply the beat id and the
 * readiness check.
 */
package com.zenratra.battleme.section.studio;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.OsType;
import com.zenratra.battleme.v2.model.masterclass.Masterclass;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.BeatProduct;
import unnamed.ConnectivityUtils;
import unnamed.DownloadTask;
import kotlin.jvm.functions.Function1;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.MasterclassFiles;
import unnamed.MasterclassViewModel;
import kotlin.Pair;
import unnamed.BillingProduct;
import unnamed.RecordingViewModel;
import unnamed.Session;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import kotlin.Unit;

public abstract class BaseRecordActivity extends BaseSecondLevelActivity {
    public MasterclassViewModel masterclassViewModel;
    public RecordingViewModel recordingViewModel;
    public HashMap viewCache;
    /**
     * Built on the first getExecutor call through ExecutorProvider, giving each activity one
     * worker thread, so submitted downloads run one at a time in order.
     */
    public final Lazy executor$delegate = LazyKt.lazy(ExecutorProvider.INSTANCE);

    /**
     * Static accessor that the anonymous callbacks in loadBeat use to reach the executor.
     */
    public static final ExecutorService executorOf(BaseRecordActivity activity) {
        return activity.getExecutor();
    }

    /**
     * A value of 0 means there is nothing to fetch: loadBeat then reports failure without a
     * network call.
     */
    public abstract int getBeatId2();

    public final ExecutorService getExecutor() {
        return (ExecutorService) executor$delegate.getValue();
    }

    public abstract boolean isBeatReady();

    /**
     * No-op hook. loadBeat calls it with true and the beat after a successful download, and with
     * false and null on any failure.
     */
    public void onRecordingResult(boolean success, Beat beat) {
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onPurchaseSucceeded(BillingProduct product, Purchase purchase) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        super.onPurchaseSucceeded(product, purchase);
        // Only beat products retry. Calling loadBeat again fetches the beat that was left behind
        // the purchase dialog.
        if (product instanceof BeatProduct) {
            loadBeat();
        }
    }

    public final void initViewModels() {
        // The recording view model is always created. The masterclass view model exists only in
        // masterclass sessions, so masterclassViewModel stays null otherwise.
        this.recordingViewModel = (RecordingViewModel) BaseActivity.obtainViewModelWithDefaults(this, RecordingViewModel.class, null, 2, null);
        if (Session.getCurrent().isMasterclass()) {
            MasterclassViewModel viewModel = new ViewModelProvider(this).get(MasterclassViewModel.class);
            viewModel.getMasterclassData().observe(this, new Observer() {
                public final void onMasterclassChanged(Masterclass masterclass) {
                    // Loading is hidden whatever the result. A null masterclass shows a general
                    // error toast only while the network is available, so offline failures stay
                    // silent.
                    onLoadingHidden();
                    if (masterclass != null) {
                        ensureFragment();
                    } else if (ConnectivityUtils.isNetworkAvailable$default(false, 1, null)) {
                        ToastHelper.showToast(com.zenratra.battleme.R.string.error_general);
                    }
                }

                @Override
                public void onChanged(Object o) {
                    onMasterclassChanged((Masterclass) o);
                }
            });
            viewModel.getProgressData().observe(this, new Observer() {
                public final void onProgressChanged(Pair<Integer, Integer> pair) {
                    if (pair != null) {
                        // downloaded part in percent, 0 while the total is unknown
                        int percent = ((Number) pair.getSecond()).intValue() == 0 ? 0
                                : ((Number) pair.getFirst()).intValue() * 100 / ((Number) pair.getSecond()).intValue();
                        // For the pair (30, 120), 30*100/120 = 25, shown as "25%". Integer
                        // division truncates, and first*100 overflows an int once first passes
                        // 21,474,836.
                        onTextsChanged(percent + "%");
                    }
                }

                @Override
                public void onChanged(Object o) {
                    onProgressChanged((Pair) o);
                }
            });
            Unit unit = Unit.INSTANCE;
            this.masterclassViewModel = viewModel;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModels();
        if (Session.getCurrent().isMasterclass()) {
            Masterclass masterclass = Session.getCurrent().getMasterclass();
            // If the masterclass is unknown or its files are not all present, the download is
            // started with the session uid and a masterclass that may be null. The fragment then
            // waits for the masterclass observer.
            if (masterclass == null || !MasterclassFiles.isDownloaded(masterclass)) {
                MasterclassViewModel masterclassViewModel = this.masterclassViewModel;
                if (masterclassViewModel != null) {
                    masterclassViewModel.loadMasterclass(Session.getCurrent().getMasterclassUid(), masterclass);
                    return;
                }
                return;
            }
            // The files are already downloaded, so the fragment can be set up at once.
            ensureFragment();
            return;
        }
        // Beat sessions go through loadBeat, which reaches ensureFragment either at once or after
        // a download.
        loadBeat();
    }

    @Override
    public boolean shouldAttachFragment() {
        // Returns false. In this class the fragment is set up through ensureFragment, which the
        // load paths call once the beat or masterclass is available.
        return false;
    }

    @Override
    public void ensureFragment() {
        File file;
        // Video sessions skip the beat file. Masterclass sessions take the file from the
        // masterclass, and others take the session's original beat path. A missing file is not
        // set, but the fragment is still set up.
        if (!Session.getCurrent().isVideo()) {
            if (Session.getCurrent().isMasterclass()) {
                Masterclass masterclass = Session.getCurrent().getMasterclass();
                file = masterclass != null ? MasterclassFiles.getBeatFile(masterclass) : null;
            } else {
                file = new File(Session.getCurrent().getBeatOriginalPath());
            }
            if (file != null && file.exists()) {
                RecordingViewModel recordingViewModel = this.recordingViewModel;
                // Throws if initViewModels has not run before this point.
                if (recordingViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recordingViewModel");
                }
                recordingViewModel.setBeatFile(file);
            }
        }
        super.ensureFragment();
    }

    /**
     * Fetches and downloads the beat when it is not ready yet, offering a purchase for paid beats.
     */
    public final void loadBeat() {
        if (!isBeatReady()) {
            // The exception is logged, not thrown, to record that a beat had to be fetched.
            Throwable throwable = new Exception("Beat not ready: " + getBeatId2());
            Logger.logException(throwable);
            if (getBeatId2() == 0) {
                onRecordingResult(false, null);
            } else {
                // Loading stays visible until onFinish reports a failure or the download finishes.
                showLoading();
                WebApiManager.getApi().getBeatById(getBeatId2(), OsType.ANDROID.getId()).enqueue(new ApiCallback<Beat>() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        // Success does not hide loading here, because the download that follows
                        // still needs the indicator.
                        if (!isSuccess) {
                            onLoadingHidden();
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse, Throwable throwable) {
                        onRecordingResult(false, null);
                    }

                    @Override
                    public void onSuccess(Beat beat, ApiResponse<Beat> resp) {
                        Intrinsics.checkNotNullParameter(resp, "response");
                        if (beat != null) {
                            // A paid beat for a non-premium user stops here, with the trial popup
                            // for premium beats. A later BeatProduct purchase re-enters loadBeat
                            // through onPurchaseSucceeded.
                            if (!beat.isFree() && !SubscriptionManager.isPremium()) {
                                PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
                                FragmentManager supportFragmentManager = getSupportFragmentManager();
                                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                                PurchaseBottomDialogFragment.Companion.showTrialPopupDefaults$default(companion, supportFragmentManager, IntentExtras.BEATLIST_PREMIUM_BEATS, null, 4, null);
                                return;
                            }
                            // Progress reporter handed to DownloadTask. Each value is posted with
                            // runOnUiThread, so the percent text is changed on the main thread
                            // even when the task reports from the executor.
                            final class ProgressCallback extends Lambda implements Function1 {
                                public ProgressCallback() {
                                    super(1);
                                }

                                public final void reportProgress(final int progress) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            onTextsChanged(progress + "%");
                                        }
                                    });
                                }

                                @Override
                                public Object invoke(Object obj) {
                                    reportProgress(((Number) obj).intValue());
                                    return Unit.INSTANCE;
                                }
                            }
                            // Runs on the activity's single-thread executor. The finish handler
                            // hides loading, then either reports success and sets up the fragment
                            // or reports failure.
                            executorOf(BaseRecordActivity.this).submit(new DownloadTask(beat, new ProgressCallback()) {
                                @Override
                                public void onDownloadFinished(boolean success) {
                                    onLoadingHidden();
                                    if (success) {
                                        onRecordingResult(true, beat);
                                        ensureFragment();
                                        return;
                                    }
                                    onRecordingResult(false, null);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            // The beat is already present, so the fragment is set up directly.
            ensureFragment();
        }
    }
}
