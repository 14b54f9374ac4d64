/*
 * Enumerates seven cipher algorithm names, from AES through RSA, as constants.
 */
package com.dradaria.reyun.utils.aes;

public enum CryptoMode {
    AES, DES, DESede, RC2, ARCFOUR, Blowfish, RSA
}
