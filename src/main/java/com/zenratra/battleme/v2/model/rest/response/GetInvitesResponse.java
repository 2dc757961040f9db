/*
 * Holds the invites list read from the result field and returns it unchanged.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.Invite;

import java.util.List;

public class GetInvitesResponse {

    private List<Invite> result;

    public List<Invite> getResult() {
        return result;
    }

    public void setResult() {
        this.result = result;
    }
}
