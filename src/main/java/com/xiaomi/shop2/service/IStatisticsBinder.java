package com.xiaomi.shop2.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with a single call that carries an Intent, shaped like AIDL output.
 */
public interface IStatisticsBinder extends IInterface {
    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IStatisticsBinder {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void doQuickStartService(android.content.Intent value) throws android.os.RemoteException {
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IStatisticsBinder {
        /**
         * Both sides must use this exact token. onTransact checks it with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.xiaomi.shop2.service.IStatisticsBinder";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IStatisticsBinder interface,
         * generating a proxy if needed.
         */
        public static IStatisticsBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A caller in the same process gets this Stub back, and calls are plain Java calls
            // with no parcelling. ServiceManager's instanceof check depends on this.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IStatisticsBinder))) {
                return ((IStatisticsBinder) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy and onTransact must use the same code for this call.
         */
        static final int TRANSACTION_doQuickStartService = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_doQuickStartService: {
                    data.enforceInterface(DESCRIPTOR);
                    android.content.Intent _arg0;
                    // A leading int marks presence: 0 means a null Intent, anything else means an
                    // Intent follows. This must mirror the Proxy's writes.
                    if ((0 != data.readInt())) {
                        _arg0 = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.doQuickStartService(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IStatisticsBinder {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void doQuickStartService(android.content.Intent value) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((value != null)) {
                        _data.writeInt(1);
                        value.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A false result means the remote did not handle the code. The call then falls
                    // back to the default implementation, if one is set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_doQuickStartService, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().doQuickStartService(value);
                        return;
                    }
                    // Rethrows an exception the remote wrote into the reply; writeNoException
                    // makes this a no-op.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IStatisticsBinder sDefaultImpl;
        }

        /**
         * Only one default can ever be set. Passing null returns false and leaves it unset. A
         * second non-null set throws.
         */
        public static boolean setDefaultImpl(IStatisticsBinder impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IStatisticsBinder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void doQuickStartService(android.content.Intent value) throws android.os.RemoteException;
}
