package host;

import android.content.Context;

import cc.cyleren.major.common.util.UserSession;
import com.evtatix.ad.NetUtil;

import stubs.adserver.AdServer;
import stubs.backend.Backend;

/** Points the app's settings at the stand-ins on loopback, as the start and the tests need. */
public final class Stands {
    private Stands() {
    }

    public static void pointSettings(Context context, Backend backend) {
        UserSession.getInstance().setDynamicHost(context, backend.baseUrl());
    }

    public static void pointAds(Context context, AdServer adServer) {
        context.getSharedPreferences(NetUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NetUtil.KEY_SERVER_URL, adServer.url()).apply();
    }
}
