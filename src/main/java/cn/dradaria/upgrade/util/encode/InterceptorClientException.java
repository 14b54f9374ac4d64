package cn.dradaria.upgrade.util.encode;

/**
 * Thrown when request parameters cannot be encrypted for the upgrade server.
 */
public class InterceptorClientException extends Exception {
    public InterceptorClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
