/*
 * Nothing is filtered here: every onVisibilityChanged call, repeated values included, reaches
 * onKeyboardVisibilityChanged with the same flag.
 */
package unnamed;

/**
 * The form of {@link OnSoftKeyboardVisibilityChangedListener} that screens subclass: they override
 * onKeyboardVisibilityChanged, which the layout's onVisibilityChanged hands on to.
 */
public abstract class KeyboardVisibilityListener implements OnSoftKeyboardVisibilityChangedListener {

    public abstract void onKeyboardVisibilityChanged(boolean visible);

    @Override
    public void onVisibilityChanged(boolean visible) {
        onKeyboardVisibilityChanged(visible);
    }
}
