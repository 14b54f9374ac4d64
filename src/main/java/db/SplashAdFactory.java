package db;

import android.app.Activity;
import android.view.ViewGroup;

import dc.SplashAdController;

/**
 * Makes the splash ad controller of a position.
 */
public class SplashAdFactory {
    public static Object createAd(Activity activity, String position, ViewGroup container) {
        return new SplashAdController(activity, position, container);
    }
}
