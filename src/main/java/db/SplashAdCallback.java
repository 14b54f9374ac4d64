package db;

/**
 * Events of a splash ad: loaded or not, shown (for how many seconds), clicked, closed.
 */
public interface SplashAdCallback {
    void onLoadAdSuccess();

    void onLoadAdFailed();

    void onShowAd(int showTime);

    void onClickAd(int type, String data);

    void onCloseAd();
}
