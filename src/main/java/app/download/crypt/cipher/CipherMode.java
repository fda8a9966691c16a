/*
 * Block cipher modes accepted by ApiCache; the constant's name goes into the transformation
 * string.
 */
package app.download.crypt.cipher;

public enum CipherMode {
    ECB
}
