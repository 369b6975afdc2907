/*
 * Verifies a Play purchase signature using the standard Java crypto API.
 */
package com.nordanix.plugins.ainapppurchase.googlev3;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks a purchase's signature with the game's public key from the Play Console.
 */
class Security {
    private static final Logger sLog = LoggerFactory.getLogger(Security.class);

    /**
     * True only when signature (Base64) is a SHA1withRSA signature of signedData made with the key
     * whose public half is base64X509PublicKey. False for any empty or unreadable input.
     */
    static boolean verifyPurchase(String base64X509PublicKey, String signedData, String signature) {
        // Checked first, so that an empty key, data or signature is logged as missing rather than
        // as a crypto error.
        if (TextUtils.isEmpty(base64X509PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            sLog.warn("Purchase verification failed: missing data");
            return false;
        }
        try {
            // The key is Base64-encoded X.509 SubjectPublicKeyInfo. Bad Base64 or a key of the
            // wrong form throws and lands in the catch.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64X509PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Verifies the exact UTF-8 bytes of signedData, so the text must not be reformatted or
            // re-encoded before this call.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            sLog.warn("Purchase verification failed", e);
            return false;
        }
    }
}
