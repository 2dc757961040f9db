/*
 * Supplies the Facebook read permissions AuthActivity requests at login, public_profile and email,
 * built once through the shared INSTANCE behind a static Lazy.
 */
package com.zenratra.battleme.section.auth;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FacebookReadPermissions extends Lambda<List<? extends String>> implements Function0<List<? extends String>> {
    public static final FacebookReadPermissions INSTANCE = new FacebookReadPermissions();

    public FacebookReadPermissions() {
        super(0);
    }

    @Override
    public final List<String> invoke() {
        return CollectionsKt.listOf("public_profile", "email");
    }
}
