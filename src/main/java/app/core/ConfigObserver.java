package app.core;

import java.util.List;

public class ConfigObserver {

    public ConfigObserver(ConfigObserver.FloatMessageListener arg0) {
    }

    public void observe(String text) {
    }

    public interface FloatMessageListener {
        void onLoaded(FloatMessageData.FeePendant feePendant, FloatMessageData.Bundle bundle, FloatMessageData.BackConfirmBean callback, List<FloatMessageData.FloatMessageInfo> file);
        void onLoadFail();
    }
}
