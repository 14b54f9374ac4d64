package app.core;

import com.torbedor.iReader.networkDiagnose.item.HttpDiagnoseResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Fetches a probe url and times it. */
public class HttpDiagnoseTask extends DiagnoseTaskBase<HttpDiagnoseResult> {

    private final String url;

    public HttpDiagnoseTask(DiagnoseCallback<HttpDiagnoseResult> callback, String url) {
        super(callback);
        this.url = url;
    }

    @Override
    protected HttpDiagnoseResult diagnose() throws Exception {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new HttpDiagnoseResult(out.toString("UTF-8"), System.currentTimeMillis() - start);
        } finally {
            conn.disconnect();
        }
    }
}
