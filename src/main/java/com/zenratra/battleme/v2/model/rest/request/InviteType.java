/*
 * Enumerates the three invite kinds USER, RANDOM and OPEN.
 */
package com.zenratra.battleme.v2.model.rest.request;

public enum InviteType {
    USER,
    RANDOM,
    OPEN
}
