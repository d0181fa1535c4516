/*
 * Defines the dictionary service's Binder contract in the shape of an AIDL interface. asInterface
 * hands a caller either the local Stub implementation or a Proxy. The Proxy writes each call's
 * arguments into a Parcel, transacts with a fixed code, and reads back the status, result and
 * out-arrays. Stub.onTransact reads the same layout, calls the implementation and writes the reply
 * in the same order. Arrays the service fills are sent only as lengths: the server allocates fresh
 * arrays of those sizes and returns their contents in the reply, while Default supplies inert
 * results.
 */
package com.dravoro.app.dict.ibgogetdat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

public interface IBgoGetDataService extends IInterface
{
    /**
     * Written as the interface token by every Proxy call and checked by onTransact, so both sides
     * must use this exact string.
     */
    static final String DESCRIPTOR = "com.dravoro.app.dict.ibgogetdat.IBgoGetDataService";

    boolean getFamilyInfo(String filename, int[] dict_id, char[] dict_corrupted, char[] copyright) throws RemoteException;

    boolean initDictionary(String filename, boolean checkout, int[] error_id) throws RemoteException;

    boolean unitDictionary() throws RemoteException;

    int list2Content(int itemId) throws RemoteException;

    CharSequence getDictData(int index_list_id, int wndId, String[] srcText) throws RemoteException;

    class _Parcel {
        /**
         * Reads a nullable object written as an int presence flag, 1 or 0, followed by the object
         * only when the flag is 1.
         */
        static private <T> T readTypedObject(
                    Parcel parcel, Parcelable.Creator<T> c) {
                if (parcel.readInt() != 0) {
                    return c.createFromParcel(parcel);
                } else {
                    return null;
                }
            }

            /**
             * Writes the flag-then-object layout that readTypedObject expects, or just 0 for null.
             */
            static private <T extends Parcelable> void writeTypedObject(
                    Parcel parcel, T value, int parcelableFlags) {
                if (value != null) {
                    parcel.writeInt(1);
                    value.writeToParcel(parcel, parcelableFlags);
                } else {
                    parcel.writeInt(0);
                }
            }

    }

