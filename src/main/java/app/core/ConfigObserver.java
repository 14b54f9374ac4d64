package app.core;

import android.os.Bundle;
import java.util.List;

public class ConfigObserver {

    public ConfigObserver(ConfigObserver.FloatMessageListener arg0) {
    }

    public void observe(String text) {
    }

    public interface FloatMessageListener {
        void onLoaded(FloatMessageData.FloatMessageData.FeePendant feePendant, FloatMessageData.Bundle bundle, FloatMessageData.BookBrowserPresenter.BackConfirmBean callback, List<FloatMessageData.FloatMessageData.FloatMessageInfo> file);
        void onLoadFail();
    }
}
