package speedin.notification;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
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
        private static final String DESCRIPTOR = "speedin.notification.IVpnNotification";
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_hideNotification = 2;
        static final int TRANSACTION_showNotification = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_basicTypes:
                    data.enforceInterface(DESCRIPTOR);
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hideNotification:
                    data.enforceInterface(DESCRIPTOR);
                    hideNotification();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showNotification:
                    data.enforceInterface(DESCRIPTOR);
                    showNotification();
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
