package host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cc.cyleren.major.common.util.UserSession;
import com.evtatix.ad.NetUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import stubs.adserver.AdServer;
import stubs.backend.Backend;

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

    public static void pointSettings(Context context, Backend backend) {
        UserSession.getInstance().setDynamicHost(context, backend.baseUrl());
    }

    public static void pointAds(Context context, AdServer adServer) {
        context.getSharedPreferences(NetUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NetUtil.KEY_SERVER_URL, adServer.url()).apply();
    }
}
