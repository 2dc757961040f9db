/*
 * Shows a confirm-or-close dialog. On confirm it posts one action token to the web API and reports
 * the outcome to a ResultReceiver passed in through the fragment arguments. onCreate reads the
 * receiver into doneListener. Confirm runs sendComingSoonRequest, which shows a progress overlay,
 * encodes a one-element JSON list with TokenEncoder and enqueues the call. On success the returned
 * integer goes to UserDataStorage, the receiver gets a success bundle and the dialog closes, while
 * the cancel and dismiss paths send a cancel bundle instead. onDestroyView nulls binding and
 * doneListener, so progress changes and results are skipped after that.
 */
package com.zenratra.battleme.section.expert.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;
import com.zenratra.battleme.v2.model.career.AnyActionToken;
import com.zenratra.battleme.v2.model.rest.request.AnyCustomTokenRequest;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.TypedResultResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.Unit;

import unnamed.ApiCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ErrorHandler;
import unnamed.JudgingOneToOneComingSoonDialogFragmentBinding;
import unnamed.LayoutProgressBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ApiResponse;
import unnamed.TokenEncoder;
import unnamed.UserDataStorage;
import unnamed.ViewVisibility;

public final class OneToOneJudgingComingSoonDialogFragment extends BaseDialogFragment {

    public static final Companion Companion = new Companion(null);
    /**
     * Set in onViewCreated and nulled in onDestroyView. Every use checks it for null, so a request
     * that finishes after the view is gone touches no views.
     */
    public JudgingOneToOneComingSoonDialogFragmentBinding binding;
    /**
     * Receives each outcome bundle. It is set to null after a success result and on view teardown,
     * which stops later callbacks from sending more results.
     */
    public ResultReceiver doneListener;
    public HashMap viewCache;
    /**
     * Fixed to true in the constructor and returned as is by getAllowDismiss.
     */
    public final boolean dialogOptionEnabled;

    public OneToOneJudgingComingSoonDialogFragment() {
        dialogOptionEnabled = true;
    }

    public static final class Companion {
        public Companion() {
        }

        public final OneToOneJudgingComingSoonDialogFragment newInstance(ResultReceiver resultReceiver) {
            OneToOneJudgingComingSoonDialogFragment oneToOneJudgingComingSoonDialogFragment = new OneToOneJudgingComingSoonDialogFragment();
            // The receiver travels in the arguments bundle, so onCreate can read it back after the
            // fragment is recreated. A null receiver is stored as is, which leaves the dialog with
            // no one to report to.
            oneToOneJudgingComingSoonDialogFragment.setArguments(BundleKt.bundleOf(TuplesKt.to("ARG_ON_DONE_LISTENER", resultReceiver)));
            return oneToOneJudgingComingSoonDialogFragment;
        }

        public final void show(FragmentManager fragmentManager, ResultReceiver resultReceiver) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            // Only fragmentManager is checked for null; resultReceiver may be null.
            newInstance(resultReceiver).show(fragmentManager);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void clearViewCache() {
        // Handles a map that was never created by doing nothing.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean getAllowDismiss() {
        return dialogOptionEnabled;
    }

    @Override
    public void showProgress(String... strArr) {
        LayoutProgressBinding progressBinding;
        FrameLayout progressContainer;
        // The text arguments are checked for null but not displayed. Only the overlay container
        // becomes visible, and only while binding and its progress layout exist.
        Intrinsics.checkNotNullParameter(strArr, "textInCenter");
        JudgingOneToOneComingSoonDialogFragmentBinding viewBinding = this.binding;
        if (!(viewBinding == null || (progressBinding = viewBinding.layoutProgress) == null || (progressContainer = progressBinding.progressContainer) == null)) {
            ViewVisibility.setVisible(progressContainer, true);
        }
    }

    /**
     * Packs the three flags into a Bundle and always sends it with result code 1, so receivers
     * tell outcomes apart by the flags alone. Success sends true, false, false; cancel sends
     * false, false, true. EXTRA_BENJIS is false in both calls made here.
     */
    public final void sendResult(ResultReceiver resultReceiver, boolean z, boolean z2, boolean z3) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_SUCCESS", z);
        bundle.putBoolean("EXTRA_BENJIS", z2);
        bundle.putBoolean("EXTRA_CANCEL", z3);
        Unit unit = Unit.INSTANCE;
        resultReceiver.send(1, bundle);
    }

