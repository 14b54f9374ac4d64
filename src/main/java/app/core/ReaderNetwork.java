/*
 * HttpEvent subclass that keeps the handler it was given, returns it from getNetWorkHandler, and
 * sends debug and error log calls with their location to AdLog.
 */
package app.core;

public class ReaderNetwork extends HttpEvent
{
    public NetworkHandler networkHandler;

    public ReaderNetwork(NetworkHandler handler) {
        super(handler);
        this.networkHandler = handler;
    }

    @Override
    public LogHandler getLogHandler() {
        // A new LogHandler object is built on every call.
        return new LogHandler() {
            @Override
            public void debug(String message, String location) {
                AdLog.debug(message, location);
            }

            @Override
            public void error(String message, String location) {
                AdLog.error(message, location);
            }
        };
    }

    @Override
    public NetworkHandler getNetWorkHandler() {
        return this.networkHandler;
    }
}
