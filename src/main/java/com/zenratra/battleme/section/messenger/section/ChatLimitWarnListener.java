package com.zenratra.battleme.section.messenger.section;

import unnamed.ConfirmCallback;

// Callback for the public chat limit warning; the dialog only needs dismissing
public final class ChatLimitWarnListener implements ConfirmCallback {
}
