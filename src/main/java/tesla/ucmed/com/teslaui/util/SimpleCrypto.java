/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode and carries the ciphertext as Base64 text.
 * There are two schemes. In one, the caller passes an IV string that createIV shapes into 16
 * bytes; in the other, the cipher picks a random IV and stores it as the first 16 bytes of the
 * payload. The one-argument decrypt ties the fixed-IV scheme to the app's seed and IV string
 * resources, and config_dectypt applies it only when the issecret boolean resource is true.
 */
package tesla.ucmed.com.teslaui.util;

import android.util.Base64;

import com.taobao.weex.WXEnvironment;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tesla.ucmed.com.teslaui.R;

public class SimpleCrypto {
    private final static String HEX = "0123456789ABCDEF";
    // Pads with '0' or truncates the given text to exactly 16 bytes
    private static IvParameterSpec createIV(String password) {
        // A null IV text is treated as empty and so becomes sixteen '0' characters, while "abc"
        // becomes "abc" followed by thirteen '0' characters.
        if (password == null) {
            password = "";
        }
        StringBuffer initializationVector = new StringBuffer(16);
        initializationVector.append(password);
        while (initializationVector.length() < 16) {
            initializationVector.append("0");
        }
        if (initializationVector.length() > 16) {
            initializationVector.setLength(16);
        }
        byte[] data = null;
        try {
            data = initializationVector.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(data);
    }
    public static String encrypt(String key, String  value, String initVector) throws Exception {
        // The UTF-8 bytes of key are used as the raw AES key, so key must encode to 16, 24 or 32
        // bytes or cipher init throws.
        byte[] keys = key.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, createIV(initVector));
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        return  Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
    public static String encrypt(String key,String  value) throws Exception {
        byte[] keys = key.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // No IV is passed here, so the cipher generates a random one on each call and the same
        // input encrypts differently every time.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        // The random IV the cipher chose goes in front of the ciphertext; decrypt reads it there.
        byte[] ivAndEncrypted = Arrays.copyOf(cipher.getIV(), 16 + encrypted.length);
        System.arraycopy(encrypted, 0, ivAndEncrypted, 16, encrypted.length);
        return  Base64.encodeToString(ivAndEncrypted, Base64.DEFAULT);
    }
    public static String decrypt(String key,String encrypted) throws Exception {
        byte[] keys = key.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        byte[] ivAndEncrypted = Base64.decode(encrypted,Base64.DEFAULT);
        // Expects the layout that two-argument encrypt writes: decoded bytes 0 to 15 are the IV
        // and everything after them is ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(ivAndEncrypted, 0, 16));
        byte[] original = cipher.doFinal(ivAndEncrypted, 16, ivAndEncrypted.length - 16);
        return new String(original, "UTF-8");
    }
    public static String decrypt(String key,String encrypted,String initVector) throws Exception {
        byte[] keys = key.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // This needs the same IV text that was used to encrypt the value, because createIV always
        // derives the same IV from the same text.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, createIV(initVector));
        byte[] original = cipher.doFinal(Base64.decode(encrypted,Base64.DEFAULT));
        return new String(original, "UTF-8");
    }

    public static String decrypt(String encrypted) {
        String seed = WXEnvironment.getApplication().getString(R.string.seed);
        String IV = WXEnvironment.getApplication().getString(R.string.IV);
        String strAes = "";
        try {
            strAes = decrypt(seed, encrypted, IV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAes;
    }


    public static String config_dectypt(String encrypted) {
        // When issecret is false the text is returned as it is; when it is true, a value that
        // fails to decrypt comes back as an empty string.
        if (WXEnvironment.getApplication().getBaseContext().getResources().getBoolean(R.bool.issecret)) {
            return decrypt(encrypted);
        } else {
            return encrypted;
        }

    }
}
