/*
 * Lets a caller hear back from a list dialog; every method has a default, so an implementer
 * overrides only what it needs. By default a click passes through onItemClick to onItemSelected
 * and returns false. DefaultImpls repeats those defaults as statics that take the listener first.
 */
package unnamed;

/**
 * The answer to a list dialog. onItemClick gets the picked position and item and returns whether
 * the dialog stays open; by default it hands them to onItemSelected and lets the dialog close.
 * onClose runs when the dialog goes away.
 */
public interface DialogItemListener<T> {

    default boolean onItemClick(int position, T item) {
        onItemSelected(position, item);
        return false;
    }

    default void onItemSelected(int position, T item) {
    }

    default void onClose() {
    }

    /** The default bodies, for callers that name them. */
    final class DefaultImpls {

        private DefaultImpls() {
        }

        /**
         * Calls onItemSelected on the listener directly, so an overridden onItemClick is not
         * reached from here.
         */
        public static <T> boolean onItemClick(DialogItemListener<T> listener, int position, T item) {
            listener.onItemSelected(position, item);
            return false;
        }

        public static void onItemSelected(DialogItemListener<?> listener, int position, Object item) {
        }

        public static void onClose(DialogItemListener<?> listener) {
        }
    }
}
