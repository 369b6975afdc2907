/*
 * Implements the client side of the Play Store billing binder interface by hand. asInterface hands
 * back a local object when the binder lives in this process and otherwise wraps it in Proxy, which
 * writes each call's arguments into a Parcel, runs the matching transaction and reads the reply.
 * Parcel ownership is fixed: call always recycles the request, and the reply is recycled by
 * whichever method reads it.
 */
package com.dormevo;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The SDK's own copy of the Play Store's in-app billing interface, with the calls it makes. A
 * service binder of another copy of that interface is reached through its transactions, as aidl
 * does it.
 */
public interface BillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** Turns a bound service's binder into the interface. */
    interface Converter {
        BillingService asInterface(IBinder binder);
    }

    /**
     * Default Converter, delegating to Stub.asInterface.
     */
    Converter BINDER_CONVERTER = binder -> Stub.asInterface(binder);

    abstract class Stub extends Binder implements BillingService {
        /**
         * Written as the interface token of every request and used to look up a local
         * implementation; it must match the service's interface name exactly.
         */
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public static BillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process gives its own object back, so no parceling happens; any
            // other binder is wrapped in a Proxy.
            return local instanceof BillingService ? (BillingService) local : new Proxy(binder);
        }
    }

    /** Calls the service's transactions: 0 isBillingSupported, 1 getSkuDetails, 3 getPurchases. */
    final class Proxy implements BillingService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            Parcel data = request(apiVersion, packageName, type);
            Parcel reply = call(0, data);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            Parcel data = request(apiVersion, packageName, type);
            // Presence flag before the Bundle: 1 followed by its contents, or 0 alone for null;
            // bundle() reads replies by the same rule.
            if (skusBundle != null) {
                data.writeInt(1);
                skusBundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            return bundle(call(1, data));
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            Parcel data = request(apiVersion, packageName, type);
            // writeString accepts null, so a null token is sent as a null string.
            data.writeString(continuationToken);
            return bundle(call(3, data));
        }

        /**
         * Every request starts with the interface token, then apiVersion, packageName and type in
         * this order; the service reads the fields by position.
         */
        private static Parcel request(int apiVersion, String packageName, String type) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeInt(apiVersion);
            data.writeString(packageName);
            data.writeString(type);
            return data;
        }

        private Parcel call(int method, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                // Transaction codes count from FIRST_CALL_TRANSACTION, so method 1 is
                // FIRST_CALL_TRANSACTION + 1; flag 0 makes the call wait for the reply.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
                // Rethrows an exception the service wrote into the reply before any result is
                // read.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                // On failure the reply is freed here, since no caller will get it; on success the
                // caller owns it.
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private static Bundle bundle(Parcel reply) {
            try {
                // The leading int is the same presence flag as in getSkuDetails: 0 gives null.
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
            }
        }
    }
}
