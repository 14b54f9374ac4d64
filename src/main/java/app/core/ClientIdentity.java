package app.core;

/** The id the push gateway gave this device, and the app key push is registered with. */
public class ClientIdentity {

    private static final ClientIdentity INSTANCE = new ClientIdentity();
    private volatile String cid = "";
    private volatile boolean stopped;

    public static ClientIdentity getInstance() {
        return INSTANCE;
    }

    public void setCid(String cid) {
        this.cid = cid == null ? "" : cid;
        stopped = false;
    }

    public String getCid() {
        return cid;
    }

    /** The product key of the push gateway. */
    public String getAppKey() {
        return NocketClient.PRODUCT_ID;
    }

    /** Push stops for this device (the user left); the socket is closed. */
    public void stop() {
        stopped = true;
        NocketManager.getInstance().stop();
    }

    public boolean isStopped() {
        return stopped;
    }
}
