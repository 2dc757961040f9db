/*
 * Supplies the lazy executor for DiscoveryBeatsFragment: each invoke builds a new fixed pool of
 * three threads, so the shared INSTANCE still gives each fragment its own pool.
 */
package com.zenratra.battleme.section.discovery.section.beat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExecutorHolder extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    public static final ExecutorHolder INSTANCE = new ExecutorHolder();

    public ExecutorHolder() {
        super(0);
    }

    @Override
    public final ExecutorService invoke() {
        return Executors.newFixedThreadPool(3);
    }
}
