/*
 * Binds the shared CBC encrypt and decrypt logic to AES with a 128-bit block; the string methods
 * inherit the hex conversion from the parent.
 */
package com.dradaria.da.utils.aes;

public class AesCipher extends AbstractCipher {

    public AesCipher(PaddingMode paddingMode) {
        super(128, paddingMode);
    }

    @Override
    public byte[] encrypt(byte[] key, byte[] iv, byte[] message) {
        return encrypt(CryptoMode.AES,key, iv, message);
    }

    @Override
    public byte[] decrypt(byte[] key, byte[] iv, byte[] encrypted) {
        return decrypt(CryptoMode.AES,key, iv, encrypted);
    }
}
