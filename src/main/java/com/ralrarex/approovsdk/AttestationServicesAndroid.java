/*
 * Wraps a native library behind the AttestationServices API. The constructor loads the library and
 * registers one AttestationCallback with the native side. Most methods then call the native
 * `service` dispatcher with an opcode, passing arguments either as a byte payload or at fixed
 * indices of a fresh 34-slot String array, and unpack one field of the returned
 * AttestationServicesResponse. A null response becomes null, false or 0L, depending on the return
 * type. A few methods bypass the dispatcher and use ApproovCore directly. Every public method is
 * synchronized, so calls through one instance never overlap.
 */
package com.ralrarex.approovsdk;

import android.content.Context;

class AttestationServicesAndroid extends AttestationServices
{
    /**
     * Native core object; the same instance is handed to the callback, so both work on shared
     * native state.
     */
    private ApproovCore core;
    private AttestationCallback callback;
    /**
     * Optional; every timing site checks it for null before recording.
     */
    private MetricsReporter metrics;

    /**
     * The library must be loaded before ApproovCore is built and before the first native call. A
     * missing library is rethrown as IllegalArgumentException rather than UnsatisfiedLinkError.
     */
    public AttestationServicesAndroid(Context ctx, MetricsReporter reporter)
    {
        try {
            System.loadLibrary("approov");
            core = new ApproovCore();
            callback = new AttestationCallback(ctx, core);
            metrics = reporter;
            // Opcode 0 is sent once, with the new callback, as the last step of construction; its
            // response is ignored.
            service(0, 0, null, null, callback);
        } catch (UnsatisfiedLinkError error) {
            throw new IllegalArgumentException("Cannot find libapproov.so native library: " + error);
        }
    }

    @Override
    public synchronized void releaseCallback()
    {
        callback.release();
    }

    @Override
    public synchronized void refreshCallback()
    {
        callback.refresh();
    }

    @Override
    public synchronized String getLastError()
    {
        return core.getLastError();
    }

    @Override
    public synchronized boolean isFetchPending()
    {
        // A null response from the dispatcher is read as "nothing pending".
        AttestationServicesResponse response = service(21, 0, null, null, callback);
        if (response == null) {
            return false;
        }
        return response.mBool;
    }

    @Override
    public synchronized AttestationResult attest(AttestationRequestType type, String nonce, String cacheConfig, AttestationOptions options, DeviceOptions deviceOptions)
    {
        // Maps the request type to the dispatcher's mode argument: REQUEST_ATTEST gives 1,
        // REQUEST_CALIBRATION gives 2, and any other value (including null) gives 0.
        int requestType = type == AttestationRequestType.REQUEST_ATTEST ? 1 : type == AttestationRequestType.REQUEST_CALIBRATION ? 2 : 0;
        // Slots not assigned below stay null. `options` and `deviceOptions` must be non-null, or
        // the field reads throw NullPointerException.
        String[] opts = new String[34];
        opts[13] = nonce;
        opts[1] = cacheConfig;
        opts[2] = options.other;
        opts[3] = options.arch;
        opts[4] = options.versionCode;
        opts[5] = options.versionName;
        opts[6] = options.zygote;
        opts[7] = options.packageName;
        opts[8] = options.packageSignature;
        opts[0] = deviceOptions.deviceIdA;
        opts[9] = deviceOptions.deviceIdI1;
        opts[10] = deviceOptions.deviceIdI2;
        opts[11] = deviceOptions.deviceIdA1;
        opts[12] = deviceOptions.deviceIdA2;
        opts[19] = deviceOptions.deviceIdB;
        opts[20] = deviceOptions.deviceIdD1;
        opts[21] = deviceOptions.deviceIdD2;
        opts[22] = deviceOptions.deviceIdD3;
        opts[25] = deviceOptions.deviceIdH;
        opts[30] = deviceOptions.deviceIdN;
        opts[31] = deviceOptions.deviceIdO;
        // Taken just before the native call, so the recorded timing covers only that call.
        long start = System.currentTimeMillis();
        AttestationServicesResponse response = service(2, requestType, null, opts, callback);
        if (response == null) {
            return null;
        }
        // record a metric if we have successfully fetched one
        if (metrics != null && type == AttestationRequestType.REQUEST_ATTEST) {
                long end = System.currentTimeMillis();
                // Elapsed milliseconds, narrowed to int. For example, start 1000 and end 1250
                // record 250. The timing is skipped when the response is null.
                metrics.addTiming("attestMessageCreate", (int)(end - start));
        }
        return new AttestationResult(response.mBytes, response.mString, response.mBool, response.mInt);
    }

