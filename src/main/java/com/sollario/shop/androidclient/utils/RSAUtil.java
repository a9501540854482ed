package com.sollario.shop.androidclient.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The request token: RSA/ECB/PKCS1Padding over the UTF-8 text with the server's public key
 * (2048 bit, so at most 245 bytes of text), as one line of standard Base64. The server holds the
 * matching private key.
 */
public final class RSAUtil {
    private static final String TAG = "RSAUtil";

    /**
     * X.509 (SubjectPublicKeyInfo) DER, Base64.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwHMuMzbjXEFurC1VFSOwweNxcejQ2u0K7XNu3Gvm3s205MtE93dFauh8fNQn0fiqIyQuiuGm3NPM9XRWkQK+gwQozpNxaS8LVr6V/iF2RNEOkzq0/uep7qWSSzDA7BiW763zxnK+gUIrjfrauhw3GNsSdhOVHmYKQwFdAfFNbrvjMFM8LPEmT7ATxrq2s29nxt3UaTDykmbIBcDBbx+X/WEdo3QOTmH7ly8g61VK5NziOGjqAxVBKeiIxO07qSxBGCpK/n9UIPf3IjcIvSwU4d1ZzKLfFxgrOBO9lINZiIOIXnv7XA9xGcENBtpPcH3KunXC0eiTcuHMAR340wG7owIDAQAB";

    private RSAUtil() {
    }

    /**
     * The encrypted token; "" if encryption fails.
     */
    public static String createRSAToken(String text) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "createRSAToken:" + e.toString());
            return "";
        }
    }
}
