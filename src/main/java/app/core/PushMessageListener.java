/*
 * Receives messages from a NocketListener connection and routes them: real-time messages, and each
 * offline message in list order, go through dispatchMessage, while the connection-state and tag
 * callbacks only write debug logs. dispatchMessage parses type 0 content into a PushItem, records
 * a push event and routes the item by its action string; type 2 content is forwarded unparsed to
 * NocketBroadcastReceiver, and null messages or other types are dropped.
 */
package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.BroadcastReceiver.NocketBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.tools.LOG;

import java.util.List;
import java.util.Set;

public class PushMessageListener implements NocketListener {

    public static final String TAG = "MockNocketListener";

    private void dispatchMessage(NocketMessage message) {
        DebugSwitch.log("onDealWithMessage message:" + message);

        // 类型 0 为推送消息，类型 2 为广播消息
        if (message != null && message.getType() == 0) {
            // PushParser.parse runs outside the try block, so an exception it throws reaches the
            // caller, while a null result is only logged.
            PushItem item = PushParser.parse(message.getContent(), null, true);
            try {
                if (item != null) {

                    // The event is recorded before routing, so every parsed item is reported even
                    // when its handler later fails.
                    String id = PushAppInfo.getInstance().getAppKey();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("pushid", item.mPushID);
                    map.put("type", "anis");
                    map.put("deviceId", id);
                    BEvent.event("push", map);

                    // Actions are compared as strings; action "7" only stores mPushData in
                    // SPHelperTemp without showing anything, and any action other than "7", "2",
                    // "8" or "9" falls through to showPush.
                    if (item.mPushAction.equals(String.valueOf(7))) {
                        SPHelperTemp.getInstance().setString("push_refresh_pull", item.mPushData);
                    } else if (item.mPushAction.equals(String.valueOf(2))) {
                        PushMessageManager.getInstance().handlePushAction2(APP.getAppContext(), item);
                    } else if (item.mPushAction.equals(String.valueOf(8))) {
                        PushMessageManager.getInstance().handlePushAction8(APP.getAppContext(), item);
                    } else if (item.mPushAction.equals(String.valueOf(9))) {
                        PushMessageManager.getInstance().handlePushAction9(APP.getAppContext(), item);
                    } else {
                        LOG.E("devTest", "to PushManager.getInstance().showPush");
                        PushMessageManager.getInstance().showPush(APP.getAppContext(), item);
                    }
                } else {
                    LOG.E("devTest", "parser yunba Payload error");
                }

            } catch (Exception e) {
                LOG.e(e);
            }
        } else if (message != null && message.getType() == 2) {
            NocketBroadcastReceiver.dispatchBroadcast(message.getContent());
        }
    }

    @Override
    public void onRealtimeMessage(NocketMessage message) {
        DebugSwitch.log("onRealtimeMessage getTitle:" + message.getTitle() + " getContent:" + message.getContent());
        dispatchMessage(message);
    }

    @Override
    public void onOfflineMessage(List<NocketMessage> messages) {
        DebugSwitch.log("onOfflineMessage");

        // Messages are handled one at a time in list order; a failure caught inside
        // dispatchMessage does not stop the rest.
        for (NocketMessage message : messages) {
            dispatchMessage(message);
        }
    }

    @Override
    public void onActive() {
        DebugSwitch.log("onActive");
    }

    @Override
    public void onUserOnline() {
        DebugSwitch.log("onUserOnline");
    }

    @Override
    public void onLost() {
        DebugSwitch.log("onLost");
    }

    @Override
    public void onTagList(Set<String> tags) {
        DebugSwitch.log("onTagList");
    }
}
