/*
 * Runs the app as a host would, so it can be watched by hand: a single test method brings up the
 * loopback servers, grants VPN consent, writes a device id, installs billing and then enters a
 * loop. In that loop it follows every activity the app starts, using the shadow's queue of started
 * activities. It keeps at most one current controller; when a new screen starts, the screen before
 * it is either stopped or, if it is finishing, destroyed. When the time runs out, the last live
 * screen has its visible text tree printed and its decor view drawn to a file.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.shadows.ShadowVpnService;

import stubs.adserver.AdServer;
import stubs.backend.Backend;
import stubs.billing.PlayBilling;
import stubs.lineserver.LineServer;

/**
 * The README's start: does the host's part of Android under Robolectric. It starts the stand-ins on loopback,
 * lets Robolectric create the app from its manifest, points the app's settings at the stand-ins, launches the
 * manifest's launcher activity (or sends the VIEW intent of -Dlink=cyleren://...), starts each activity the app
 * asks for, runs the main looper for -Dseconds (default 8), then prints the resumed screen's class and visible
 * texts and writes its PNG to -Dshot (default target/screen.png).
 * Run: mvn -q test -Dtest=AppStart [-Dlink=cyleren://setting]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Stands.PlayServicesPresent.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // VPN consent counts as already given, because prepare answers null.
        ShadowVpnService.setPrepareResult(null);
        LineServer.start();
        // Port 0 lets the system choose a free port, which is then printed.
        Backend backend = Backend.start(0);
        System.out.println("backend stand-in at " + backend.baseUrl());
        AdServer adServer = new AdServer();
        adServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The device's id, which Android answers from both settings tables (Robolectric keeps them apart).
        String androidId = Long.toHexString(new java.util.Random().nextLong());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // The value is written under the Secure key's name into the System table as well, so a
        // lookup in either table returns the same id.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Stands.pointSettings(app, backend);
        Stands.pointAds(app, adServer);
        PlayBilling.install(app);

        // An empty link means an ordinary start from the launcher.
        String link = System.getProperty("link", "");
        Intent intent;
        if (link.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // CATEGORY_BROWSABLE is added, as a browser would add it, so only activities that
            // accept links from outside can resolve the intent.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        ActivityController<? extends Activity> current = launch(app, intent);
        // Wall-clock deadline taken from -Dseconds, 8 by default; for example, -Dseconds=3 gives
        // 3000 ms.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 8);
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock on by 100 ms and then sleeps 100 ms of real time,
            // so delayed posts and work on pool threads both make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next;
            // Drains every start queued since the last round; a start that resolves outside the
            // app returns null and leaves the current screen in place.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ActivityController<? extends Activity> started = launch(app, next);
                if (started == null) {
                    continue;
                }
                // A screen that is not finishing is only stopped, as one left in the back stack
                // would be; a finishing screen is destroyed.
                if (current != null && !current.get().isFinishing()) {
                    current.pause().stop();
                } else if (current != null) {
                    current.pause().stop().destroy();
                }
                current = started;
            }
            // The current screen becomes null when it finishes and nothing has started after it,
            // which is then printed as no resumed screen.
            if (current != null && current.get().isFinishing()) {
                current.pause().stop().destroy();
                current = null;
            }
        }
        if (current == null) {
            System.out.println("no resumed screen");
        } else {
            report(current.get());
        }
        adServer.stop();
        backend.stop();
        LineServer.stop();
    }

    /** Starts the activity an intent resolves to, as the host would; null when nothing in the app takes it. */
    private static ActivityController<? extends Activity> launch(Application app, Intent intent) throws Exception {
        // An explicit component is used as it is; otherwise the package manager resolves the
        // intent against the app's manifest.
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                System.out.println("outside the app: " + intent);
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // Set on the intent, so the activity that gets built sees an explicit intent.
            intent.setComponent(component);
        }
        if (!component.getPackageName().equals(app.getPackageName())) {
            System.out.println("outside the app: " + intent);
            return null;
        }
        System.out.println("start " + component.getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("resumed screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        texts(root);
        // The size comes from the layout that setup performed under the 360x640 dp qualifiers of
        // the class.
        int w = root.getWidth(), h = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With NATIVE graphics mode, drawing produces real pixels for the PNG.
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // The quality value of 100 has no effect here, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + shot);
    }

    private static void texts(View view) {
        // A view that is hidden or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are not printed.
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }
}
