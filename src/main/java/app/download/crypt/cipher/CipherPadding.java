/*
 * Padding choice: NO selects the block-buffering stream, PKCS5 the standard padded cipher stream.
 */
package app.download.crypt.cipher;

public enum CipherPadding {
    NO, PKCS5
}
