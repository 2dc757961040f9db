/*
 * Groups two callback interfaces for feed lists. Every Listener method defaults to doing nothing,
 * and Callbacks maps each one onto a method with another name. A screen implementing Callbacks
 * overrides onItemClick, onSendToHot or onFavoriteClick. If it overrides onFeedClick, onHotClick
 * or onUpdateResult itself, the mapped method is no longer called.
 */
package unnamed;

import android.view.View;

import com.zenratra.battleme.v2.model.news.Feed;

/**
 * What a feed list (FeedAdapter) reports to its screen: an item's playlist/favorite tap, its
 * send-to-Hot tap, and the result of a favorite update. Callbacks is the same under the names
 * other screens use.
 */
public final class FeedActions {
    private FeedActions() {
    }

    public interface Listener {
        default void onFeedClick(View view, Feed feed) {
        }

        default void onHotClick(Feed feed) {
        }

        default void onUpdateResult(boolean success, Feed feed) {
        }
    }

    public interface Callbacks extends Listener {
        default void onItemClick(View view, Feed feed) {
        }

        default void onSendToHot(Feed feed) {
        }

        default void onFavoriteClick(boolean favorite, Feed feed) {
        }

        @Override
        default void onFeedClick(View view, Feed feed) {
            onItemClick(view, feed);
        }

        @Override
        default void onHotClick(Feed feed) {
            onSendToHot(feed);
        }

        @Override
        default void onUpdateResult(boolean success, Feed feed) {
            // The update's success flag arrives as the favorite argument.
            onFavoriteClick(success, feed);
        }
    }
}
