/*
 * Direction of a cipher stream: CRYPT encrypts and DECRYPT decrypts the track bytes.
 */
package app.download.crypt.cipher;

public enum CipherOperation {
    CRYPT, DECRYPT
}
