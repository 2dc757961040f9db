/*
 * A FrameLayout that sits between a scrolling child and its own nested scrolling parent. It
 * receives the child's nested scroll events as a parent and passes them upward as a child, keeping
 * only the overscroll at the content's end for itself. During a touch scroll, onNestedScroll adds
 * to pulled the upward distance that the content and the outer parent leave unused, and
 * onNestedPreScroll takes it back when the finger moves down; each change goes to movePull, which
 * places and shapes the spinner. onStopNestedScroll hands the final pull to finishPull, which
 * either starts refreshing through setRefreshing(true, true) or hides the spinner. While
 * refreshing is true, the spinner stays in its turning position and new pulls are ignored until
 * setRefreshing(false).
 */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild3;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/**
 * Written for the recovered code: the app imports this widget from the swiperefreshlayout package,
 * and no library holds it. A SwipeRefreshLayout that refreshes from the bottom: its content (one
 * child that scrolls nestedly, such as a RecyclerView) pulled up past its end shows a spinner
 * rising from the bottom edge; let go far enough, the spinner keeps turning and the
 * OnRefreshListener is told, until setRefreshing(false). Nested scrolls are handed on to the
 * parent (a CoordinatorLayout's behaviors see them), as SwipeRefreshLayout does.
 */
public class SwipeRefreshFromBottomLayout extends FrameLayout implements NestedScrollingParent3, NestedScrollingChild3 {

    /**
     * The spinner's size and its gap from the bottom edge, in dp. The constructor turns them into
     * px, for example 80 and 32 px at density 2.
     */
    private static final int SPINNER_SIZE_DP = 40;
    private static final int SPINNER_MARGIN_DP = 16;
    /** How far the content must be pulled (after the drag rate) to refresh, in dp. */
    private static final int TRIGGER_DP = 64;
    /** The share of the finger's travel that moves the spinner. */
    private static final float DRAG_RATE = 0.5f;
    /**
     * A single color, so the spinner never changes color as it turns.
     */
    private static final int[] COLORS = {Color.parseColor("#FFFFC107")};

    private final ImageView spinnerView;
    private final CircularProgressDrawable progress;
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final NestedScrollingChildHelper childHelper;
    /**
     * Buffers for the parent's answers, reused so that no scroll step allocates. parentConsumed is
     * zeroed before every use.
     */
    private final int[] parentConsumed = new int[2];
    private final int[] parentOffsetInWindow = new int[2];
    private final float spinnerSize;
    private final float spinnerMargin;
    private final float triggerDistance;

    @Nullable
    private SwipeRefreshLayout.OnRefreshListener listener;
    private boolean refreshing;
    /** The finger's travel past the content's end during this touch scroll, in px. */
    private float pulled;
    private boolean touchScrollInProgress;

    public SwipeRefreshFromBottomLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRefreshFromBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spinnerSize = SPINNER_SIZE_DP * density;
        spinnerMargin = SPINNER_MARGIN_DP * density;
        // At density 2 the trigger is 128 px. With DRAG_RATE applied, the finger must travel 256
        // px past the content's end to refresh.
        triggerDistance = TRIGGER_DP * density;

        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setColorSchemeColors(COLORS);
        spinnerView = new ImageView(context);
        spinnerView.setImageDrawable(progress);
        spinnerView.setVisibility(View.GONE);
        // The spinner is placed at the bottom center and starts GONE. showSpinnerAt and
        // hideSpinner then move it only through translationY.
        addView(spinnerView, new LayoutParams((int) spinnerSize, (int) spinnerSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        childHelper = new NestedScrollingChildHelper(this);
        // Nested scrolling is on from the start, so events reach this view's own parent.
        setNestedScrollingEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content came from the layout after the spinner: the spinner is drawn over it
        spinnerView.bringToFront();
    }

    public void setOnRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows (true) or hides the turning spinner; the listener is not told. */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls neither restart the animation
     * nor tell the listener twice. Only finishPull passes notify as true.
     */
    private void setRefreshing(boolean refreshing, boolean notify) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            progress.setArrowEnabled(false);
            // The turning shape is a fixed three-quarter arc without the arrow; the arrow and
            // growing arc from the pull are dropped.
            progress.setStartEndTrim(0f, 0.75f);
            progress.start();
            // The full rise places the spinner's bottom edge one margin above the layout's bottom,
            // the same spot a complete pull reaches.
            showSpinnerAt(spinnerMargin + spinnerSize);
            if (notify && listener != null) {
                listener.onRefresh();
            }
        } else {
            progress.stop();
            hideSpinner();
        }
    }

    /** The spinner's bottom edge stands this far above the layout's bottom edge (0: out of sight). */
    private void showSpinnerAt(float rise) {
        spinnerView.setVisibility(View.VISIBLE);
        // Gravity puts the spinner flush with the bottom edge, so a translationY of spinnerSize
        // pushes it fully below, and spinnerSize minus rise lifts it. At density 2 a rise of 112
        // gives -32.
        spinnerView.setTranslationY(spinnerSize - rise);
    }

    private void hideSpinner() {
        spinnerView.setVisibility(View.GONE);
        // Kept at the fully hidden offset, so the next showSpinnerAt starts from out of sight.
        spinnerView.setTranslationY(spinnerSize);
    }

    /** Follows the pull: the spinner rises with it and its arrow grows until the pull is enough. */
    private void movePull(float pulledPx) {
        if (refreshing) {
            return;
        }
        // A pull of 0 or less, as after the pull is taken back, hides the spinner.
        float distance = pulledPx * DRAG_RATE;
        if (distance <= 0f) {
            hideSpinner();
            return;
        }
        // Example at density 2: pulled 128 px gives distance 64 and fraction 0.5, so arrow scale
        // 0.5, arc end 0.4, rotation 0.25 and a rise of 56 px (translationY 24). From pulled 256
        // on, every value stays at its maximum.
        float fraction = Math.min(1f, distance / triggerDistance);
        progress.setArrowEnabled(true);
        progress.setArrowScale(fraction);
        progress.setStartEndTrim(0f, 0.8f * fraction);
        progress.setProgressRotation(0.5f * fraction);
        // Fully in sight, where it turns while refreshing, once the pull is enough
        showSpinnerAt((spinnerMargin + spinnerSize) * fraction);
    }

    private void finishPull(float pulledPx) {
        if (refreshing) {
            return;
        }
        // Uses the same drag rate as movePull, so the refresh starts exactly when the spinner has
        // reached full height: at density 2, a pull of 256 px or more.
        if (pulledPx * DRAG_RATE >= triggerDistance) {
            setRefreshing(true, true);
        } else {
            hideSpinner();
        }
    }

    private boolean canContentScrollDown(@Nullable View target) {
        // Direction 1 asks whether the content can still scroll toward its end. A null target
        // counts as being at its end.
        return target != null && target.canScrollVertically(1);
    }

    // NestedScrollingParent3

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Any vertical scroll is accepted, touch or fling, so all of them reach the outer parent.
        // Only touch scrolls can pull.
        return isEnabled() && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        // This view starts its own nested scroll upward, for the vertical axis only, so the outer
        // parent sees the same scroll.
        startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL, type);
        if (type == ViewCompat.TYPE_TOUCH) {
            // Each touch scroll starts from no pull.
            pulled = 0f;
            touchScrollInProgress = true;
        }
    }

    /**
     * Runs before the content scrolls. consumed holds the px used so far, and the outer parent's
     * share is added to it.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Moving the finger back down first takes back the pull
        if (type == ViewCompat.TYPE_TOUCH && dy < 0 && pulled > 0f) {
            // Example: pulled 30 and dy -50 take back all 30 (consumed -30) and leave -20 for the
            // parent and the content. With dy -10, only 10 is taken back, leaving pulled at 20.
            if (-dy > pulled) {
                consumed[1] = (int) -pulled;
                pulled = 0f;
            } else {
                pulled += dy;
                consumed[1] = dy;
            }
            movePull(pulled);
        }
        // Zeroed so that a previous step's values are never added. The parent's share counts only
        // when the dispatch reports a parent.
        parentConsumed[0] = 0;
        parentConsumed[1] = 0;
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null, type)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, @NonNull int[] consumed) {
        // The parent adds its share to whatever consumed already holds, so the difference gives
        // only this call's share.
        int consumedBefore = consumed[1];
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow, type, consumed);
        // Example: with 40 px unused and the outer parent taking 10, the remaining 30 px become
        // pull.
        int dy = dyUnconsumed - (consumed[1] - consumedBefore);
        // The content is at its end and the finger still moves up: that is the pull
        if (type == ViewCompat.TYPE_TOUCH && dy > 0 && !refreshing && !canContentScrollDown(target)) {
            pulled += dy;
            // The pull is reported as consumed, so the caller does not treat it as unused.
            consumed[1] += dy;
            movePull(pulled);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The five-argument form has no consumed array, so a throwaway one is used and this view's
        // share is not reported back.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, new int[2]);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
        // A fling stop (non-touch) does not finish the pull; only the end of the finger's scroll
        // does.
        if (type == ViewCompat.TYPE_TOUCH && touchScrollInProgress) {
            touchScrollInProgress = false;
            if (pulled > 0f) {
                // A scroll that never went past the end, or whose pull was taken back to 0, leaves
                // the spinner as it is.
                finishPull(pulled);
                pulled = 0f;
            }
        }
        // The outward scroll started in onNestedScrollAccepted is stopped last, after the pull is
        // resolved.
        stopNestedScroll(type);
    }

    // The framework's (untyped) nested scrolling calls are touch scrolls

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH, new int[2]);
    }

    @Override
    public void onStopNestedScroll(View target) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // This view never uses flings itself: they go on to the outer parent, whose answer is
        // returned.
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    // NestedScrollingChild3: what the content scrolls goes on to the parent

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // childHelper is assigned only after the superclass constructor has run, so calls made
        // before that find it null. This method and isNestedScrollingEnabled check for that.
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper != null && childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The child methods all hand on to childHelper, which keeps the nested scroll state shared
        // with this view's own parent.
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return childHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return childHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                     @Nullable int[] offsetInWindow, int type, @NonNull int[] consumed) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation when the view leaves the window; refreshing keeps its value.
        progress.stop();
    }
}
