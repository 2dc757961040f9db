/*
 * A single-method callback that implementers use to react each time the keyboard's presence
 * changes.
 */
package unnamed;

/**
 * Told by the layouts that notify on resize (LinearLayoutNotifyOnResize,
 * FrameLayoutNotifyOnResize) whether the soft keyboard takes part of the screen.
 */
public interface OnSoftKeyboardVisibilityChangedListener {
    void onVisibilityChanged(boolean visible);
}
