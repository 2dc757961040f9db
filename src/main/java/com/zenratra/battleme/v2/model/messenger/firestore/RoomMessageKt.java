/*
 * Derives display and state information from a chat RoomMessage: its text, whether it is edited or
 * pending, whether it is the current user's own, hidden by complaints or voted on, and how it
 * orders against another message. Several checks compare against the signed-in user's numeric id
 * from AppSettings2, converted to a string because sender, complainer and voter ids are strings.
 * The complaint threshold comes from ServerConfig.
 */
package com.zenratra.battleme.v2.model.messenger.firestore;

import com.google.firebase.Timestamp;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AppSettings2;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import unnamed.ServerConfig;

public final class RoomMessageKt {
    public static final Map<String, Comparable<?>> toShortInfoMap(RoomMessage $this$toShortInfoMap) {
        Intrinsics.checkNotNullParameter($this$toShortInfoMap, "$this$toShortInfoMap");
        // The map holds only the identifying and timing fields. createdAt may be null here, since
        // isPending treats a null createdAt as pending.
        return MapsKt.mapOf(TuplesKt.to("messageId", $this$toShortInfoMap.getMessageId()), TuplesKt.to("createdAt", $this$toShortInfoMap.getCreatedAt()), TuplesKt.to("localCreatedAt", $this$toShortInfoMap.getLocalCreatedAt()));
    }

    public static final String getText(RoomMessage $this$text) {
        Intrinsics.checkNotNullParameter($this$text, "$this$text");
        // Only text and image messages carry text. Any other subtype, or a missing payload, yields
        // null.
        if ($this$text instanceof TextMessage) {
            TextMessage.TextPayload payload = ((TextMessage) $this$text).getPayload();
            if (payload != null) {
                return payload.getText();
            }
            return null;
        }
        if (!($this$text instanceof ImageMessage)) {
            return null;
        }
        ImageMessage.ImagePayload payload2 = ((ImageMessage) $this$text).getPayload();
        if (payload2 != null) {
            return payload2.getText();
        }
        return null;
    }

    public static final boolean isEdited(RoomMessage $this$isEdited) {
        Intrinsics.checkNotNullParameter($this$isEdited, "$this$isEdited");
        // An edit is detected by timestamp inequality. Two nulls compare equal, so a message with
        // neither timestamp counts as unedited.
        return !Intrinsics.areEqual($this$isEdited.getUpdatedAt(), $this$isEdited.getCreatedAt());
    }

    public static final boolean getHideByComplaints(RoomMessage $this$hideByComplaints) {
        Intrinsics.checkNotNullParameter($this$hideByComplaints, "$this$hideByComplaints");
        // A message is hidden if it is flagged hidden, if its complaint count reaches the server
        // threshold, or if the current user complained. Example: with a threshold of 3, two
        // complaints from others keep it visible and a third hides it. A null list counts as 0
        // complaints.
        if (!$this$hideByComplaints.isHidden()) {
            List<String> complaintsIds = $this$hideByComplaints.getComplaintsIds();
            if ((complaintsIds != null ? complaintsIds.size() : 0) < ServerConfig.Companion.instance.getComplaintsToHide()) {
                List<String> complaintsIds2 = $this$hideByComplaints.getComplaintsIds();
                if (!(complaintsIds2 != null && complaintsIds2.contains(String.valueOf(AppSettings2.instance.getUserId())))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static final boolean isMine(RoomMessage $this$isMine) {
        Intrinsics.checkNotNullParameter($this$isMine, "$this$isMine");
        // The numeric current-user id is turned into a string to match senderId.
        return Intrinsics.areEqual($this$isMine.getSenderId(), String.valueOf(AppSettings2.instance.getUserId()));
    }

    public static final boolean isImageType(RoomMessage $this$isImageType) {
        Intrinsics.checkNotNullParameter($this$isImageType, "$this$isImageType");
        return Intrinsics.areEqual($this$isImageType.getType(), "image");
    }

    public static final boolean isPending(RoomMessage $this$isPending) {
        Intrinsics.checkNotNullParameter($this$isPending, "$this$isPending");
        // A null createdAt is what marks a message as pending.
        return $this$isPending.getCreatedAt() == null;
    }

    public static final boolean isNewer(RoomMessage $this$isNewer, RoomMessage other) {
        // A null receiver or a missing timestamp is never newer. A message with a timestamp beats
        // one without, for example a pending other message.
        Timestamp thisCreatedAt = $this$isNewer != null ? $this$isNewer.getCreatedAt() : null;
        if (thisCreatedAt == null) {
            return false;
        }
        Timestamp otherCreatedAt = other != null ? other.getCreatedAt() : null;
        if (otherCreatedAt == null) {
            return true;
        }
        // Equal timestamps give false, so a message is not newer than itself.
        return thisCreatedAt.compareTo(otherCreatedAt) > 0;
    }

    public static final boolean isVoted(RoomMessage $this$isVoted) {
        Intrinsics.checkNotNullParameter($this$isVoted, "$this$isVoted");
        List<String> votersIds = $this$isVoted.getVotersIds();
        // Voter ids are strings, so the current user's numeric id is converted before the lookup.
        return votersIds != null && votersIds.contains(String.valueOf(AppSettings2.instance.getUserId()));
    }

    public static final int getVoteCount(RoomMessage $this$voteCount) {
        Intrinsics.checkNotNullParameter($this$voteCount, "$this$voteCount");
        List<String> votersIds = $this$voteCount.getVotersIds();
        // A null voter list counts as zero votes.
        return votersIds != null ? votersIds.size() : 0;
    }
}
