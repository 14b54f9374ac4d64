package app.core;

import com.torbedor.iReader.networkDiagnose.item.DNSDiagnoseResult;

import java.net.InetAddress;

/** Resolves a host and times the lookup. */
public class DnsDiagnoseTask extends DiagnoseTaskBase<DNSDiagnoseResult> {

    private final String host;
    private volatile String hostAddress;

    public DnsDiagnoseTask(DiagnoseCallback<DNSDiagnoseResult> callback, String host) {
        super(callback);
        this.host = host;
    }

    /** The address found, or null before (or without) a successful lookup. */
    public String getHostAddress() {
        return hostAddress;
    }

    @Override
    protected DNSDiagnoseResult diagnose() throws Exception {
        long start = System.currentTimeMillis();
        InetAddress address = InetAddress.getByName(host);
        hostAddress = address.getHostAddress();
        return new DNSDiagnoseResult(hostAddress, System.currentTimeMillis() - start);
    }
}
