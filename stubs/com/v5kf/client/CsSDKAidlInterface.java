// Stand-in for com.v5kf.client.CsSDKAidlInterface, the AIDL interface (in the V5 SDK's package,
// not served) by which the app's chat service takes intents; written as the aidl tool generates it.
package com.v5kf.client;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CsSDKAidlInterface extends IInterface {
    void handleIntent(Intent data) throws RemoteException;

    abstract class Stub extends Binder implements CsSDKAidlInterface {
        private static final String DESCRIPTOR = "com.v5kf.client.CsSDKAidlInterface";
        static final int TRANSACTION_handleIntent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CsSDKAidlInterface asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CsSDKAidlInterface) return (CsSDKAidlInterface) local;
            return null;
        }

        @Override
        public IBinder asBinder() { return this; }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_handleIntent) {
                data.enforceInterface(DESCRIPTOR);
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                handleIntent(intent);
                if (reply != null) reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
