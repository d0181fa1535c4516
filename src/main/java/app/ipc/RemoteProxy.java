/*
 * Client-side base for a Binder proxy. Subclasses build a request with newRequestParcel, which
 * first writes the interface descriptor as the token, then send it with transactAndRead and read
 * their results from the returned reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * Makes a synchronous call (flags 0), and readException rethrows any exception the remote side
     * wrote. The request is recycled in every case, so the caller must not reuse it. On a
     * RuntimeException the reply is recycled too; otherwise the caller owns the reply and must
     * recycle it.
     */
    protected final Parcel transactAndRead(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, request, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }
}
