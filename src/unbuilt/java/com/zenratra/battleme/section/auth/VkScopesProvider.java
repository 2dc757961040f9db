package com.zenratra.battleme.section.auth;

import unnamed.Function0;
import unnamed.Lambda;

/**
 * VK scopes requested at login. Only email is asked for.
 */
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
