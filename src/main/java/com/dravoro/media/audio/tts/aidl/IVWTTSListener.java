/*
 * Defines a single-method Binder callback that a client passes to IVWTTS.playTTS so the service
 * can call back into it. The client implements Stub, whose constructor registers it under the
 * listener descriptor. The service gets it through Stub.asInterface, which returns the local
 * object in the same process or a Proxy otherwise. Calling speakFinishListener on the Proxy sends
 * transaction 1 with only the interface token, and the client's onTransact verifies that token
 * before running its implementation.
 */
package com.dravoro.media.audio.tts.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IVWTTSListener extends IInterface
{
  public abstract void speakFinishListener()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IVWTTSListener
  {
    private static final String DESCRIPTOR = "com.dravoro.media.audio.tts.aidl.IVWTTSListener";
    static final int TRANSACTION_speakFinishListener = 1;

    public Stub()
    {
      attachInterface(this, "com.dravoro.media.audio.tts.aidl.IVWTTSListener");
    }

    public static IVWTTSListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.dravoro.media.audio.tts.aidl.IVWTTSListener");
      if ((iin != null) && ((iin instanceof IVWTTSListener)))
        return (IVWTTSListener)iin;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.dravoro.media.audio.tts.aidl.IVWTTSListener");
        return true;
      // Case 1 is empty and is the last label, so execution leaves the switch and runs the
      // callback handling below.
      case 1:
      }
      data.enforceInterface("com.dravoro.media.audio.tts.aidl.IVWTTSListener");
      speakFinishListener();
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IVWTTSListener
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
        return "com.dravoro.media.audio.tts.aidl.IVWTTSListener";
      }

      public void speakFinishListener()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dravoro.media.audio.tts.aidl.IVWTTSListener");
          // Flag 0 makes this a synchronous call: the caller blocks until the client's
          // implementation returns or throws.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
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
