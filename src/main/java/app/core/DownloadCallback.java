package app.core;

public class DownloadCallback {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onFail() {
    }


    public DownloadCallback(TwsDataManager manager, AudioRequest request) {
    }

    public DownloadCallback() {
    }
}
