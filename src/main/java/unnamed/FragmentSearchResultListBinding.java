/*
 * Holds the views of a search result page. bind wraps a root that the caller has already inflated.
 * It looks up, once, the result list, the initial, recent and empty states, the recent list, its
 * clear button and the empty-state text, so a screen switches between those states through these
 * fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout fragment_search_result_list (a result page of the discovery search). */
public final class FragmentSearchResultListBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView searchResults;
    public final View initialState;
    public final View recentState;
    public final RecyclerView recentItems;
    public final View clearRecentsButton;
    public final View emptyState;
    public final TextView searchTermEmpty;

    private FragmentSearchResultListBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null for an id the layout lacks, and nothing here checks for it, so
        // such a field is then null.
        searchResults = rootView.findViewById(R.id.searchResults);
        initialState = rootView.findViewById(R.id.initialState);
        recentState = rootView.findViewById(R.id.recentState);
        recentItems = rootView.findViewById(R.id.recentItems);
        clearRecentsButton = rootView.findViewById(R.id.clearRecentsButton);
        emptyState = rootView.findViewById(R.id.emptyState);
        searchTermEmpty = rootView.findViewById(R.id.searchTermEmpty);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentSearchResultListBinding bind(View rootView) {
        return new FragmentSearchResultListBinding(rootView);
    }
}
