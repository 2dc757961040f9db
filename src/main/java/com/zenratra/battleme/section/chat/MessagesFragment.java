/*
 * Shows a paged chat or comments list for one parent uid, sends new messages, and handles votes,
 * swipe-to-delete and @mention suggestions. Every load goes through loadMessages, which reuses one
 * MessagesLoadCallback carrying the request's paging parameters; the callback's onSuccess passes
 * the result to showMessages. The paging parameters decide whether showMessages replaces the list,
 * appends older items or adds newer ones. The loading, hasMore, lastFetchTime and
 * unreadMessagesCount fields are shared between the scroll listeners, the callbacks and the
 * refresh and auto-update paths. uiHandler and autoUpdateHandler are created in onCreateView and
 * must exist before setupViews runs, which onViewCreated calls after configureHeader. Each
 * finished load re-arms a 20-second poll while the page is visible, and onPageHidden and
 * onDestroyView cancel it.
 */
package com.zenratra.battleme.section.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshFromBottomLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.chat.behavior.ScrollDownViewBehavior;
import com.zenratra.battleme.section.dialog.verification.VerifyEmailDialogFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.SkinPreviewFragment;
import com.zenratra.battleme.v2.model.AuthBaseModel;
import com.zenratra.battleme.v2.model.Message;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.rest.request.SendMessageRequest;
import com.zenratra.battleme.v2.model.rest.request.UidRequest;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse;
import com.zenratra.battleme.v2.model.rest.response.GetMessagesResponse;
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse;
import com.zenratra.battleme.v2.model.rest.response.VotingResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.activity.chat.MessagesActivity;
import com.zenratra.battleme.v2.ui.activity.section.VotersActivity;
import com.zenratra.battleme.v2.ui.view.NoMenuEditText;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;
import com.zenratra.battleme.v2.ui.view.keyboard.LinearLayoutNotifyOnResize;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

import unnamed.Analytics;
import unnamed.AuthNavigator;
import unnamed.ContentSection;
import unnamed.ContentUpdater;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.ErrorHelper;
import unnamed.HttpCallback;
import unnamed.InputHelper;
import unnamed.InteractiveSearchController;
import unnamed.InteractiveSearchListener;
import unnamed.ItemClickListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.KeyboardVisibilityListener;
import androidx.core.view.ViewCompat;
import kotlin.Pair;
import unnamed.MentionsAdapter;
import unnamed.MessageActionsListener;
import unnamed.MessageItemHandlers;
import unnamed.MessageTextUtils;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.OnboardingManager;
import unnamed.PaginationCallbacks;
import unnamed.PaginationScrollListener;
import unnamed.ProfileNavigator;
import unnamed.RemoteConfig;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.SimpleTextWatcher;
import unnamed.StringUtils;
import unnamed.SwipeableViewHolder;
import unnamed.ToastUtils;
import unnamed.UiUtils;
import unnamed.UidContentTypeMappings;
import unnamed.UserSession;
import unnamed.InitSection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.Logger;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;

/**
 * Loads pages of messages for the parent uid from the arguments and also acts as the bottom
 * swipe-to-refresh listener; see onRefresh for the throttle.
 */
