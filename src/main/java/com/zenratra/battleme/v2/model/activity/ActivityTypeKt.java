/*
 * Factory helpers that build the right-hand and message specs for activity entries. BattleSpec and
 * Square capture the given battle or feed and attach a click handler that calls
 * CallbacksSpec.openFeed with the clicked DTO and that same object. The two singular overloads
 * wrap a string resource id and a function that turns the DTO into the list of format arguments
 * for that string.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class ActivityTypeKt {
    public static final <T extends ActivityDto> RightSpec<T> BattleSpec(Battle battle) {
        Intrinsics.checkNotNullParameter(battle, "battle");
        // The handler receives the callbacks object as its first argument, named "$receiver" in
        // the null check, and opens the battle captured from the method argument.
        return new BattleSpec<>(battle, (callbacks, activityDto) -> {
            Intrinsics.checkNotNullParameter(callbacks, "$receiver");
            Intrinsics.checkNotNullParameter(activityDto, "activityDto");
            callbacks.openFeed(activityDto, battle);
            return Unit.INSTANCE;
        });
    }

    public static final <T extends ActivityDto> RightSpec<T> Square(Feed feed) {
        Intrinsics.checkNotNullParameter(feed, "feed");
        // Works like BattleSpec but for any Feed; CommentReplyActivityDto uses it for photo,
        // track, contest and news parents.
        return new Square<>(feed, (callbacks, activityDto) -> {
            Intrinsics.checkNotNullParameter(callbacks, "$receiver");
            Intrinsics.checkNotNullParameter(activityDto, "activityDto");
            callbacks.openFeed(activityDto, feed);
            return Unit.INSTANCE;
        });
    }

    /**
     * Single-message spec with no format arguments, because CollectionsKt.emptyList() supplies the argument list.
     */
    public static final <T extends ActivityDto> Singular<T> singular(int i) {
        // The argument lambda still rejects a null DTO before returning the empty list.
        return new Singular<>(i, it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            return CollectionsKt.emptyList();
        });
    }

    public static final <T extends ActivityDto> Singular<T> singular(int i, Function1<? super T, ? extends List<? extends Object>> format) {
        Intrinsics.checkNotNullParameter(format, "format");
        // Wraps format in another lambda that checks the DTO for null before delegating, so format
        // is never called with null and its list is passed on as the argument list unchanged.
        return new Singular<>(i, it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            return format.invoke(it);
        });
    }
}
