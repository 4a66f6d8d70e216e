package com.ralrarex.approovsdk;

import android.security.keystore.KeyProperties;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JwtVerifier verifies the signature on a JSON Web Token
 */
class JwtVerifier {

    private ErrorReporter reporter;

    // components of the token, all remain in base64 encoded form
    private String header;
    private String payloadEncoded;
    private String signatureEncoded;

    // the decoded payload and signature
    private byte[] payloadBytes;
    private byte[] signatureBytes;

    /**
     * Throws IllegalArgumentException unless the token splits on dots into exactly three parts
     * with a payload and signature that both decode. The header is kept in its encoded form
     * because verify signs the text as it stands.
     */
    public JwtVerifier(ErrorReporter reporter, String token) {
        this.reporter = reporter;

        String[] components = token.split("\\."); // literal "."
        if (components.length != 3) {
            throw new IllegalArgumentException("JWT not in three parts");
        }
        this.header = components[0];
        this.payloadEncoded = components[1];
        this.signatureEncoded = components[2];

        this.payloadBytes = Base64Utils.decodeBase64(payloadEncoded);
        if (this.payloadBytes == null) {
            throw new IllegalArgumentException("JWT payload format error");
        }

        this.signatureBytes = Base64Utils.decodeBase64(signatureEncoded);
        if (this.signatureBytes == null) {
            throw new IllegalArgumentException("JWT signature format error");
        }

    }

    /**
     * Returns how many leading bytes of the range to drop so that the DER integer stays minimal
     * and positive. It can return -1 when the first byte is 0x80 or above, which means a 0x00 byte
     * must be added.
     */
    private int countLeadingZeros(byte[] data, int begin, int end) {
        int count = 0;
        while ((begin + count < end) && (data[begin + count] == 0)) {
            count++;
        }
        // Adjust if the first bit is 1, so that one zero byte is kept
        // and the integer is not read as negative.
        if ((data[begin + count] & 0xff) > 127) {
            count--;
        }
        return count;
    }

    /**
     * The payload bytes are decoded with the platform default charset. Returns null after
     * reporting 1096 if the text is not a JSON object.
     */
    public JSONObject getPayloadJson() {
        JSONObject payloadJson = null;
        try {
            String payload = new String(payloadBytes);
            payloadJson = new JSONObject(payload);
        } catch (JSONException e) {
            reporter.report(1096, e.toString());
            payloadJson = null;
        }
        return payloadJson;
    }

    /**
     * The public key must be an X.509 encoded EC key. Each failure is reported with its own code
     * and returns false, so callers get no exception.
     */
    public boolean verify(byte[] publicKeyEncoded) {
        // construct an ECPublicKey object from the X509 EC public key
        ECPublicKey publicKey = null;
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyEncoded);
            KeyFactory keyFactory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC);
            publicKey = (ECPublicKey) keyFactory.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            reporter.report(1097, e.toString());
            return false;
        } catch (NoSuchAlgorithmException e) {
            reporter.report(1098, e.toString());
            return false;
        }

        // construct byte[] version of the token header and payload for signature check
        String headerAndPayload = header + "." + payloadEncoded;
        byte[] headerAndPayloadBytes = headerAndPayload.getBytes(Charset.forName("UTF-8"));

        // construct a DER-encoded signature used by the SHA256withECDSA signature algorithm
        // if no valid signature is found for SHA256withECDSA then this will return null
        byte[] derEncoded = toDerSignature(Base64Utils.decodeBase64(signatureEncoded));
        if(derEncoded == null) {
            reporter.report(1118);
            return false;
        }

        // verify the signature and report status
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(publicKey);
            signature.update(headerAndPayloadBytes);
            return signature.verify(derEncoded);
        } catch (InvalidKeyException e) {
            reporter.report(1115, e.toString());
            return false;
        } catch (NoSuchAlgorithmException e) {
            reporter.report(1098, e.toString());
            return false;
        } catch (SignatureException e) {
            reporter.report(1116, e.toString());
            return false;
        }
    }

    /*
     * Converts the given JWT signature to the DER (Distinguished Encoding Rules) format.
     */
    private byte[] toDerSignature(byte[] jwtSignatureBytes) {
        // conditions specified by the SHA256withECDSA algorithm
        if(jwtSignatureBytes.length != 64) {
            return null;
        }

        // skip leading zeros of r, keeping one if the next byte is bigger than 7Fh
        int rOff = 0;
        int rLen = 32;
        int rLeadingZeros = countLeadingZeros(jwtSignatureBytes, rOff, rOff + rLen);
        rOff += rLeadingZeros;

        // skip leading zeros of s, keeping one if the next byte is bigger than 7Fh
        int sOff = 32;
        int sLen = 32;
        int sLeadingZeros = countLeadingZeros(jwtSignatureBytes, sOff, sOff + sLen);
        sOff += sLeadingZeros;

        // the DER structure is a sequence (type 0x30) composed of the
        // integer pair (type 0x02) r and s; a sequence length above 127
        // is prefixed by 0x81 and lengths above 255 are rejected
        rLen = 32 - rLeadingZeros;
        sLen = 32 - sLeadingZeros;
        int derLen = (2 + rLen) + (2 + sLen);
        if(derLen > 255) {
            return null;
        }

        // create the output byte[] with room for the sequence tag and
        // length, plus the extra 0x81 byte when the length is above 127
        byte[] derBytes;
        int oIdx = 0;
        if(derLen > 127) {
            derBytes = new byte[1 + 1 + 1 + derLen];
            derBytes[oIdx++] = 0x30;
            derBytes[oIdx++] = (byte)0x81;
        } else {
            derBytes = new byte[1 + 1 + derLen];
            derBytes[oIdx++] = 0x30;
        }
        derBytes[oIdx++] = (byte)(derLen & 0xff);

        // add the 0x02 tag for the r component
        derBytes[oIdx++] = 0x02;
        derBytes[oIdx++] = (byte)rLen;
        // A negative count means the high bit is set. rLen is then 33, and the padding byte plus
        // all 32 bytes fill that length.
        if(rLeadingZeros < 0) {
            derBytes[oIdx++] = 0x0;
            System.arraycopy(jwtSignatureBytes, 0, derBytes, oIdx, 32);
            oIdx += 32;
        } else {
            rLen = Math.min(32, rLen);
            System.arraycopy(jwtSignatureBytes, rOff, derBytes, oIdx, rLen);
            oIdx += rLen;
        }

        // add the 0x02 tag for the s component
        derBytes[oIdx++] = 0x02;
        derBytes[oIdx++] = (byte)sLen;
        if(sLeadingZeros < 0) {
            derBytes[oIdx++] = 0x0;
            System.arraycopy(jwtSignatureBytes, 32, derBytes, oIdx, 32);
        } else {
            System.arraycopy(jwtSignatureBytes, sOff, derBytes, oIdx, Math.min(32, sLen));
        }

        // return the DER-encoded signature
        return derBytes;
    }
}
