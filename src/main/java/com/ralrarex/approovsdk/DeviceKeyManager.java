package com.ralrarex.approovsdk;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;

/*
 * DeviceKeyManager manages the device key held in the Android key store. The
 * key alias is derived from the account ID. It can generate an EC key pair
 * using the device ID as the attestation challenge, provide the public key and
 * the certificate chain, sign messages with the private key and delete the key.
 *
 * Each call records an error code and message that can be read afterwards.
 */

class DeviceKeyManager {

    /**
     * Loaded lazily by loadKeyStore and then reused for every later call, so the key store is
     * opened at most once per instance.
     */
    private KeyStore keyStore;
    private String accountId;
    private int errorCode = 0;
    private String errorMessage = null;

    public DeviceKeyManager() {
    }

    // convert account name to keystore alias
    private String keyAlias() {
        // check that we have an account name, as we need this as an alias
        if (accountId == null) {
            errorCode = -12;
            errorMessage = "account ID not set";
            return null;
        }

        // create an alias from the account name
        return "approov-device-key-" + accountId;
    }

    /**
     * Every public operation starts here, so the error code and message always describe only the
     * most recent call. Returns true when the store is already loaded.
     */
    private boolean loadKeyStore() {
        // clear errors
        errorCode = 0;
        errorMessage = null;

        // load the key store if not already present
        if (keyStore == null) {
            // keyStore is set only once the store has loaded, so a failed load is tried again on
            // the next call.
            try {
                // get the Android key store
                KeyStore store = KeyStore.getInstance("AndroidKeyStore");

                // load the key store
                store.load(null);
                keyStore = store;
                return true;
            } catch (KeyStoreException e) {
                errorCode = -72;
                errorMessage = e.getMessage();
                return false;
            } catch (NoSuchAlgorithmException e) {
                errorCode = -75;
                errorMessage = e.getMessage();
                return false;
            } catch (CertificateException e) {
                errorCode = -74;
                errorMessage = e.getMessage();
                return false;
            } catch (IOException e) {
                errorCode = -73;
                errorMessage = e.getMessage();
                return false;
            }
        }

        // return success
        return true;
    }

    /**
     * Failures are reported only through the error code and message; deleting an alias with no
     * entry is not treated as an error here.
     */
    public void deleteKey() {
        // if we can load the key store, delete the key
        if (loadKeyStore()) {
            String alias = keyAlias();
            if (alias != null) {
                try {
                    keyStore.deleteEntry(alias);
                } catch (KeyStoreException e) {
                    errorCode = -72;
                    errorMessage = e.getMessage();
                }
            }
        }
    }

    /**
     * Returns a base64 signature with no line breaks, or null with the error code set. The message
     * is signed as its UTF-8 bytes, so callers must verify against the same encoding.
     */
    public String signMessage(String message) {
        // load the key store
        if (!loadKeyStore()) {
            return null;
        }

        // convert account name to key alias
        String alias = keyAlias();
        if (alias == null) {
            return null;
        }

        // sign the message using the key indicated by the alias
        try {
            // get the keystore entry
            KeyStore.PrivateKeyEntry priKeyEntry =
                (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);
            // An alias with no entry reuses code -12, the same code as a missing account ID; only
            // the message tells the two apart.
            if (priKeyEntry == null) {
                errorCode = -12;
                errorMessage = "device key not found";
                return null;
            }

            // get the private key from the entry
            PrivateKey priKey = priKeyEntry.getPrivateKey();

            // sign the message using SHA256 with ECDSA
            Signature sig = Signature.getInstance("SHA256withECDSA");

            sig.initSign(priKey);

            // A null message throws NullPointerException here, which none of the catch clauses
            // handle.
            sig.update(message.getBytes(StandardCharsets.UTF_8));

            // return the base64-encoded signature
            return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
        } catch (KeyStoreException e) {
            errorCode = -72;
            errorMessage = e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            errorCode = -75;
            errorMessage = e.getMessage();
        } catch (UnrecoverableEntryException e) {
            errorCode = -79;
            errorMessage = e.getMessage();
        } catch (InvalidKeyException e) {
            errorCode = -80;
            errorMessage = e.getMessage();
        } catch (SignatureException e) {
            errorCode = -81;
            errorMessage = e.getMessage();
        }

        // return null on any error
        return null;
    }

