package app.core;

import java.util.List;

/** What the socket client reports: offline batches, single live messages, the end of offline. */
public interface MessageListener {
    void onMessages(List<NocketMessage> messages);

    void onMessage(NocketMessage message, boolean realtime);

    void onOfflineDone();
}
