/*
 * Wraps a real PagerAdapter and shifts every position by one: getCount adds two pages,
 * instantiateItem and destroyItem map inner positions through toRealPosition, and the other
 * PagerAdapter calls go to the real adapter with their arguments unchanged. The cache toDestroy
 * links destroyItem, which parks the first and last real pages there instead of destroying them,
 * to instantiateItem, which hands a parked page back before asking the real adapter.
 * notifyDataSetChanged empties the cache, so pages are not reused after the data changes.
 */
package unnamed;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Written for the recovered code, whose copy was lost: the adapter that LoopViewPager puts around
 * the real one so that the pages go round. It holds the real pages between two extra ones, a copy
 * of the last page before the first and a copy of the first after the last (inner position 0 and
 * count + 1); the pager jumps from a copy to the real page when it comes to rest there.
 *
 * A fragment adapter is given the inner position, so that each inner page has a fragment of its
 * own; it takes the real page from {@link #toRealPosition(int, int)}. With boundary caching the
 * pages at the two ends are kept when the pager lets them go, so the jump from a copy shows no
 * reload.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;
    /**
     * Pages parked by destroyItem, keyed by inner position; only positions 1 and getRealCount()
     * are ever put here.
     */
    private SparseArray<ToDestroy> toDestroy = new SparseArray<>();
    private boolean boundaryCaching;

    public LoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /** The real page of an inner position, for a pager of realCount pages. */
    public static int toRealPosition(int position, int realCount) {
        // With no real pages every inner position maps to 0, which also keeps the modulo below
        // from dividing by zero.
        if (realCount == 0) {
            return 0;
        }
        // Java's % keeps the sign of the dividend, so the copy before the first page comes out
        // negative and is wrapped. With realCount 3, position 0 gives -1 and then 2 (the last
        // page), position 4 gives 0, and position 1 gives 0.
        int realPosition = (position - 1) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    public int toRealPosition(int position) {
        return toRealPosition(position, getRealCount());
    }

    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private int getRealFirstPosition() {
        return 1;
    }

    /**
     * Inner position of the last real page: with 3 real pages it is 3, between the copies at 0 and
     * 4.
     */
    private int getRealLastPosition() {
        return getRealFirstPosition() + getRealCount() - 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Forgets parked pages, so instantiateItem asks the real adapter for fresh ones after a
        // data change.
        toDestroy = new SparseArray<>();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two extra inner pages, the copies at 0 and count + 1, even when the real adapter is
        // empty.
        return adapter.getCount() + 2;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    private boolean isFragmentAdapter() {
        return adapter instanceof FragmentPagerAdapter || adapter instanceof FragmentStatePagerAdapter;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = isFragmentAdapter() ? position : toRealPosition(position);
        if (boundaryCaching) {
            // A parked page is handed back once and then removed from the cache, so the same
            // object is never returned twice.
            ToDestroy cached = toDestroy.get(position);
            if (cached != null) {
                toDestroy.remove(position);
                return cached.object;
            }
        }
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        int realPosition = isFragmentAdapter() ? position : toRealPosition(position);
        // Only the real first and last pages (inner 1 and count) are parked. Every other page is
        // destroyed in the real adapter at its mapped position.
        if (boundaryCaching && (position == getRealFirstPosition() || position == getRealLastPosition())) {
            toDestroy.put(position, new ToDestroy(container, realPosition, object));
        } else {
            adapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    /** A page let go at one of the ends, kept for its copy. */
    private static final class ToDestroy {
        final ViewGroup container;
        final int position;
        final Object object;

        ToDestroy(ViewGroup container, int position, Object object) {
            this.container = container;
            this.position = position;
            this.object = object;
        }
    }
}
