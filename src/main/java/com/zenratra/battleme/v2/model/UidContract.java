package com.zenratra.battleme.v2.model;

/**
 * Common access to the string uid of a model.
 */
public interface UidContract {

    String getUid();

    void setUid(String uid);
}
