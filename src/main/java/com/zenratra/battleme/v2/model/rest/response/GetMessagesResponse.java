/*
 * Holds the messages from the JSON key result together with the skin sent under the key skin; both
 * stay null when their key is missing.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.Message;
import com.zenratra.battleme.v2.model.Skin;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetMessagesResponse {

    @SerializedName("result")
    private List<Message> messages;

    @SerializedName("skin")
    private Skin skin;

    public final List<Message> getMessages() {
        return this.messages;
    }

    public final Skin getSkin() {
        return this.skin;
    }
}
