/*
 * Encrypts a UTF-8 string with an RSA public key supplied as Base64 of an X.509
 * SubjectPublicKeyInfo and returns the ciphertext as Base64. Any failure is logged and yields
 * null.
 */
package com.valrelia.android.utils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static String encryptByPublicKey(String content, String publicKey) {
        try {
            PublicKey rsaPublicKey = buildPublicKey("RSA", publicKey);
            // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, for
            // example 117 bytes for a 1024-bit key; longer content throws and yields null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            byte[] encodeByte = cipher.doFinal(content.getBytes("UTF-8"));
            return new String(Base64Codec.encode(encodeByte));
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }

    private static PublicKey buildPublicKey(String algorithm, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodeByte = Base64Codec.decode(publicKey);
        // X509EncodedKeySpec expects DER-encoded SubjectPublicKeyInfo bytes, which is the form
        // publicKey must decode to.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeByte);
        KeyFactory factory = KeyFactory.getInstance(algorithm);
        return factory.generatePublic(keySpec);
    }

}
