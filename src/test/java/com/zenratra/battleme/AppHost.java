package com.zenratra.battleme;

import androidx.startup.InitializationProvider;

import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;

/**
 * What Android does for the app before its first activity and Robolectric, the host here, leaves
 * to the test: Retrofit sees Android's VM (so it delivers its callbacks on the main thread, as on a
 * device), and the manifest's androidx.startup provider runs the app's initializers (Koin,
 * WorkManager) once for this application.
 */
public final class AppHost {
    private AppHost() {
    }

    public static void start() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Robolectric makes a new application for each test, in the same process
        GlobalContext.INSTANCE.stopKoin();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zenratra.battleme.androidx-startup");
    }
}
