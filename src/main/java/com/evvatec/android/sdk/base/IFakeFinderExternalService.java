/*
 * Defines a cross-process Binder contract of eleven calls, each taking an int as its first
 * argument, and both ends that carry it. On the calling side, Stub.asInterface hands back either
 * the local object or a Proxy. The Proxy writes the interface token and the arguments into a
 * Parcel and sends it with a numbered transaction code. On the receiving side, Stub.onTransact
 * checks the token, reads the arguments back in the same order and calls the abstract method. The
 * four calls that return a value wait for a reply; the seven void calls are sent one-way and
 * return nothing. Default returns empty answers and can be installed through setDefaultImpl as a
 * fallback for transactions the remote side does not handle.
 */
package com.evvatec.android.sdk.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult;

import java.util.List;

/**
 * Contract shared by the service and its clients. Each method declared here needs a transaction
 * code, an onTransact case, a Proxy method and a Default method, all kept in the same argument
 * order.
 */
public interface IFakeFinderExternalService extends IInterface {
    boolean registerFakeFinderCallback(int result, String packgeName, String nodeName, String nodeVersionCode, String certSha256, IFakeFinderCallback callback) throws RemoteException;

    boolean unRegisterFakeFinderCallback(int result, IFakeFinderCallback callback) throws RemoteException;

    void startFakeFinder(int result) throws RemoteException;

    void fetchFakeAppResult(int result, String jsonString) throws RemoteException;

    void clearFakeAppResult(int result) throws RemoteException;

    void removeUserAllowed(int result, String packageName) throws RemoteException;

    void addUserAllowed(int result, String packageName) throws RemoteException;

    boolean isUserAllowed(int result, String packageName) throws RemoteException;

    List<FakeAppResult> getUserAllowedList(int result) throws RemoteException;

    void clearUserAllowedList(int result, String packageName) throws RemoteException;

    void fetchRemoteAppResult(int result, String packageName) throws RemoteException;

    /**
     * Base for the service side: a subclass supplies the eleven methods, and the Binder machinery
     * delivers incoming calls to onTransact on a binder thread.
     */
    abstract class Stub extends Binder implements IFakeFinderExternalService {
        /**
         * Written as the first token of every request and checked by enforceInterface, so both
         * processes must use exactly this string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.evvatec.android.sdk.base.IFakeFinderExternalService";
        /**
         * The numbers are the wire protocol between the two processes. Renumbering or reusing a
         * code makes an older peer run the wrong method, so new calls should take the next free
         * number. Binder's first user transaction code is 1, so these codes start there.
         */
        static final int TRANSACTION_registerFakeFinderCallback = 1;
        static final int TRANSACTION_unRegisterFakeFinderCallback = 2;
        static final int TRANSACTION_startFakeFinder = 3;
        static final int TRANSACTION_fetchFakeAppResult = 4;
        static final int TRANSACTION_clearFakeAppResult = 5;
        static final int TRANSACTION_removeUserAllowed = 6;
        static final int TRANSACTION_addUserAllowed = 7;
        static final int TRANSACTION_isUserAllowed = 8;
        static final int TRANSACTION_getUserAllowedList = 9;
        static final int TRANSACTION_clearUserAllowedList = 10;
        static final int TRANSACTION_fetchRemoteAppResult = 11;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // callers in the same process get the object itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFakeFinderExternalService interface,
         * generating a proxy if needed.
         */
        public static IFakeFinderExternalService asInterface(IBinder obj) {
            // A null binder, such as from a service that is not yet connected, gives a null
            // interface rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // Returns a non-null value only when the binder lives in this process and was attached
            // with the same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFakeFinderExternalService))) {
                return ((IFakeFinderExternalService) iin);
            }
            // The binder belongs to another process, so every call on the returned object becomes
            // a transaction.
            return new Stub.Proxy(obj);
        }

