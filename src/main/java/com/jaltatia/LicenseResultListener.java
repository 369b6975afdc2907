/*
 * Defines a one-method binder interface for delivering a license result, with a stub for the
 * receiving side and a proxy for the sending side. asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in a proxy. The proxy writes the response
 * code and two strings after the interface token and sends a one-way transaction; the stub's
 * onTransact checks the token and reads the values back in the same order.
 */
package com.jaltatia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LicenseResultListener extends IInterface {
	void onLicenseResult(final int responseCode, final String signedData, final String signature) throws RemoteException;
	
	public static abstract class LicenseResultStub extends Binder implements LicenseResultListener {

		/**
		 * Must match the descriptor used by the other side exactly, since enforceInterface rejects
		 * a mismatched token.
		 */
		final static String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";
		final static int TRANSACTION_LICENSE_RESULT = IBinder.FIRST_CALL_TRANSACTION;

		public LicenseResultStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an LicenseResultListener interface, generating
		 * a proxy if needed.
		 */
		public static LicenseResultListener asInterface(IBinder obj) {
			final LicenseResultListener result;

			if (obj == null) {
				result = null;
			} else {
				final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				if (((iin != null) && (iin instanceof LicenseResultListener))) {
					result = (LicenseResultListener) iin;
				} else {
					result = new LicenseResultProxy(obj);
				}
			}
			
			return result;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;

				case TRANSACTION_LICENSE_RESULT:
					data.enforceInterface(DESCRIPTOR);
					// Reads must mirror the proxy's write order: int, then two strings.
					onLicenseResult(data.readInt(), data.readString(), data.readString());
					return true;
			}

			return super.onTransact(code, data, reply, flags);
		}

		static class LicenseResultProxy implements LicenseResultListener {
			private IBinder remote;

			LicenseResultProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onLicenseResult(final int responseCode, final String signedData, final String signature) throws RemoteException {
				final Parcel _data = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(responseCode);
					_data.writeString(signedData);
					_data.writeString(signature);
					// With a null reply and FLAG_ONEWAY the call returns without waiting for the
					// receiver, and exceptions thrown there do not come back.
					remote.transact(TRANSACTION_LICENSE_RESULT, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
		
	}
}
