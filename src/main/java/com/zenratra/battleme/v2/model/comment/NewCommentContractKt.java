/*
 * Derives display flags and avatar lists for a comment from its NewCommentContract data: the list
 * of content owners who liked or replied, the expert scores, the edit and creation times, and the
 * spam markers. Each owner-based helper treats a null owner list as empty, so a comment with no
 * owner data reports no like, no reply and empty avatar lists.
 */
package com.zenratra.battleme.v2.model.comment;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NewCommentContractKt {
    /**
     * Returns true at the first owner marked as liked; an empty or null list gives false.
     */
    public static final boolean getContainsOwnerLike(NewCommentContract some) {
        Iterable<CommentLikedRepliedByOwner> owners = some.getCommentLikedRepliedByContentOwners();
        if (owners == null) {
            owners = CollectionsKt.emptyList();
        }
        for (CommentLikedRepliedByOwner commentLikedRepliedByOwner : owners) {
            if (commentLikedRepliedByOwner.isLiked()) {
                return true;
            }
        }
        return false;
    }

    public static final boolean getContainsOwnerReply(NewCommentContract some) {
        Iterable<CommentLikedRepliedByOwner> owners = some.getCommentLikedRepliedByContentOwners();
        if (owners == null) {
            owners = CollectionsKt.emptyList();
        }
        for (CommentLikedRepliedByOwner commentLikedRepliedByOwner : owners) {
            if (commentLikedRepliedByOwner.isReplied()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the owners who liked, in list order, and maps each to its userpic. For example, owners
     * [liked A, replied B, liked C] give the userpics of A and C.
     */
    public static final List<String> getOwnerAvatarUrlsWithLike(NewCommentContract some) {
        Iterable<CommentLikedRepliedByOwner> owners = some.getCommentLikedRepliedByContentOwners();
        if (owners == null) {
            owners = CollectionsKt.emptyList();
        }
        ArrayList<CommentLikedRepliedByOwner> arrays = new ArrayList<>();
        for (CommentLikedRepliedByOwner owner : owners) {
            if (owner.isLiked()) {
                arrays.add(owner);
            }
        }
        // Presizes the result to the filtered list's size, since the filtered list is a
        // collection.
        ArrayList<String> arrays2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrays, 10));
        for (CommentLikedRepliedByOwner commentLikedRepliedByOwner : arrays) {
            arrays2.add(commentLikedRepliedByOwner.getOwnerUserpic());
        }
        return arrays2;
    }

    public static final List<String> getOwnerAvatarUrlsWithReply(NewCommentContract some) {
        Iterable<CommentLikedRepliedByOwner> owners = some.getCommentLikedRepliedByContentOwners();
        if (owners == null) {
            owners = CollectionsKt.emptyList();
        }
        ArrayList<CommentLikedRepliedByOwner> arrays = new ArrayList<>();
        for (CommentLikedRepliedByOwner owner : owners) {
            if (owner.isReplied()) {
                arrays.add(owner);
            }
        }
        ArrayList<String> arrays2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrays, 10));
        for (CommentLikedRepliedByOwner commentLikedRepliedByOwner : arrays) {
            arrays2.add(commentLikedRepliedByOwner.getOwnerUserpic());
        }
        return arrays2;
    }

    /**
     * The exact opposite of isExpertComment: a comment with expert scores is not editable.
     */
    public static final boolean isEditable(NewCommentContract some) {
        if (some.getExpertScores() == null) {
            return true;
        }
        return false;
    }

    public static final boolean isEdited(NewCommentContract some) {
        long j;
        Long editedAt = some.getEditedAt();
        // A missing edit time counts as 0.
        if (editedAt != null) {
            j = editedAt.longValue();
        } else {
            j = 0;
        }
        // Edited only if the edit time is strictly later than the creation time: editedAt 500 with
        // createdAt 500 gives false, and 501 gives true.
        if (j <= some.getCreatedAt()) {
            return false;
        }
        return true;
    }

    public static final boolean isExpertComment(NewCommentContract some) {
        if (some.getExpertScores() != null) {
            return true;
        }
        return false;
    }

    public static final boolean isSpam(NewCommentContract some) {
        // Spam when either the server flag or the current user's own mark is set.
        if (!some.getSpam() && !some.getMarkedByMeAsSpam()) {
            return false;
        }
        return true;
    }
}
