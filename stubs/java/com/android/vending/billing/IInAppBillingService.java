// Stand-in for the Play Store's in-app billing AIDL interface (the Play Store's service can't be had here).
// Written as aidl writes it: the Stub is a Binder that answers transactions 1-7 under the interface's descriptor,
// so a copy of this AIDL in another package can talk to the same service.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    int isPromoEligible(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type,
                                     String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service in this process; no other process is reached here. */
        public static IInAppBillingService asInterface(IBinder obj) {
            // A binder from another process gives null here, where aidl's generated code would
            // wrap it in a Proxy.
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    return reply(reply, isBillingSupported(apiVersion, packageName, data.readString()));
                case 1: {
                    String type = data.readString();
                    Bundle skus = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    return reply(reply, getSkuDetails(apiVersion, packageName, type, skus));
                }
                case 2:
                    return reply(reply, getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString()));
                case 3:
                    return reply(reply, getPurchases(apiVersion, packageName, data.readString(), data.readString()));
                case 4:
                    return reply(reply, consumePurchase(apiVersion, packageName, data.readString()));
                case 5:
                    return reply(reply, isPromoEligible(apiVersion, packageName, data.readString()));
                default:
                    return reply(reply, getBuyIntentToReplaceSkus(apiVersion, packageName, data.createStringArrayList(),
                            data.readString(), data.readString(), data.readString()));
            }
        }

        private static boolean reply(Parcel reply, int result) {
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static boolean reply(Parcel reply, Bundle result) {
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }
}
