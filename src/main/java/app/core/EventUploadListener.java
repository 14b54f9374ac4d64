/*
 * Two boolean callbacks, one reporting a successful upload and one a failed one.
 */
package app.core;

public interface EventUploadListener {
    boolean onSuccess();

    boolean onFail();
}
