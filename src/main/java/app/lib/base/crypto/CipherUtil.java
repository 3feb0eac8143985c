package app.lib.base.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES without padding: callers hand in whole 16-byte blocks. With an IV the mode is CBC, without
 * one ECB.
 */
public class CipherUtil
{
    /**
     * A 16-byte AES key from any key material: the first 16 bytes of its SHA-256.
     */
    public static byte[] prepareKey(byte[] material)
    {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(material), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv)
    {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv)
    {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv)
    {
        try {
            Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/NoPadding" : "AES/CBC/NoPadding");
            if (iv == null)
                cipher.init(mode, new SecretKeySpec(key, "AES"));
            else
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
