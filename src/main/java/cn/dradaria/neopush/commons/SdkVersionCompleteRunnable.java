/*
 * Hands the SDK presence flag to a version listener as a Runnable, so the call can be posted to a
 * Handler's thread; a null listener makes it a no-op.
 */
package cn.dradaria.neopush.commons;

class SdkVersionCompleteRunnable implements Runnable {
    private final PublishMessageHandler.getVersionListener listener;
    private final boolean hasSdk;
    final SdkVersionServiceConnection outer;

    SdkVersionCompleteRunnable(SdkVersionServiceConnection outer, PublishMessageHandler.getVersionListener listener, boolean hasSdk) {
        this.outer = outer;
        this.listener = listener;
        this.hasSdk = hasSdk;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.complete(hasSdk);
        }
    }
}
