/*
 * Creates a new single-thread ExecutorService on each invocation. BaseRecordActivity uses it as
 * its lazy executor initializer, so each activity gets one worker thread that runs tasks in
 * submission order.
 */
package com.zenratra.battleme.section.studio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExecutorProvider extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    public static final ExecutorProvider INSTANCE = new ExecutorProvider();

    public ExecutorProvider() {
        super(0);
    }

    @Override
    public final ExecutorService invoke() {
        return Executors.newSingleThreadExecutor();
    }
}
