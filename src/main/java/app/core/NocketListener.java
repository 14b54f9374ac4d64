package app.core;

import java.util.List;
import java.util.Set;

/** The app's side of the push socket. */
public interface NocketListener {
    void onRealtimeMessage(NocketMessage message);

    void onOfflineMessage(List<NocketMessage> messages);

    void onActive();

    void onUserOnline();

    void onLost();

    void onTagList(Set<String> tags);
}
