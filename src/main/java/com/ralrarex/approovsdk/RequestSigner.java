package com.ralrarex.approovsdk;

import java.util.Arrays;

//  class RequestSigner
//
//  Validates the key data given to the signer and uses the signer to sign payloads, either on
//  their own or together with a signing context built from the configuration and device
//  information.

class RequestSigner {
    /**
     * lastData is shared by both signing methods. A key validated by one of them is not checked
     * again by the other.
     */
    private ErrorReporter reporter;
    private AppConfig config;
    private ApproovSigner signer;
    private DeviceInfo deviceInfo;
    private byte[] lastData;

    public RequestSigner(ErrorReporter reporter, AppConfig config, ApproovSigner signer,
        DeviceInfo deviceInfo) {
        this.reporter = reporter;
        this.config = config;
        this.signer = signer;
        this.deviceInfo = deviceInfo;
        lastData = null;
    }

    /*
     * Validates the key data with the signer if it differs from the last validated data and
     * signs the payload using the config ID. Returns null on failure.
     */
    public synchronized byte[] signPayload(byte[] payload, byte[] data) {
        // validate the key data if it differs from the last validated data
        if (!Arrays.equals(data, lastData)) {
            boolean valid = signer.validateKey(data);
            if (!valid) {
                reporter.report(1124);
                return null;
            } else {
                lastData = data;
                reporter.report(1095);
            }
        }

        // Generate a signature for the payload by passing the configId.
        String configId = config.getConfigId();
        byte[] signature = signer.sign(configId, payload);
        if (signature == null) {
            reporter.report(1093);
        }

        return signature;
    }

    /*
     * Validates the key data with the signer if it differs from the last validated data and
     * signs the payload together with a signing context of configuration and device attributes.
     * Returns null on failure.
     */
    public synchronized byte[] signPayloadWithContext(byte[] payload, byte[] data) {
        // validate the key data if it differs from the last validated data
        if (!Arrays.equals(data, lastData)) {
            boolean valid = signer.validateKey(data);
            if (!valid) {
                reporter.report(1123);
                return null;
            } else {
                lastData = data;
                reporter.report(1094);
            }
        }

        // Construct signing context to include in the signature
        String sdkVersion = config.getLibraryVersion();
        String deviceId = deviceInfo.getDeviceKey();
        String applicationId = config.getAppName();
        String packageName = config.getPackageName();
        String versionCode = config.getVersionString();
        String deviceSecret = deviceInfo.getDeviceSecret();
        String deviceFingerprint = deviceInfo.getDeviceFingerprint();
        ApproovSigner.SigningContext context = signer.new SigningContext(
            sdkVersion, deviceId, applicationId, packageName, versionCode,
            deviceSecret, deviceFingerprint);

        // Generate a signature for the payload by passing the configId.
        String configId = config.getConfigId();
        byte[] signature = signer.sign(configId, context, payload);
        if (signature == null) {
            reporter.report(1092);
        }

        return signature;
    }
}
