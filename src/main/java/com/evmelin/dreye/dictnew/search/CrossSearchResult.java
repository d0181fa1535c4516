/*
 * Binder plumbing for one search's result object, which the service returns from
 * CrossSearch.getResult and the client then queries hit by hit. Every accessor is its own
 * synchronous transaction, so reading the head word and list entry of n hits costs 2n round trips.
 * Text comes back as CharSequence through TextUtils parceling behind a presence flag, strings and
 * ints directly, and booleans as ints. The methods with an engName argument address an engine file
 * by name instead of a hit by position. The two playVoice calls also send a PlayListener binder so
 * the service can call back.
 */
package com.evmelin.dreye.dictnew.search;

/**
 * The result of one CrossSearch search: its hits across the searched engine files, each hit's list
 * entry, head word, explanation and voice. The *Fix methods address an entry of one named engine
 * file instead of a hit.
 */
public interface CrossSearchResult extends android.os.IInterface {
    /**
     * Both sides of the binder must use the same descriptor. Interface tokens are checked against
     * it.
     */
    java.lang.String DESCRIPTOR = "com.evmelin.dreye.dictnew.search.CrossSearchResult";

    /**
     * Base class the service's result implementation extends; onTransact unpacks each call and
     * forwards it to the abstract method of the same name, so a subclass only supplies those
     * twenty methods.
     */
    public static abstract class Stub extends android.os.Binder implements
            com.evmelin.dreye.dictnew.search.CrossSearchResult {
        /**
         * Twenty codes, FIRST_CALL_TRANSACTION + 0 through + 19, in alphabetical method order;
         * with FIRST_CALL_TRANSACTION equal to 1, content2List is 1 and playVoiceFix is 20. Both
         * processes must use the same table, and a method added in the middle shifts every later
         * code.
         */
        static final int TRANSACTION_content2List = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getContentFix = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getContentFull = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getContentFullFix = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getDictDeskId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getDictName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getDictPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getHeadWord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getHeadWordFix = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getListFix = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getPreciseSearchCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getTop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_isCutDown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_playStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_playVoice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_playVoiceFix = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // After this, queryLocalInterface returns this object in its own process, so a client
            // in the service's process gets the result object itself rather than a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evmelin.dreye.dictnew.search.CrossSearchResult
         * interface, generating a proxy if needed.
         */
        public static com.evmelin.dreye.dictnew.search.CrossSearchResult asInterface(
                android.os.IBinder obj) {
            // CrossSearch's getResult may yield a null binder, which stays null here, so callers
            // must test the result.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj
                    .queryLocalInterface(DESCRIPTOR);
            // A local object is used as is, so CharSequence results then pass by reference with
            // all their spans and nothing is parceled.
            if (((iin != null) && (iin instanceof com.evmelin.dreye.dictnew.search.CrossSearchResult))) {
                return ((com.evmelin.dreye.dictnew.search.CrossSearchResult) iin);
            }
            // Remote results get a new Proxy on each conversion, so calling asInterface twice on
            // one binder gives two proxies over the same remote object.
            return new com.evmelin.dreye.dictnew.search.CrossSearchResult.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Checks the interface token on every user call; a token for another descriptor throws
            // a SecurityException before any argument is read.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query; this system code lies outside the checked range and
                // carries no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Int in, int out: the reply holds the no-exception header followed by the int the
                // implementation returned.
                case TRANSACTION_content2List: {
                    int _arg0 = data.readInt();
                    int _result = this.content2List(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Text results use a presence flag: 1 followed by the TextUtils encoding for a
                // value, or a lone 0 for null, which the Proxy turns back into null.
                case TRANSACTION_getContent: {
                    int _arg0 = data.readInt();
                    java.lang.CharSequence _result = this.getContent(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value for any
                        // parcelable spans written with the text.
                        android.text.TextUtils.writeToParcel(_result, reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getContentFix: {
                    int _arg0 = data.readInt();
                    // readString gives null when the client sent a null engName, and that null
                    // reaches getContentFix unchanged.
                    java.lang.String _arg1 = data.readString();
                    java.lang.CharSequence _result = this.getContentFix(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        android.text.TextUtils.writeToParcel(_result, reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getContentFull: {
                    int _arg0 = data.readInt();
                    // Same reply layout as getContent: presence flag, then the text when there is
                    // one.
                    java.lang.CharSequence _result = this.getContentFull(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        android.text.TextUtils.writeToParcel(_result, reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getContentFullFix: {
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    java.lang.CharSequence _result = this.getContentFullFix(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The same flag and text encoding as the other CharSequence cases, so the
                        // Proxy's reading code is identical for all of them.
                        android.text.TextUtils.writeToParcel(_result, reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // No arguments: the request holds only the interface token, and the reply is the
                // header plus one int.
                case TRANSACTION_getCount: {
                    int _result = this.getCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDictDeskId: {
                    int _arg0 = data.readInt();
                    // listNo is passed through as received; the Stub does no range check on it.
                    int _result = this.getDictDeskId(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Strings need no presence flag: writeString encodes null itself, and readString
                // returns it as null on the client.
                case TRANSACTION_getDictName: {
                    int _arg0 = data.readInt();
                    java.lang.String _result = this.getDictName(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDictPosition: {
                    int _arg0 = data.readInt();
                    // Int in, int out, like getDictDeskId; the Proxy reads the int right after the
                    // exception header.
                    int _result = this.getDictPosition(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getHeadWord: {
                    int _arg0 = data.readInt();
                    java.lang.String _result = this.getHeadWord(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Arguments are read as int then string, matching getHeadWordFix's Proxy, which
                // writes listNo before engName.
                case TRANSACTION_getHeadWordFix: {
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _result = this.getHeadWordFix(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getList: {
                    int _arg0 = data.readInt();
                    // Reply layout as for getContent: presence flag, then the text when there is
                    // one.
                    java.lang.CharSequence _result = this.getList(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        android.text.TextUtils.writeToParcel(_result, reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getListFix: {
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    // Reads int then string, the order getListFix's Proxy writes listNo and
                    // engName.
                    java.lang.CharSequence _result = this.getListFix(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        android.text.TextUtils.writeToParcel(_result, reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Like getCount, reads nothing beyond the token and replies with one int.
                case TRANSACTION_getPreciseSearchCount: {
                    int _result = this.getPreciseSearchCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTop: {
                    // The int is written as returned, so a negative value such as -1 reaches the
                    // client unchanged.
                    int _result = this.getTop();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getType: {
                    int _result = this.getType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isCutDown: {
                    // The boolean goes back as 1 for true and 0 for false.
                    boolean _result = this.isCutDown();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Void method: the reply holds only the no-exception header, which the Proxy still
                // waits for and reads.
                case TRANSACTION_playStop: {
                    this.playStop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playVoice: {
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    // The listener binder is turned back into a PlayListener by its own
                    // Stub.asInterface; a null binder gives null, so the implementation must allow
                    // a missing listener.
                    PlayListener _arg2 = PlayListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.playVoice(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Arguments are read as int, string, string, binder, the order in which
                // playVoiceFix's Proxy writes listNo, path, engName and the listener.
                case TRANSACTION_playVoiceFix: {
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    PlayListener _arg3 = PlayListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.playVoiceFix(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes this interface does not know fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation over the remote result binder. Each method parcels its
         * arguments, runs one blocking transaction and reads the reply before the parcels are
         * recycled.
         */
        private static class Proxy implements
                com.evmelin.dreye.dictnew.search.CrossSearchResult {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, so handing this proxy on through another parcel sends
                // the original result object.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int content2List(int contentIdx)
                    throws android.os.RemoteException {
                // Parcels are pooled; the finally returns both even when transact throws, for
                // example a DeadObjectException after the service process dies.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(contentIdx);
                    // Two-way call with flags 0; this thread waits for the service's answer.
                    mRemote.transact(Stub.TRANSACTION_content2List, _data, _reply, 0);
                    // Must come before reading the int: it consumes the exception header, and
                    // rethrows here an exception the service wrote.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.CharSequence getContent(int listNo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.CharSequence _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    mRemote.transact(Stub.TRANSACTION_getContent, _data, _reply, 0);
                    _reply.readException();
                    // The flag decides whether a CharSequence follows; 0 means the service
                    // returned null.
                    if ((0 != _reply.readInt())) {
                        // CHAR_SEQUENCE_CREATOR rebuilds the text with the spans
                        // TextUtils.writeToParcel wrote on the service side.
                        _result = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.CharSequence getContentFix(int contentNo, java.lang.String engName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.CharSequence _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // contentNo goes before engName, the order in which onTransact reads them.
                    _data.writeInt(contentNo);
                    _data.writeString(engName);
                    mRemote.transact(Stub.TRANSACTION_getContentFix, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.CharSequence getContentFull(int listNo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.CharSequence _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    mRemote.transact(Stub.TRANSACTION_getContentFull, _data, _reply, 0);
                    _reply.readException();
                    // The same flag check as in getContent; the text is rebuilt only when the flag
                    // is nonzero.
                    if ((0 != _reply.readInt())) {
                        _result = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.CharSequence getContentFullFix(int contentNo, java.lang.String engName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.CharSequence _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(contentNo);
                    _data.writeString(engName);
                    mRemote.transact(Stub.TRANSACTION_getContentFullFix, _data, _reply, 0);
                    _reply.readException();
                    // The same flag decoding as getContentFix; both Fix text calls send the same
                    // int and string arguments.
                    if ((0 != _reply.readInt())) {
                        _result = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCount()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the count comes back as the int after the header.
                    mRemote.transact(Stub.TRANSACTION_getCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDictDeskId(int listNo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    // Each index is a separate transaction, so reading desk id, name and position
                    // for one hit costs three round trips.
                    mRemote.transact(Stub.TRANSACTION_getDictDeskId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDictName(int listNo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    mRemote.transact(Stub.TRANSACTION_getDictName, _data, _reply, 0);
                    _reply.readException();
                    // The name is read directly with no flag; a null from the service arrives as
                    // null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDictPosition(int listNo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    // Sends only listNo, the same request shape as getDictDeskId and getDictName.
                    mRemote.transact(Stub.TRANSACTION_getDictPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getHeadWord(int listNo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    mRemote.transact(Stub.TRANSACTION_getHeadWord, _data, _reply, 0);
                    _reply.readException();
                    // A single readString after the header, with no presence flag.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getHeadWordFix(int listNo, java.lang.String engName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    // engName may be null; writeString encodes that, and the Stub reads it back as
                    // null.
                    _data.writeString(engName);
                    mRemote.transact(Stub.TRANSACTION_getHeadWordFix, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.CharSequence getList(int listNo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.CharSequence _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    mRemote.transact(Stub.TRANSACTION_getList, _data, _reply, 0);
                    _reply.readException();
                    // Nonzero flag means text follows; a lone 0 gives null.
                    if ((0 != _reply.readInt())) {
                        _result = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.CharSequence getListFix(int listNo, java.lang.String engName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.CharSequence _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    _data.writeString(engName);
                    mRemote.transact(Stub.TRANSACTION_getListFix, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPreciseSearchCount()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments beyond the token; the reply is the header plus one int.
                    mRemote.transact(Stub.TRANSACTION_getPreciseSearchCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getTop()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The returned int is passed on unchanged, including negative values.
                    mRemote.transact(Stub.TRANSACTION_getTop, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getType()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isCutDown()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCutDown, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true; the Stub writes 1 or 0.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void playStop()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Still two-way: the caller blocks until the service's playStop returns, even
                    // though there is no result.
                    mRemote.transact(Stub.TRANSACTION_playStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean playVoice(int listNo, java.lang.String path, PlayListener playListener)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    _data.writeString(path);
                    // A null listener goes as a null binder; otherwise the listener's own binder
                    // is sent so the service can call back into this process.
                    _data.writeStrongBinder((((playListener != null)) ? (playListener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_playVoice, _data, _reply, 0);
                    _reply.readException();
                    // The result int follows the exception header; nonzero means true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean playVoiceFix(int listNo, java.lang.String path, java.lang.String engName,
                    PlayListener playListener)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(listNo);
                    _data.writeString(path);
                    // engName goes after path, because the Stub reads int, string, string, binder
                    // in that order.
                    _data.writeString(engName);
                    // Same listener handling as playVoice: a null binder for no listener,
                    // otherwise the listener's own binder.
                    _data.writeStrongBinder((((playListener != null)) ? (playListener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_playVoiceFix, _data, _reply, 0);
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
     * The list index of a content index; -1 unless exactly one engine file is searched.
     */
    public int content2List(int contentIdx)
            throws android.os.RemoteException;

    /**
     * The explanation of the listNo-th hit.
     */
    public java.lang.CharSequence getContent(int listNo)
            throws android.os.RemoteException;

    /**
     * The explanation of list entry contentNo of the engine file engName.
     */
    public java.lang.CharSequence getContentFix(int contentNo, java.lang.String engName)
            throws android.os.RemoteException;

    /**
     * The full explanation page of the listNo-th hit.
     */
    public java.lang.CharSequence getContentFull(int listNo)
            throws android.os.RemoteException;

    /**
     * The full explanation page of entry contentNo of the engine file engName.
     */
    public java.lang.CharSequence getContentFullFix(int contentNo, java.lang.String engName)
            throws android.os.RemoteException;

    /**
     * The number of hits.
     */
    public int getCount()
            throws android.os.RemoteException;

    /**
     * The explanation window id of the listNo-th hit's dictionary.
     */
    public int getDictDeskId(int listNo)
            throws android.os.RemoteException;

    /**
     * The engine file of the listNo-th hit.
     */
    public java.lang.String getDictName(int listNo)
            throws android.os.RemoteException;

    /**
     * The content index of the listNo-th hit in its engine file.
     */
    public int getDictPosition(int listNo)
            throws android.os.RemoteException;

    /**
     * The head word of the listNo-th hit.
     */
    public java.lang.String getHeadWord(int listNo)
            throws android.os.RemoteException;

    /**
     * The head word of list entry listNo of the engine file engName.
     */
    public java.lang.String getHeadWordFix(int listNo, java.lang.String engName)
            throws android.os.RemoteException;

    /**
     * The list entry of the listNo-th hit.
     */
    public java.lang.CharSequence getList(int listNo)
            throws android.os.RemoteException;

    /**
     * The list entry listNo of the engine file engName.
     */
    public java.lang.CharSequence getListFix(int listNo, java.lang.String engName)
            throws android.os.RemoteException;

    /**
     * The number of precise hits.
     */
    public int getPreciseSearchCount()
            throws android.os.RemoteException;

    /**
     * The hit the search put on top, -1 for none.
     */
    public int getTop()
            throws android.os.RemoteException;

    /**
     * The result type.
     */
    public int getType()
            throws android.os.RemoteException;

    /**
     * True when the hits come from the fuzzy pass.
     */
    public boolean isCutDown()
            throws android.os.RemoteException;

    /**
     * Stops the voice.
     */
    public void playStop()
            throws android.os.RemoteException;

    /**
     * Speaks the listNo-th hit; playListener hears when it ends.
     */
    public boolean playVoice(int listNo, java.lang.String path, PlayListener playListener)
            throws android.os.RemoteException;

    /**
     * Speaks list entry listNo of the engine file engName.
     */
    public boolean playVoiceFix(int listNo, java.lang.String path, java.lang.String engName,
            PlayListener playListener)
            throws android.os.RemoteException;
}
