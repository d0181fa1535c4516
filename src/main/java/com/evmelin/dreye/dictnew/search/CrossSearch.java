/*
 * Binder plumbing that lets a client drive a cross-dictionary search held by another process. A
 * caller turns the service's IBinder into a CrossSearch with Stub.asInterface. When the binder
 * lives in another process the caller gets a Proxy, which writes each call's arguments into a
 * Parcel, tags it with a transaction code and blocks in transact. On the service side
 * Stub.onTransact checks the interface token, reads the arguments back in the same order, calls
 * the concrete implementation and writes the reply. The other two interfaces travel through this
 * one: search carries a CrossSearchListener binder for callbacks, and getResult returns a
 * CrossSearchResult binder.
 */
package com.evmelin.dreye.dictnew.search;

/**
 * Cross-dictionary search a client gets by binding CrossSearchService. search runs a search over
 * the named engine files; getResult hands out the result of this binder's last search.
 */
public interface CrossSearch extends android.os.IInterface {
    /**
     * Both sides of the binder must use the same descriptor. Interface tokens are checked against
     * it.
     */
    java.lang.String DESCRIPTOR = "com.evmelin.dreye.dictnew.search.CrossSearch";

    /**
     * Base class a service implementation extends; it is at once the Binder that receives
     * transactions and the CrossSearch whose abstract methods onTransact dispatches to, so a
     * subclass only supplies the four methods.
     */
    public static abstract class Stub extends android.os.Binder implements
            com.evmelin.dreye.dictnew.search.CrossSearch {
        /**
         * Transaction codes are the wire protocol: Proxy sends them and onTransact switches on
         * them, so both processes must be built with the same numbers. With FIRST_CALL_TRANSACTION
         * equal to 1, closeSearch is 1 and search is 4; renumbering, or inserting a code before
         * others, makes an older peer run the wrong method on misread arguments.
         */
        static final int TRANSACTION_closeSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSearchResultIdx = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_search = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return this very
            // object, which is how asInterface recognises a caller in the same process and skips
            // the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evmelin.dreye.dictnew.search.CrossSearch interface,
         * generating a proxy if needed.
         */
        public static com.evmelin.dreye.dictnew.search.CrossSearch asInterface(
                android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj
                    .queryLocalInterface(DESCRIPTOR);
            // Same process: the local object is returned as is and calls become plain Java calls
            // with no parceling; the instanceof test keeps a binder registered under this
            // descriptor with some other type from being cast.
            if (((iin != null) && (iin instanceof com.evmelin.dreye.dictnew.search.CrossSearch))) {
                return ((com.evmelin.dreye.dictnew.search.CrossSearch) iin);
            }
            // Otherwise the binder belongs to another process, and each asInterface call wraps it
            // in a new Proxy.
            return new com.evmelin.dreye.dictnew.search.CrossSearch.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Only user call codes carry an interface token; enforceInterface throws a
            // SecurityException when the token the Proxy wrote differs from DESCRIPTOR.
            // INTERFACE_TRANSACTION lies outside this range and is answered without a token check.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each case reads the arguments in exactly the order the Proxy wrote them, and
                // writes writeNoException before any result, because the Proxy's readException
                // consumes that header first. If the implementation throws, this header is never
                // written.
                case TRANSACTION_closeSearch: {
                    int _arg0 = data.readInt();
                    this.closeSearch(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getResult: {
                    com.evmelin.dreye.dictnew.search.CrossSearchResult _result = this.getResult();
                    reply.writeNoException();
                    // A null result goes out as a null binder, which the Proxy turns back into
                    // null through asInterface; otherwise the result object's own binder is sent,
                    // so the client then talks to that object directly.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getSearchResultIdx: {
                    int _result = this.getSearchResultIdx();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_search: {
                    // Nullable objects are preceded by a presence int: 0 means null and nothing
                    // follows, anything else means the object's parcel data follows.
                    java.lang.CharSequence _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data);
                    }
                    // createStringArray gives null when the Proxy wrote a null array, so the
                    // implementation may see a null engFileNameList.
                    java.lang.String[] _arg1 = data.createStringArray();
                    java.lang.String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    // Booleans travel as ints and any nonzero value reads as true; the Proxy
                    // writes 1 for noBlurry true and 0 for false.
                    boolean _arg4 = (0 != data.readInt());
                    android.os.Bundle _arg5 = null;
                    if ((0 != data.readInt())) {
                        _arg5 = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    // The listener arrives as a binder; asInterface gives null for a null binder,
                    // the caller's own object if it lives in this process, or a Proxy whose calls
                    // go back to the client.
                    com.evmelin.dreye.dictnew.search.CrossSearchListener _arg6 =
                            com.evmelin.dreye.dictnew.search.CrossSearchListener.Stub
                                    .asInterface(data.readStrongBinder());
                    // search runs on a binder thread of the service process, and the remote client
                    // stays blocked in transact until it returns.
                    this.search(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not know fall back to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation holding the remote binder; each method parcels its arguments,
         * runs one synchronous transaction and unparcels the reply.
         */
        private static class Proxy implements
                com.evmelin.dreye.dictnew.search.CrossSearch {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder itself, so passing this proxy through another parcel
                // hands on the same remote object.
                return mRemote;
            }

            /**
             * Not part of CrossSearch; reports the descriptor this Proxy stamps on every call.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void closeSearch(int id) throws android.os.RemoteException {
                // Parcels come from a shared pool and go back in finally, so they are recycled
                // even when transact throws a RemoteException, for example when the service
                // process has died.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    // Flag 0 makes the call two-way: this thread blocks until the service's
                    // closeSearch returns.
                    mRemote.transact(Stub.TRANSACTION_closeSearch, _data, _reply, 0);
                    // readException rethrows on this side an exception the service wrote into the
                    // reply, and otherwise just consumes the no-exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.evmelin.dreye.dictnew.search.CrossSearchResult getResult()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.evmelin.dreye.dictnew.search.CrossSearchResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getResult, _data, _reply, 0);
                    _reply.readException();
                    // The reply must be read here, before the finally recycles it; a null binder
                    // comes back as null.
                    _result = com.evmelin.dreye.dictnew.search.CrossSearchResult.Stub
                            .asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getSearchResultIdx() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSearchResultIdx, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void search(java.lang.CharSequence content, java.lang.String[] engFileNameList,
                    java.lang.String lang, int top, boolean noBlurry, android.os.Bundle row_lineParams_desk,
                    com.evmelin.dreye.dictnew.search.CrossSearchListener crossSearchListener)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the reads in onTransact's TRANSACTION_search case
                    // field for field: flagged content, array, lang, top, noBlurry, flagged
                    // Bundle, listener. Adding a parameter means changing both sides together.
                    if ((content != null)) {
                        _data.writeInt(1);
                        // TextUtils.writeToParcel carries the text together with its parcelable
                        // spans, so styled content survives the trip.
                        android.text.TextUtils.writeToParcel(content, _data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStringArray(engFileNameList);
                    _data.writeString(lang);
                    _data.writeInt(top);
                    _data.writeInt(((noBlurry) ? (1) : (0)));
                    if ((row_lineParams_desk != null)) {
                        _data.writeInt(1);
                        row_lineParams_desk.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener's binder is sent, not a copy of the object, so the service
                    // calls back into this process, possibly while this call is still blocked in
                    // transact.
                    _data.writeStrongBinder((((crossSearchListener != null))
                            ? (crossSearchListener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_search, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Removes the result with this id from the service.
     */
    public void closeSearch(int id) throws android.os.RemoteException;

    /**
     * The result of this binder's last search, or null once it was closed.
     */
    public com.evmelin.dreye.dictnew.search.CrossSearchResult getResult()
            throws android.os.RemoteException;

    /**
     * The id of this binder's last result, -1 before the first search.
     */
    public int getSearchResultIdx() throws android.os.RemoteException;

    /**
     * Searches content in the named engine files. With a "deskId" in row_lineParams_desk the files
     * are opened as named ("mainModelIndex", "subClassEntry"); without one, by language lang.
     */
    public void search(java.lang.CharSequence content, java.lang.String[] engFileNameList,
            java.lang.String lang, int top, boolean noBlurry, android.os.Bundle row_lineParams_desk,
            com.evmelin.dreye.dictnew.search.CrossSearchListener crossSearchListener)
            throws android.os.RemoteException;
}
