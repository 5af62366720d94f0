/*
 * Turns a passphrase into an AES key and decrypts payloads that carry their own IV. The
 * constructor derives the key once with PBKDF2. decrypt Base64-decodes its input and hands the
 * bytes to decryptBytes, which splits off the IV and runs CBC decryption. Failures in either
 * method are logged and yield null rather than throwing.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    /**
     * Stays null if key derivation fails in the constructor; every later decrypt then fails at
     * cipher init and returns null.
     */
    public SecretKeySpec key;

    static {
        "0123456789ABCDEF".toCharArray();
    }

    public AesDecryptor(String key) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2 with a fixed salt, 1000 iterations and a 256-bit output, so the same
            // passphrase always yields the same 32-byte AES-256 key.
            KeySpec spec = new PBEKeySpec(key.toCharArray(), Base64.decode("ISZhbiCqZWImZWFlfw==", Base64.NO_WRAP), 1000, 256);
            SecretKey tmp = factory.generateSecret(spec);
            byte[] AES = tmp.getEncoded();
            this.key = new SecretKeySpec(AES, "AES");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String decrypt(String base64String) {
        try {
            byte[] strToDecrypt = Base64.decode(base64String, Base64.NO_WRAP);

            // Bytes become text using the platform default charset. If decryptBytes returns null,
            // the String constructor throws and the catch below returns null.
            return new String(decryptBytes(strToDecrypt));
        } catch (Exception e) {
            Log.d("InstallTracker", MessageBuilder.createBuilder("Error while decrypting: ").append(e.toString()).toString());
        }
        return null;
    }

    // Input layout: little-endian int IV length, IV bytes, then the AES/CBC ciphertext.
    public byte[] decryptBytes(byte[] data) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int sizeIv = buffer.getInt();
            // Rejects a negative or oversized length before allocating, so a corrupted header ends
            // in a logged error instead of a huge array.
            if (sizeIv < 0 || sizeIv > buffer.remaining()) {
                throw new IllegalArgumentException("Invalid IV length: " + sizeIv);
            }
            byte[] iv = new byte[sizeIv];
            buffer.get(iv);

            // Everything after the 4-byte length and the IV is ciphertext, e.g. 100 input bytes
            // with a 16-byte IV leave 80 bytes.
            byte[] encrypted = new byte[data.length - sizeIv - 4];
            buffer.get(encrypted);

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            Log.d("InstallTracker", MessageBuilder.createBuilder("Error while decrypting: ").append(e.toString()).toString());
        }
        return null;
    }
}
