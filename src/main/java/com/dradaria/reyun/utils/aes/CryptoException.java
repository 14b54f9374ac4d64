package com.dradaria.reyun.utils.aes;

/**
 * Cryptographic exception.  Used by methods that encrypt, decrypt and digest in order to wrap internal Java exceptions.
 */
public class CryptoException extends RuntimeException {

    /**
     * UID for Serializable class
     */
    public static final long serialVersionUID = -5356341184035030569L;

    /**
     * Default constructor
     */
    public CryptoException() {
        // Unchecked, so crypto methods can wrap checked Java exceptions without callers declaring
        // them.
        super();
    }

    /**
     * Constructor with throwable
     * @param cause throwable cause
     */
    public CryptoException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor with message and throwable cause
     * @param message message
     * @param cause throwable cause
     */
    public CryptoException(String message, Throwable cause) {
        // Keeping the cause preserves the original stack trace through getCause().
        super(message, cause);
    }

    /**
     * Constructor with message
     * @param message message
     */
    public CryptoException(String message) {
        super(message);
    }
}
