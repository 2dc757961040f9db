/*
 * Defines the support ticket type codes as String constants on an annotation, and each value
 * spells its own name. The nested Companion repeats every constant with the same value, and
 * COMPANION points to its single instance. Code can therefore reach each code either on the
 * annotation or through the companion. toSupportType in SupportTicketTypesResponseKt returns the
 * COMPLAINT_ values as literals equal to these constants.
 */
package com.zenratra.battleme.v2.model.rest.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention makes the compiler discard the annotation, so it marks fields, methods,
 * parameters and type uses in source only and cannot be read through reflection.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE_USE})
public @interface SupportTicketType {

    // The values are compared as plain strings, so changing a value also changes what every holder
    // of the old literal matches, including the literals in toSupportType.
    public static final String ACCOUNT_DELETE_ACCOUNT = "ACCOUNT_DELETE_ACCOUNT";
    public static final String ACCOUNT_EMAIL_VERIFICATION = "ACCOUNT_EMAIL_VERIFICATION";
    public static final String ACCOUNT_FORGOT_PASSWORD = "ACCOUNT_FORGOT_PASSWORD";
    public static final String ACCOUNT_REQUEST_PERSONAL_DATA = "ACCOUNT_REQUEST_PERSONAL_DATA";
    public static final String ACCOUNT_SIGN_IN_SIGN_UP = "ACCOUNT_SIGN_IN_SIGN_UP";
    public static final String BEAT_BUY = "BEAT_BUY";
    public static final String BEAT_PUBLISH = "BEAT_PUBLISH";
    public static final String COMPLAINT_BULLYING = "COMPLAINT_BULLYING";
    public static final String COMPLAINT_COPYRIGHT = "COMPLAINT_COPYRIGHT";
    public static final String COMPLAINT_FAKE = "COMPLAINT_FAKE";
    public static final String COMPLAINT_GENERAL = "COMPLAINT_GENERAL";
    public static final String COMPLAINT_PORN = "COMPLAINT_PORN";
    public static final String COMPLAINT_RACISM = "COMPLAINT_RACISM";
    public static final String COMPLAINT_SPAM = "COMPLAINT_SPAM";
    public static final String CREW = "CREW";
    public static final String FEATURE_REQUEST = "FEATURE_REQUEST";
    public static final String INVITE_FRIENDS = "INVITE_FRIENDS";
    public static final String IN_APP_PURCHASES = "IN_APP_PURCHASES";
    public static final String OTHER = "OTHER";
    public static final String PREMIUM_CANCEL_SUBSCRIPTION = "PREMIUM_CANCEL_SUBSCRIPTION";
    public static final String PREMIUM_RENEW_SUBSCRIPTION = "PREMIUM_RENEW_SUBSCRIPTION";
    public static final String RECORDING_ISSUES = "RECORDING_ISSUES";
    public static final String SEND_TO_HOT = "SEND_TO_HOT";
    // Points to the one Companion instance, which is created when Companion is first loaded.
    public static final Companion COMPANION = Companion.$$INSTANCE;

    // Duplicates the outer constants one for one. A code that is added or changed in one list has
    // to be changed in the other, or the two ways of reading it will disagree.
    public static final class Companion {
        public static final String ACCOUNT_DELETE_ACCOUNT = "ACCOUNT_DELETE_ACCOUNT";
        public static final String ACCOUNT_EMAIL_VERIFICATION = "ACCOUNT_EMAIL_VERIFICATION";
        public static final String ACCOUNT_FORGOT_PASSWORD = "ACCOUNT_FORGOT_PASSWORD";
        public static final String ACCOUNT_REQUEST_PERSONAL_DATA = "ACCOUNT_REQUEST_PERSONAL_DATA";
        public static final String ACCOUNT_SIGN_IN_SIGN_UP = "ACCOUNT_SIGN_IN_SIGN_UP";
        public static final String BEAT_BUY = "BEAT_BUY";
        public static final String BEAT_PUBLISH = "BEAT_PUBLISH";
        public static final String COMPLAINT_BULLYING = "COMPLAINT_BULLYING";
        public static final String COMPLAINT_COPYRIGHT = "COMPLAINT_COPYRIGHT";
        public static final String COMPLAINT_FAKE = "COMPLAINT_FAKE";
        public static final String COMPLAINT_GENERAL = "COMPLAINT_GENERAL";
        public static final String COMPLAINT_PORN = "COMPLAINT_PORN";
        public static final String COMPLAINT_RACISM = "COMPLAINT_RACISM";
        public static final String COMPLAINT_SPAM = "COMPLAINT_SPAM";
        public static final String CREW = "CREW";
        public static final String FEATURE_REQUEST = "FEATURE_REQUEST";
        public static final String INVITE_FRIENDS = "INVITE_FRIENDS";
        public static final String IN_APP_PURCHASES = "IN_APP_PURCHASES";
        public static final String OTHER = "OTHER";
        public static final String PREMIUM_CANCEL_SUBSCRIPTION = "PREMIUM_CANCEL_SUBSCRIPTION";
        public static final String PREMIUM_RENEW_SUBSCRIPTION = "PREMIUM_RENEW_SUBSCRIPTION";
        public static final String RECORDING_ISSUES = "RECORDING_ISSUES";
        public static final String SEND_TO_HOT = "SEND_TO_HOT";

        /**
         * Single instance; the private constructor below means this is the only Companion that can
         * exist.
         */
        public static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
