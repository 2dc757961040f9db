/*
 * Holds the hashtags read from the JSON key result into mResult; the setter replaces the whole
 * list.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.HashTag;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetHashTagsResponse {

    @SerializedName("result")
    private List<HashTag> mResult;

    public List<HashTag> getResult() {
        return mResult;
    }

    public void setResult(List<HashTag> result) {
        this.mResult = result;
    }
}
