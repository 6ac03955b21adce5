package speedin.notification;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of VpnNotifyService: show or hide the VPN switch notification. Its clients run
 * in the app's process and use the service's binder directly.
 */
public interface IVpnNotification extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void hideNotification() throws RemoteException;

    void showNotification() throws RemoteException;

    public static abstract class Stub extends Binder implements IVpnNotification {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
