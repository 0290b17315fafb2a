package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppServer;

/**
 * The start: the app's host here is Robolectric. It starts the server stand-in, then starts the
 * manifest's launcher activity as a device would, grants the permissions the app asks for as a user
 * would, lets the main looper run, and prints each screen that comes to the front with the texts it
 * shows, until the app has stayed on one screen for a while.
 */
public class AppHost {

    /** Host settings, as on a device: Retrofit answers on the main looper on Dalvik; nothing leaves this machine. */
    public static void hostSettings(String serverUrl) {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
        System.setProperty("api.root", serverUrl);
        System.setProperty("api.root.location", serverUrl);
    }

    public static void main(String[] args) {
        AppServer server = new AppServer().start();
        System.out.println("server stand-in at " + server.url());
        hostSettings(server.url());
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            runUntilQuiet(launch(), 4000);
        }
    }

    /** Starts the manifest's launcher activity as a device does. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launch);
    }

    /**
     * Lets the main looper run in step with the clock, grants what the app asks for and brings each started activity to the
     * front, until the front screen has stayed the same for quietMillis; returns it.
     */
    public static Activity runUntilQuiet(Activity current, long quietMillis) throws Exception {
        ShadowActivity.PermissionsRequest answered = null;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("-- the user grants " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName() + ": " + String.join(" | ", texts(activity.getWindow().getDecorView())));
        return activity;
    }

    /** The texts a view and its children show, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
