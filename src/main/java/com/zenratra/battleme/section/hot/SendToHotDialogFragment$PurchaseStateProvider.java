/*
 * Reads the current send-to-hot server configuration. The fragment wraps INSTANCE in a lazy, so
 * each fragment keeps the config it read first, even if the current config changes later.
 */
package com.zenratra.battleme.section.hot;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.ServerConfig;

public final class SendToHotDialogFragment$PurchaseStateProvider extends Lambda<ServerConfig.SendToHot.Config> implements Function0<ServerConfig.SendToHot.Config> {
    public static final SendToHotDialogFragment$PurchaseStateProvider INSTANCE = new SendToHotDialogFragment$PurchaseStateProvider();

    public SendToHotDialogFragment$PurchaseStateProvider() {
        super(0);
    }

    @Override
    public final ServerConfig.SendToHot.Config invoke() {
        return ServerConfig.SendToHot.Config.getCurrent();
    }
}