    @Override
    public synchronized String signMessage(String message)
    {
        String[] opts = new String[34];
        opts[14] = message;
        AttestationServicesResponse response = service(1, 0, null, opts, callback);
        if (response == null) {
            return null;
        }
        return response.mString;
    }

    @Override
    public synchronized String getInitState()
    {
        AttestationServicesResponse response = service(15, 0, null, null, callback);
        if (response == null) {
            return null;
        }
        return response.mString;
    }

    @Override
    public synchronized void reportBundle()
    {
        service(26, 0, null, null, callback);
    }

    @Override
    public synchronized void removeEntry(String identifier)
    {
        // `select` must precede `remove`, because the core acts on the selected entry. The method
        // lock keeps another caller of this wrapper from reselecting in between.
        core.select(identifier);
        core.remove();
    }

    @Override
    public synchronized void updateConfig(String data)
    {
        String[] opts = new String[34];
        opts[18] = data;
        service(16, 0, null, opts, callback);
    }

    @Override
    public synchronized void storeETag(String data)
    {
        String[] opts = new String[34];
        opts[33] = data;
        service(29, 0, null, opts, callback);
    }

    @Override
    public synchronized SignedAttestation parseAttestationResponse(byte[] responseMessage)
    {
        String[] opts = new String[34];
        // Passes the raw response bytes, plus an option array with every slot null.
        AttestationServicesResponse response = service(28, 0, responseMessage, opts, callback);
        if (response == null) {
            return null;
        }
        if (response.mString == null) {
            return null;
        }
        // A limit of -1 keeps trailing empty strings. For example, "a\nb\n\n\n\n\n" yields 7
        // fields, so it passes the check. The plain `split` would drop the five trailing empties
        // and return 2.
        String[] fields = response.mString.split("\n", -1);
        if (fields.length != 7) {
            return null;
        }
        // Empty fields are turned into null before building the SignedAttestation, so absent
        // values never arrive as "".
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].length() == 0) {
                fields[i] = null;
            }
        }
        return new SignedAttestation(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6]);
    }

    @Override
    public synchronized byte[] bundleNext(SignedAttestation requestMessage)
    {
        String[] opts = new String[34];
        // Reuses the device-id slots that `attest` fills (12, 20, 25, 30, 31), and puts nextData
        // in slot 0, which `attest` uses for deviceIdA.
        opts[0] = requestMessage.nextData;
        opts[12] = requestMessage.deviceIdA2;
        opts[20] = requestMessage.deviceIdD1;
        opts[25] = requestMessage.deviceIdH;
        opts[30] = requestMessage.deviceIdN;
        opts[31] = requestMessage.deviceIdO;
        AttestationServicesResponse response = service(27, 0, null, opts, callback);
        if (response == null) {
            return null;
        }
        return response.mBytes;
    }

    @Override
    public synchronized boolean bundleMessage(byte[] message)
    {
        AttestationServicesResponse response = service(5, 0, message, null, callback);
        if (response == null) {
            return false;
        }
        return response.mBool;
    }

    @Override
    public synchronized byte[] fetchBind(String method, AttestationOptions options, byte[] message)
    {
        String[] opts = new String[34];
        // Slot 1 carries the method here, where `attest` carries cacheConfig. Slots 2 to 8 hold
        // the same AttestationOptions layout as `attest`.
        opts[1] = method;
        opts[2] = options.other;
        opts[3] = options.arch;
        opts[4] = options.versionCode;
        opts[5] = options.versionName;
        opts[6] = options.zygote;
        opts[7] = options.packageName;
        opts[8] = options.packageSignature;
        AttestationServicesResponse response = service(7, 0, message, opts, callback);
        if (response == null) {
            return null;
        }
        return response.mBytes;
    }

    @Override
    public synchronized String getIntegrityMeasurement(String url, AttestationOptions options, String hash)
    {
        String[] opts = new String[34];
        opts[1] = url;
        opts[2] = options.other;
        opts[3] = options.arch;
        opts[4] = options.versionCode;
        opts[5] = options.versionName;
        opts[6] = options.zygote;
        opts[7] = options.packageName;
        opts[8] = options.packageSignature;
        opts[0] = hash;
        // Timed like `attest`, but recorded whenever metrics is set and a response came back.
        long start = System.currentTimeMillis();
        AttestationServicesResponse response = service(6, 0, null, opts, callback);
        if (response == null) {
            return null;
        }
        if (metrics != null) {
            long end = System.currentTimeMillis();
            metrics.addTiming("integrityMeasurement", (int)(end - start));
        }
        return response.mString;
    }

    @Override
    public synchronized String generateKeyPair(String key, String mode)
    {
        String opts[] = new String[34];
        // `generateKeyPair` and `getPublicKey` fill the same slots, 27 and 28, and differ only in
        // opcode.
        opts[27] = key;
        opts[28] = mode;
        AttestationServicesResponse response = service(22, 0, null, opts, callback);
        if (response == null) {
            return null;
        }
        return response.mString;
    }

    @Override
    public synchronized String getPublicKey(String key, String mode)
    {
        String opts[] = new String[34];
        opts[27] = key;
        opts[28] = mode;
        AttestationServicesResponse response = service(23, 0, null, opts, callback);
        if (response == null) {
            return null;
        }
        return response.mString;
    }

    @Override
    public synchronized String getDeviceMeasurement(String key,String message)
    {
        String opts[] = new String[34];
        opts[1] = key;
        opts[0] = message;
        long start = System.currentTimeMillis();
        AttestationServicesResponse response = service(8, 0, null, opts, callback);
        if (response == null) {
            return null;
        }
        if (metrics != null) {
            long end = System.currentTimeMillis();
            metrics.addTiming("deviceMeasurement", (int)(end - start));
        }
        return response.mString;
    }

    @Override
    public synchronized byte[] enrollPublicKey(String mode)
    {
        String opts[] = new String[34];
        opts[0] = mode;
        AttestationServicesResponse res = service(4, 0, null, opts, callback);
        if (res == null) {
            return null;
        }
        return res.mBytes;
    }

    @Override
    public synchronized boolean validatePublicKey(String key)
    {
        String opts[] = new String[34];
        opts[15] = key;
        AttestationServicesResponse res = service(12, 0, null, opts, callback);
        if (res == null) {
            return false;
        }
        return res.mBool;
    }

    @Override
    public synchronized String getInfo()
    {
        return core.getInfo();
    }

    @Override
    public synchronized String clearKeyPair(String key)
    {
        String opts[] = new String[34];
        opts[24] = key;
        AttestationServicesResponse res = service(18, 0, null, opts, callback);
        if (res == null) {
            return null;
        }
        return res.mString;
    }

    @Override
    public synchronized boolean hasEntry(String url)
    {
        // Same select-then-query pattern as `removeEntry`; the lock keeps the selection in place
        // for `exists`.
        core.select(url);
        return core.exists();
    }

    @Override
    public synchronized void prefetch(int type, String string)
    {
        String[] opts = new String[34];
        opts[17] = string;
        // The caller's type goes in the mode argument, not in an option slot.
        service(14, type, null, opts, callback);
    }

    @Override
    public synchronized boolean checkNotification()
    {
        AttestationServicesResponse res = service(20, 0, null, null, callback);
        if (res == null) {
            return false;
        }
        return res.mBool;
    }

    @Override
    public synchronized boolean rebuildTrustChain(String tag)
    {
        String[] opts = new String[34];
        opts[26] = tag;
        AttestationServicesResponse res = service(19, 0, null, opts, callback);
        if (res == null) {
            return false;
        }
        return res.mBool;
    }

    @Override
    public synchronized String getDpInfo(String tag)
    {
        String[] opts = new String[34];
        opts[27] = tag;
        AttestationServicesResponse res = service(25, 0, null, opts, callback);
        if (res == null) {
            return null;
        }
        return res.mString;
    }

    @Override
    public synchronized boolean removePublicKey(String tag)
    {
        String[] opts = new String[34];
        opts[23] = tag;
        AttestationServicesResponse res = service(17, 0, null, opts, callback);
        if (res == null) {
            return false;
        }
        return res.mBool;
    }

    @Override
    public synchronized void setListener(ApproovListener listener)
    {
        callback.setListener(listener);
    }

    @Override
    public synchronized long getLongValue()
    {
        // Returns 0L when the dispatcher gives no response.
        AttestationServicesResponse res = service(10, 0, null, null, callback);
        if (res == null) {
            return 0L;
        }
        return res.mLong;
    }

    @Override
    public synchronized String getStatus()
    {
        AttestationServicesResponse res = service(11, 0, null, null, callback);
        if (res == null) {
            return null;
        }
        return res.mString;
    }

    @Override
    public synchronized DataResult fetchData(String name, String value)
    {
        String[] opts = new String[34];
        opts[16] = name;
        opts[32] = value;
        AttestationServicesResponse res = service(13, 0, null, opts, callback);
        if (res == null) {
            return null;
        }
        // A result needs a non-null string; the byte array is passed through as returned, and may
        // be null.
        if (res.mString == null) {
            return null;
        }
        return new DataResult(res.mString, res.mBytes);
    }

    @Override
    public synchronized boolean verifyValue(String value)
    {
        String[] opts = new String[34];
        opts[29] = value;
        AttestationServicesResponse res = service(24, 0, null, opts, callback);
        if (res == null) {
            return false;
        }
        return res.mBool;
    }

    @Override
    public synchronized boolean review()
    {
        // Timed and recorded like `getIntegrityMeasurement`, under the "review" name.
        long start = System.currentTimeMillis();
        AttestationServicesResponse res = service(3, 0, null, null, callback);
        if (res == null) {
            return false;
        }
        if (metrics != null) {
            long end = System.currentTimeMillis();
            metrics.addTiming("review", (int)(end - start));
        }
        return res.mBool;
    }

    @Override
    public synchronized String createEntry(String name)
    {
        // On success this returns the literal "created"; otherwise it returns the core's last
        // error text.
        if (core.create(name)) {
            return "created";
        }
        return core.getLastError();
    }

    @Override
    public synchronized String getEntry(String name)
    {
        return core.get(name);
    }

    @Override
    public synchronized byte[] processBytes(String name, byte[] data)
    {
        String[] opts = new String[34];
        opts[1] = name;
        // The data travels as the byte payload, and the name in slot 1.
        AttestationServicesResponse res = service(9, 0, data, opts, callback);
        if (res == null) {
            return null;
        }
        return res.mBytes;
    }

    // Native dispatcher: an opcode, a mode, an optional binary payload and an array of 34 option slots
    public native AttestationServicesResponse service(int opcode, int mode, byte[] bytes, String []opts, AttestationCallback callback);
}
