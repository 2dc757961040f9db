/*
 * Holds one result string read from a response; there is no setter, so only deserialization fills
 * it.
 */
package com.zenratra.battleme.v2.model.rest.response;

public class StringResponse {
    private String result;

    public String getResult() {
        return result;
    }
}
