/*
 * Wraps an output stream so that bytes written to it pass through an already prepared cipher.
 */
package app.download.crypt.cipher;

import java.io.OutputStream;

import javax.crypto.CipherOutputStream;

public abstract class CipherStreamFactory {

    public abstract CipherOutputStream wrap(OutputStream outputStream);
}
