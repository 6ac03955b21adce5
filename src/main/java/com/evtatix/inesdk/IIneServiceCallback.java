/*
 * Defines the Binder callback the remote service uses to report back to a client: proxy-server
 * messages with a code, state changes with a message, and traffic figures. A client subclasses
 * Stub, implements the three methods and passes the object to IIneService.registerCallback. The
 * service side turns the received binder into a Proxy through asInterface and calls it. Every
 * Proxy call is one-way, so the service does not wait for the client and gets no reply or
 * exception back.
 */
package com.evtatix.inesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIneServiceCallback extends IInterface {

    public static abstract class Stub extends Binder implements IIneServiceCallback {
        private static final String DESCRIPTOR = "com.evtatix.inesdk.IIneServiceCallback";
        /**
         * Proxy passes these codes as literals and onTransact switches on literals 1 to 3, so all
         * three places must stay in step.
         */
        static final int TRANSACTION_proxyServerCallback = 1;
        static final int TRANSACTION_stateChanged = 2;
        static final int TRANSACTION_trafficUpdated = 3;

        /**
         * Used on the service side when the callback binder belongs to the client process; each
         * method packs its arguments and sends them one-way.
         */
        private static class Proxy implements IIneServiceCallback {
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

            public void proxyServerCallback(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // Flag 1 means one-way: no reply parcel is passed and the call returns without
                    // waiting for the client to handle it.
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void stateChanged(int state, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(state);
                    data.writeString(msg);
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void trafficUpdated(String sendRate, String receiveRate, String sendSpeed, String receiveSpeed, long totalSent, long totalReceived, long proxySent, long proxyReceived) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The four strings go first, then the four longs; onTransact reads them in the
                    // same order, so reordering either side shifts every value.
                    data.writeString(sendRate);
                    data.writeString(receiveRate);
                    data.writeString(sendSpeed);
                    data.writeString(receiveSpeed);
                    data.writeLong(totalSent);
                    data.writeLong(totalReceived);
                    data.writeLong(proxySent);
                    data.writeLong(proxyReceived);
                    this.mRemote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR so asInterface hands same-process callers the
         * object itself rather than a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIneServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Falls back to a Proxy when no matching local object exists, so calls across
            // processes are marshalled.
            return (localInterface == null || !(localInterface instanceof IIneServiceCallback)) ? new Proxy(binder) : (IIneServiceCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Arguments are read in Java's left-to-right evaluation order, matching the order
                // the Proxy methods wrote them.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    proxyServerCallback(data.readInt(), data.readString());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    stateChanged(data.readInt(), data.readString());
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    trafficUpdated(data.readString(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong(), data.readLong(), data.readLong());
                    return true;
                // Answers the descriptor query with DESCRIPTOR alone, without checking an
                // interface token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void proxyServerCallback(int code, String msg) throws RemoteException;

    void stateChanged(int state, String msg) throws RemoteException;

    void trafficUpdated(String sendRate, String receiveRate, String sendSpeed, String receiveSpeed, long totalSent, long totalReceived, long proxySent, long proxyReceived) throws RemoteException;
}
