/*
 * Binder interface with a single callback, playComplete, through which the dictionary service
 * tells a client that voice playback has finished. Stub is the receiving side: asInterface returns
 * the local object when the binder lives in this process and otherwise wraps it in Proxy. Proxy
 * sends the call as a blocking transaction and rethrows any exception written in the reply.
 * Default is a no-op implementation.
 */
package com.evmelin.dreye.dictnew.search;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Callback interface for call function playVoice.
 */
public interface PlayListener extends android.os.IInterface {
    java.lang.String DESCRIPTOR = "com.evmelin.dreye.dictnew.search.PlayListener";

    public static abstract class Stub extends android.os.Binder implements
            com.evmelin.dreye.dictnew.search.PlayListener {
        /**
         * Transaction code for playComplete; Stub and Proxy must agree on it.
         */
        static final int TRANSACTION_playComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evmelin.dreye.dictnew.search.PlayListener interface,
         * generating a proxy if needed.
         */
        public static com.evmelin.dreye.dictnew.search.PlayListener asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evmelin.dreye.dictnew.search.PlayListener))) {
                return ((com.evmelin.dreye.dictnew.search.PlayListener) iin);
            }
            return new com.evmelin.dreye.dictnew.search.PlayListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            final String descriptor = DESCRIPTOR;
            // Only application call codes require the caller's interface token; system codes such
            // as INTERFACE_TRANSACTION pass without it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION
                    && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Runs the local playComplete and writes an empty exception header, which Proxy's
                // readException reads back.
                case TRANSACTION_playComplete: {
                    this.playComplete();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                com.evmelin.dreye.dictnew.search.PlayListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void playComplete() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Flags 0 make this a two-way call, so the caller waits until the receiver's
                    // playComplete returns, and readException rethrows any exception it reported.
                    // Both parcels are recycled in finally even when transact throws.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_playComplete, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing on playComplete and has no binder, since asBinder returns null.
     */
    static class Default implements PlayListener {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void playComplete() throws RemoteException {

        }

    }

    public void playComplete() throws android.os.RemoteException;
}
