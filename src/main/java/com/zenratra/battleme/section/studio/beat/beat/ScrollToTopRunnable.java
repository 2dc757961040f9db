/*
 * Posted by ScrollAndPlayCallback: scrolls the list to position 0 when asked and the fragment is
 * still added, then hides the load-more footer.
 */
package com.zenratra.battleme.section.studio.beat.beat;

public final class ScrollToTopRunnable implements Runnable {

    public final ScrollAndPlayCallback callback;

    public ScrollToTopRunnable(ScrollAndPlayCallback scrollAndPlayCallback) {
        this.callback = scrollAndPlayCallback;
    }

    @Override
    public final void run() {
        ScrollAndPlayCallback scrollAndPlayCallback = this.callback;
        if (scrollAndPlayCallback.scrollToTop && scrollAndPlayCallback.listObserver.fragment.isAdded()) {
            this.callback.listObserver.fragment.getRecyclerView().scrollToPosition(0);
        }
        // Runs even when no scroll happened, closing the footer shown by the loading-more
        // observer.
        this.callback.listObserver.fragment.getAdapter().setLoadingMoreVisible(false);
    }
}
