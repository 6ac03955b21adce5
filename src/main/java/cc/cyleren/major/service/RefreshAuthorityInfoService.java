package cc.cyleren.major.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cc.cyleren.major.common.util.ThreadPool;

/**
 * Fetches the logged-in user's VPN authority in the background (RefreshAuthorityRunnable) each
 * time it is started, unless a fetch is still running.
 */
public class RefreshAuthorityInfoService extends Service {

    volatile boolean refreshing;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!refreshing) {
            ThreadPool.execute(new RefreshAuthorityRunnable(this));
        }
        return START_NOT_STICKY;
    }
}
