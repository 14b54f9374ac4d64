package com.dradaria.da.utils.aes;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractCipher {

    /**
     * The block size of this cipher, in bits, must be a multiple of 64.
     */
    protected final int             blockSize;
    /**
     * The padding mode applied to messages
     */
    protected final PaddingMode     paddingMode;

    /**
     * Constructs a Cipher object with a blockSize and mode.
     *
     * @param blockSize the block size, in bits. Must be a multiple of 64.
     * @param paddingMode the padding mode
     */
    public AbstractCipher(int blockSize, PaddingMode paddingMode) {
        if ((blockSize % 64) != 0) {
            throw new CryptoException("The block size must be a multiple of 64.");
        }
        this.blockSize = blockSize;
        this.paddingMode = paddingMode;

    }

    /**
     * Retrieve a Cipher object to use for encryption and decryption.
     *
     * @param cryptoMode the cryptography mode to use
     * @param cipherMode the cipher mode to use
     * @return a Cipher object for the given transformation
     */
    private Cipher getCipher(CryptoMode cryptoMode, CipherMode cipherMode) {
        PaddingMode pMode = ( paddingMode == PaddingMode.PKCS5Padding ) ? paddingMode : PaddingMode.NoPadding;
        String padding = pMode.name();
        String transformation = cryptoMode.name() + '/' + cipherMode.name() + '/' + padding;

        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException nsaex) {
            throw new CryptoException(nsaex);
        } catch (NoSuchPaddingException nspex) {
            throw new CryptoException(nspex);
        }
    }

    /**
     * Encrypts a message.
     *
     * @param cryptoMode
     *            encryption algorithm
     * @param key
     *            = Encryption Key
     * @param iv
     *            = Initialization Vector
     * @param message
     *            = Message to encrypt
     * @return Encrypted message
     */
    protected byte[] encrypt(final CryptoMode cryptoMode, final byte[] key, final byte[] iv, final byte[] message) {
        try {
            final SecretKeySpec sk = new SecretKeySpec(key, cryptoMode.name());
            final IvParameterSpec ivParams = new IvParameterSpec(iv);
            final Cipher c = getCipher(cryptoMode, CipherMode.CBC);
            c.init(Cipher.ENCRYPT_MODE, sk, ivParams);
            byte[] result;

            if (paddingMode == PaddingMode.SpacePadding) {
                byte[] spacePaddedMsg = CipherPadding.spacePad(blockSize, message);
                result = c.doFinal(spacePaddedMsg);
            } else {
                result = c.doFinal(message);
            }
            return result;
        } catch (InvalidKeyException ikeyex) {
            throw new CryptoException(ikeyex);
        } catch (InvalidAlgorithmParameterException iapex) {
            throw new CryptoException(iapex);
        } catch (IllegalBlockSizeException ibsex) {
            throw new CryptoException(ibsex);
        } catch (BadPaddingException bpex) {
            throw new CryptoException(bpex);
        }
    }

    /**
     * Decrypts a message.
     *
     * @param cryptoMode
     *            encryption algorithm
     * @param key
     *            = byte[] Encryption Key
     * @param iv
     *            = byte[] Initialization Vector
     * @param encrypted
     *            = Message to decrypt
     * @return Decrypted message
     */
    protected byte[] decrypt (final CryptoMode cryptoMode, final byte[] key, final byte[] iv, final byte[] encrypted) {
        try {
            final SecretKeySpec sk = new SecretKeySpec(key, cryptoMode.name());
            final IvParameterSpec ivParams = new IvParameterSpec(iv);
            final Cipher c = getCipher(cryptoMode, CipherMode.CBC);

            c.init(Cipher.DECRYPT_MODE, sk, ivParams);
            byte[] result = c.doFinal(encrypted);

            return result;
        } catch (InvalidKeyException ikeyex) {
            throw new CryptoException(ikeyex);
        } catch (InvalidAlgorithmParameterException iapex) {
            throw new CryptoException(iapex);
        } catch (IllegalBlockSizeException ibsex) {
            throw new CryptoException(ibsex);
        } catch (BadPaddingException bpex) {
            throw new CryptoException(bpex);
        }
    }

    /**
     * Encrypts a message.
     *
     * @param key
     *            = Encryption Key
     * @param iv
     *            = Initialization Vector
     * @param message
     *            = Message to encrypt
     * @return Encrypted message in Hex format
     */
    public String encrypt(final String key, final String iv, final String message) {
        byte[] stringBytes = message.getBytes();
        byte[] raw = encrypt(key.getBytes(), iv.getBytes(), stringBytes);
        String hex = HexUtil.bytesToHex(raw);

        return hex;
    }

    /**
     * Decrypts a message.
     * @param key = Encryption Key
     * @param iv = Initialization Vector
     * @param encryptedText = Message to decrypt, in Hex format
     * @return Decrypted message
     */
    public String decrypt(final String key, final String iv, final String encryptedText) {
        byte[] texBytes = HexUtil.hexToBytes(encryptedText);
        byte[] patBytes = decrypt(key.getBytes(), iv.getBytes(), texBytes);
        String patient = new String(patBytes);

        return patient;
    }

    public abstract byte[] encrypt(final byte[] key, final byte[] iv, final byte[] message);

    public abstract byte[] decrypt (final byte[] key, final byte[] iv, final byte[] message);

}
