/*
 * Enumerates four padding scheme names, including NoPadding and PKCS5Padding, as constants.
 */
package com.dradaria.reyun.utils.aes;

/**
 *
 * Padding Mode
 *
 */
public enum PaddingMode {
    NoPadding, SpacePadding, PKCS5Padding, ISO10126Padding
}
