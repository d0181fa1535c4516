/*
 * Defines a Binder IPC contract for a text-to-speech service, together with its stub and proxy
 * marshalling. A client gets an IVWTTS through Stub.asInterface, which yields either the
 * in-process implementation or a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends a numbered transaction, and reads back the result. On the service
 * side, Stub.onTransact checks the token, unpacks the same arguments in the same order, calls the
 * abstract method, and writes the result. Both sides rely on the same descriptor string,
 * transaction numbers 1 to 7 and argument order, so these must change together.
 */
package com.dravoro.media.audio.tts.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IVWTTS extends IInterface
{
  public abstract String GetPinYinStr(String text, int type)
    throws RemoteException;

  public abstract boolean GetSpeakingState()
    throws RemoteException;

  public abstract int loadTTSDB(int dbType)
    throws RemoteException;

  /**
   * The listener may be null; it crosses the process boundary as a binder, so the service receives
   * an object through which it can call back into the client.
   */
  public abstract int playTTS(String text, int type, IVWTTSListener listener)
    throws RemoteException;

  public abstract int stopTTS(int type)
    throws RemoteException;

  public abstract byte[] synthesizeToBuffer(String text, int type)
    throws RemoteException;

  public abstract int unloadTTSDB(int dbType)
    throws RemoteException;

  /**
   * Subclassed by the service; the constructor registers this object under the descriptor so that
   * queryLocalInterface can find it within the same process.
   */
  public static abstract class Stub extends Binder
    implements IVWTTS
  {
    private static final String DESCRIPTOR = "com.dravoro.media.audio.tts.aidl.IVWTTS";
    /**
     * These codes must match the literal numbers used in onTransact and in each Proxy call;
     * declaration order does not follow them, e.g. GetPinYinStr is 5 while loadTTSDB is 1.
     */
    static final int TRANSACTION_GetPinYinStr = 5;
    static final int TRANSACTION_GetSpeakingState = 7;
    static final int TRANSACTION_loadTTSDB = 1;
    static final int TRANSACTION_playTTS = 2;
    static final int TRANSACTION_stopTTS = 3;
    static final int TRANSACTION_synthesizeToBuffer = 6;
    static final int TRANSACTION_unloadTTSDB = 4;

    public Stub()
    {
      attachInterface(this, "com.dravoro.media.audio.tts.aidl.IVWTTS");
    }

    public static IVWTTS asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // In the same process the binder returns the attached Stub itself, so calls run directly
      // without parceling; across processes it returns null and a Proxy wraps the remote binder.
      IInterface iin = binder.queryLocalInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
      if ((iin != null) && ((iin instanceof IVWTTS)))
        return (IVWTTS)iin;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Unknown codes go to Binder.onTransact. Each known case checks the interface token before
      // reading arguments, and writeNoException must come before the result because the Proxy
      // calls readException first.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.dravoro.media.audio.tts.aidl.IVWTTS");
        return true;
      case 1:
        data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
        int loadResult = loadTTSDB(data.readInt());
        reply.writeNoException();
        reply.writeInt(loadResult);
        return true;
      case 2:
        data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
        String text = data.readString();
        int type = data.readInt();
        // A null binder yields a null listener, which matches the Proxy writing null when no
        // listener is given.
        IVWTTSListener listener = IVWTTSListener.Stub.asInterface(data.readStrongBinder());
        int playResult = playTTS(text, type, listener);
        reply.writeNoException();
        reply.writeInt(playResult);
        return true;
      case 3:
        data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
        int stopResult = stopTTS(data.readInt());
        reply.writeNoException();
        reply.writeInt(stopResult);
        return true;
      case 4:
        data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
        int unloadResult = unloadTTSDB(data.readInt());
        reply.writeNoException();
        reply.writeInt(unloadResult);
        return true;
      case 5:
        data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
        String pinYin = GetPinYinStr(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeString(pinYin);
        return true;
      case 6:
        data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
        byte[] buffer = synthesizeToBuffer(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeByteArray(buffer);
        return true;
      // Case 7 has no body and is the last label, so control leaves the switch and runs the
      // GetSpeakingState handling below.
      case 7:
      }
      data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTS");
      boolean speaking = GetSpeakingState();
      reply.writeNoException();
      // The boolean travels as an int, 1 for speaking and 0 otherwise; the Proxy treats any
      // non-zero value as true.
      int state = 0;
      if (speaking)
        state = 1;
      reply.writeInt(state);
      return true;
    }

    /**
     * Client-side implementation that forwards every call over mRemote as a synchronous
     * transaction.
     */
    private static class Proxy
      implements IVWTTS
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.dravoro.media.audio.tts.aidl.IVWTTS";
      }

      public int loadTTSDB(int dbType)
        throws RemoteException
      {
        // Parcels come from a shared pool and are recycled in the finally block even when transact
        // or readException throws. The reply is read in the same order onTransact wrote it.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTS");
          data.writeInt(dbType);
          this.mRemote.transact(1, data, reply, 0);
          // Rethrows an exception that the service side recorded in the reply in place of a normal
          // result.
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int playTTS(String text, int type, IVWTTSListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTS");
          data.writeString(text);
          data.writeInt(type);
          // Sends the listener's own binder so the service can call speakFinishListener back on
          // it.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int stopTTS(int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTS");
          data.writeInt(type);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public byte[] synthesizeToBuffer(String text, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTS");
          data.writeString(text);
          data.writeInt(type);
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          // createByteArray pairs with writeByteArray on the service side and returns null if the
          // service wrote a null array.
          return reply.createByteArray();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int unloadTTSDB(int dbType)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTS");
          data.writeInt(dbType);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String GetPinYinStr(String text, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTS");
          data.writeString(text);
          data.writeInt(type);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean GetSpeakingState()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTS");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
