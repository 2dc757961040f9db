/*
 * Supplies the VK login scopes, only email, through a shared INSTANCE that AuthActivity caches in
 * a static Lazy.
 */
package com.zenratra.battleme.section.auth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VkScopesProvider extends Lambda<String[]> implements Function0<String[]> {
    public static final VkScopesProvider INSTANCE = new VkScopesProvider();

    public VkScopesProvider() {
        super(0);
    }

    @Override
    public final String[] invoke() {
        return new String[]{"email"};
    }
}
