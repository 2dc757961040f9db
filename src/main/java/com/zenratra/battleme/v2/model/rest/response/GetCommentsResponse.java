/*
 * Carries the reply to a comments request, a list of CommentIn entries and a Skin value, each
 * exposed through a plain getter and setter pair.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.CommentIn;
import com.zenratra.battleme.v2.model.Skin;

import java.util.List;

public class GetCommentsResponse {
    private List<CommentIn> result;
    private Skin skin;

    public List<CommentIn> getResult() {
        return result;
    }

    public Skin getSkin() {
        return skin;
    }

    public void setResult(List<CommentIn> result) {
        this.result = result;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }
}
