/*
 * Builds a dynamic proxy that implements only IBinder and forwards each call to the real binder,
 * except that it hides the local interface. Because queryLocalInterface returns null, a generated
 * Stub.asInterface falls back to its proxy class, so every call and its arguments are written into
 * Parcels and pass through transact, as they would from another process.
 */
package com.evmelin.dreye.dictnew.search;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/** A service's binder as another process sees it: no local interface, so calls go through Parcels. */
public final class RemoteBinder {
    private RemoteBinder() {
    }

    public static IBinder of(IBinder local) {
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, method, args) -> {
                    // Returning null here is the whole trick: asInterface would otherwise return
                    // the service object itself and skip the Parcels.
                    if (method.getName().equals("queryLocalInterface")) {
                        return null;
                    }
                    try {
                        return method.invoke(local, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so the caller sees the binder's own
                        // exception, such as a RemoteException, not an InvocationTargetException.
                        throw e.getCause();
                    }
                });
    }
}
