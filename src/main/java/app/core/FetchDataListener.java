package app.core;

/**
 * Takes the data the push gateway hands over while its connection is up.
 */
public class FetchDataListener {
    private volatile String mLastData;

    public void onFetchData(String data) {
        mLastData = data;
    }

    public String getLastData() {
        return mLastData;
    }
}
