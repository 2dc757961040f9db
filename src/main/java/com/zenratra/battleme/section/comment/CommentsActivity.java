/*
 * Shows the comments or replies under a parent item in a second-level screen. Its inputs (parent
 * Feed, parentUid, aroundCommentUid, openedFromChatId) are read from Intent extras through
 * delegates. The same values feed both the CommentsFragment built in createFragment and the
 * factory behind the lazily created CommentsViewModel. The view model decides whether the settings
 * menu appears and supplies the uid and modified flag returned when leaving by back or home.
 * Companion and the static wrappers build the launching Intent, either from a Feed or from a bare
 * uid.
 */
package com.zenratra.battleme.section.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.HashMap;

import unnamed.CommentsViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FeedExtraGetter;
import unnamed.FeedExtraSetter;
import kotlin.jvm.functions.Function0;
import unnamed.IntentExtraDelegate;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import unnamed.Logger;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import unnamed.StringExtraGetter;
import unnamed.StringExtraSetter;

public final class CommentsActivity extends BaseSecondLevelActivity {
    public HashMap _$_findViewCache;
    public static final Companion Companion;
    /**
     * Property descriptors for the delegates; the index each getter passes must match the order
     * set in the static block.
     */
    public static final KProperty[] $$delegatedProperties;
    public boolean enabledFlag;
    public final Lazy viewModelLazy;
    public final IntentExtraDelegate parentFeedDelegate;
    public final IntentExtraDelegate parentUidDelegate;
    public final IntentExtraDelegate aroundCommentUidDelegate;
    public final IntentExtraDelegate openedFromChatIdDelegate;

