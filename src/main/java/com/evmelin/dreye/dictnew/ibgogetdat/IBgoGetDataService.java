/*
 * Defines a binder protocol for the dictionary service together with both of its ends. On the
 * client, asInterface returns the Stub itself when the binder lives in the same process, and
 * otherwise wraps it in Proxy, which writes the token and arguments into a Parcel, calls transact
 * and reads the results back. On the server, onTransact checks the token, unpacks the arguments in
 * the same order, calls the abstract method and writes the reply. Array parameters act as outputs:
 * the client sends lengths, or full contents for the int arrays, the server fills arrays of those
 * lengths, and the client copies the returned values into its own arrays. Proxy and onTransact
 * must read and write every field in exactly the same order.
 */
package com.evmelin.dreye.dictnew.ibgogetdat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

public interface IBgoGetDataService extends IInterface
{
    public static abstract class Stub extends Binder
        implements IBgoGetDataService
    {

        /**
         * Client-side side of the protocol that turns each method call into one transaction on
         * mRemote.
         */
        private static class Proxy
            implements IBgoGetDataService
        {

            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * sGetInfo must not be null, since its length is written; the reply holds a presence
             * flag and text for the result, then the string array the server filled.
             */
            public CharSequence getDictData(int iListIdx, int iReqInfo, String sGetInfo[])
                throws RemoteException
            {
                // Parcels come from a pool and go back in finally, even when transact or reading
                // the reply throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CharSequence _result;
                try
                {
                    _data.writeInterfaceToken("com.evmelin.dreye.dictnew.ibgogetdat.IBgoGetDataService");
                    _data.writeInt(iListIdx);
                    _data.writeInt(iReqInfo);
                    _data.writeInt(sGetInfo.length);
                    mRemote.transact(Stub.TRANSACTION_getDictData, _data, _reply, 0);
                    // Any exception recorded in the reply is raised here before results are read.
                    _reply.readException();
                    // Reads the 1/0 flag written by onTransact; 0 gives null, 1 rebuilds the
                    // CharSequence with the TextUtils creator.
                    _result = (CharSequence)_Parcel.readTypedObject(_reply,
                            TextUtils.CHAR_SEQUENCE_CREATOR);
                    // Copies the server's strings into the caller's own array, so values placed by
                    // the service appear in it.
                    _reply.readStringArray(sGetInfo);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * iIdxSize travels both ways with its contents; the two char arrays go out only as
             * lengths and come back filled.
             */
            public boolean getFamilyInfo(String engFile, int iIdxSize[], char sIdxLangCode[],
                    char sIdxLngName[])
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken("com.evmelin.dreye.dictnew.ibgogetdat.IBgoGetDataService");
                    _data.writeString(engFile);
                    _data.writeIntArray(iIdxSize);
                    _data.writeInt(sIdxLangCode.length);
                    _data.writeInt(sIdxLngName.length);
                    mRemote.transact(Stub.TRANSACTION_getFamilyInfo, _data, _reply, 0);
                    _reply.readException();
                    // Booleans travel as ints, non-zero meaning true.
                    _result = 0 != _reply.readInt();
                    _reply.readIntArray(iIdxSize);
                    _reply.readCharArray(sIdxLangCode);
                    _reply.readCharArray(sIdxLngName);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getInterfaceDescriptor()
            {
                return "com.evmelin.dreye.dictnew.ibgogetdat.IBgoGetDataService";
            }

            public boolean initDictionary(String engFile, boolean bIsCache, int iDictInfo[])
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken("com.evmelin.dreye.dictnew.ibgogetdat.IBgoGetDataService");
                    _data.writeString(engFile);
                    _data.writeInt(((int) (bIsCache ? 1 : 0)));
                    // iDictInfo goes out with its contents and is read back after the call, so
                    // entries the server writes, such as the content count, reach the caller.
                    _data.writeIntArray(iDictInfo);
                    mRemote.transact(Stub.TRANSACTION_initDictionary, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                    _reply.readIntArray(iDictInfo);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int list2Content(int list_idx)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken("com.evmelin.dreye.dictnew.ibgogetdat.IBgoGetDataService");
                    _data.writeInt(list_idx);
                    mRemote.transact(Stub.TRANSACTION_list2Content, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean unitDictionary()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken("com.evmelin.dreye.dictnew.ibgogetdat.IBgoGetDataService");
                    mRemote.transact(Stub.TRANSACTION_unitDictionary, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
        }


        /**
         * Returns null for a null binder. queryLocalInterface finds the object the Stub
         * constructor attached when caller and service share a process, giving direct calls
         * without parceling; any other binder gets a Proxy.
         */
        public static IBgoGetDataService asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IBgoGetDataService))
            {
                return (IBgoGetDataService) iin;
            }
            else
            {
                return new Proxy(obj);
            }
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Codes 1 to 5 lie in the call range, so each is refused unless the token the Proxy
            // wrote matches DESCRIPTOR.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
            {
                data.enforceInterface(DESCRIPTOR);
            }
            // The framework's interface query is answered with the descriptor string.
            if (code == INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code)
            {
            case TRANSACTION_getFamilyInfo: // '\001'
            {
                String _arg0 = data.readString();
                int _arg1[] = data.createIntArray();
                // A negative length gives null; otherwise a fresh zeroed array of that length is
                // handed to the implementation to fill.
                int _arg2 = data.readInt();
                char _arg3[];
                if (_arg2 < 0)
                {
                    _arg3 = null;
                }
                else
                {
                    _arg3 = new char[_arg2];
                }
                _arg2 = data.readInt();
                char _arg4[];
                if (_arg2 < 0)
                {
                    _arg4 = null;
                }
                else
                {
                    _arg4 = new char[_arg2];
                }
                // Replies in the order Proxy reads: result flag, then the int array and both char
                // arrays.
                boolean _result = getFamilyInfo(_arg0, _arg1, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(((int) (_result ? 1 : 0)));
                reply.writeIntArray(_arg1);
                reply.writeCharArray(_arg3);
                reply.writeCharArray(_arg4);
                return true;
            }

            case TRANSACTION_initDictionary: // '\002'
            {
                String _arg0 = data.readString();
                // The flag comes from its int form; iDictInfo keeps the caller's contents, so the
                // implementation can read them and overwrite entries.
                boolean _arg1 = data.readInt() != 0;
                int _arg2[] = data.createIntArray();
                boolean _result = initDictionary(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(((int) (_result ? 1 : 0)));
                reply.writeIntArray(_arg2);
                return true;
            }

            case TRANSACTION_list2Content: // '\003'
            {
                int _arg0 = data.readInt();
                int _result = list2Content(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getDictData: // '\004'
            {
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                String _arg2[];
                // Only the length of the caller's array arrives; the implementation fills a new
                // array of that size, written back after the result.
                int _tmp = data.readInt();
                if (_tmp < 0)
                {
                    _arg2 = null;
                }
                else
                {
                    _arg2 = new String[_tmp];
                }
                CharSequence _result = getDictData(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // Presence flag then text, matching _Parcel.readTypedObject on the Proxy side.
                if (_result != null)
                {
                    reply.writeInt(1);
                    TextUtils.writeToParcel(_result, reply, 1);
                }
                else
                {
                    reply.writeInt(0);
                }
                reply.writeStringArray(_arg2);
                return true;
            }

            case TRANSACTION_unitDictionary: // '\005'
            {
                boolean _result = unitDictionary();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * These codes are the contract between Proxy and onTransact; renumbering one changes which
         * server method a client call reaches.
         */
        static final int TRANSACTION_getDictData = 4;
        static final int TRANSACTION_getFamilyInfo = 1;
        static final int TRANSACTION_initDictionary = 2;
        static final int TRANSACTION_list2Content = 3;
        static final int TRANSACTION_unitDictionary = 5;

        public Stub()
        {
            // Registers this object under DESCRIPTOR so asInterface can return it directly to
            // in-process callers.
            attachInterface(this, DESCRIPTOR);
        }
    }


    public abstract boolean unitDictionary()
        throws RemoteException;

    public abstract CharSequence getDictData(int iListIdx, int iReqInfo, String sGetInfo[])
        throws RemoteException;

    public abstract int list2Content(int list_idx)
        throws RemoteException;

    public abstract boolean initDictionary(String engFile, boolean bIsCache, int iDictInfo[])
        throws RemoteException;

    public abstract boolean getFamilyInfo(String engFile, int iIdxSize[], char sIdxLangCode[], char sIdxLngName[])
        throws RemoteException;

    /**
     * Token written before every call and checked by onTransact; it also keys queryLocalInterface.
     */
    public static final String DESCRIPTOR = "com.evmelin.dreye.dictnew.ibgogetdat.IBgoGetDataService";
    /**
     * Helpers for nullable typed values: a leading int of 1 means a value follows, 0 means null.
     */
    public static class _Parcel
    {

    static private  <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        static private <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) 
        {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

    }

    /**
     * Implementation that needs no binder: every call returns false, 0 or null, and asBinder
     * returns null.
     */
    public static class Default
        implements IBgoGetDataService
    {

        public IBinder asBinder()
        {
            return null;
        }

        public boolean getFamilyInfo(String engFile, int iIdxSize[], char sIdxLangCode[],
                char sIdxLngName[])
            throws RemoteException
        {
            return false;
        }

        public boolean initDictionary(String engFile, boolean bIsCache, int iDictInfo[])
            throws RemoteException
        {
            return false;
        }

        public int list2Content(int list_idx)
            throws RemoteException
        {
            return 0;
        }

        public CharSequence getDictData(int iListIdx, int iReqInfo, String sInfo[])
            throws RemoteException
        {
            return null;
        }

        public boolean unitDictionary()
            throws RemoteException
        {
            return false;
        }

        public Default()
        {
        }
    }

}
