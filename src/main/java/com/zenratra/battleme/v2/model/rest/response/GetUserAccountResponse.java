/*
 * Holds the user accounts read from the result field and returns the list as stored.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.UserAccount;

import java.util.List;

public class GetUserAccountResponse {

    private List<UserAccount> result;

    public List<UserAccount> getResult() {
        return result;
    }

    public void setResult() {
        this.result = result;
    }
}
