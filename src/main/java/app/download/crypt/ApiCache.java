package app.download.crypt;

import app.download.crypt.cipher.CipherMode;
import app.download.crypt.cipher.CipherOperation;
import app.download.crypt.cipher.CipherPadding;
import app.download.crypt.cipher.CipherStreamFactory;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public abstract class ApiCache {

    public abstract CipherStreamFactory createCipherStreamFactory(
            CipherOperation operation,
            CipherMode mode,
            CipherPadding padding,
            byte[] key
    ) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException;

    public abstract byte[] getKey();
}
