package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.database.ServerValue (firebase-database is not served): the
 * placeholder map that the server replaces with its write time.
 */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
