/*
 * RecyclerView that shows a separate empty view whenever the adapter has no items beyond a given
 * number of header and footer rows. Each constructor creates one AdapterDataObserver; setAdapter
 * moves it from the old adapter to the new one, and its changed, inserted and removed
 * notifications re-run the visibility check. setEmptyView also checks at once, while
 * onDetachedFromWindow unregisters the observer and drops both references.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implementation of Recycler view, supporting empty view
 */
public final class RecyclerViewWithEmptyView extends RecyclerView {

    public View emptyView;
    public RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Rows that are not data, such as headers and footers; the empty view stays visible until the
     * item count exceeds this number.
     */
    public int headerFooterItemsCount;

    public RecyclerViewWithEmptyView(Context context) {
        super(context);
        initDataObserver();
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDataObserver();
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDataObserver();
    }

    public final void initDataObserver() {
        dataObserver = createDataObserver();
    }

    public final RecyclerView.AdapterDataObserver createDataObserver() {
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                RecyclerViewWithEmptyView.this.updateEmptyViewVisibility();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                RecyclerViewWithEmptyView.this.updateEmptyViewVisibility();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                RecyclerViewWithEmptyView.this.updateEmptyViewVisibility();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                RecyclerViewWithEmptyView.this.updateEmptyViewVisibility();
            }
        };
    }

    /**
     * Hides the empty view (View.GONE) when the adapter has more items than headerFooterItemsCount
     * and shows it otherwise; a missing adapter counts as 0 items. Example with a count of 1: one
     * item keeps the empty view visible, two hide it.
     */
    public final void updateEmptyViewVisibility() {
        int itemsCount;
        View it = emptyView;
        if (it != null) {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null) {
                itemsCount = adapter.getItemCount();
            } else {
                itemsCount = 0;
            }
            it.setVisibility(itemsCount > headerFooterItemsCount ? 8 : 0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering removes the adapter's reference to this view through the observer; both
        // fields stay null afterwards.
        RecyclerView.AdapterDataObserver it = dataObserver;
        if (it != null) {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(it);
            }
        }
        dataObserver = null;
        emptyView = null;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter has to be read before super.setAdapter replaces it, otherwise the
        // observer would stay registered on it.
        RecyclerView.AdapterDataObserver jVar = dataObserver;
        if (jVar != null) {
            RecyclerView.Adapter adapter2 = getAdapter();
            if (adapter2 != null) {
                adapter2.unregisterAdapterDataObserver(jVar);
            }
        }
        super.setAdapter(adapter);
        RecyclerView.AdapterDataObserver it = dataObserver;
        if (it != null) {
            if (adapter != null) {
                adapter.registerAdapterDataObserver(it);
            }
        }
        // Checks once right away, since registering an observer does not replay the adapter's
        // current contents.
        updateEmptyViewVisibility();
    }

    public final void setEmptyView(View value) {
        emptyView = value;
        updateEmptyViewVisibility();
    }

    public final void setHeaderFooterItemsCount(int value) {
        // Does not re-run the visibility check; the new value applies at the next data change,
        // setAdapter or setEmptyView call.
        headerFooterItemsCount = value;
    }
}
