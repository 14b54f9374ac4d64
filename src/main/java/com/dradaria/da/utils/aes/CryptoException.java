/*
 * Unchecked exception the cipher classes throw, either wrapping checked JCE exceptions or carrying
 * a message, so callers need no throws clauses.
 */
package com.dradaria.da.utils.aes;

public class CryptoException extends RuntimeException {

    private static final long serialVersionUID = -5356341184035030569L;

    public CryptoException() {

    }

    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoException(String message) {
        super(message);
    }

}
