package com.dradaria.da.utils.aes;

public enum CipherMode {
    /**
     * Cipher block chaining (CBC)
     */
    CBC,
    /**
     * Cipher feedback (CFB)
     */
    CFB,
    /**
     * Counter (CTR)
     */
    CTR,
    /**
     * Electronic codebook (ECB)
     */
    ECB,
    /**
     * n-bit cipher feedback (NCFB)
     */
    NCFB,
    /**
     * n-bit output feedback (NOFB)
     */
    NOFB,
    /**
     * Output feedback (OFB)
     */
    OFB,
    /**
     * Stream mode
     */
    STREAM

}
