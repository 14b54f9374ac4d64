package app.core;

import com.torbedor.iReader.networkDiagnose.item.DNSServerResult;

import java.lang.reflect.Method;

/** Finds the DNS server the phone uses (system property net.dns1). */
public class DnsServerTask extends DiagnoseTaskBase<DNSServerResult> {

    public DnsServerTask(DiagnoseCallback<DNSServerResult> callback) {
        super(callback);
    }

    @Override
    protected DNSServerResult diagnose() throws Exception {
        long start = System.currentTimeMillis();
        Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
        String server = (String) get.invoke(null, "net.dns1");
        if (server == null || server.length() == 0) {
            throw new Exception("no dns server");
        }
        return new DNSServerResult(server, System.currentTimeMillis() - start);
    }
}
