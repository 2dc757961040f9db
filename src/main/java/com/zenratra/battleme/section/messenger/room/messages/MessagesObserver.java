/*
 * Reacts to each new message list from the room view model by handing it to the fragment's
 * MessagesAdapter and then adjusting the scroll once the adapter has applied it. Before
 * submitting, it records three flags from the current UI: whether a header load is pending,
 * whether the list shows position 0 first, and whether a pull-to-refresh was running away from
 * position 0. The commit callback then either restores the position of a saved message in
 * broadcast rooms, or scrolls to position 0 and nudges the list. The fragment's last-update time
 * and scroll-request counter carry state from one list to the next.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.messenger.firestore.RoomKt;
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.functions.Function0;
import unnamed.MessageIdHelper;
import unnamed.MessagesAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.RoomViewModel;
import kotlin.jvm.internal.Lambda;

public final class MessagesObserver<T> implements Observer {
    public final RoomViewModel viewModel;
    public final RoomMessagesFragment fragment;

    public MessagesObserver(RoomViewModel viewModel, RoomMessagesFragment roomMessagesFragment) {
        this.viewModel = viewModel;
        this.fragment = roomMessagesFragment;
    }

    public final void onMessagesChanged(List<? extends Object> items) {
        MessagesAdapter headerAdapter = RoomMessagesFragment.getMessagesAdapter(this.fragment);
        boolean loadingHeader;
        // historyLoaded: a header load was pending when this list arrived; later it stamps the
        // last-update time and picks the saved-message scroll.
        if (headerAdapter != null && headerAdapter.isLoadingHeader()) {
            loadingHeader = true;
        } else {
            loadingHeader = false;
        }
        boolean atLatest;
        // A pending header load alone counts as being at position 0; otherwise the first visible
        // item must be position 0 and no footer load may be pending.
        if (!loadingHeader) {
            MessagesAdapter footerAdapter = RoomMessagesFragment.getMessagesAdapter(this.fragment);
            if (footerAdapter != null && footerAdapter.isLoadingFooter()
                    || RoomMessagesFragment.getMessageLayoutManager(this.fragment).findFirstVisibleItemPosition() != 0) {
                atLatest = false;
            } else {
                atLatest = true;
            }
        } else {
            atLatest = true;
        }
        boolean refreshing;
        // Only a refresh seen while away from position 0 sets the nudge; the indicator is then
        // cleared in every case.
        if (!atLatest) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.fragment.findCachedView(R.id.swipeRefreshLayout);
            Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "swipeRefreshLayout");
            if (swipeRefreshLayout.isRefreshing()) {
                refreshing = true;
            } else {
                refreshing = false;
            }
        } else {
            refreshing = false;
        }
        SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) this.fragment.findCachedView(R.id.swipeRefreshLayout);
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout2, "swipeRefreshLayout");
        swipeRefreshLayout2.setRefreshing(false);
        MessagesAdapter messagesAdapter = RoomMessagesFragment.getMessagesAdapter(this.fragment);
        // Without an adapter the list is dropped and no scroll runs, though the refresh indicator
        // has already been cleared.
        if (messagesAdapter != null) {
            // The flags are copied into final locals so the callback sees the state from before
            // submitList, not the state at the time it runs.
            boolean historyLoaded = loadingHeader;
            boolean scrollToLatest = atLatest;
            boolean nudgeUp = refreshing;
            // Runs after the adapter has applied the new list.
            final class CommitCallback extends Lambda implements Function0 {
                public CommitCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    onCommit();
                    return Unit.INSTANCE;
                }

                public final void onCommit() {
                    // Stamping the time here lets commits in the next 2000 ms also restore the
                    // saved message position, through the elapsed-time check below.
                    if (historyLoaded) {
                        RoomMessagesFragment.setLastUpdateTime(MessagesObserver.this.fragment, SystemClock.elapsedRealtime());
                    }
                    RoomMessagesFragment fragment = MessagesObserver.this.fragment;
                    // The counter rises by one on every commit; the saved-message branch below
                    // uses the nearest-earlier-message scroll only on the commit that makes it
                    // exactly 2.
                    RoomMessagesFragment.setScrollRequestPosition(fragment, RoomMessagesFragment.getScrollRequestPosition(fragment) + 1);
                    // In broadcast rooms, when a history page has just arrived or the last one
                    // arrived less than 2000 ms ago, the reader is kept at a saved message. This
                    // branch returns early, so the position-0 scroll and the nudge below never run
                    // for such a commit.
                    if (RoomKt.isBroadcast(MessagesObserver.this.viewModel.getRoom()) && (historyLoaded
                            || SystemClock.elapsedRealtime()
                            - RoomMessagesFragment.getLastUpdateTime(MessagesObserver.this.fragment) < 2000)) {
                        // The saved id is looked up by room id; the loop below turns it into its
                        // index in items, or -1 when nothing matches.
                        String savedMessageId = MessageIdHelper.Store.INSTANCE.getMessageId(MessagesObserver.this.viewModel.getRoomId());
                        List list = items;
                        Intrinsics.checkNotNullExpressionValue(list, "items");
                        int i = 0;
                        Iterator it = list.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                i = -1;
                                break;
                            }
                            Object next = it.next();
                            boolean isMessage = next instanceof RoomMessage;
                            String messageId = null;
                            if (!isMessage) {
                                next = null;
                            }
                            RoomMessage roomMessage = (RoomMessage) next;
                            if (roomMessage != null) {
                                messageId = roomMessage.getMessageId();
                            }
                            // Items that are not a RoomMessage compare with a null id, so when the
                            // saved id is null the first such item matches.
                            if (Intrinsics.areEqual(messageId, savedMessageId)) {
                                break;
                            }
                            i++;
                        }
                        if (historyLoaded) {
                            ViewGroup recyclerViewWithEmptyView = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                            if (recyclerViewWithEmptyView != null) {
                                int loadHistoryPosition = i;
                                // Posting runs the scroll on a later pass of the main loop, after
                                // this commit callback has returned.
                                recyclerViewWithEmptyView.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        Integer position = loadHistoryPosition;
                                        int value = position.intValue();
                                        int footerOffset = 1;
                                        if (value < 0) {
                                            position = null;
                                        }
                                        // A saved message that was not found (-1) falls back to
                                        // position 0.
                                        int target = position != null ? position.intValue() : 0;
                                        MessagesAdapter adapter = RoomMessagesFragment.getMessagesAdapter(MessagesObserver.this.fragment);
                                        // One is added while the adapter reports a footer load;
                                        // for example, index 4 becomes scroll position 5.
                                        int scrollPosition = target + (adapter == null || !adapter.isLoadingFooter() ? 0 : footerOffset);
                                        RecyclerView recyclerView = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                                        if (recyclerView != null) {
                                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                            if (layoutManager != null) {
                                                layoutManager.scrollToPosition(scrollPosition);
                                            }
                                        }
                                    }
                                });
                            }
                        } else if (RoomMessagesFragment.getScrollRequestPosition(MessagesObserver.this.fragment) == 2 && i >= 0) {
                            // When the counter is at 2 and the message was found, the target is
                            // the nearest RoomMessage before the saved one rather than the saved
                            // message itself.
                            ViewGroup recyclerViewWithEmptyView2 = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                            if (recyclerViewWithEmptyView2 != null) {
                                int currentPosition = i;
                                recyclerViewWithEmptyView2.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        List allItems = items;
                                        int end = currentPosition;
                                        int noOffset = 0;
                                        // Scans items[0, i) backwards. Example: saved message at
                                        // 3, a non-message at 2 and a message at 1 give a target
                                        // of 1, or 2 while a footer load is pending. With no
                                        // earlier message the target is 0.
                                        List subList = allItems.subList(0, end);
                                        ListIterator listIterator = subList.listIterator(subList.size());
                                        int previousIndex;
                                        while (true) {
                                            if (!listIterator.hasPrevious()) {
                                                previousIndex = -1;
                                                break;
                                            }
                                            if (listIterator.previous() instanceof RoomMessage) {
                                                // After previous(), nextIndex() is the index of the
                                                // element just returned.
                                                previousIndex = listIterator.nextIndex();
                                                break;
                                            }
                                        }
                                        Integer position = previousIndex;
                                        if (position.intValue() < 0) {
                                            position = null;
                                        }
                                        int target = position != null ? position.intValue() : 0;
                                        MessagesAdapter adapter = RoomMessagesFragment.getMessagesAdapter(MessagesObserver.this.fragment);
                                        int scrollPosition = target + (adapter != null && adapter.isLoadingFooter() ? 1 : noOffset);
                                        RecyclerView recyclerView = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                                        if (recyclerView != null) {
                                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                            if (layoutManager != null) {
                                                layoutManager.scrollToPosition(scrollPosition);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        return;
                    }
                    // Position 0 is requested after a 20 ms delay, and only when the list was
                    // already at position 0 or a header load was pending before the submit.
                    if (scrollToLatest) {
                        ViewGroup recyclerViewWithEmptyView3 = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                        if (recyclerViewWithEmptyView3 != null) {
                            recyclerViewWithEmptyView3.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    RecyclerView recyclerView = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                                    if (recyclerView != null) {
                                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                        if (layoutManager != null) {
                                            layoutManager.scrollToPosition(0);
                                        }
                                    }
                                }
                            }, 20L);
                        }
                    }
                    // After a refresh that happened away from position 0, the list is scrolled 100
                    // pixels in the negative vertical direction.
                    if (nudgeUp) {
                        ViewGroup recyclerViewWithEmptyView4 = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                        if (recyclerViewWithEmptyView4 != null) {
                            recyclerViewWithEmptyView4.post(new Runnable() {
                                @Override
                                public final void run() {
                                    RecyclerView recyclerView = (RecyclerViewWithEmptyView) MessagesObserver.this.fragment.findCachedView(R.id.rvChatMessages);
                                    if (recyclerView != null) {
                                        recyclerView.smoothScrollBy(0, -100);
                                    }
                                }
                            });
                        }
                    }
                }
            }
            // The callback holds the items passed here, so its index searches run against this
            // exact list.
            messagesAdapter.submitList(items, new CommitCallback());
        }
    }

    @Override
    public void onChanged(Object obj) {
        onMessagesChanged((List) obj);
    }
}
