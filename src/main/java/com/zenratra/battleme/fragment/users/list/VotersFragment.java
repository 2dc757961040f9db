/*
 * Lists the users who voted on a feed item, choosing where the list comes from by the feed type in
 * the fragment arguments. Feed type 6 reads one Firestore document named by the feed UID and
 * passes it to VotersSnapshotListener, which turns its voter ids into users. Every other type
 * pages through the web API's voter endpoint, using the adapter's current item count as the
 * offset. Both paths report through the ApiCallback handed in by UserListFragment. The feed type
 * also picks the section that ActiveTimeTracker records between onResume and onPause, and for type
 * 6 it turns off pagination and vote display in the adapter.
 */
package com.zenratra.battleme.fragment.users.list;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.GetUsersWithTimeResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ActiveTimeTracker;
import unnamed.ActivitySection;
import unnamed.ApiCallback;
import unnamed.FirebaseHelper;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;
import unnamed.UsersListAdapter;
import unnamed.VotersAdapter;

public class VotersFragment extends UserListFragment<GetUsersWithTimeResponse> {
    public static final Companion Companion = new Companion();
    /**
     * Maps view ids to views found under the fragment's root view. It is created on first lookup
     * and emptied in onDestroyView, so views from a destroyed layout are not handed out again.
     */
    public HashMap viewCache;
    public final Lazy feedUid;
    public final Lazy feedType;
    public final String emptyText;

    public VotersFragment() {
        // LazyKt.lazy runs the block once on first access and keeps the result, so the arguments
        // must be set before getFeedUid is first called.
        feedUid = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                Bundle arguments = VotersFragment.this.getArguments();
                return arguments != null ? arguments.getString("EXTRA_FEED_UID") : null;
            }
        });
        feedType = LazyKt.lazy(new Function0<Integer>() {
            @Override
            public Integer invoke() {
                Bundle arguments = VotersFragment.this.getArguments();
                // With arguments present but no EXTRA_FEED_TYPE the type is -1, which no switch
                // case matches. With no arguments at all it is 0, which setActiveTracking records
                // as SOLO.
                return arguments != null ? arguments.getInt("EXTRA_FEED_TYPE", -1) : 0;
            }
        });
        ResourceHelper.getString(R.string.voters);
        // The empty-list text is resolved once, at construction, and getEmptyText returns this
        // stored string.
        emptyText = ResourceHelper.getString(R.string.no_voters);
    }

    @Override
    public void clearCachedViews() {
        HashMap map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void requestUsers(int count, boolean reset, boolean showProgress,
            MutableLiveData<RestResource<List<User>>> users, ApiCallback<GetUsersWithTimeResponse> callback,
            String filter) {
        // Type 6 takes votes from a Firestore message document; the web API serves all other
        // types.
        if (getFeedType() == 6) {
            // Request voters of a messenger room message
            FirebaseFirestore firestore = FirebaseHelper.INSTANCE.getFirestore();
            String messageUid = getFeedUid();
            // Without a UID there is no document path, so the request ends at once as failed and
            // no users are delivered.
            if (messageUid == null) {
                callback.onFinish(false);
                return;
            }
            // The UID is used as a full document path, not as an id inside a collection. The
            // listener calls onSuccess and onFinish itself, so only a failed read is handled here.
            firestore.document(messageUid).get().addOnSuccessListener(new VotersSnapshotListener(callback))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFinish(false);
                        }
                    });
        } else {
            // Request voters
            int offset = !reset ? getAdapter().getCount() : 0;
            WebApiManager.getInstance().getVoters(getFeedUid(), offset, count).enqueue(callback);
        }
    }

    public final int getFeedType() {
        // The lazy value is a boxed Integer; going through Number unboxes it to an int.
        return ((Number) feedType.getValue()).intValue();
    }

    public final String getFeedUid() {
        return (String) feedUid.getValue();
    }

    public void setActiveTracking(boolean active) {
        if (active) {
            // Feed types 0 to 5 each map to one tracked section; type 6 and any other value,
            // including -1, start no tracking.
            switch (getFeedType()) {
                case 0:
                    ActiveTimeTracker.INSTANCE.setActive(true, ActivitySection.SOLO);
                    break;
                case 1:
                    ActiveTimeTracker.INSTANCE.setActive(true, ActivitySection.BATTLE);
                    break;
                case 2:
                    ActiveTimeTracker.INSTANCE.setActive(true, ActivitySection.COLLAB);
                    break;
                case 3:
                    ActiveTimeTracker.INSTANCE.setActive(true, ActivitySection.NEWS);
                    break;
                case 4:
                    ActiveTimeTracker.INSTANCE.setActive(true, ActivitySection.PHOTO);
                    break;
                case 5:
                    ActiveTimeTracker.INSTANCE.setActive(true, ActivitySection.MESSAGE);
                    break;
                default:
                    break;
            }
        } else {
            // Pausing clears tracking whatever the feed type, so time stops counting while the
            // page is off screen.
            ActiveTimeTracker.INSTANCE.setActive(false, null);
        }
    }

    /**
     * Returns null while the fragment has no view. A null lookup result is stored too, but because
     * a null from the map counts as a miss, it is searched again next time.
     */
    @Override
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops the cached views of the layout that has just been destroyed.
        clearCachedViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        setActiveTracking(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActiveTracking(true);
    }

    @Override
    public void setupAdapterListeners(UsersListAdapter adapter) {
        super.setupAdapterListeners(adapter);
        // Message votes arrive as one capped batch, so there is no further page to fetch.
        if (getFeedType() == 6) {
            adapter.setPaginationEnabled(false);
        }

        if (getFeedType() == 6) {
            // The vote display is only turned off when the adapter really is a VotersAdapter;
            // other adapters are left as they are.
            VotersAdapter votersAdapter = adapter instanceof VotersAdapter ? (VotersAdapter) adapter : null;
            if (votersAdapter != null) {
                votersAdapter.setVotesVisible(false);
            }
        }
    }

    @Override
    public String getEmptyText() {
        return emptyText;
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Arguments are attached before the fragment is returned, so the lazy feed fields can read
         * EXTRA_FEED_UID and EXTRA_FEED_TYPE later.
         */
        public final BaseFragment newInstance(Bundle args) {
            VotersFragment fragment = new VotersFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
