/*
 * Lists eight cipher mode names, from CBC through STREAM, as constants.
 */
package com.dradaria.reyun.utils.aes;

/**
 *
 * Cipher Mode
 *
 */
public enum CipherMode {
    CBC, CFB, CTR, ECB, NCFB, NOFB, OFB, STREAM
}
