/*
 * Turns a Firestore room-message snapshot into a voter list and gives it to the fragment's
 * ApiCallback in the same shape a web API response would have. The message's voter ids are capped
 * at ten. A second query then fetches the matching documents from the messenger users collection
 * by document id. Each user document becomes a User paired with a zero time. When the voter list
 * is absent or empty, the request finishes successfully without onSuccess being called.
 */
package com.zenratra.battleme.fragment.users.list;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.QuerySnapshot;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.UserWithTime;
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser;
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage;
import com.zenratra.battleme.v2.model.rest.response.GetUsersWithTimeResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.MessengerHelper;
import unnamed.StringUtils;

public final class VotersSnapshotListener<TResult> implements OnSuccessListener<TResult> {

    /**
     * Receives onSuccess followed by onFinish when users are loaded, or onFinish alone when there
     * is nothing to load or the user query fails.
     */
    public final ApiCallback<GetUsersWithTimeResponse> callback;

    public VotersSnapshotListener(ApiCallback<GetUsersWithTimeResponse> callback) {
        super();
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(TResult result) {
        // VotersFragment registers this listener on a document get, so the result is a
        // DocumentSnapshot; any other result type would fail this cast.
        handleSnapshot((DocumentSnapshot) result);
    }

    public final void handleSnapshot(DocumentSnapshot messageSnapshot) {
        RoomMessage message = RoomMessage.Companion.toObject(messageSnapshot);
        List<String> votersIds = null;

        // Take at most the first 10 voters
        if (message != null && (votersIds = message.getVotersIds()) != null) {
            // The whereIn query below gets at most ten ids: 15 voters leave the first 10, while 3
            // voters leave all 3.
            votersIds = votersIds.subList(0, Math.min(votersIds.size(), 10));
        }

        boolean isEmpty = (votersIds == null || votersIds.isEmpty());
        if (isEmpty) {
            // No voters means nothing to query; finishing with true ends loading as a success that
            // brings no new users.
            callback.onFinish(true);
        } else {
            MessengerHelper.Reference.USERS.getCollection().whereIn(FieldPath.documentId(), votersIds).get()
                    .addOnCompleteListener(usersSnapshot -> {
                        List<UserWithTime> usersWithTime = null;
                        // A failed query reports failure without delivering users.
                        if (!usersSnapshot.isSuccessful()) {
                            callback.onFinish(false);
                            return;
                        }
                        QuerySnapshot querySnapshot = usersSnapshot.getResult();
                        List<DocumentSnapshot> documentSnapshots = querySnapshot.getDocuments();
                        if (documentSnapshots != null) {
                            // Convert to users and callback
                            usersWithTime = new ArrayList<>();
                            for (DocumentSnapshot userSnapshot : documentSnapshots) {
                                MessengerUser messengerUser = userSnapshot.toObject(MessengerUser.class);
                                String id;
                                Integer parsedId;
                                int userId;
                                // An id that is missing or not numeric falls back to 0: "42" gives
                                // user 42 and "abc" gives user 0.
                                if (messengerUser != null && (id = messengerUser.getId()) != null
                                        && (parsedId = StringUtils.parseIntOrNull(id)) != null) {
                                    userId = parsedId;
                                } else {
                                    userId = 0;
                                }
                                User user = new User(userId);
                                user.setDisplayName(messengerUser == null ? null : messengerUser.getName());
                                user.setUserpic(messengerUser == null ? null : messengerUser.getIcon());
                                // Firestore supplies no time for a vote, so each user is paired
                                // with 0.
                                usersWithTime.add(new UserWithTime(user, 0L));
                            }
                        }

                        GetUsersWithTimeResponse getUsersResponse = new GetUsersWithTimeResponse(usersWithTime);
                        // Status 200 with no body gives the callback the same success shape as a
                        // web API result.
                        ApiResponse<GetUsersWithTimeResponse> successResponse = ApiResponse.success(200, null);
                        callback.onSuccess(getUsersResponse, successResponse);
                        // Only reached after the isSuccessful check above, so this always passes
                        // true.
                        callback.onFinish(usersSnapshot.isSuccessful());
                    });
        }
    }
}
