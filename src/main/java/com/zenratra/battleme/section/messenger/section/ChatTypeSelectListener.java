/*
 * Runs the action tied to the row picked in the chat-type list dialog: the selected position
 * indexes a list of pairs whose second item is a no-argument function.
 */
package com.zenratra.battleme.section.messenger.section;

import java.util.List;

import kotlin.Pair;
import unnamed.ChatTypeItem;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import unnamed.ListItemListener;

public final class ChatTypeSelectListener extends ListItemListener<ChatTypeItem> {
    public final List $actions;

    public ChatTypeSelectListener(List list) {
        this.$actions = list;
    }

    @Override
    public void onItemSelected(int position, ChatTypeItem item) {
        Function0 function0;
        // getOrNull returns null for an out-of-range position, and a null pair or null action is
        // skipped, so nothing runs.
        Pair actionItem = (Pair) CollectionsKt.getOrNull(this.$actions, position);
        if (!(actionItem == null || (function0 = (Function0) actionItem.getSecond()) == null)) {
            function0.invoke();
        }
    }
}
