/*
 * Supplies the lazily built download pool: each invoke creates a new fixed pool of three threads,
 * and INSTANCE is the shared factory.
 */
package com.zenratra.battleme.section.top.section.beat;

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
        return Executors.newFixedThreadPool(3);
    }
}
