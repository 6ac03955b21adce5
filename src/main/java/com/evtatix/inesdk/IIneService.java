/*
 * Defines the Binder interface a client uses to query and control a remote service: it reads the
 * mode and state, starts the service with a Config and tunnel settings, stops it, and registers
 * callback objects. Client code passes a service binder to asInterface. In the same process it
 * gets the service object itself; otherwise it gets a Proxy that packs each call into a Parcel and
 * sends it with transact. On the service side, onTransact unpacks the Parcel by transaction code
 * and calls the matching abstract method on the Stub subclass. Proxy and onTransact must write and
 * read each call's values in the same order under the same code.
 */
package com.evtatix.inesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIneService extends IInterface {
    int getMode() throws RemoteException;

    int getState() throws RemoteException;

    /**
     * The callback's binder is sent to the service, which onTransact turns back into an
     * IIneServiceCallback so the service can report to the client.
     */
    void registerCallback(IIneServiceCallback callback) throws RemoteException;

    void start(Config config, int mtu, String dns, String ruleFile, String appFilterRule, String notice) throws RemoteException;

    void stop() throws RemoteException;

    void unregisterCallback(IIneServiceCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IIneService {
        private static final String DESCRIPTOR = "com.evtatix.inesdk.IIneService";
        /**
         * Codes shared by Proxy and onTransact, where Proxy passes the same numbers as literals,
         * so a change here must be made there too; unregisterCallback is 4 and start is 5, not the
         * declaration order.
         */
        static final int TRANSACTION_getMode = 1;
        static final int TRANSACTION_getState = 2;
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_start = 5;
        static final int TRANSACTION_stop = 6;
        static final int TRANSACTION_unregisterCallback = 4;

        private static class Proxy implements IIneService {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token lets the receiving stub's enforceInterface reject
                    // parcels meant for another interface.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes this a blocking call with a reply; readException rethrows any
                    // exception the service reported, before the int result is read.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(IIneServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 1 marks the call one-way: no reply parcel, the caller does not wait,
                    // and service-side failures are not reported back.
                    this.mRemote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void unregisterCallback(IIneServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void start(Config config, int mtu, String dns, String ruleFile, String appFilterRule, String notice) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Presence marker: 1 followed by the Config's own fields, or 0 alone for null;
                    // onTransact reads this int first to decide whether to call Config.CREATOR.
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(mtu);
                    data.writeString(dns);
                    data.writeString(ruleFile);
                    data.writeString(appFilterRule);
                    data.writeString(notice);
                    this.mRemote.transact(5, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(6, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds
         * it for same-process callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIneService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Falls back to a Proxy when no local object is registered or it has another type, so
            // a binder from another process gets marshalled calls.
            return (localInterface == null || !(localInterface instanceof IIneService)) ? new Proxy(binder) : (IIneService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getMode /*1*/:
                    // Throws if the token written by Proxy is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int mode = getMode();
                    // writeNoException must come before the result so that Proxy's readException
                    // and then readInt line up with what was written.
                    reply.writeNoException();
                    reply.writeInt(mode);
                    return true;
                case TRANSACTION_getState /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case TRANSACTION_registerCallback /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    // One-way codes write nothing into reply.
                    registerCallback(com.evtatix.inesdk.IIneServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_unregisterCallback /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(com.evtatix.inesdk.IIneServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_start /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the marker and Config are read
                    // before mtu and the four strings, matching the order Proxy.start wrote them;
                    // with a null config the marker is 0 and the next int read is mtu.
                    start(data.readInt() != 0 ? Config.CREATOR.createFromParcel(data) : null, data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                    return true;
                case TRANSACTION_stop /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    return true;
                // Answers the descriptor query with DESCRIPTOR without checking an interface
                // token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