        public static IFakeFinderExternalService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept, and later calls return false. The slot
         * is static, so it is shared by every Proxy in the process.
         */
        public static boolean setDefaultImpl(IFakeFinderExternalService impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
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
                // Standard query by which a caller asks what interface a binder serves; the answer
                // is the descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerFakeFinderCallback: {
                    // Throws a SecurityException if the request was not written with this
                    // descriptor, so a parcel meant for another interface never reaches the
                    // methods.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Fields arrive as an int, four strings and a binder, matching the order in
                    // which Proxy.registerFakeFinderCallback writes them.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    IFakeFinderCallback _arg5;
                    // A null binder sent for a null callback turns back into a null reference
                    // here, so implementations must accept a null callback.
                    _arg5 = IFakeFinderCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerFakeFinderCallback(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // The no-exception header must come before the result because the proxy calls
                    // readException before reading the value. The boolean then travels as the int
                    // 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_unRegisterFakeFinderCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg06;
                    _arg06 = data.readInt();
                    IFakeFinderCallback _arg12;
                    _arg12 = IFakeFinderCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result2 = this.unRegisterFakeFinderCallback(_arg06, _arg12);
                    reply.writeNoException();
                    reply.writeInt(((_result2) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_startFakeFinder: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg07;
                    _arg07 = data.readInt();
                    // One-way call: the caller passed no reply parcel, so nothing is written back,
                    // and an exception thrown by the implementation does not reach the caller.
                    this.startFakeFinder(_arg07);
                    return true;
                }
                case TRANSACTION_fetchFakeAppResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg08;
                    _arg08 = data.readInt();
                    String _arg13;
                    _arg13 = data.readString();
                    this.fetchFakeAppResult(_arg08, _arg13);
                    return true;
                }
                case TRANSACTION_clearFakeAppResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg09;
                    _arg09 = data.readInt();
                    this.clearFakeAppResult(_arg09);
                    return true;
                }
                case TRANSACTION_removeUserAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg010;
                    _arg010 = data.readInt();
                    String _arg14;
                    _arg14 = data.readString();
                    this.removeUserAllowed(_arg010, _arg14);
                    return true;
                }
                case TRANSACTION_addUserAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg011;
                    _arg011 = data.readInt();
                    String _arg15;
                    _arg15 = data.readString();
                    this.addUserAllowed(_arg011, _arg15);
                    return true;
                }
                case TRANSACTION_isUserAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg012;
                    _arg012 = data.readInt();
                    String _arg16;
                    _arg16 = data.readString();
                    boolean _result3 = this.isUserAllowed(_arg012, _arg16);
                    reply.writeNoException();
                    reply.writeInt(((_result3) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getUserAllowedList: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg013;
                    _arg013 = data.readInt();
                    List<FakeAppResult> _result4 = this.getUserAllowedList(_arg013);
                    reply.writeNoException();
                    // A null list is written as a length of -1, which the proxy's
                    // createTypedArrayList turns back into null, so null and empty results stay
                    // distinct across the call.
                    reply.writeTypedList(_result4);
                    return true;
                }
                case TRANSACTION_clearUserAllowedList: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg014;
                    _arg014 = data.readInt();
                    String _arg17;
                    _arg17 = data.readString();
                    this.clearUserAllowedList(_arg014, _arg17);
                    return true;
                }
                case TRANSACTION_fetchRemoteAppResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg015;
                    _arg015 = data.readInt();
                    String _arg18;
                    _arg18 = data.readString();
                    this.fetchRemoteAppResult(_arg015, _arg18);
                    return true;
                }
            }
            // Codes not listed fall through to Binder, which handles its own system codes and
            // returns false for the rest. On the calling side, that false is what triggers the
            // default-implementation fallback.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IFakeFinderExternalService {
            /**
             * Fallback used when the remote side does not handle a transaction code; it is set
             * only through Stub.setDefaultImpl.
             */
            public static IFakeFinderExternalService sDefaultImpl;
            private IBinder mRemote;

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
            public boolean registerFakeFinderCallback(int flags, String kintexVersion, String serviceVersion, String serviceScriptVersion, String serviceModuleVersion, IFakeFinderCallback callback) throws RemoteException {
                // Parcels come from a shared pool and are recycled in the finally block, so they
                // go back to the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeString(kintexVersion);
                    _data.writeString(serviceVersion);
                    _data.writeString(serviceScriptVersion);
                    _data.writeString(serviceModuleVersion);
                    // A null callback is sent as a null binder; a non-null one is sent as its
                    // binder, so the service can call back into this process.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flag 0 makes the call synchronous: the thread blocks until the remote
                    // onTransact finishes and fills the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerFakeFinderCallback, _data, _reply, 0);
                    // A false status means the remote side did not handle this code. If a default
                    // implementation is set, its answer is returned instead, and the reply is not
                    // read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerFakeFinderCallback(flags, kintexVersion, serviceVersion, serviceScriptVersion, serviceModuleVersion, callback);
                    }
                    // Rethrows any exception the remote side recorded in the reply before the
                    // result is read.
                    _reply.readException();
                    // Any nonzero int decodes as true, mirroring the 1 or 0 the stub writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unRegisterFakeFinderCallback(int flags, IFakeFinderCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterFakeFinderCallback, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unRegisterFakeFinderCallback(flags, callback);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startFakeFinder(int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    // Flag 1 makes the call one-way: transact returns without waiting, no reply
                    // parcel is used, and no result or remote exception ever comes back to the
                    // caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startFakeFinder, _data, null, 1);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startFakeFinder(flags);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void fetchFakeAppResult(int flags, String jsonResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeString(jsonResponse);
                    // One-way like startFakeFinder. The string is written after the int, and the
                    // stub reads the two in that order.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_fetchFakeAppResult, _data, null, 1);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().fetchFakeAppResult(flags, jsonResponse);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void clearFakeAppResult(int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    // One-way, with the int as its only argument, like startFakeFinder.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_clearFakeAppResult, _data, null, 1);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearFakeAppResult(flags);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeUserAllowed(int flags, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeString(packageName);
                    // One-way, so the caller cannot tell whether the package was removed. A later
                    // isUserAllowed call is the way to check.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeUserAllowed, _data, null, 1);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeUserAllowed(flags, packageName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addUserAllowed(int flags, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeString(packageName);
                    // One-way, so the call can return before the service has recorded the package,
                    // and an isUserAllowed call made right after may not see it yet.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addUserAllowed, _data, null, 1);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addUserAllowed(flags, packageName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean isUserAllowed(int flags, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeString(packageName);
                    // Synchronous because a boolean must come back. It uses the same status,
                    // exception and int decoding as registerFakeFinderCallback.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isUserAllowed, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isUserAllowed(flags, packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<FakeAppResult> getUserAllowedList(int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<FakeAppResult> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUserAllowedList, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserAllowedList(flags);
                    }
                    _reply.readException();
                    // Builds a new list of FakeAppResult objects from the reply using
                    // FakeAppResult.CREATOR. A length of -1 gives null, so callers must handle a
                    // null list.
                    _result = _reply.createTypedArrayList(FakeAppResult.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearUserAllowedList(int flags, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeString(packageName);
                    // One-way. It carries a package string even though the name speaks of the
                    // whole list; what the service does with it is up to its implementation.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_clearUserAllowedList, _data, null, 1);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearUserAllowedList(flags, packageName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void fetchRemoteAppResult(int flags, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeString(packageName);
                    // One-way, like the other void calls.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_fetchRemoteAppResult, _data, null, 1);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().fetchRemoteAppResult(flags, packageName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation whose methods do nothing, return false for boolean calls and null for the
     * list. It suits setDefaultImpl when unhandled calls should give empty answers instead of
     * garbage.
     */
    class Default implements IFakeFinderExternalService {
        @Override
        public boolean registerFakeFinderCallback(int result, String packgeName, String nodeName, String nodeVersionCode, String certSha256, IFakeFinderCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean unRegisterFakeFinderCallback(int result, IFakeFinderCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public void startFakeFinder(int result) throws RemoteException {
        }

        @Override
        public void fetchFakeAppResult(int result, String jsonString) throws RemoteException {
        }

        @Override
        public void clearFakeAppResult(int result) throws RemoteException {
        }

        @Override
        public void removeUserAllowed(int result, String packageName) throws RemoteException {
        }

        @Override
        public void addUserAllowed(int result, String packageName) throws RemoteException {
        }

        @Override
        public boolean isUserAllowed(int result, String packageName) throws RemoteException {
            return false;
        }

        @Override
        public List<FakeAppResult> getUserAllowedList(int result) throws RemoteException {
            // Null rather than an empty list, matching what the proxy returns when the service
            // sends a null list.
            return null;
        }

        @Override
        public void clearUserAllowedList(int result, String packageName) throws RemoteException {
        }

        @Override
        public void fetchRemoteAppResult(int result, String packageName) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Not backed by a binder, so this object cannot be sent to another process and only
            // works as an in-process fallback.
            return null;
        }
    }
}
