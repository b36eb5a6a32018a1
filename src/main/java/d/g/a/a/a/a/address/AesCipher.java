/*
 * Decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key and IV set beforehand.
 * Call setKeyAndIv before the first decrypt, because the cipher is created and initialised lazily
 * on that call and keeps those parameters afterwards.
 */
package d.g.a.a.a.a.address;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public Cipher cipher;
    public IvParameterSpec iv;
    public SecretKeySpec key;

    public byte[] decrypt(byte[] src)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        initCipher();
        // doFinal returns the cipher to its initialised state, so the same instance can decrypt
        // further inputs with the same key and IV.
        return cipher.doFinal(src);
    }

    public void setKeyAndIv(byte[] key, byte[] iv) {
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }

    public final void initCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The cipher is built only once, so a later setKeyAndIv call does not reach an existing
        // cipher; a new key or IV needs a new AesCipher.
        if (cipher == null) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
        }
    }
}
