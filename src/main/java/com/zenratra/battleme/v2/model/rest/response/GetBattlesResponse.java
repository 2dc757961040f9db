/*
 * Holds the list of battles read from the result field and returns it as stored.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.Battle;

import java.util.List;

public class GetBattlesResponse {

    private List<Battle> result;

    public List<Battle> getResult() {
        return result;
    }

    public void setResult() {
        this.result = result;
    }
}