    public String getErrorMessage() { return errorMessage; }

    public int getErrorCode() { return errorCode; }

    /**
     * Returns the public key from the stored certificate in its X.509 encoded form as base64 with
     * no line breaks, or null with the error code set.
     */
    public String getPublicKey() {
        // load the key store
        if (!loadKeyStore()) {
            return null;
        }

        // convert account name to key alias
        String alias = keyAlias();
        if (alias == null) {
            return null;
        }

        // get the certificate from the key store
        try {
            Certificate cert = keyStore.getCertificate(alias);
            if (cert == null) {
                errorCode = -76;
                errorMessage = "cannot get certificate";
                return null;
            }

            // get the public key in base64
            return Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.NO_WRAP);
        } catch (KeyStoreException e) {
            errorCode = -72;
            errorMessage = e.getMessage();
            return null;
        }
    }

    /**
     * Returns false both when no key exists and on error; callers tell these apart by checking the
     * error code.
     */
    public boolean hasKey() {
        // load the key store
        if (!loadKeyStore()) {
            return false;
        }

        // check the key store for the account name
        String alias = keyAlias();
        if (alias == null) {
            return false;
        }

        // search the key store by this alias
        try {
            return keyStore.containsAlias(alias);
        } catch (KeyStoreException e) {
            errorCode = -72;
            errorMessage = e.getMessage();
            return false;
        }
    }

    /**
     * Creates a P-256 signing key under the alias, replacing any key already stored there. The
     * device ID must be base64 that decodes to exactly 16 bytes, since it becomes the attestation
     * challenge.
     */
    public boolean generateKey(final String deviceId) {
        // load the key store
        if (!loadKeyStore()) {
            return false;
        }

        // convert account name to alias
        String alias = keyAlias();
        if (alias == null) {
            return false;
        }

        // set the spec builder for private and public keys
        KeyGenParameterSpec.Builder specBuilder = new KeyGenParameterSpec.Builder(
            alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
            .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256);

        // set the attestation challenge (i.e. the deviceID), which must be 16 bytes
        byte[] deviceIDBytes = Base64Utils.decodeBytes(deviceId);
        // A null decode and a wrong length are both reported as code -7, and no key is generated
        // in either case.
        if (deviceIDBytes != null && deviceIDBytes.length == 16) {
            specBuilder.setAttestationChallenge(deviceIDBytes);
        } else {
            errorCode = -7;
            errorMessage = "invalid device ID";
            return false;
        }

        // build the spec to be used for key generation
        KeyGenParameterSpec spec = specBuilder.build();

        // generate a new public or private key pair
        try {
            // generate a new private key
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore");

            generator.initialize(spec);

            // generates the private key and fills the keystore
            generator.generateKeyPair();
            return true;
        } catch (NoSuchAlgorithmException e) {
            errorCode = -75;
            errorMessage = e.getMessage();
            return false;
        } catch (NoSuchProviderException e) {
            errorCode = -77;
            errorMessage = e.getMessage();
            return false;
        } catch (InvalidAlgorithmParameterException e) {
            errorCode = -78;
            errorMessage = e.getMessage();
            return false;
        } catch (RuntimeException e) {
            errorCode = -82;
            errorMessage = e.getMessage();
            return false;
        }
    }

    /**
     * Returns null both on error and when the alias has no entry; in the second case the error
     * code stays 0.
     */
    public Certificate[] getCertificateChain() {
        // load the key store
        if (!loadKeyStore()) {
            return null;
        }

        // convert account name to alias
        String alias = keyAlias();
        if (alias == null) {
            return null;
        }

        // set our return certificate chain
        Certificate[] certs = null;

        // return the certificate chain indicated by the alias
        try {
            certs = keyStore.getCertificateChain(alias);
        } catch(KeyStoreException e) {
            errorCode = -72;
            errorMessage = e.getMessage();
        }

        // return null on error
        return certs;
    }

    /**
     * This must be called before any key operation, since the alias is built from the account ID;
     * otherwise each call fails with code -12.
     */
    public void setAccountId(String accountId) { this.accountId = accountId; }

}