    static abstract class Stub extends Binder implements IBgoGetDataService {
        /**
         * These codes must match the literal cases in onTransact; note that 4 is getDictData and 5
         * is unitDictionary, unlike the declaration order.
         */
        static final int TRANSACTION_getFamilyInfo = 1;
        static final int TRANSACTION_initDictionary = 2;
        static final int TRANSACTION_list2Content = 3;
        static final int TRANSACTION_getDictData = 4;
        static final int TRANSACTION_unitDictionary = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface can find it within the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBgoGetDataService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In-process callers get the implementation itself, so output arrays are filled
            // directly with no parceling; only a remote binder is wrapped in a Proxy.
            final IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IBgoGetDataService) {
                return (IBgoGetDataService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IBgoGetDataService {
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean getFamilyInfo(String filename, int[] dict_id, char[] dict_corrupted, char[] copyright) throws RemoteException {
                // Both parcels are recycled in finally, so they return to the pool even when
                // transact or readException throws.
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                boolean b;
                try {
                    obtain.writeInterfaceToken(Proxy.DESCRIPTOR);
                    obtain.writeString(filename);
                    // dict_id travels both ways: its contents are sent and then overwritten from
                    // the reply. The two char arrays are out-only and are sent as lengths.
                    obtain.writeIntArray(dict_id);
                    obtain.writeInt(dict_corrupted.length);
                    obtain.writeInt(copyright.length);
                    this.mRemote.transact(Stub.TRANSACTION_getFamilyInfo, obtain, obtain2, 0);
                    // Rethrows an exception the service reported, before any result field is read.
                    obtain2.readException();
                    b = (obtain2.readInt() != 0);
                    obtain2.readIntArray(dict_id);
                    obtain2.readCharArray(dict_corrupted);
                    obtain2.readCharArray(copyright);
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return b;
            }

            @Override
            public boolean initDictionary(String filename, boolean checkout, int[] error_id) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                boolean b;
                try {
                    obtain.writeInterfaceToken(Proxy.DESCRIPTOR);
                    obtain.writeString(filename);
                    obtain.writeInt(checkout ? 1 : 0);
                    // error_id is sent in full and read back in place; the implementation writes
                    // its slot 3.
                    obtain.writeIntArray(error_id);
                    this.mRemote.transact(Stub.TRANSACTION_initDictionary, obtain, obtain2, 0);
                    obtain2.readException();
                    b = (obtain2.readInt() != 0);
                    obtain2.readIntArray(error_id);
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return b;
            }

            @Override
            public int list2Content(int itemId) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                int int1;
                try {
                    obtain.writeInterfaceToken(Proxy.DESCRIPTOR);
                    // The service answers with mModel.listToContent, so a remote call fails unless
                    // initDictionary succeeded earlier.
                    obtain.writeInt(itemId);
                    this.mRemote.transact(Stub.TRANSACTION_list2Content, obtain, obtain2, 0);
                    obtain2.readException();
                    int1 = obtain2.readInt();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return int1;
            }

            @Override
            public boolean unitDictionary() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                boolean b = false;
                try {
                    obtain.writeInterfaceToken(Proxy.DESCRIPTOR);
                    // No arguments are sent; any nonzero reply int counts as true.
                    mRemote.transact(Stub.TRANSACTION_unitDictionary, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        b = true;
                    }
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return b;
            }

            @Override
            public CharSequence getDictData(int index_list_id, int wndId, String[] srcText) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                CharSequence charSequence = null;
                try {
                    obtain.writeInterfaceToken(Proxy.DESCRIPTOR);
                    obtain.writeInt(index_list_id);
                    obtain.writeInt(wndId);
                    // Only the length of srcText is sent. The server allocates an empty array of
                    // that size, and its slots overwrite the caller's after the optional
                    // CharSequence is read.
                    obtain.writeInt(srcText.length);
                    mRemote.transact(Stub.TRANSACTION_getDictData, obtain, obtain2, 0);
                    obtain2.readException();
                    // Mirrors case 4 of onTransact: a presence int, then the text in TextUtils'
                    // parcel format only when the int is 1.
                    charSequence = (CharSequence)(obtain2.readInt() != 0 ? TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(obtain2) : null);
                    obtain2.readStringArray(srcText);
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return charSequence;
            }
        }

        @Override
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            boolean b = false;
            // The interface token is enforced only for user call codes 1 to 0xFFFFFF.
            if (n >= 1 && n <= 16777215) {
                parcel.enforceInterface(Stub.DESCRIPTOR);
            }
            // Answers the descriptor query with DESCRIPTOR alone, before the switch dispatches
            // anything.
            if (n == 1598968902) {
                parcel2.writeString(Stub.DESCRIPTOR);
                return true;
            }
            switch (n) {
                default: {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                case 1: {
                    final String string = parcel.readString();
                    final int[] intArray = parcel.createIntArray();
                    final int int1 = parcel.readInt();
                    char[] array;
                    // A negative length maps to null; Proxy always sends real array lengths, so it
                    // never sends one.
                    if (int1 < 0) {
                        array = null;
                    }
                    else {
                        array = new char[int1];
                    }
                    final int int2 = parcel.readInt();
                    char[] array2;
                    if (int2 < 0) {
                        array2 = null;
                    }
                    else {
                        array2 = new char[int2];
                    }
                    // The reply order is the no-exception marker, the status, the int array, then
                    // both char arrays, and it must match the reads in Proxy.getFamilyInfo.
                    boolean familyInfo = this.getFamilyInfo(string, intArray, array, array2);
                    parcel2.writeNoException();
                    parcel2.writeInt((familyInfo ? 1 : 0));
                    parcel2.writeIntArray(intArray);
                    parcel2.writeCharArray(array);
                    parcel2.writeCharArray(array2);
                    return true;
                }
                case 2: {
                    final String string2 = parcel.readString();
                    final boolean b2 = parcel.readInt() != 0;
                    final int[] intArray2 = parcel.createIntArray();
                    final boolean b3 = this.initDictionary(string2, b2, intArray2);
                    parcel2.writeNoException();
                    // b is never set in this method, so n3 ends up as 1 or 0 from the init result
                    // alone.
                    int n3 = b ? 1 : 0;
                    if (b3) {
                        n3 = 1;
                    }
                    parcel2.writeInt(n3);
                    parcel2.writeIntArray(intArray2);
                    return true;
                }
                case 3: {
                    // The item id is the only argument, and the converted index is the only reply
                    // field after the no-exception marker.
                    final int list2Content = this.list2Content(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeInt(list2Content);
                    return true;
                }
                case 4: {
                    final int int3 = parcel.readInt();
                    final int int4 = parcel.readInt();
                    final int int5 = parcel.readInt();
                    String[] array3;
                    if (int5 < 0) {
                        array3 = null;
                    }
                    else {
                        // Allocated empty. For getDictData the implementation fills [0], plus [2]
                        // for a non-final chunk or [1] for type 1, and every slot is sent back.
                        array3 = new String[int5];
                    }
                    final CharSequence dictData = this.getDictData(int3, int4, array3);
                    parcel2.writeNoException();
                    if (dictData != null) {
                        parcel2.writeInt(1);
                        // The flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                        TextUtils.writeToParcel(dictData, parcel2, 1);
                    }
                    else {
                        parcel2.writeInt(0);
                    }
                    // Written even when dictData is null, because the type 1 and type 3 branches
                    // return null and deliver their results only through this array.
                    parcel2.writeStringArray(array3);
                    return true;
                }
                case 5: {
                    final boolean unitDictionary = this.unitDictionary();
                    parcel2.writeNoException();
                    // The boolean is sent as 1 or 0, matching the nonzero check in
                    // Proxy.unitDictionary.
                    parcel2.writeInt(unitDictionary ? 1 : 0);
                    return true;
                }
            }
        }
    }

    /**
     * Answers every call with false, 0 or null and reports no binder, so nothing is ever
     * transacted through it.
     */
    static class Default implements IBgoGetDataService {
        @Override
        public boolean getFamilyInfo(String filename, int[] dict_id, char[] dict_corrupted, char[] copyright) throws RemoteException {
            return false;
        }

        @Override
        public boolean initDictionary(String filename, boolean checkout, int[] error_id) throws RemoteException {
            return false;
        }

        @Override
        public boolean unitDictionary() throws RemoteException {
            return false;
        }

        @Override
        public int list2Content(int itemId) throws RemoteException {
            return 0;
        }

        @Override
        public CharSequence getDictData(int index_list_id, int wndId, String[] srcText) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
