/*
 * Defines a binder callback with one call, playComplete, which the search service uses to report
 * that voice playback ended. Stub receives the call on the listener's side and dispatches it in
 * onTransact, Proxy sends it from the caller's side as a parcel transaction, and asInterface
 * chooses between the two. Default is a no-op implementation that has no binder.
 */
package com.dravoro.app.dict.search;

public interface PlayListener extends android.os.IInterface
{
    java.lang.String DESCRIPTOR = "com.dravoro.app.dict.search.PlayListener";

    /** Default implementation for PlayListener. */
    public static class Default implements com.dravoro.app.dict.search.PlayListener
    {
        @Override public void playComplete() throws android.os.RemoteException
        {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dravoro.app.dict.search.PlayListener
    {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dravoro.app.dict.search.PlayListener interface,
         * generating a proxy if needed.
         */
        public static com.dravoro.app.dict.search.PlayListener asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // When obj lives in this process and carries this descriptor, the object itself is
            // returned and calls skip parceling; otherwise a Proxy wraps the binder.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dravoro.app.dict.search.PlayListener))) {
                return ((com.dravoro.app.dict.search.PlayListener)iin);
            }
            return new com.dravoro.app.dict.search.PlayListener.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            // Only user call codes are checked against the interface token that the proxy writes
            // first; system codes such as INTERFACE_TRANSACTION skip the check.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
            
                case TRANSACTION_playComplete: {
                    this.playComplete();
                    // Writes the no-exception marker that the proxy's readException expects.
                    reply.writeNoException();
                    return true;
                }
             
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Stub class for proxy the com.dravoro.app.dict.search.PlayListener interface,
         * invoking the associated IPCs.
         */
        private static class Proxy implements com.dravoro.app.dict.search.PlayListener
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void playComplete() throws android.os.RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the caller blocks until the listener's
                    // playComplete returns.
                    mRemote.transact(Stub.TRANSACTION_playComplete, data, reply, 0);
                    // Rethrows here an exception that the listener reported in the reply.
                    reply.readException();
                }
                finally {
                    // Parcels come from a pool and go back to it on every path, including
                    // exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
          
        }
        /**
         * Both Stub.onTransact and Proxy use this code, so the two sides must agree on it.
         */
        static final int TRANSACTION_playComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    
    }
    
    public void playComplete() throws android.os.RemoteException;
}
