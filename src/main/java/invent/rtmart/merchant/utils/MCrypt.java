package invent.rtmart.merchant.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request and reply encryption: AES/CBC with a 128-bit key and IV derived from the
 * constructor's secret (SHA-256: the first half is the key, the second the IV), the ciphertext
 * carried as lower-case hex. Text that cannot be decrypted gives an empty string, which every
 * caller treats as "system problem".
 */
public class MCrypt {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt(String secretKey) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        keySpec = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        ivSpec = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    public String encrypt(String text) {
        if (text == null) {
            text = "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public String decrypt(String code) {
        if (code == null || code.isEmpty() || code.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] data = new byte[code.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
