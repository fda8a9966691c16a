/*
 * Builds AES cipher streams for track files and owns the per-install key.
 * createCipherStreamFactory turns the operation, mode and padding choices into a cipher
 * transformation. It returns a factory whose wrap uses BlockCipherOutputStream for no padding and
 * a plain CipherOutputStream otherwise. getKey reads the Base64 key from private preferences or
 * creates and saves one, so later runs can reverse the cipher with the same key.
 */
package app.download.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.download.crypt.cipher.CipherMode;
import app.download.crypt.cipher.CipherOperation;
import app.download.crypt.cipher.CipherPadding;
import app.download.crypt.cipher.CipherStreamFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES ciphers for the downloaded track files, with a key made once per install and kept in the
 * application's private preferences.
 */
public class ApiCache {

    /**
     * Renaming this file or PREF_KEY loses the stored key, and files written earlier can then no
     * longer be turned back.
     */
    private static final String PREFERENCES = "soundcloudTrackCache";
    private static final String PREF_KEY = "key";
    /**
     * AES block length in bytes; it is also the key length, 128 bits.
     */
    private static final int BLOCK_SIZE = 16;

    private final SharedPreferences preferences;

    public ApiCache(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public CipherStreamFactory createCipherStreamFactory(
            CipherOperation operation,
            CipherMode mode,
            CipherPadding padding,
            byte[] key
    ) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        final boolean noPadding = padding == CipherPadding.NO;
        // For example, ECB with NO gives "AES/ECB/NoPadding", and ECB with PKCS5 gives
        // "AES/ECB/PKCS5Padding".
        final Cipher cipher = Cipher.getInstance("AES/" + mode.name() + "/" + (noPadding ? "NoPadding" : "PKCS5Padding"));
        // CRYPT encrypts and every other value (DECRYPT) decrypts.
        cipher.init(operation == CipherOperation.CRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(key, "AES"));
        // Every wrap shares this one initialised Cipher, so streams from the same factory must not
        // be written at the same time.
        return new CipherStreamFactory() {
            @Override
            public CipherOutputStream wrap(OutputStream outputStream) {
                return noPadding ? new BlockCipherOutputStream(outputStream, cipher)
                        : new CipherOutputStream(outputStream, cipher);
            }
        };
    }

    /**
     * The 128-bit key of this install, made on first use.
     */
    public synchronized byte[] getKey() {
        String stored = preferences.getString(PREF_KEY, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        // A fresh install gets 16 random bytes from SecureRandom.
        byte[] key = new byte[BLOCK_SIZE];
        new SecureRandom().nextBytes(key);
        // apply persists asynchronously, but the in-memory preferences hold the value at once.
        // Together with synchronized, this makes concurrent and later callers get this same key,
        // not a second one.
        preferences.edit().putString(PREF_KEY, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        return key;
    }

    /**
     * Without padding only whole blocks go through the cipher; the last partial block (shorter
     * than 16 bytes) is written as it is when the stream is closed, so a file of any length is
     * turned back into the same bytes by the reverse operation.
     */
    private static class BlockCipherOutputStream extends CipherOutputStream {

        private final OutputStream output;
        /**
         * Holds the bytes of an unfinished block; after each write, pendingCount is between 0 and
         * 15.
         */
        private final byte[] pending = new byte[BLOCK_SIZE];
        private int pendingCount;

        BlockCipherOutputStream(OutputStream output, Cipher cipher) {
            super(output, cipher);
            this.output = output;
        }

        @Override
        public void write(int b) throws IOException {
            // A single byte goes through the same buffering as an array write.
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            while (len > 0) {
                // For example, with pendingCount 10 and len 20: 6 bytes complete a block that goes
                // to the cipher, then the remaining 14 start a new block.
                int count = Math.min(len, BLOCK_SIZE - pendingCount);
                System.arraycopy(b, off, pending, pendingCount, count);
                pendingCount += count;
                off += count;
                len -= count;
                if (pendingCount == BLOCK_SIZE) {
                    super.write(pending, 0, BLOCK_SIZE);
                    pendingCount = 0;
                }
            }
        }

        @Override
        public void close() throws IOException {
            // Flushing first pushes out the cipher output for all whole blocks, so the raw tail
            // lands after them in the file.
            super.flush();
            // The tail goes straight to the underlying stream and bypasses the cipher.
            output.write(pending, 0, pendingCount);
            pendingCount = 0;
            // super.close finishes the cipher and closes the underlying stream; with no padding
            // and only whole blocks fed, finishing adds no bytes.
            super.close();
        }
    }
}
