/*
 * Binder plumbing for the callback a search client passes to CrossSearch.search: the client
 * implements Stub, and the service reaches it through a Proxy. startSearch, endSearch and
 * outOfMemory carry no data and share one transaction helper, while process sends two ints and
 * returns a boolean the caller reads from the reply. Every Proxy call is synchronous, so a
 * callback blocks the thread that makes it until the client's handler returns.
 */
package com.evmelin.dreye.dictnew.search;

/**
 * Callback a client of CrossSearch passes to search. It is told when the search starts and ends,
 * asked before each dictionary whether to stop, and told when the service runs out of memory.
 */
public interface CrossSearchListener extends android.os.IInterface {
    /**
     * Both sides of the binder must use the same descriptor. Interface tokens are checked against
     * it.
     */
    java.lang.String DESCRIPTOR = "com.evmelin.dreye.dictnew.search.CrossSearchListener";

    public static abstract class Stub extends android.os.Binder implements
            com.evmelin.dreye.dictnew.search.CrossSearchListener {
        /**
         * Codes start at FIRST_CALL_TRANSACTION and must match between the client and service
         * builds; with FIRST_CALL_TRANSACTION equal to 1, startSearch is 1 and process is 4.
         */
        static final int TRANSACTION_startSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_endSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_outOfMemory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_process = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets asInterface hand back this object unchanged when the
            // caller runs in the same process as the listener.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evmelin.dreye.dictnew.search.CrossSearchListener
         * interface, generating a proxy if needed.
         */
        public static com.evmelin.dreye.dictnew.search.CrossSearchListener asInterface(
                android.os.IBinder obj) {
            // A client may pass no listener; its null binder stays null here, so the receiving
            // side must check before calling.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evmelin.dreye.dictnew.search.CrossSearchListener))) {
                return ((com.evmelin.dreye.dictnew.search.CrossSearchListener) iin);
            }
            return new com.evmelin.dreye.dictnew.search.CrossSearchListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // A token for another descriptor makes enforceInterface throw a SecurityException
            // before any method runs.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startSearch: {
                    this.startSearch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_endSearch: {
                    this.endSearch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_outOfMemory: {
                    this.outOfMemory();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_process: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // The boolean goes back as 1 or 0 after the no-exception header; the Proxy
                    // reads it as 0 != value.
                    boolean _result = this.process(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                com.evmelin.dreye.dictnew.search.CrossSearchListener {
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
            public void startSearch() throws android.os.RemoteException {
                // The three argument-free callbacks share call and differ only in the code they
                // send.
                call(Stub.TRANSACTION_startSearch);
            }

            @Override
            public void endSearch() throws android.os.RemoteException {
                call(Stub.TRANSACTION_endSearch);
            }

            @Override
            public void outOfMemory() throws android.os.RemoteException {
                call(Stub.TRANSACTION_outOfMemory);
            }

            /**
             * A call without arguments or result.
             */
            private void call(int code) throws android.os.RemoteException {
                // Writes only the interface token, so it fits only codes whose Stub case reads no
                // arguments; process has its own method because it sends two ints and reads a
                // result.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the client's handler returns; if the client process has died
                    // the RemoteException propagates after the finally has recycled both parcels.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean process(int index, int count) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // index goes first and count second, the order in which onTransact reads _arg0
                    // and _arg1.
                    _data.writeInt(index);
                    _data.writeInt(count);
                    mRemote.transact(Stub.TRANSACTION_process, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Through a Proxy each of these calls blocks its caller until the implementation returns, so a
     * slow handler delays whoever invoked it.
     */
    public void startSearch() throws android.os.RemoteException;

    public void endSearch() throws android.os.RemoteException;

    public void outOfMemory() throws android.os.RemoteException;

    /**
     * Called before the precise pass searches dictionary index of count; returning true stops the
     * search.
     */
    public boolean process(int index, int count) throws android.os.RemoteException;
}
