package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cc.cyleren.major.common.util.UserSession;
import com.evtatix.ad.NetUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;

import org.json.JSONObject;

import stubs.adserver.AdServer;
import stubs.backend.Backend;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Points the app's settings at the stand-ins on loopback, as the start and the tests need. */
public final class Stands {
    private Stands() {
    }

    /**
     * The device has Google Play services, as a phone with the Play Store does (Robolectric's
     * device has none, and the library checks Google's signature on the installed package).
     */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class PlayServicesPresent {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The system hands the VPN service a TUN (Robolectric's builder gives none): a scratch file,
     * which carries no device traffic. Set for every run in robolectric.properties.
     */
    @Implements(VpnService.Builder.class)
    public static class TunFromFile {
        /** Set by a test: the system gives no TUN, as when another app holds the VPN. */
        public static boolean refused;

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            if (refused) {
                return null;
            }
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /**
     * Records the events that the app hands to the Sensors Analytics SDK, as the SDK's own event
     * listener sees them (the SDK cannot send them from here).
     */
    public static final class AnalyticsEvents implements SAEventListener {
        private final List<JSONObject> events = new CopyOnWriteArrayList<>();

        public static AnalyticsEvents record(Context context) {
            AnalyticsEvents recorder = new AnalyticsEvents();
            SensorsDataAPI.sharedInstance(context).addEventListener(recorder);
            return recorder;
        }

        /** The properties of each event of that name, oldest first. */
        public List<JSONObject> named(String event) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject e : events) {
                if (event.equals(e.optString("event"))) {
                    found.add(e.optJSONObject("properties"));
                }
            }
            return found;
        }

        @Override
        public void trackEvent(JSONObject event) {
            events.add(event);
        }

        @Override
        public void login() {
        }

        @Override
        public void logout() {
        }

        @Override
        public void identify() {
        }

        @Override
        public void resetAnonymousId() {
        }
    }

    public static void pointSettings(Context context, Backend backend) {
        UserSession.getInstance().setDynamicHost(context, backend.baseUrl());
    }

    /**
     * Runs the main looper (the app's handlers), moving its clock on by step each round, until the
     * condition holds while the app's pool threads work; fails after millis of real time.
     */
    public static void waitFor(String what, long millis, Duration step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void pointAds(Context context, AdServer adServer) {
        context.getSharedPreferences(NetUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NetUtil.KEY_SERVER_URL, adServer.url()).apply();
    }
}
