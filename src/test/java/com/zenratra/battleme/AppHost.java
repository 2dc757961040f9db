package com.zenratra.battleme;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Field;
import java.time.Duration;

import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.AuthViewModel;
import unnamed.DraftRepository;
import unnamed.SocialNetwork;

/**
 * What Android does for the app before its first activity and Robolectric, the host here, leaves
 * to the test: Retrofit sees Android's VM (so it delivers its callbacks on the main thread, as on a
 * device), and the manifest's androidx.startup provider runs the app's initializers (Koin,
 * WorkManager) once for this application, and its network reaches the internet. Also what the start command and the tests both do with
 * the app: run it for a while, sign in.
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
        // Robolectric makes a new application for each test, in the same process, where Koin,
        // androidx.startup and WorkManager keep the previous one's instances in statics: forget
        // them, so that this application's provider runs every initializer again.
        GlobalContext.INSTANCE.stopKoin();
        forget("androidx.startup.AppInitializer", "sInstance");
        forget("androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        forget("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
        // nor the settings answer that an earlier application loaded (ServerConfig, a Kotlin object)
        forget("unnamed.ServerConfig", "settingsResponse");
        forget("unnamed.ServerConfig", "loaded");
        // The drafts database too, which the app's object keeps open from the previous application
        DraftRepository.closeDatabase();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zenratra.battleme.androidx-startup");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.zenratra.battleme.FacebookInitProvider");
        // The device is online: its network reaches the internet (the stand-in server)
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    private static void forget(String className, String staticField) throws ClassNotFoundException {
        try {
            Field field = Class.forName(className).getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + staticField, e);
        }
    }

    /** Runs the main looper for appMillis of app time, letting network answers come in meanwhile. */
    public static void run(long appMillis) throws InterruptedException {
        for (long t = 0; t < appMillis; t += 100) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Signs in through the app's own sign-in code (AuthViewModel, as the sign-in screen does); true when signed in. */
    public static boolean signIn(String user, String password) throws InterruptedException {
        AuthViewModel auth = new AuthViewModel(user);
        auth.authorize(SocialNetwork.plain, false, user, null, password, null, null);
        for (int i = 0; i < 500 && auth.isLoading().getValue() == Boolean.TRUE; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return auth.isSignedIn().getValue() == Boolean.TRUE;
    }
}
