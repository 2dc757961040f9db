/*
 * Holds the list of strings that the server returns when validating a purchase.
 */
package com.zenratra.battleme.v2.model.rest.response;

import java.util.List;

public class ValidatePurchaseOnServerResponse {

    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
