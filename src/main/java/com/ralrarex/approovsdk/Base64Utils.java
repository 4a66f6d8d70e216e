package com.ralrarex.approovsdk;

import android.util.Base64;

/**
 * Base64 helpers for the SDK.
 */
class Base64Utils {

    /**
     * Decodes standard Base64 text, giving null when the text is null or not valid Base64.
     */
    static byte[] decodeBytes(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // Bad characters or padding throw IllegalArgumentException, which becomes null, so
            // callers only have to check for null.
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
