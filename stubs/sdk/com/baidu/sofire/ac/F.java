// Stand-in for the security SDK (com.baidu.sofire): holds only the members the app calls.
package com.baidu.sofire.ac;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's crypto entry: ae/ad encrypt and decrypt with AES, re/rd with RC4. Each returns null
 * when the transform fails.
 */
public class F {
    private static final F INSTANCE = new F();

    public static F getInstance() {
        return INSTANCE;
    }

    public byte[] ae(byte[] data, byte[] key) {
        return crypt("AES", "AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] ad(byte[] data, byte[] key) {
        return crypt("AES", "AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, data, key);
    }

    public byte[] re(byte[] data, byte[] key) {
        return crypt("ARCFOUR", "ARCFOUR", Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] rd(byte[] data, byte[] key) {
        return crypt("ARCFOUR", "ARCFOUR", Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(String algorithm, String transformation, int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
