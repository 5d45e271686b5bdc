/*
 * Defines a Binder IPC interface with a single call, getServiceName, which returns a string. The
 * serving side extends Stub, whose onTransact decodes each incoming call and writes the result
 * into the reply parcel. A client passes the received IBinder to asInterface. In the same process
 * it gets the local object directly; otherwise it gets a Proxy, which writes the call into a
 * parcel, sends it, and reads the string back. A process-wide default implementation can be
 * registered once and is used when the remote side does not handle the call.
 */
package com.bravatro.huankuaizou.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 备注：localservice的接口
 */
public interface ProcessService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ProcessService {
        /**
         * Interface token that the proxy writes first and enforceInterface checks; both sides must
         * use the same string, or the call is rejected.
         */
        public static final String DESCRIPTOR = "com.bravatro.huankuaizou.wakeup.ProcessService";

        /**
         * The only application call code; onTransact and Proxy.getServiceName must agree on it.
         */
        public static final int TRANSACTION_getServiceName = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it,
            // so in-process callers skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a ProcessService interface,
         * generating a proxy if needed.
         */
        public static ProcessService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ProcessService))) {
                return ((ProcessService) iin);
            }
            // No local object means the binder lives in another process, so calls go through a
            // proxy.
            return new Proxy(obj);
        }

        public static ProcessService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once and never to null; a later call leaves the first value
         * in place and returns false.
         */
        public static boolean setDefaultImpl(ProcessService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getServiceName: {
                    // Rejects the call when the caller's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getServiceName();
                    // The reply order (exception header, then string) must match the proxy's
                    // readException followed by readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Answers the framework's descriptor query with this interface's token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ProcessService {
            public static ProcessService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getServiceName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote side reports the code as unhandled;
                    // only then is the registered default tried.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceName();
                    }
                    // Rethrows any exception the remote side wrote in place of writeNoException.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    // Runs on every path, including the early default return and exceptions, so
                    // both pooled parcels go back to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String getServiceName() throws RemoteException;

    /**
     * Returns null from both methods; it can be installed through setDefaultImpl as the fallback.
     */
    class Default implements ProcessService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Get service name
         */
        @Override
        public String getServiceName() throws RemoteException {
            return null;
        }
    }
}
