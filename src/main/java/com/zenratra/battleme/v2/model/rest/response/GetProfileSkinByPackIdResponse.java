/*
 * Holds the list of skins read from the result field.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.Skin;

import java.util.List;

public class GetProfileSkinByPackIdResponse {

    private List<Skin> result;

    public List<Skin> getResult() {
        return result;
    }
}
