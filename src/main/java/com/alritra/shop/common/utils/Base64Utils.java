/*
 * Encrypts text with an RSA public key given as Base64 and returns Base64 ciphertext. Each call
 * builds its own key and Cipher, so no state is shared between calls.
 */
package com.alritra.shop.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密，密钥和密文均为 Base64 文本
 */
public class Base64Utils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * 用服务器下发的公钥（X.509 编码再 Base64）加密 data（UTF-8），返回 Base64（不换行）密文
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        // DEFAULT decoding tolerates line breaks in the key text. A malformed key makes
        // generatePublic throw InvalidKeySpecException, which goes to the caller.
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 padding limits the plaintext to the key size in bytes minus 11, for example 245
        // UTF-8 bytes with a 2048-bit key; longer data makes doFinal throw. The padding is random,
        // so the same input gives different ciphertext on each call.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
