package app.core;

import android.os.Bundle;

public class ReadTaskManager {
    public interface Callback {
        void onReply(Bundle bundle, Object... args);
    }
}
