/*
 * Clears RemoteServiceBinder's shared binding flag if it is still set when this runs, and logs a
 * timeout reset error.
 */
package app.core;

import anet.channel.util.ALog;

public final class BindTimeoutTask implements Runnable {
    @Override
    public void run() {
        if (RemoteServiceBinder.isBinding) {
            RemoteServiceBinder.isBinding = false;
            ALog.e(/* TAG */"anet.RemoteGetter", "binding service timeout. reset status!", null);
        }
    }
}
