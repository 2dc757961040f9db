/*
 * Runs the app in Robolectric from its launcher activity. It starts a StubServer and AppHost, can
 * sign in first, then advances app time and launches every activity the app asks to start. Each
 * launched activity, and the one current at the end, goes through show. show prints its texts and
 * saves a PNG numbered by shots. The server is stopped in finally even when a step throws.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import com.zenratra.battleme.AppHost;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, sends the launcher intent to
 * PreloadActivity as the host does, follows the screens it opens, prints each screen's class and
 * visible texts, and writes a PNG of each under target/start/. Not a test: only the "start"
 * profile runs it (mvn -Pstart test).
 * -Dstart.seconds=N: how long to follow the app (default 30).
 * -Dstart.user=NAME -Dstart.password=PASSWORD: first signs in as that user of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    /**
     * PreloadActivity is the launcher activity whose intent the start method imitates.
     */
    private static final String LAUNCHER = "com.zenratra.battleme.PreloadActivity";

    /**
     * Relative to the working directory; mkdirs in start creates it when it is missing.
     */
    private final File out = new File("target/start");
    /**
     * Counts the screenshots written so far; show uses it for the printed screen number and the
     * file name prefix.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // Started before AppHost, so the app's first network calls already find the server.
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        try {
            AppHost.start();
            String user = System.getProperty("start.user");
            // Sign-in happens before the launcher runs, so PreloadActivity starts in the signed-in
            // state.
            if (user != null) {
                boolean signedIn = AppHost.signIn(user, System.getProperty("start.password", ""));
                System.out.println("== signed in as " + user + ": " + signedIn);
            }
            // Built like the intent a home screen sends, with an explicit component, so launch can
            // load its class.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.zenratra.battleme", LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity current = launch(launcher);
            // With the default of 30 seconds, the loop ends 30000 ms of real time after this line.
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 30) * 1000;
            while (System.currentTimeMillis() < end) {
                AppHost.run(500);
                // Each new start request consumes one queued intent, and that activity becomes
                // current.
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    current = launch(next);
                } else if (current.isFinishing()) {
                    break;
                }
            }
            // Captures the final state again, even if this activity was already shown by launch.
            show(current);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        // Requires an intent naming its component; the class must be on the test classpath.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, as a device would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        // Gives the new screen 1500 ms of app time for its network answers before it is captured.
        AppHost.run(1500);
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // shots + 1 is the number that the PNG below receives once ++shots runs.
        System.out.println("== screen " + (shots + 1) + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // 360 by 640 dp at xxhdpi, three pixels per dp, gives 1080 by 1920 pixels.
        int width = 1080;
        int height = 1920;
        // Measure and layout run explicitly so the decor view has this size before it is drawn;
        // otherwise it could draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first file is named like 01-PreloadActivity.png; the two digits keep files sorted up
        // to 99 shots.
        File png = new File(out, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   -> " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden parent skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped; line breaks become spaces so each text prints on one line.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
