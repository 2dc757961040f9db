/*
 * Chooses which Feed subclass a JSON object becomes by classifying its uid through UidContentType.
 * It then hands the object back to the Gson context to deserialize as that class. Several content
 * types share a class: both comment kinds map to Comment and both user kinds map to User. Types
 * not listed become FeedImpl.
 */
package com.zenratra.battleme.v2.model.rest.deserializer;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.RapFameTvItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.comment.Comment;
import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.news.FeedImpl;
import com.zenratra.battleme.v2.model.news.News;
import com.zenratra.battleme.v2.model.tournament.Contest;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public final class FeedDeserializer implements JsonDeserializer<Feed> {

    @Override
    public Feed deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
        Intrinsics.checkNotNullParameter(context, "context");

        String uidStr = null;
        // The cast expects a JSON object; any other element type throws ClassCastException.
        final JsonObject jsonObject = (JsonObject) json;
        final JsonElement uidElement = jsonObject.get("uid");
        if (uidElement != null) {
            uidStr = uidElement.getAsString();
        }
        // A missing uid becomes the empty string, so the classifier always receives a non-null
        // value. The type returned for it is decided inside UidContentType.
        if (uidStr == null) {
            uidStr = "";
        }
        Class<? extends Feed> type;
        switch (UidContentType.Companion.getContentTypeFromUid(uidStr)) {
            case BATTLE:
                type = Battle.class;
                break;

            case TRACK:
                type = Track.class;
                break;

            case COMMENT_COMMON:
                type = Comment.class;
                break;

            case COMMENT_NEWS:
                type = Comment.class;
                break;

            case INVITE:
                type = Invite.class;
                break;

            case NEWS:
                type = News.class;
                break;

            case PHOTO:
                type = Photo.class;
                break;

            case USER:
            case USER_STAR:
                type = User.class;
                break;

            case TOURNAMENT_ROUND:
                type = Contest.class;
                break;

            case EMBEDDED_VIDEO:
                type = RapFameTvItem.class;
                break;

            // The default covers any UidContentType constant not listed above and yields a generic
            // FeedImpl instead of failing.
            default:
                type = FeedImpl.class;
                break;
        }

        // The context applies whatever adapters are registered for the chosen subclass, so those
        // classes define the field mapping, not this method.
        return (Feed) context.deserialize(json, type);
    }
}
