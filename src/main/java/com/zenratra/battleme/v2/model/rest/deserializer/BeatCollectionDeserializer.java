/*
 * Picks the concrete BeatCollectionInfo subclass for a JSON object from its itemType string and
 * lets Gson fill it. BEATMAKER_PROFILE maps to BeatMaker and BEAT_COLLECTION to BeatCollection.
 * Anything else, including a missing field, maps to the base class.
 */
package com.zenratra.battleme.v2.model.rest.deserializer;

import com.zenratra.battleme.v2.model.beat.BeatCollection;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.model.beat.BeatMaker;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public final class BeatCollectionDeserializer implements JsonDeserializer<BeatCollectionInfo> {

    @Override
    public BeatCollectionInfo deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
        Intrinsics.checkNotNullParameter(context, "context");

        String itemType = null;
        // The cast expects a JSON object; an array or a primitive here throws ClassCastException
        // rather than JsonParseException.
        final JsonObject jsonObject = (JsonObject) json;
        final JsonElement itemTypeElement = jsonObject.get("itemType");
        if (itemTypeElement != null) {
            itemType = itemTypeElement.getAsString();
        }
        Class<? extends BeatCollectionInfo> type;
        if (itemType != null) {
            // The switch compares string hash codes and then confirms each one with equals. A
            // different string that shares a hash falls through the later cases and lands on the
            // default base class.
            switch (itemType.hashCode()) {
                case -792902536:
                    if (itemType.equals("BEATMAKER_PROFILE")) {
                        type = BeatMaker.class;
                        break;
                    }

                case 384145095:
                    if (itemType.equals("BEAT_COLLECTION")) {
                        type = BeatCollection.class;
                        break;
                    }

                default:
                    type = BeatCollectionInfo.class;
                    break;
            }
        } else {
            // Without itemType the object is still parsed, as the base type.
            type = BeatCollectionInfo.class;
        }
        // Delegates to the context with the chosen subclass; registering this deserializer for
        // that subclass too would recurse. The base class itself, which this deserializer is
        // registered for, goes to a plain Gson.
        return type == BeatCollectionInfo.class ? new Gson().fromJson(json, type) : (BeatCollectionInfo) context.deserialize(json, type);
    }
}
