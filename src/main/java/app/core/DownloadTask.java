package app.core;

import java.util.HashMap;

/**
 * Download that can be started, paused and cancelled, with injectable parameters and HTTP headers.
 */
public interface DownloadTask
{
    public void prepare();

    public void start();

    public void pause();

    public void cancel();

    public boolean isRunning();

    void onProgress(int type, int progress);

    void setParams(HashMap<String, Object> hashMap);

    Object getParam(String key);

    void setHttpHeaders(HashMap<String, String> headers);
}
