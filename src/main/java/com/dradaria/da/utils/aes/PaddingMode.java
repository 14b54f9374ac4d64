/*
 * Padding choices; only PKCS5Padding reaches the JCE, all others become NoPadding.
 */
package com.dradaria.da.utils.aes;

public enum  PaddingMode {

    NoPadding,
    SpacePadding,

    PKCS5Padding,
    ISO10126Padding

}