public class MessagesFragment extends SkinPreviewFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Builds instances with their arguments bundle; see newInstance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Bundle keys read in onCreate and by the lazy delegates below; newInstance writes the same
     * strings as literals, so a key changed here must be changed there too.
     */
    private static final String ARGUMENT_PARENT_UID = "ARGUMENT_PARENT_UID";
    private static final String ARGUMENT_INIT_MESSAGE = "ARGUMENT_INIT_MESSAGE";
    private static final String ARGUMENT_SPECIFIC_MESSAGE_UID = "ARGUMENT_SPECIFIC_MESSAGE_UID";
    private static final String ARGUMENT_DARK_MODE = "ARGUMENT_DARK_MODE";
    private static final String ARGUMENT_AUTO_UPDATING = "ARGUMENT_AUTO_UPDATING";
    /**
     * Milliseconds between polls in scheduleAutoUpdate, that is 20 seconds.
     */
    private static final int AUTO_UPDATE_DELAY = 20000;

    /**
     * Created on first use, so the dark-mode argument is read from the arguments bundle when the
     * adapter is first requested rather than at construction.
     */
    public final Lazy messagesAdapter$delegate = LazyKt.lazy(new Function0<MessagesAdapter>() {
        @Override
        public MessagesAdapter invoke() {
            return new MessagesAdapter(false, isDarkMode(), 1, null);
        }
    });

    /**
     * Holds a single mentions adapter for the fragment, created on first use by the shared
     * factory.
     */
    public final Lazy mentionsAdapter$delegate = LazyKt.lazy(MentionsAdapterFactory.INSTANCE);

    // Message load callback
    public MessagesFragment.MessagesLoadCallback messagesCallback;
    // Message send callback
    public HttpCallback<Message> sendCallback;

    /**
     * Never null after onCreate: it becomes the empty string when the argument is missing, and
     * loadMessages then sends no request.
     */
    public String parentUid;
    /**
     * Passed only by loadInitialMessages so the first page can be fetched around that message;
     * later loads pass null.
     */
    public String specificMessageUid;
    /**
     * Set by loadMessages and cleared by finishSend, which runs when any load or send completes;
     * pagination checks it to avoid a second concurrent page request.
     */
    public boolean loading;
    /**
     * True only when the last replace or paging result held exactly 30 messages, that is, a full
     * page, so a shorter page stops pagination.
     */
    public boolean hasMore;

    /**
     * Main-thread handler for deferred UI work; onDestroyView drops all of its pending posts so
     * none runs against a destroyed view.
     */
    public Handler uiHandler;

    /**
     * Handler for updating the list. How to use:
     * to cancel current update: autoUpdateHandler.removeCallbacksAndMessages(null)
     * to cancel current update and schedule a new one: scheduleAutoUpdate()
     */
    public Handler autoUpdateHandler;
    /**
     * Set while the host reports the page as hidden; MessagesLoadCallback.onCompleted checks it so
     * a finishing load does not restart polling on a hidden page.
     */
    private boolean pageHidden;
    /**
     * Elapsed-realtime timestamp of the last non-paging load that returned fewer than 30 messages;
     * onRefresh uses it to throttle pulls.
     */
    public long lastFetchTime;
    /**
     * Skin from the latest successful load, passed on to the inherited skin preview.
     */
    public Skin skin;

    /**
     * Watches the message input for @-words and reports them to mentionsSearchListener;
     * insertMention resets it after a pick.
     */
    public InteractiveSearchController interactiveSearchController;
    public InteractiveSearchListener mentionsSearchListener;

    /**
     * Reverse vertical layout, so adapter position 0 is the newest message at the bottom of the
     * screen.
     */
    public LinearLayoutManager layoutManager;

    // Visibility the scroll down button is currently animating to, null when idle
    public Boolean scrollDownVisibilityTarget;

    /**
     * Maps a view id to the view found under the current root; it is cleared in onDestroyView so
     * views from a destroyed hierarchy are not returned.
     */
    public HashMap viewCache;

    /**
     * Text placed in the input when the view is first created; null when no arguments or no such
     * key.
     */
    public final Lazy initMessage$delegate = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            Bundle arguments = getArguments();
            if (arguments != null) {
                return arguments.getString(ARGUMENT_INIT_MESSAGE, null);
            }
            return null;
        }
    });

    /**
     * Both flags are false when the fragment has no arguments bundle.
     */
    public final Lazy darkMode$delegate = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            Bundle arguments = getArguments();
            return arguments != null && arguments.getBoolean(ARGUMENT_DARK_MODE);
        }
    });

    public final Lazy autoUpdating$delegate = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            Bundle arguments = getArguments();
            return arguments != null && arguments.getBoolean(ARGUMENT_AUTO_UPDATING);
        }
    });

    /**
     * Number of newer messages that arrived while the list was scrolled away from the newest item;
     * the badge on the scroll-down button observes it.
     */
    public final MutableLiveData<Integer> unreadMessagesCount = new MutableLiveData<>();

    public final boolean isAutoUpdating() {
        return (Boolean) this.autoUpdating$delegate.getValue();
    }

    /**
     * Looks the id up in the cache, then under the fragment's root view, and stores the result. It
     * returns null before the view exists or after it is destroyed, and every caller that casts
     * and dereferences the result relies on the view being present.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Returns true when the text may be sent and otherwise shows a warning toast and returns
     * false. Limits come from remote config, falling back to 800 characters and 30 lines when the
     * config or a value is absent. For example, with no config, a 900-character text fails the
     * length check and shows the long-message warning, while a 100-character, 3-line text with no
     * mentions passes.
     */
    public final boolean validateMessage(String message) {
        RemoteConfig.Messenger.Validation config = RemoteConfig.Messenger.Validation.get();
        // A config that exists but is disabled skips every check, including the mention limit.
        if ((config != null) && (!config.isEnabled())) {
            return true;
        }
        int length = message.length();
        Integer maxLength = config != null ? config.getMaxLength() : null;
        if (length <= (maxLength != null ? maxLength : 800)) {
            int lines = StringUtils.INSTANCE.countLines(message);
            Integer maxLines = config != null ? config.getMaxLines() : null;
            if (lines <= (maxLines != null ? maxLines : 30)) {
                // More than 10 mentions is rejected with its own toast, whose template is filled
                // with that same limit of 10.
                if (MessageTextUtils.INSTANCE.countMentions(message, 11) > 10) {
                    ToastUtils.showText(StringUtils.getStringFormatted(R.string.messenger_validation_warn_too_many_mentions_template, 10), false);
                    return false;
                }
                return true;
            }
        }
        // Reached when either the length or the line count is over its limit, so both share one
        // warning.
        ToastUtils.showWarning(R.string.messenger_validation_warn_long_message, false);
        return false;
    }

    public final boolean isDarkMode() {
        return (Boolean) this.darkMode$delegate.getValue();
    }

    public final MessagesAdapter getMessagesAdapter() {
        return (MessagesAdapter) this.messagesAdapter$delegate.getValue();
    }

    public final MentionsAdapter getMentionsAdapter() {
        return (MentionsAdapter) this.mentionsAdapter$delegate.getValue();
    }

    public final String getInitMessage() {
        return (String) this.initMessage$delegate.getValue();
    }

    public final Skin getSkin() {
        return this.skin;
    }

    public final void setSkin(Skin skin) {
        this.skin = skin;
    }

    /**
     * Updates the character counter shown under the input on every text change; it is skipped when
     * the fragment is detached because the cached views may be gone.
     */
    public final void updateInputCount(CharSequence text) {
        if (!isAdded()) {
            return;
        }

        int count;
        if (text != null) {
            count = text.length();
        } else {
            count = 0;
        }

        TextView tvInputCount = (TextView) this.findViewCached(R.id.tvInputCount);
        tvInputCount.setText(String.valueOf(count));
        // The count turns red once it passes the shared maximum message length, the same value
        // shown as the limit in tvInputLimit.
        tvInputCount.setTextColor(UiUtils.getColor(count > MessageTextUtils.INSTANCE.getMaxMessageLength() ? R.color.red : R.color.white));

        Group groupInputCountAndLimit = (Group) this.findViewCached(R.id.groupInputCountAndLimit);
        EditText etMessage = (NoMenuEditText) this.findViewCached(R.id.etMessage);
        // The counter group is shown (0) only when the input has 3 or more lines and is hidden
        // with INVISIBLE (4) otherwise, so the layout keeps its space.
        groupInputCountAndLimit.setVisibility(etMessage.getLineCount() < 3 ? 4 : 0);
    }

    /**
     * Animates the scroll-down button in or out by scaling it. Nothing happens when the
     * container's visibility already matches the request, or when an animation toward the same
     * target is running.
     */
    public final void setScrollDownVisible(final boolean visible) {
        if (!isAdded()) {
            return;
        }
        ViewGroup containerScrollDown = (ConstraintLayout) this.findViewCached(R.id.containerScrollDown);
        if (visible != (containerScrollDown.getVisibility() == 0)) {
            Boolean target = this.scrollDownVisibilityTarget;
            // scrollDownVisibilityTarget records the state being animated toward, so repeated
            // scroll events during an animation do not restart it, while a reversed request starts
            // a new animation.
            if (target == null || !Intrinsics.areEqual(target, visible)) {
                this.scrollDownVisibilityTarget = visible;
                ((ConstraintLayout) this.findViewCached(R.id.containerScrollDown)).animate()
                        .scaleX(visible ? 1.0F : 0.0F)
                        .scaleY(!visible ? 0.0F : 1.0F)
                        .withStartAction(new Runnable() {
                            @Override
                            public final void run() {
                                // The start action makes the container visible before scaling, so
                                // a scale-in is seen; it is harmless when hiding because the view
                                // was already visible.
                                if (!MessagesFragment.this.isAdded()) {
                                    return;
                                }
                                ViewGroup container = (ConstraintLayout) MessagesFragment.this.findViewCached(R.id.containerScrollDown);
                                container.setVisibility(View.VISIBLE);
                            }
                        })
                        .withEndAction(new Runnable() {
                            @Override
                            public final void run() {
                                if (!MessagesFragment.this.isAdded()) {
                                    return;
                                }
                                // Only a hide ends with INVISIBLE, after the scale reaches zero,
                                // so a tap cannot land on a shrunken button.
                                if (!visible) {
                                    ViewGroup container = (ConstraintLayout) MessagesFragment.this.findViewCached(R.id.containerScrollDown);
                                    container.setVisibility(View.INVISIBLE);
                                }
                                // Clearing the target lets the next visibility change start a new
                                // animation.
                                MessagesFragment.this.scrollDownVisibilityTarget = null;
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Wires the scroll-down button: any list scroll, or a scroll reported through its coordinator
     * behavior, recomputes its visibility and the unread badge, and a tap jumps to the newest
     * message.
     */
    public final void setupScrollDown() {
        ImageView ivScrollDown = (ImageView) this.findViewCached(R.id.ivScrollDown);
        UiUtils uiUtils = UiUtils.INSTANCE;
        // The badge gets a higher elevation (3dp) than the icon (2dp), so it is drawn above it.
        ViewCompat.setElevation(ivScrollDown, uiUtils.dpToPx(2.0F));
        ViewCompat.setElevation((TextView) this.findViewCached(R.id.tvUnreadMessagesCount), uiUtils.dpToPx(3.0F));

        ViewGroup.LayoutParams layoutParams = ((ConstraintLayout) this.findViewCached(R.id.containerScrollDown)).getLayoutParams();
        CoordinatorLayout.LayoutParams coordinatorParams;
        CoordinatorLayout.Behavior behavior;
        // The behavior hook is attached only when the container sits in a CoordinatorLayout with a
        // ScrollDownViewBehavior; otherwise the list scroll listener alone drives the state.
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            coordinatorParams = (CoordinatorLayout.LayoutParams) layoutParams;
        } else {
            coordinatorParams = null;
        }

        if (coordinatorParams != null) {
            behavior = coordinatorParams.getBehavior();
        } else {
            behavior = null;
        }

        ScrollDownViewBehavior scrollDownBehavior = behavior instanceof ScrollDownViewBehavior ? (ScrollDownViewBehavior) behavior : null;
        if (scrollDownBehavior != null) {
            scrollDownBehavior.setListener(new ScrollDownViewBehavior.OnScrollListener<View>() {
                @Override
                public void onScrolled(View child, View target, int axes) {
                    MessagesFragment.this.updateScrollState();
                }
            });
        }

        ((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MessagesFragment.this.updateScrollState();
            }
        });
        ((ConstraintLayout) this.findViewCached(R.id.containerScrollDown)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((RecyclerViewWithEmptyView) MessagesFragment.this.findViewCached(R.id.rvChatMessages)).scrollToPosition(0);
            }
        });
        // A null or zero count hides the badge with INVISIBLE; any other count is shown as its
        // number.
        Observer observer = new Observer() {
            public final void updateUnreadCount(Integer count) {
                if ((count != null) && (count.intValue() != 0)) {
                    TextView tvUnreadMessagesCount = (TextView) MessagesFragment.this.findViewCached(R.id.tvUnreadMessagesCount);
                    tvUnreadMessagesCount.setText(String.valueOf(count.intValue()));
                    tvUnreadMessagesCount = (TextView) MessagesFragment.this.findViewCached(R.id.tvUnreadMessagesCount);
                    tvUnreadMessagesCount.setVisibility(View.VISIBLE);
                } else {
                    TextView tvUnreadMessagesCount = (TextView) MessagesFragment.this.findViewCached(R.id.tvUnreadMessagesCount);
                    tvUnreadMessagesCount.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onChanged(Object value) {
                updateUnreadCount((Integer) value);
            }
        };
        // Tied to the view lifecycle owner, so the observer stops when the view is destroyed and a
        // recreated view registers a new one.
        this.unreadMessagesCount.observe(this.getViewLifecycleOwner(), observer);
    }

    /**
     * Configures the list, input, send button, swipe-to-delete, pagination, scroll-down button and
     * mention search, then starts the first load. The handlers from onCreateView must already
     * exist, because the pagination and load paths post to uiHandler.
     */
    public final void setupViews() {
        ((LinearLayoutNotifyOnResize) this.findViewCached(R.id.containerRoot)).addKeyboardVisibilityListener(new KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isKeyboardShowed) {
                // When the keyboard opens while the newest message is the first visible item, the
                // list scrolls back to it so the newest message stays in view above the keyboard.
                if (isKeyboardShowed && MessagesFragment.this.layoutManager.findFirstVisibleItemPosition() == 0) {
                    ((RecyclerViewWithEmptyView) MessagesFragment.this.findViewCached(R.id.rvChatMessages)).smoothScrollToPosition(0);
                }
            }
        });
        this.getMessagesAdapter().setMessageActionsListener(new MessageActionsListener<Message>() {
            @Override
            public void onUserClick(Message item) {
                ProfileNavigator.openProfile(MessagesFragment.this.getLifecycleActivity(), item.getUser());
            }

            @Override
            public void onItemClick(View view, Message item) {
                // Tapping a message inserts a reply mention of its author into the current input;
                // messages whose author has no user name are ignored.
                EditText etMessage = (NoMenuEditText) MessagesFragment.this.findViewCached(R.id.etMessage);
                MessageTextUtils textUtils = MessageTextUtils.INSTANCE;
                Editable currentText = ((NoMenuEditText) MessagesFragment.this.findViewCached(R.id.etMessage)).getText();
                String userName = item.getUser().getUserName();
                if (userName != null) {
                    etMessage.setText(textUtils.insertReplyMention(currentText, userName));

                    // The cursor is moved to the end of the new text; a failing setSelection is
                    // swallowed so the inserted text is kept.
                    try {
                        ((NoMenuEditText) MessagesFragment.this.findViewCached(R.id.etMessage)).setSelection(((NoMenuEditText) MessagesFragment.this.findViewCached(R.id.etMessage)).length());
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        this.getMessagesAdapter().setItemHandler(new MessageItemHandlers.Default());
        // Both listeners receive untyped items and cast them to Message before forwarding to
        // onVoteClick or openVoters.
        this.getMessagesAdapter().setOnVoteClickListener(new ItemClickListener() {
            public final void onItemAction(View view, Message item) {
                MessagesFragment.this.onVoteClick(view, item);
            }

            @Override
            public void onItemClick(View view, Object item) {
                this.onItemAction(view, (Message) item);
            }
        });
        this.getMessagesAdapter().setOnVotersClickListener(new ItemClickListener() {
            public final void onItemAction(View view, Message item) {
                MessagesFragment.this.openVoters(item);
            }

            @Override
            public void onItemClick(View view, Object item) {
                this.onItemAction(view, (Message) item);
            }
        });
        FragmentActivity activity = this.getLifecycleActivity();
        // Orientation 1 is vertical, and reverse layout with stack-from-end puts position 0, the
        // newest message, at the bottom so the list opens there.
        this.layoutManager = new LinearLayoutManager(activity, 1, true);
        this.layoutManager.setStackFromEnd(true);
        ((SwipeRefreshFromBottomLayout) this.findViewCached(R.id.swipeRefreshFromBottom)).setOnRefreshListener(this);
        ((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages)).setEmptyView((TextView) this.findViewCached(R.id.tvEmptyView));
        RecyclerViewWithEmptyView rvChatMessages = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages);
        rvChatMessages.setLayoutManager(this.layoutManager);
        rvChatMessages = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages);
        rvChatMessages.setAdapter(this.getMessagesAdapter());
        // Swipe left or right to delete a message
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A holder without an adapter position (-1) cannot be mapped to a message, so the
                // whole list is rebound to restore the swiped-away row. A valid position asks for
                // confirmation; the row stays swiped out until the dialog's reset or delete
                // handling.
                int position = viewHolder.getAdapterPosition();
                if (position != -1) {
                    Message item = MessagesFragment.this.getMessagesAdapter().getMessageAt(position);
                    if (item != null) {
                        MessagesFragment.this.confirmDeleteComment(item);
                    }
                } else {
                    MessagesFragment.this.getMessagesAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only holders that implement SwipeableViewHolder and report swipe enabled can be
                // swiped; every other row gets no swipe directions.
                if (viewHolder instanceof SwipeableViewHolder && ((SwipeableViewHolder) viewHolder).isSwipeEnabled()) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Dragging rows is never supported.
                return false;
            }
        };
        new ItemTouchHelper(swipeCallback).attachToRecyclerView((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages));
        ((NoMenuEditText) this.findViewCached(R.id.etMessage)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled;
                // Action id 4 is the IME send action; returning whether the message was sent
                // leaves the action unhandled when sending is refused.
                if (actionId == 4) {
                    NoMenuEditText etMessage = (NoMenuEditText) MessagesFragment.this.findViewCached(R.id.etMessage);
                    handled = MessagesFragment.this.sendMessage(String.valueOf(etMessage.getText()));
                } else {
                    handled = false;
                }

                return handled;
            }
        });
        NoMenuEditText etMessage = (NoMenuEditText) this.findViewCached(R.id.etMessage);
        // Configures the message input through the shared input helper.
        InputHelper.configureInput(etMessage);
        ((ImageView) this.findViewCached(R.id.btnSend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NoMenuEditText input = (NoMenuEditText) MessagesFragment.this.findViewCached(R.id.etMessage);
                MessagesFragment.this.sendMessage(String.valueOf(input.getText()));
            }
        });
        rvChatMessages = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages);
        // Pagination only loads older pages, so loading is never stopped and onLoadPrevious has
        // nothing to do.
        PaginationCallbacks paginationCallbacks = new PaginationCallbacks() {
            @Override
            public boolean isLoadingStopped() {
                return false;
            }

            @Override
            public boolean canLoadMore() {
                // A page is requested only when the last full-page result suggests more exist and
                // no load is in flight.
                return MessagesFragment.this.hasMore && !MessagesFragment.this.loading;
            }

            @Override
            public void onLoadMore() {
                // The loading row is posted rather than added directly, so the adapter is not
                // changed from inside the scroll callback that triggered it; the request itself
                // starts at once.
                MessagesFragment.this.uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        MessagesFragment.this.getMessagesAdapter().addLoadingItem(false);
                    }
                });
                MessagesFragment.this.loadOlderMessages();
            }

            @Override
            public void onLoadPrevious() {
            }
        };
        rvChatMessages.addOnScrollListener(new PaginationScrollListener(paginationCallbacks));
        this.setupScrollDown();
        // The mention suggestions use a plain vertical list, not reversed like the messages list.
        RecyclerViewWithEmptyView rvMentions = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvMentions);
        FragmentActivity mentionsActivity = this.getLifecycleActivity();
        rvMentions.setLayoutManager(new LinearLayoutManager(mentionsActivity));
        rvMentions = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvMentions);
        rvMentions.setAdapter(this.getMentionsAdapter());
        this.getMentionsAdapter().setOnItemClickListener(new ItemClickListener() {
            public final void onMentionClick(View view, User user) {
                MessagesFragment.this.insertMention(user);
            }

            @Override
            public void onItemClick(View view, Object item) {
                this.onMentionClick(view, (User) item);
            }
        });
        // Bridges the input watcher to the mentions list: each new @-query fetches candidates, and
        // finishing hides and empties the list.
        this.mentionsSearchListener = new InteractiveSearchListener() {
            // Last query searched; the same query reported twice sends one request, and
            // onSearchFinished resets it so the same text can be searched again later.
            public String lastQuery = "";

            @Override
            public void onUrlSearch(String urlWord) {
            }

            @Override
            public void onMentionSearch(String mention) {
                // The null check is done by value, so a null mention compared with an empty
                // lastQuery starts a new search, passed on as the empty string.
                if (Intrinsics.areEqual(mention, this.lastQuery)) {
                    return;
                }
                this.lastQuery = mention;
                MessagesFragment.this.searchMentions(mention == null ? "" : mention);
            }

            @Override
            public void onSearchFinished() {
                // The list is touched only while the fragment is attached, but the query is reset
                // in either case.
                if (MessagesFragment.this.isAdded()) {
                    RecyclerViewWithEmptyView mentionsList = (RecyclerViewWithEmptyView) MessagesFragment.this.findViewCached(R.id.rvMentions);
                    mentionsList.setVisibility(View.INVISIBLE);
                    MessagesFragment.this.getMentionsAdapter().clear();
                }

                this.lastQuery = "";
            }
        };
        etMessage = (NoMenuEditText) this.findViewCached(R.id.etMessage);
        InteractiveSearchController searchController = new InteractiveSearchController(etMessage, 0, 2, null);
        searchController.setTriggerSymbol("@");
        // Matches @ followed by two or more letters, digits, dots or underscores, at the start or
        // after a non-word character. For example "hi @jo" matches "@jo", while "a@jo" and "@j" do
        // not.
        searchController.setPattern("(?:^|(?<=\\W))(@([a-zA-Z0-9._]{2,}))");
        searchController.setSearchListener(this.mentionsSearchListener);
        this.interactiveSearchController = searchController;
        if (this.isDarkMode()) {
            ((ConstraintLayout) this.findViewCached(R.id.containerSend)).setBackgroundResource(R.color.bg_actionbar);
            ((ImageView) this.findViewCached(R.id.btnSend)).setImageResource(R.drawable.ic_chat_send_gold);
        }

        // Shows the shared maximum length beside the live counter, for example "/500" if the limit
        // were 500.
        TextView tvInputLimit = (TextView) this.findViewCached(R.id.tvInputLimit);
        tvInputLimit.setText("/" + MessageTextUtils.INSTANCE.getMaxMessageLength());
        // Limit the input to five lines
        EditText input = (NoMenuEditText) this.findViewCached(R.id.etMessage);
        EditText lineSource = (NoMenuEditText) this.findViewCached(R.id.etMessage);
        // The maximum height is five lines, each line height plus its extra spacing, plus top and
        // bottom padding; for example a 40px line with 4px extra spacing and 8px padding on each
        // side gives 220 + 16 = 236px, after which the input scrolls.
        float lineHeight = lineSource.getLineHeight();
        int linesHeight = (int) ((lineHeight + ((NoMenuEditText) this.findViewCached(R.id.etMessage)).getLineSpacingExtra()) * 5);
        int paddingTop = ((NoMenuEditText) this.findViewCached(R.id.etMessage)).getPaddingTop();
        input.setMaxHeight(linesHeight + paddingTop + ((NoMenuEditText) this.findViewCached(R.id.etMessage)).getPaddingBottom());
        ((NoMenuEditText) this.findViewCached(R.id.etMessage)).addTextChangedListener(new SimpleTextWatcher() {
            // Every edit refreshes the counter and its colour.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MessagesFragment.this.updateInputCount(s);
            }
        });
        // The first load is started only after all the listeners above are in place, so its result
        // finds a configured list.
        this.loadInitialMessages();
    }

    /**
     * Fills in defaults for loadNewestMessages: bit 1 of the mask means isRefreshed falls back to
     * false. A non-null marker is rejected with an exception.
     */
    public static void loadNewestMessagesWithDefaults(MessagesFragment fragment, boolean isRefreshed, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadDataNewest");
        }
        if ((mask & 1) != 0) {
            isRefreshed = false;
        }

        fragment.loadNewestMessages(isRefreshed);
    }

    /**
     * Fills in defaults for loadMessages: mask bit 8 clears messageUid and bit 16 clears
     * scrollToBottom; the other arguments are always taken as passed. For example, mask 24 clears
     * both.
     */
    public static void loadMessagesWithDefaults(MessagesFragment fragment, int messageCount, String afterUid, String beforeUid, String messageUid, boolean scrollToBottom, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadMessages");
        }
        if ((mask & 8) != 0) {
            messageUid = null;
        }

        if ((mask & 16) != 0) {
            scrollToBottom = false;
        }

        fragment.loadMessages(messageCount, afterUid, beforeUid, messageUid, scrollToBottom);
    }

    /**
     * Reloads from the newest known message: it resets the adapter's state, shows the refresh
     * spinner and requests 30 messages with the newest uid as beforeUid. isRefreshed becomes
     * scrollToBottom, so a refresh after a send scrolls to the newest item.
     */
    public final void loadNewestMessages(boolean isRefreshed) {
        this.getMessagesAdapter().resetState();
        Message newest = this.getMessagesAdapter().getNewestItem();
        String uid = newest != null ? newest.getUid() : null;

        SwipeRefreshFromBottomLayout swipeRefresh = (SwipeRefreshFromBottomLayout) this.findViewCached(R.id.swipeRefreshFromBottom);
        swipeRefresh.setRefreshing(true);
        // Mask 8 sends messageUid as null while keeping isRefreshed as the scroll flag.
        loadMessagesWithDefaults(this, 30, null, uid, null, isRefreshed, 8, null);
    }

    /**
     * Asks for the next page with the oldest shown uid as afterUid; a non-null afterUid makes the
     * callback treat the result as older messages. With an empty adapter the uid is null, and the
     * result then replaces the list.
     */
    public final void loadOlderMessages() {
        Message oldest = this.getMessagesAdapter().getOldestItem();
        String uid;
        if (oldest != null) {
            uid = oldest.getUid();
        } else {
            uid = null;
        }

        // Mask 24 sends messageUid as null and scrollToBottom as false.
        loadMessagesWithDefaults(this, 30, uid, null, null, false, 24, null);
    }

    /**
     * Asks for the first 30 messages with neither paging uid, so the result replaces the list; the
     * optional specific message uid is passed through.
     */
    public final void loadInitialMessages() {
        // Mask 16 keeps specificMessageUid and sends scrollToBottom as false.
        loadMessagesWithDefaults(this, 30, null, null, this.specificMessageUid, false, 16, null);
    }

    /**
     * Sends one messages request for the parent uid and arms the shared callback with the
     * request's paging values, which decide how the result is shown.
     */
    public final void loadMessages(int messageCount, String afterUid, String beforeUid, String messageUid, boolean scrollToBottom) {
        // Any pending poll is dropped first, so a scheduled update cannot fire while this request
        // runs; the callback's onCompleted schedules the next one.
        this.cancelAutoUpdate();
        // With an empty parent uid no request is made and the loading flag is left unchanged.
        if (this.parentUid.length() == 0) {
            return;
        }

        this.loading = true;
        // Only a full load, with neither paging uid, shows the refresh spinner and progress; these
        // are posted to the UI thread.
        if ((afterUid == null) && (beforeUid == null)) {
            this.uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    SwipeRefreshFromBottomLayout swipeRefresh = (SwipeRefreshFromBottomLayout) MessagesFragment.this.findViewCached(R.id.swipeRefreshFromBottom);
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(true);
                    }

                    MessagesFragment.this.showProgress();
                }
            });
        }

        // One callback object is reused for every load, and withParams overwrites its paging
        // values, so it always holds those of the most recent request. After onDestroyView clears
        // it, the next load creates a new one.
        this.messagesCallback = this.messagesCallback != null ? this.messagesCallback : this.createMessagesCallback();
        WebApiManager.IWebApi api = WebApiManager.getWebApi();
        MessagesFragment.MessagesLoadCallback callback = this.messagesCallback;
        api.getMessages(this.parentUid, messageCount, afterUid, beforeUid, messageUid,
                callback != null ? callback.withParams(messageCount, afterUid, beforeUid, scrollToBottom) : null);
    }

    /**
     * Creates the load callback; loadMessages calls it only when no callback is held.
     */
    public final MessagesFragment.MessagesLoadCallback createMessagesCallback() {
        return new MessagesFragment.MessagesLoadCallback();
    }

    /**
     * Builds the send callback: completion always clears the progress state, a failure shows the
     * send error, and a non-null message is handled by onSendSuccess.
     */
    public final HttpCallback<Message> createSendCallback() {
        return new HttpCallback<Message>() {
            @Override
            public void onCompleted(boolean wasCancelled) {
                MessagesFragment.this.finishSend();
            }

            @Override
            public void onFail(ErrorResponse errorResponse, Throwable error) {
                MessagesFragment.this.showError(errorResponse);
            }

            @Override
            public void onSuccess(Message comment, Response response) {
                if (comment != null) {
                    MessagesFragment.this.onSendSuccess(comment);
                }
            }
        };
    }

    /**
     * Builds the vote callback for one message whose vote was already applied locally by
     * onVoteClick.
     */
    public final HttpCallback<VoteForFeedResponse> createVoteCallback(final Message item) {
        return new HttpCallback<VoteForFeedResponse>() {
            @Override
            public void onFail(ErrorResponse errorResponse, Throwable error) {
                // On failure the local change is reversed. For example, a vote that moved the
                // count from 4 to 5 and set voted to true returns to 4 with voted false.
                ErrorHelper.handleErrorWithDefaults(errorResponse, 0, 2, null);
                // Roll back the optimistic vote
                item.setVoteCount(item.getVoteCount() + (item.isVoted() ? -1 : 1));
                item.setVoted(!item.isVoted());
                MessagesFragment.this.getMessagesAdapter().updateItem(item);
            }

            @Override
            public void onSuccess(VoteForFeedResponse voteResponse, Response response) {
                // On success the server's count and voted flag replace the local guess, using only
                // the first result entry; an empty or missing result leaves the local values.
                if (!MessagesFragment.this.isAdded()) {
                    return;
                }

                if (voteResponse != null) {
                    List<VotingResponse> result = voteResponse.getResult();
                    if (result != null) {
                        VotingResponse votingResponse = CollectionsKt.getOrNull(result, 0);
                        if (votingResponse != null) {
                            item.setVoteCount(votingResponse.getVoteCount());
                            item.setVoted(votingResponse.isVoted());
                            MessagesFragment.this.getMessagesAdapter().updateItem(item);
                        }
                    }
                }
            }
        };
    }

    /**
     * Sets the activity title, the empty-list text and the adapter's owner mode from the content
     * type encoded in the parent uid.
     */
    public final void configureHeader() {
        UidContentType.Companion companion = UidContentType.Companion;
        // splitUid yields the content type and a numeric id; the id is compared with the logged-in
        // user's id below.
        Pair<UidContentType, Integer> uidParts = companion.splitUid(this.parentUid);
        UidContentType type = uidParts.getFirst();
        int titleRes;
        switch (UidContentTypeMappings.$SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType$[type.ordinal()]) {
            case 1: {
                // This branch fetches the track to learn its owner, and owner mode is set only
                // once the reply arrives while the fragment is still attached; a failed fetch
                // leaves owner mode unchanged. It then falls through to the default branch for its
                // title.
                WebApiManager.getWebApi().getTrackByUid(this.parentUid, new HttpCallback<Track>() {
                    @Override
                    public void onFail(ErrorResponse errorResponse, Throwable error) {
                    }

                    @Override
                    public void onSuccess(Track track, Response response) {
                        if (MessagesFragment.this.isAdded()) {
                            User user;
                            // Owner mode is on only when the track and its user are present and
                            // the user's id equals the session's user id.
                            boolean isOwner = track != null && (user = track.getUser()) != null
                                    && user.getUserId() == UserSession.INSTANCE.getUserId();
                            MessagesFragment.this.getMessagesAdapter().setOwnerMode(isOwner);
                        }
                    }
                });
            }
            // falls through: tracks use the comments title as well
            default:
                titleRes = R.string.comments;
                break;
            case 2:
                // This branch decides owner mode at once from the id inside the parent uid, with
                // no request.
                this.getMessagesAdapter().setOwnerMode(uidParts.getSecond().intValue() == UserSession.INSTANCE.getUserId());
                titleRes = R.string.reviews_screen_title;
                break;
        }
        // The title is applied only when the host is a MessagesActivity; in other hosts only the
        // empty-list text changes.
        if (this.getLifecycleActivity() instanceof MessagesActivity) {
            this.setActivityTitle(StringUtils.getString(titleRes));
        }
        ((TextView) this.findViewCached(R.id.tvEmptyView)).setText(R.string.comments_empty_list);
    }

    /**
     * Asks before deleting a swiped message. Declining or dismissing resets the item so its row
     * slides back, and confirming starts the delete.
     */
    public final void confirmDeleteComment(final Message item) {
        DialogUtils.showConfirmDialog(this.getLifecycleActivity(), R.string.warn_delete_comment, android.R.string.yes,
                android.R.string.no, new DialogListener() {
            @Override
            public void onNegativeClick(boolean userInputConfirmed) {
                MessagesAdapter.resetItemWithDefaults(MessagesFragment.this.getMessagesAdapter(), item, null, 2, null);
            }

            @Override
            public void onPositiveClick(boolean userInputConfirmed) {
                MessagesFragment.this.deleteMessage(item);
            }

            @Override
            public void onCanceled() {
                MessagesAdapter.resetItemWithDefaults(MessagesFragment.this.getMessagesAdapter(), item, null, 2, null);
            }
        });
    }

    /**
     * Deletes the message on the server. Success shows a toast and removes the row when attached;
     * failure shows an error and restores the row.
     */
    public final void deleteMessage(final Message item) {
        WebApiManager.getWebApi().deleteMessage(item.getUid(), new HttpCallback<Object>() {
            @Override
            public void onCompleted(boolean wasCancelled) {
                // When the request completes without being cancelled and the fragment is attached,
                // the item is also reset, so its row does not stay swiped out.
                if (!wasCancelled && MessagesFragment.this.isAdded()) {
                    MessagesAdapter.resetItemWithDefaults(MessagesFragment.this.getMessagesAdapter(), item, null, 2, null);
                }
            }

            @Override
            public void onFail(ErrorResponse errorResponse, Throwable error) {
                ErrorHelper.showErrorOrDefault(errorResponse, R.string.delete_message_failed);
                if (MessagesFragment.this.isAdded()) {
                    MessagesAdapter.resetItemWithDefaults(MessagesFragment.this.getMessagesAdapter(), item, null, 2, null);
                }
            }

            @Override
            public void onSuccess(Object result, Response response) {
                // The toast is shown even when the fragment is detached; only the list change
                // needs the view.
                ToastUtils.showMessage(R.string.delete_message_success);
                if (MessagesFragment.this.isAdded()) {
                    MessagesFragment.this.getMessagesAdapter().removeItem(item);
                }
            }
        });
    }

    /**
     * Starts or stops analytics time tracking for the content type in the parent uid; types
     * without a branch are not tracked.
     */
    public final void trackTimeActive(boolean active) {
        UidContentType.Companion companion = UidContentType.Companion;
        Pair<UidContentType, Integer> uidParts = companion.splitUid(this.parentUid);
        UidContentType type = uidParts.getFirst();
        switch (UidContentTypeMappings.$SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType[type.ordinal()]) {
            case 1:
                // Here the wall is reported as the user's own profile when the uid's id equals the
                // session user id, and as another user's profile otherwise.
                Analytics.INSTANCE.trackTimeActive(uidParts.getSecond().intValue() == UserSession.INSTANCE.getUserId() ? "time.active.ownProfile.wall"
                        : "time.active.userProfile.wall", active);
                break;
            case 2:
                Analytics.INSTANCE.trackCommentsTimeActive(active, ContentSection.SOLO);
                break;
            case 3:
                Analytics.INSTANCE.trackCommentsTimeActive(active, ContentSection.BATTLE);
                break;
            case 4:
                Analytics.INSTANCE.trackCommentsTimeActive(active, ContentSection.TOURNAMENT);
                break;
            case 5:
                Analytics.INSTANCE.trackCommentsTimeActive(active, ContentSection.NEWS);
                break;
            case 6:
                Analytics.INSTANCE.trackCommentsTimeActive(active, ContentSection.PHOTO);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the mentions list when it is visible and returns true, or returns false when there
     * was nothing to close.
     */
    public final boolean closeMentions() {
        boolean added = isAdded();
        ViewGroup rvMentions = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvMentions);
        if (added & rvMentions.getVisibility() == 0) {
            this.mentionsSearchListener.onSearchFinished();
            return true;
        }
        return false;
    }

    /**
     * Recomputes the scroll-down button and the unread badge from the first visible position; with
     * the reversed layout, position 0 is the newest message.
     */
    public final void updateScrollState() {
        int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
        // The button shows whenever any message newer than the visible ones exists, that is, the
        // first visible position is above 0.
        this.setScrollDownVisible(firstVisible > 0);
        Integer unreadCount = this.unreadMessagesCount.getValue();
        if (unreadCount == null) {
            unreadCount = 0;
        }
        // The unread count can only drop here: newer messages below the first visible position
        // count as seen. For example, with 5 unread and the first visible item at position 2, the
        // badge becomes 2; at position 0 it becomes 0 and is hidden.
        if (Intrinsics.compare(firstVisible, unreadCount) < 0) {
            this.unreadMessagesCount.postValue(firstVisible);
        }
    }

    @Override
    public void onRefresh() {
        // Pulls are throttled: a new load runs only when at least 5 seconds have passed since
        // lastFetchTime; otherwise the spinner is simply stopped after 1 second.
        if (SystemClock.elapsedRealtime() - this.lastFetchTime >= 5000L) {
            // Mask 1 passes isRefreshed as false, so the reload does not scroll to the newest
            // item.
            loadNewestMessagesWithDefaults(this, false, 1, null);
        } else {
            this.uiHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SwipeRefreshFromBottomLayout swipeRefresh = (SwipeRefreshFromBottomLayout) MessagesFragment.this.findViewCached(R.id.swipeRefreshFromBottom);
                    swipeRefresh.setRefreshing(false);
                }
            }, 1000L);
        }
    }

    /**
     * Shows a send or load error while attached. Error code 5056 opens the email verification
     * dialog when a fragment manager is available; any other code, a null response or a missing
     * manager falls back to the generic send-failed message.
     */
    public final void showError(ErrorResponse errorResponse) {
        if (this.isAdded()) {
            FragmentActivity activity = this.getLifecycleActivity();
            FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
            Integer errorCode = errorResponse != null ? errorResponse.getErrorCode() : null;
            if (errorCode == null || errorCode.intValue() != 5056 || fragmentManager == null) {
                ErrorHelper.showErrorOrDefault(errorResponse, R.string.send_message_failed);
            } else {
                VerifyEmailDialogFragment.Companion.show(fragmentManager, InitSection.COMMENT);
            }
        }
    }

    /**
     * Reads the parent uid and the optional specific message uid from the arguments before any
     * view work needs them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        String uid;
        if (arguments != null) {
            uid = arguments.getString(ARGUMENT_PARENT_UID);
        } else {
            uid = null;
        }

        // A missing uid becomes the empty string, which loadMessages treats as "do not load".
        if (uid == null) {
            uid = "";
        }

        this.parentUid = uid;
        arguments = this.getArguments();
        this.specificMessageUid = arguments != null ? arguments.getString(ARGUMENT_SPECIFIC_MESSAGE_UID) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_chat_single_new, container, false);
        // Both handlers are created here, on the thread that creates the view, which for a
        // fragment is the main thread; later code assumes they exist.
        this.uiHandler = new Handler();
        this.autoUpdateHandler = new Handler();
        return view;
    }

    /**
     * Drops both callbacks so later loads and sends create new ones, and removes every pending
     * post and poll before the view goes away.
     */
    @Override
    public void onDestroyView() {
        this.messagesCallback = null;
        this.sendCallback = null;
        this.uiHandler.removeCallbacksAndMessages(null);
        this.cancelAutoUpdate();
        super.onDestroyView();
        // The view cache is cleared after the superclass call, so no stale view is handed out for
        // a later view.
        this.clearCachedViews();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        // Hiding the page stops polling and keeps an in-flight load from rescheduling it.
        this.pageHidden = true;
        this.cancelAutoUpdate();
    }

    @Override
    public void onPageVisible(boolean newState) {
        super.onPageVisible(newState);
        this.pageHidden = false;
        // Polling restarts on becoming visible only when auto-updating was requested in the
        // arguments; scheduleAutoUpdate checks the same flag.
        if (this.isAutoUpdating()) {
            this.scheduleAutoUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Time tracking is paused and resumed with the fragment's own resume and pause,
        // independent of page visibility.
        this.trackTimeActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackTimeActive(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is configured first so owner mode and titles are set before setupViews starts
        // the initial load.
        this.configureHeader();
        this.setupViews();
        // The initial message is pasted only on first creation, so text restored from saved state
        // is not overwritten.
        if (savedInstanceState == null) {
            ((NoMenuEditText) this.findViewCached(R.id.etMessage)).setTextAsPaste(this.getInitMessage());
        }
    }

    /**
     * Shared by the send and load callbacks: it clears the loading flag, the send progress, the
     * refresh spinner, the paging loading row and the inherited progress, but only while attached.
     */
    public final void finishSend() {
        if (this.isAdded()) {
            this.loading = false;
            ProgressBar progressSend = (ProgressBar) this.findViewCached(R.id.includedProgressSend);
            progressSend.setVisibility(View.GONE);
            SwipeRefreshFromBottomLayout swipeRefresh = (SwipeRefreshFromBottomLayout) this.findViewCached(R.id.swipeRefreshFromBottom);
            swipeRefresh.setRefreshing(false);
            this.getMessagesAdapter().removeLoadingItem();
            this.hideProgress();
        }
    }

    /**
     * Replaces the @-word being typed with the chosen user's name and closes the suggestions list.
     */
    public final void insertMention(User user) {
        // The controller is reset before the text changes, and the list is hidden with GONE rather
        // than the INVISIBLE used by onSearchFinished.
        this.interactiveSearchController.reset();
        RecyclerViewWithEmptyView rvMentions = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvMentions);
        rvMentions.setVisibility(View.GONE);
        NoMenuEditText etMessage = (NoMenuEditText) this.findViewCached(R.id.etMessage);
        String text = String.valueOf(etMessage.getText());
        // Uses the last "@" before the cursor. The text between it and the cursor is replaced by
        // the chosen username and a trailing space, and the cursor moves after the inserted name.
        int cursor = etMessage.getSelectionStart();
        // A negative selection start, meaning no cursor, is treated as a cursor at the end of the
        // text.
        if (cursor < 0) {
            cursor = text.length();
        }
        // Only the text before the cursor is searched, so an @ after the cursor is ignored; with
        // no @ before it the text is left unchanged.
        int startIndex = text.lastIndexOf("@", cursor - 1);
        if (startIndex >= 0) {
            // For example, "hi @jo there" with the cursor after "@jo" (index 6) finds @ at 3,
            // builds the prefix "hi @john " for user john and gives "hi @john  there", with the
            // cursor placed at 9, right after the space.
            String prefix = text.substring(0, startIndex + 1) + user.getUserName() + " ";
            text = prefix + text.substring(cursor);
            ((NoMenuEditText) this.findViewCached(R.id.etMessage)).setText(text);

            try {
                ((NoMenuEditText) this.findViewCached(R.id.etMessage)).setSelection(prefix.length());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Handles a successful send while attached: it records analytics, notifies listeners that the
     * parent's comments changed, clears the input, shows the new message and completes the comment
     * onboarding task.
     */
    public final void onSendSuccess(Message message) {
        if (this.isAdded()) {
            Analytics.INSTANCE.onCommentSent(this.parentUid);
            ContentUpdater.notifyCommentsChangedWithDefaults(ContentUpdater.INSTANCE, this.parentUid, false, 2, null);
            ((NoMenuEditText) this.findViewCached(R.id.etMessage)).setText("");
            Message newest = this.getMessagesAdapter().getNewestItem();
            // When the server's list-modified time is later than the newest shown message's
            // creation time, other messages may have arrived, so the newest page is reloaded and
            // scrolled to. Otherwise, and when the list is empty, only the sent message is added,
            // also scrolling to it.
            if ((newest != null) && (message.getMessageListLastModifiedAt() > newest.getCreatedAt())) {
                this.loadNewestMessages(true);
            } else {
                this.showMessages(false, false, CollectionsKt.listOf(message), true);
            }

            FragmentActivity activity = this.getLifecycleActivity();
            OnboardingManager.completeTask(OnboardingManager.INSTANCE,
                    activity != null ? activity.getSupportFragmentManager() : null,
                    Onboarding.Task.LEAVE_A_COMMENT, false, null, 12, null);
        }
    }

    public final void openVoters(Message message) {
        FragmentActivity activity = this.getLifecycleActivity();
        VotersActivity.Companion votersCompanion = VotersActivity.Companion;
        FragmentActivity context = this.getLifecycleActivity();
        // Nothing opens when the fragment has no activity.
        if (context != null) {
            BattleMeIntent.startActivity(activity, votersCompanion.createCommentIntent(context, message.getUid()));
        }
    }

    /**
     * Applies a vote or an un-vote at once and then sends it; createVoteCallback corrects or
     * reverts it from the reply. Without a connection nothing changes and the no-connection dialog
     * is shown.
     */
    public final void onVoteClick(View view, final Message item) {
        if (NetworkUtils.isConnectedWithDefaults(false, 1, null)) {
            // The view's selected state is the vote state before the tap. For example, an
            // unselected button with count 4 becomes voted with count 5, and voteForFeed is
            // called.
            boolean voted = !view.isSelected();
            item.setVoteCount(item.getVoteCount() + (voted ? 1 : -1));
            item.setVoted(voted);
            this.getMessagesAdapter().updateItem(item);
            HttpCallback<VoteForFeedResponse> callback = this.createVoteCallback(item);
            // The selected state is read again here; the request is chosen from the state before
            // the tap, since the adapter update is expected not to change this view's state
            // synchronously.
            if (view.isSelected()) {
                WebApiManager.getWebApi().unVoteForFeed(new UidRequest(item.getUid()), callback);
            } else {
                WebApiManager.getWebApi().voteForFeed(new UidRequest(item.getUid()), callback);
            }
        } else {
            DialogHelper.showNoConnection();
        }
    }

    /**
     * Shows the suggestions list at once and fills it when candidates for this parent and query
     * arrive; failures are only logged.
     */
    public final void searchMentions(String query) {
        if (!this.isAdded()) {
            return;
        }

        RecyclerViewWithEmptyView rvMentions = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvMentions);
        rvMentions.setVisibility(View.VISIBLE);
        WebApiManager.getWebApi().getUsersMentionCandidates(this.parentUid, query, new HttpCallback<GetListUsersResponse>() {
            @Override
            public void onFail(ErrorResponse errorResponse, Throwable error) {
                Logger.logException(error, "failed to retrieve mention candidates: ");
            }

            @Override
            public void onSuccess(GetListUsersResponse usersResponse, Response response) {
                // A reply with no users empties the adapter, and an empty adapter then hides the
                // list through onSearchFinished.
                MessagesFragment.this.getMentionsAdapter().setUsers(usersResponse != null ? usersResponse.getResult() : null);
                if (MessagesFragment.this.getMentionsAdapter().getItemCount() == 0) {
                    MessagesFragment.this.mentionsSearchListener.onSearchFinished();
                }
            }
        });
    }

    /**
     * @param replace        replace all messages
     * @param paging         add older messages
     * @param messages       messages to show
     * @param scrollToBottom scroll to the newest message after adding newer ones
     */
    public final void showMessages(boolean replace, boolean paging, final List<Message> messages, boolean scrollToBottom) {
        // Only non-paging results shorter than a full page of 30 update lastFetchTime, so a full
        // page does not reset the onRefresh throttle.
        if (!paging && messages.size() < 30) {
            this.lastFetchTime = SystemClock.elapsedRealtime();
        }

        if (this.isAdded()) {
            // Replace mode sets the list, jumps to the newest item and decides hasMore from
            // whether the page was full.
            if (replace) {
                this.getMessagesAdapter().setItems(messages);
                ((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages)).scrollToPosition(0);
                this.hasMore = messages.size() == 30;
            } else if (paging) {
                this.hasMore = messages.size() == 30;
                this.getMessagesAdapter().removeLoadingItem();
                // The count before the older items are added is the index of the previous oldest
                // item; if that item was fully visible, the list is nudged by the configured
                // height so the new older messages come partly into view.
                int itemCount = this.getMessagesAdapter().getItemCount();
                this.getMessagesAdapter().addOlderItems(messages);
                if (!messages.isEmpty()) {
                    RecyclerViewWithEmptyView rvChatMessages = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages);
                    RecyclerView.LayoutManager manager = rvChatMessages.getLayoutManager();
                    LinearLayoutManager linearManager = manager instanceof LinearLayoutManager ? (LinearLayoutManager) manager : null;
                    if (linearManager != null && linearManager.findLastCompletelyVisibleItemPosition() == itemCount - 1) {
                        ((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages)).smoothScrollBy(0, -UiUtils.getDimensionPixelSize(R.dimen.messages_auto_scroll_on_new_messages_height));
                    }
                }
            } else {
                // Newer messages: they are added at the newest end, and then the list either
                // scrolls to them or leaves the reader's position and counts them as unread.
                this.getMessagesAdapter().resetState();
                if (!messages.isEmpty()) {
                    MessagesAdapter.addNewestItemsWithDefaults(this.getMessagesAdapter(), messages, false, 2, null);
                    if (scrollToBottom) {
                        ((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages)).smoothScrollToPosition(0);
                    } else {
                        RecyclerViewWithEmptyView rvChatMessages = (RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages);
                        RecyclerView.LayoutManager manager = rvChatMessages.getLayoutManager();
                        LinearLayoutManager linearManager = manager instanceof LinearLayoutManager ? (LinearLayoutManager) manager : null;
                        // If the newest item was fully in view, the list is nudged by the
                        // configured height so the arrival is visible without a full jump.
                        if (linearManager != null && linearManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            ((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages)).smoothScrollBy(0, UiUtils.getDimensionPixelSize(R.dimen.messages_auto_scroll_on_new_messages_height));
                        }

                        ((RecyclerViewWithEmptyView) this.findViewCached(R.id.rvChatMessages)).post(new Runnable() {
                            @Override
                            public final void run() {
                                // Posted to the list so the count update and scroll recompute run
                                // after the new items are laid out.
                                MutableLiveData<Integer> unreadCount = MessagesFragment.this.unreadMessagesCount;
                                Integer value = MessagesFragment.this.unreadMessagesCount.getValue();
                                // Adds the arrivals to the unread count, treating no value as 0.
                                // For example, 3 new messages with 0 unread give 3, after which
                                // updateScrollState may lower it to the first visible position.
                                unreadCount.setValue((value == null ? Integer.valueOf(0) : value).intValue() + messages.size());
                                MessagesFragment.this.updateScrollState();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a send request was started; the editor action uses it as its handled
     * result.
     */
    public final boolean sendMessage(String text) {
        // A logged-out user is sent to login and nothing is sent.
        if (!UserSession.INSTANCE.isLoggedIn()) {
            AuthNavigator.openLoginWithDefaults(AuthNavigator.INSTANCE, this.getContext(), false, false, null, 14, null);
            return false;
        }

        // The text is normalized first, and blank results and those failing validateMessage are
        // dropped without a request.
        String message = MessageTextUtils.INSTANCE.normalize(text);
        if (StringsKt.isBlank(message)) {
            return false;
        }

        if (!this.validateMessage(message)) {
            return false;
        }

        ProgressBar progressSend = (ProgressBar) this.findViewCached(R.id.includedProgressSend);
        progressSend.setVisibility(View.VISIBLE);
        // The keyboard is hidden and the send progress shown before the request; finishSend hides
        // the progress on completion.
        UiUtils.hideKeyboard(this.getView());
        // The send callback is created once and reused until onDestroyView clears it.
        this.sendCallback = this.sendCallback != null ? this.sendCallback : this.createSendCallback();
        WebApiManager.IWebApi api = WebApiManager.getWebApi();
        SendMessageRequest request = new SendMessageRequest(this.parentUid, message);
        api.sendMessage(request, this.sendCallback);
        return true;
    }

    /**
     * Replaces any pending poll with one that fires after 20 seconds, only when auto-updating was
     * requested. Each finished load reschedules through MessagesLoadCallback.onCompleted, so
     * polling repeats about every 20 seconds while the page is visible.
     */
    public final void scheduleAutoUpdate() {
        this.cancelAutoUpdate();
        if (this.isAutoUpdating()) {
            Runnable update = new Runnable() {
                @Override
                public final void run() {
                    // Online, the poll loads from the newest shown uid without scrolling; mask 24
                    // sends messageUid as null and scrollToBottom as false.
                    if (NetworkUtils.isConnectedWithDefaults(false, 1, null)) {
                        Message newest = MessagesFragment.this.getMessagesAdapter().getNewestItem();
                        String uid = newest != null ? newest.getUid() : null;
                        MessagesFragment.loadMessagesWithDefaults(MessagesFragment.this, 30, null, uid, null, false, 24, null);
                    } else {
                        // Offline, no request is made and the poll is retried after another 20
                        // seconds.
                        MessagesFragment.this.scheduleAutoUpdate();
                    }
                }
            };
            this.autoUpdateHandler.postDelayed(update, (long) AUTO_UPDATE_DELAY);
        }
    }

    @Override
    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Removes every pending post on the auto-update handler, which holds only poll runnables.
     */
    public final void cancelAutoUpdate() {
        this.autoUpdateHandler.removeCallbacksAndMessages(null);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Stores all five values in the arguments bundle under keys matching the constants read by
         * onCreate and the lazy delegates.
         */
        public final MessagesFragment newInstance(String parentUid, String specificMessageUid, String initMessage, boolean darkMode, boolean autoUpdating) {
            MessagesFragment fragment = new MessagesFragment();
            Bundle args = new Bundle();
            args.putString("ARGUMENT_PARENT_UID", parentUid);
            args.putString("ARGUMENT_SPECIFIC_MESSAGE_UID", specificMessageUid);
            args.putString("ARGUMENT_INIT_MESSAGE", initMessage);
            args.putBoolean("ARGUMENT_DARK_MODE", darkMode);
            args.putBoolean("ARGUMENT_AUTO_UPDATING", autoUpdating);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Mask bits 2, 4, 8 and 16 reset specificMessageUid, initMessage, darkMode and
         * autoUpdating to null, null, false and false; parentUid is always taken as passed.
         */
        public static MessagesFragment newInstanceWithDefaults(MessagesFragment.Companion companion, String parentUid, String specificMessageUid, String initMessage, boolean darkMode, boolean autoUpdating, int mask, Object marker) {
            if ((mask & 2) != 0) {
                specificMessageUid = null;
            }

            if ((mask & 4) != 0) {
                initMessage = null;
            }

            if ((mask & 8) != 0) {
                darkMode = false;
            }

            if ((mask & 16) != 0) {
                autoUpdating = false;
            }

            return companion.newInstance(parentUid, specificMessageUid, initMessage, darkMode, autoUpdating);
        }
    }

    /**
     * Load callback reused across requests; its fields hold the paging values set by withParams
     * for the most recent request.
     */
    public final class MessagesLoadCallback extends HttpCallback<GetMessagesResponse> {
        public int messageCount;
        public String afterUid;
        public String beforeUid;
        public boolean scrollToBottom;

        @Override
        public void onCompleted(boolean wasCancelled) {
            // Every load, successful or not, clears the loading and progress state, then re-arms
            // polling while the view exists and the page is shown.
            MessagesFragment.this.finishSend();
            if (!MessagesFragment.this.pageHidden && MessagesFragment.this.getView() != null) {
                MessagesFragment.this.scheduleAutoUpdate();
            }
        }

        @Override
        public void onFail(ErrorResponse errorResponse, Throwable retrofitError) {
            // Load failures use the same error display as sends, including the email verification
            // case.
            MessagesFragment.this.showError(errorResponse);
        }

        @Override
        public void onSuccess(GetMessagesResponse messagesResponse, Response response) {
            // A missing response or message list is treated as a failure and shows the default
            // error, while onCompleted still clears the loading state.
            if (MessagesFragment.this.isAdded() && (messagesResponse != null ? messagesResponse.getMessages() : null) != null) {
                String after = this.afterUid;
                // Neither paging uid means replace, a non-null afterUid means older messages, and
                // a non-null beforeUid alone means newer messages.
                MessagesFragment.this.showMessages(after == null && this.beforeUid == null, after != null, messagesResponse.getMessages(), this.scrollToBottom);
                MessagesFragment.this.setSkin(messagesResponse.getSkin());
                MessagesFragment.this.loadSkinPreview(MessagesFragment.this.getSkin());
            } else {
                MessagesFragment.this.showError(null);
            }
        }

        /**
         * Overwrites the paging values and returns this same object, so loadMessages can pass it
         * straight to the request.
         */
        public final MessagesFragment.MessagesLoadCallback withParams(int messageCount, String afterUid, String beforeUid, boolean scrollToBottom) {
            this.messageCount = messageCount;
            this.afterUid = afterUid;
            this.beforeUid = beforeUid;
            this.scrollToBottom = scrollToBottom;
            return this;
        }
    }
}
