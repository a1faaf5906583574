/*
 * Performs a single static check: it decodes the key, builds an RSA public key from it, and
 * verifies the store's signature over the UTF-8 bytes of the exact purchase JSON. Every failure is
 * logged and returns false rather than throwing, so callers only need to test the boolean.
 */
package com.zenrafen.live.fuzz.utils.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's signature of a purchase against the app's licence key (a base64 X.509 RSA public
 * key). A missing or malformed key, or a bad signature, refuses the purchase.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Null or empty input in any of the three strings fails before any decoding is tried.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed base64, which the catch
            // below turns into false.
            byte[] key = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The bytes must be those of the JSON as it was received; re-serialising it could
            // change them and make the check fail.
            verifier.update(signedData.getBytes("UTF-8"));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (IllegalArgumentException | GeneralSecurityException | UnsupportedEncodingException e) {
            Log.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
