package com.zenratra.battleme.v2.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import unnamed.CoroutineHost;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.flow.Flow;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.LifecycleCoroutineScope;
import unnamed.LiveDataHost;
import kotlin.Unit;

/**
 * Fragment that turns resume, pause and user-visible-hint changes into onPageVisible and
 * onPageHidden calls for paged hosts.
 */
public abstract class SinglePageFragment extends Fragment implements CoroutineHost, LiveDataHost {
    static {
        new Companion(null);
    }

    /**
     * True until the first onPageVisible, so subclasses get firstVisible = true only once.
     */
    public boolean pendingFirstShow;
    public HashMap views;
    public final CoroutineExceptionHandler exceptionHandler;

    /**
     * The activity the fragment is attached to (null while it is not).
     */
    public final FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public final boolean isVisibleToUser() {
        return this.isResumed() && this.getUserVisibleHint();
    }

    public final boolean hasShownPage() {
        return !this.pendingFirstShow;
    }

    @NotNull
    @Override
    public CoroutineExceptionHandler getCoroutineExceptionHandler() {
        return this.exceptionHandler;
    }

    /**
     * Only fires on a real visibility change while resumed; a not-resumed fragment is handled by
     * onResume and onPause instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        boolean wasVisible = this.getUserVisibleHint();
        super.setUserVisibleHint(isVisible);
        if (this.isResumed()) {
            if (isVisible && !wasVisible) {
                this.notifyPageVisible(this.pendingFirstShow);
            } else if (!isVisible && wasVisible) {
                this.notifyPageHidden();
            }
        }

    }

    public final void notifyPageVisible(boolean firstVisible) {
        this.onPageVisible(firstVisible);
    }

    public final void notifyPageHidden() {
        this.onPageHidden();
    }

    /**
     * Subclasses overriding this must call super, otherwise pendingFirstShow stays true and every
     * show counts as the first.
     */
    public void onPageVisible(boolean firstVisible) {
        this.pendingFirstShow = false;
        this.onVisibilityChanged(true);
    }

    public void onPageHidden() {
        this.onVisibilityChanged(false);
    }

    /** The page became visible to the user (true) or hidden (false); see onPageVisible/onPageHidden. */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getUserVisibleHint()) {
            this.onPageHidden();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            this.onPageVisible(this.pendingFirstShow);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public void clearCachedViews() {
        if (this.views != null) {
            this.views.clear();
        }
    }

    /**
     * The name some subclasses (BillingFragment's premium screens) give the clearing of their own
     * view cache, which they call themselves; as BaseDialogFragment's, it has nothing to clear here.
     */
    public void clearViewCache() {
    }

    /** The name subclasses written from kotlin-android-extensions output give clearCachedViews. */
    public void _$_clearFindViewByIdCache() {
        clearCachedViews();
    }

    public SinglePageFragment() {
        this(0);
    }

    public SinglePageFragment(int contentLayoutId) {
        super(contentLayoutId);
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        // Each fragment gets its own handler that logs coroutine failures and shows an error.
        CoroutineExceptionHandler handler = (CoroutineExceptionHandler) (new ExceptionHandler(key));
        this.exceptionHandler = handler;
        this.pendingFirstShow = true;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @NotNull
    @Override
    public LifecycleCoroutineScope getCoroutineScope() {
        return CoroutineHost.DefaultImpls.getCoroutineScope(this);
    }

    // CoroutineHost's launch and observeFlow (suspend member extensions) are the interface's JVM
    // default methods (pom.xml: -Xjvm-default): declared here in Java they clash with the
    // interface's own declarations in every Kotlin subclass.

    public <T> void observe(@NotNull LiveData<T> liveData, @NotNull Function1<? super T, Unit> observer) {
        Intrinsics.checkNotNullParameter(liveData, "$this$observe");
        Intrinsics.checkNotNullParameter(observer, "observer");
        LiveDataHost.DefaultImpls.observe(this, liveData, observer);
    }
}
