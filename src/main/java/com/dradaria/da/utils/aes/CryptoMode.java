/*
 * Algorithm names whose name() feeds the key spec and transformation string.
 */
package com.dradaria.da.utils.aes;

public enum CryptoMode {

    AES, DES, DESede, RC2, ARCFOUR, Blowfish, RSA
}
