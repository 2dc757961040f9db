/*
 * Lists the delivery states of a messenger message: PENDING, SENT, DELIVERED and READ.
 */
package com.zenratra.battleme.v2.model.messenger.firestore;

public enum MessageState {
    PENDING, SENT, DELIVERED, READ
}
