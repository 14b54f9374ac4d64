package app.core;

public class DownloadCallback {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onFail() {
    }


    public DownloadCallback(TwsDataManager arg0, AudioRequest arg1) {
    }

    public DownloadCallback() {
    }
}