    public final void sendComingSoonRequest() {
        // The overlay is shown before enqueueing so it covers the whole round trip; onComplete
        // hides it again.
        showProgress(new String[0]);
        AnyActionToken anyActionToken = new AnyActionToken("Judging 1-1 Coming Soon", 100);
        // The token is wrapped in a one-element list before serialising, so the JSON is an array
        // rather than a single object.
        String dataJson = WebApiManager.gson.toJson(CollectionsKt.listOf(anyActionToken));
        WebApiManager.IWebApi webApi = WebApiManager.getWebApi();
        TokenEncoder tokenEncoder = new TokenEncoder();
        Intrinsics.checkNotNullExpressionValue(dataJson, "dataJson");
        // The encoded string, not the raw JSON, is what goes into the request body.
        webApi.anyCustomToken(new AnyCustomTokenRequest(TokenEncoder.encode$default(tokenEncoder, dataJson, null, null, 6, null))).enqueue(new ApiCallback<TypedResultResponse<Integer>>() {
            @Override
            public void onComplete(boolean isSuccessful) {
                // Ignores the success flag and always hides the overlay.
                OneToOneJudgingComingSoonDialogFragment.this.hideProgress();
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable throwable) {
                // Only shows the error. The dialog stays open and doneListener is untouched, so
                // the user can press confirm again or close.
                ErrorHandler.showError$default(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(TypedResultResponse<Integer> result, ApiResponse<TypedResultResponse<Integer>> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A missing body or missing result leaves stored data unchanged but is still
                // reported as success below. For example, a result of 7 stores 7, then the
                // receiver gets EXTRA_SUCCESS true, EXTRA_BENJIS false and EXTRA_CANCEL false.
                if (result != null) {
                    Integer value = result.getResult();
                    if (value != null) {
                        int intValue = value.intValue();
                        UserDataStorage.INSTANCE.setCustomTokenResult(intValue);
                    }
                }
                ResultReceiver resultReceiver = OneToOneJudgingComingSoonDialogFragment.this.doneListener;
                if (resultReceiver != null) {
                    OneToOneJudgingComingSoonDialogFragment.this.sendResult(resultReceiver, true, false, false);
                    OneToOneJudgingComingSoonDialogFragment.this.doneListener = null;
                }
                // dismissAllowingStateLoss lets the callback close the dialog even when it arrives
                // after the host has saved its state.
                OneToOneJudgingComingSoonDialogFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void hideProgress() {
        LayoutProgressBinding progressBinding;
        FrameLayout progressContainer;
        // The base class does its own hiding first, then the local overlay is hidden.
        super.hideProgress();
        JudgingOneToOneComingSoonDialogFragmentBinding viewBinding = this.binding;
        if (viewBinding != null && (progressBinding = viewBinding.layoutProgress) != null && (progressContainer = progressBinding.progressContainer) != null) {
            ViewVisibility.setVisible(progressContainer, false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        ResultReceiver resultReceiver = this.doneListener;
        if (resultReceiver != null) {
            // Reports the cancel flags: EXTRA_SUCCESS false, EXTRA_BENJIS false, EXTRA_CANCEL
            // true.
            sendResult(resultReceiver, false, false, true);
        }
        super.onCancel(dialogInterface);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Read on every creation, including after recreation, since the arguments bundle survives
        // while the fields do not.
        this.doneListener = arguments != null ? (ResultReceiver) arguments.getParcelable("ARG_ON_DONE_LISTENER") : null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Only inflates the layout; the binding is made from this view in onViewCreated.
        return layoutInflater.inflate(R.layout.judging_one_to_one_coming_soon_dialog_fragment, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Both are nulled before super.onDestroyView. Any onDismiss that runs during teardown then
        // finds no listener and sends nothing, and a late request callback skips both the views
        // and the result.
        this.binding = null;
        this.doneListener = null;
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        ResultReceiver resultReceiver = this.doneListener;
        // Dismissal reports a cancel too. A successful request sends its own result and clears the
        // listener before dismissing, so it sends no cancel here. If onCancel also fired, the receiver may get two results
        // unless the listener is cleared first.
        if (resultReceiver != null) {
            sendResult(resultReceiver, false, false, true);
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The binding is kept so the progress methods can reach the overlay.
        JudgingOneToOneComingSoonDialogFragmentBinding viewBinding = JudgingOneToOneComingSoonDialogFragmentBinding.bind(view);
        this.binding = viewBinding;
        viewBinding.buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Confirm starts the request; its outcome arrives only through the callbacks set
                // up in sendComingSoonRequest.
                OneToOneJudgingComingSoonDialogFragment.access$sendComingSoonRequest(OneToOneJudgingComingSoonDialogFragment.this);
            }
        });
        viewBinding.buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Close uses a plain dismiss rather than a cancel, so its result comes from
                // onDismiss.
                OneToOneJudgingComingSoonDialogFragment.this.dismiss();
            }
        });
    }

    /** For Kotlin callers, which cannot reach the members of Companion through the field of that name. */
    public static void show(FragmentManager fragmentManager, ResultReceiver resultReceiver) {
        Companion.show(fragmentManager, resultReceiver);
    }

    public static final void access$sendComingSoonRequest(OneToOneJudgingComingSoonDialogFragment oneToOneJudgingComingSoonDialogFragment) {
        // Static bridge that the confirm button's listener calls to start the request.
        oneToOneJudgingComingSoonDialogFragment.sendComingSoonRequest();
    }
}