    static {
        KProperty[] properties = new KProperty[4];
        // Order is parent, parentUid, aroundCommentUid, openedFromChatId at indices 0 to 3; each
        // name matches an extra key that Companion writes.
        properties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(CommentsActivity.class, "parent", "getParent()Lcom/zenratra/battleme/v2/model/news/Feed;", 0));
        properties[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(CommentsActivity.class, "parentUid", "getParentUid()Ljava/lang/String;", 0));
        properties[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(CommentsActivity.class, "aroundCommentUid", "getAroundCommentUid()Ljava/lang/String;", 0));
        properties[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(CommentsActivity.class, "openedFromChatId", "getOpenedFromChatId()Ljava/lang/String;", 0));
        $$delegatedProperties = properties;
        Companion = new Companion(null);
    }

    public CommentsActivity() {
        final class ViewModelFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
            public ViewModelFactoryProducer() {
                super(0);
            }

            @Override
            public final ViewModelProvider.Factory invoke() {
                String parentUid;
                // A null parentUid becomes "", the same substitution createFragment makes, so the
                // fragment and the view model see the same uid.
                return new CommentsViewModel.Factory((parentUid = CommentsActivity.access$getParentUid(CommentsActivity.this)) == null ? "" : parentUid,
                        CommentsActivity.access$getParentFeed(CommentsActivity.this), CommentsActivity.access$getAroundCommentUid(CommentsActivity.this));
            }
        }
        ViewModelFactoryProducer factoryProducer = new ViewModelFactoryProducer();
        // Nothing is built yet. On the first getViewModel, the activity's ViewModelStore is
        // fetched and the factory runs only if that store holds no CommentsViewModel, so a
        // retained model keeps the arguments it was created with.
        this.viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(CommentsViewModel.class), new ViewModelStoreProducer(this), factoryProducer);
        this.parentFeedDelegate = new IntentExtraDelegate(FeedExtraGetter.INSTANCE, FeedExtraSetter.INSTANCE);
        StringExtraGetter stringExtraGetter = StringExtraGetter.INSTANCE;
        StringExtraSetter stringExtraSetter = StringExtraSetter.INSTANCE;
        this.parentUidDelegate = new IntentExtraDelegate(stringExtraGetter, stringExtraSetter);
        this.aroundCommentUidDelegate = new IntentExtraDelegate(stringExtraGetter, stringExtraSetter);
        this.openedFromChatIdDelegate = new IntentExtraDelegate(stringExtraGetter, stringExtraSetter);
    }

    public static final String access$getAroundCommentUid(CommentsActivity activity) {
        return activity.getAroundCommentUid();
    }

    public static final Feed access$getParentFeed(CommentsActivity activity) {
        return activity.getParentFeed();
    }

    public static final String access$getParentUid(CommentsActivity activity) {
        return activity.getParentUid();
    }

    /**
     * A null result is stored but reads back as a miss, so that id is looked up again on each
     * call.
     */
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View)this._$_findViewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
            return view;
        }
        return view;
    }

    public final String getAroundCommentUid() {
        return (String)this.aroundCommentUidDelegate.getValue(this, CommentsActivity.$$delegatedProperties[2]);
    }

    public final String getOpenedFromChatId() {
        return (String)this.openedFromChatIdDelegate.getValue(this, CommentsActivity.$$delegatedProperties[3]);
    }

    public final Feed getParentFeed() {
        return (Feed)this.parentFeedDelegate.getValue(this, CommentsActivity.$$delegatedProperties[0]);
    }

    public final String getParentUid() {
        return (String)this.parentUidDelegate.getValue(this, CommentsActivity.$$delegatedProperties[1]);
    }

    /**
     * The first call creates or retrieves the model, so the menu and the back handling share one
     * instance per ViewModelStore.
     */
    public final CommentsViewModel getViewModel() {
        return (CommentsViewModel)this.viewModelLazy.getValue();
    }

    @Override
    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    @Override  // com.zenratra.battleme.v2.base.BaseSecondLevelActivity
    public BaseFragment createFragment() {
        CommentsFragment.Companion companion = CommentsFragment.Companion;
        String parentUid = this.getParentUid();
        // The fragment gets the extras directly rather than through the view model; a missing
        // parentUid becomes "".
        return companion.newInstance(parentUid == null ? "" : parentUid, this.getParentFeed(), this.getAroundCommentUid(), this.getOpenedFromChatId());
    }

    @Override  // android.app.Activity
    public void onBackPressed() {
        Intent intent = new Intent();
        // -1 is Activity.RESULT_OK, so the caller gets OK even when nothing changed and must check
        // "modified".
        intent.putExtra("uid", this.getViewModel().getResultUid());
        intent.putExtra("modified", this.getViewModel().isModified());
        CommentsActivity.this.setResult(-1, intent);
        // setResult comes before super, which finishes the activity and delivers the result.
        super.onBackPressed();
    }

    @Override  // com.zenratra.battleme.v2.base.BaseSecondLevelActivity, com.zenratra.battleme.v2.base.BaseActivity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a missing uid into "null"; the feed's string form is appended
        // directly after it.
        Logger.log(String.valueOf(this.getParentUid()) + this.getParentFeed());
    }

    @Override  // com.zenratra.battleme.v2.base.BaseActivity
    public boolean onCreateOptionsMenu(Menu menu) {
        // A read-only view model gets no menu inflated; returning true still lets the possibly
        // empty menu be shown.
        if(!this.getViewModel().isReadOnly()) {
            this.getMenuInflater().inflate(R.menu.actions_comments, menu);
        }
        return true;
    }

    @Override  // com.zenratra.battleme.v2.base.BaseActivity
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch(item.getItemId()) {
            case android.R.id.home: {
                // Home goes through onBackPressed, so the result intent is set on this path too.
                this.onBackPressed();
                return true;
            }
            case R.id.action_comments_settings: {
                CommentsSettingsDialogFragment settingsDialogFragment = new CommentsSettingsDialogFragment();
                settingsDialogFragment.show(CommentsActivity.this.getSupportFragmentManager(), null);
                return true;
            }
            // Every other item is also reported as handled.
            default: {
                return true;
            }
        }
    }

    @Override  // com.zenratra.battleme.v2.base.BaseSecondLevelActivity
    public String getToolbarTitle() {
        // The type comes from the parent uid: a COMMENT_COMMON parent titles the screen with the
        // replies string, and every other type gets the comments string.
        UidContentType contentType = UidContentType.Companion.getContentTypeFromUid(this.getParentUid());
        if(contentType == UidContentType.COMMENT_COMMON) {
            String replies = this.getString(R.string.replies);
            Intrinsics.checkNotNullExpressionValue(replies, "getString(R.string.replies)");
            return replies;
        }
        String comments = this.getString(R.string.comments);
        Intrinsics.checkNotNullExpressionValue(comments, "getString(R.string.comments)");
        return comments;
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static Intent createIntent$default(CommentsActivity.Companion companion, Context context, Feed feed, String aroundCommentUid, String openedFromChatId, int mask, Object marker) {
            // Bit 4 nulls aroundCommentUid and bit 8 nulls openedFromChatId; for example, mask 12
            // nulls both, so only the context and the feed pass through.
            return companion.createIntent(context, feed, (mask & 4) != 0 ? null : aroundCommentUid, (mask & 8) != 0 ? null : openedFromChatId);
        }

        public static Intent createIntentForUid$default(CommentsActivity.Companion companion, Context context, String parentUid, String aroundCommentUid, String openedFromChatId, int mask, Object marker) {
            return companion.createIntentForUid(context, parentUid, (mask & 4) != 0 ? null : aroundCommentUid, (mask & 8) != 0 ? null : openedFromChatId);
        }

        public final Intent createIntent(Context context, Feed content, String aroundCommentUid, String openedFromChatId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(content, "content");
            Intent intent = new Intent(context, CommentsActivity.class);
            // Both the uid and the Feed itself are written; createIntentForUid writes no parent
            // extra.
            intent.putExtra("parentUid", content.getUid());
            intent.putExtra("parent", content);
            // The optional values are written even when null.
            intent.putExtra("aroundCommentUid", aroundCommentUid);
            intent.putExtra("openedFromChatId", openedFromChatId);
            return intent;
        }

        public final Intent createIntentForUid(Context context, String parentUid, String aroundCommentUid, String openedFromChatId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(parentUid, "parentUid");
            Intent intent = new Intent(context, CommentsActivity.class);
            intent.putExtra("parentUid", parentUid);
            intent.putExtra("aroundCommentUid", aroundCommentUid);
            intent.putExtra("openedFromChatId", openedFromChatId);
            return intent;
        }
    }

    /** For Kotlin callers (the feed views), which cannot reach the members of Companion through the field of that name. */
    public static final Intent createIntent(Context context, Feed content) {
        // Passes null for both optional values, like mask 12 in createIntent$default.
        return Companion.createIntent(context, content, null, null);
    }

    public static final Intent createIntent(Context context, Feed content, String aroundCommentUid, String openedFromChatId) {
        return Companion.createIntent(context, content, aroundCommentUid, openedFromChatId);
    }

    public static final Intent createIntentForUid(Context context, String parentUid, String aroundCommentUid) {
        // Same as the four-argument form with openedFromChatId null.
        return Companion.createIntentForUid(context, parentUid, aroundCommentUid, null);
    }

    public static final Intent createIntentForUid(Context context, String parentUid, String aroundCommentUid, String openedFromChatId) {
        return Companion.createIntentForUid(context, parentUid, aroundCommentUid, openedFromChatId);
    }
}
