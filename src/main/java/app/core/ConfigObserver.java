package app.core;

import android.os.Bundle;
import java.util.List;

public class ConfigObserver {
    public interface FloatMessageListener {
        void onLoaded(FloatMessageData.FeePendant feePendant, FloatMessageData.Bundle bundle, FloatMessageData.BackConfirmBean callback, List<FloatMessageData.FloatMessageInfo> file);
        void onLoadFail();
    }
}
