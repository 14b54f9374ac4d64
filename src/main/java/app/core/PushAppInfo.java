package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.nocket.service.NocketService;

/** The app's identity towards the push service: its context, channel and push key. */
public class PushAppInfo {

    private static final PushAppInfo INSTANCE = new PushAppInfo();

    private Context context;
    private String channel = "";

    public static PushAppInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        AppContextHolder.getInstance().setContext(this.context);
    }

    /** Loads the channel saved by a previous start. */
    public void load(Context context) {
        channel = SPHelper.getInstance().getString("push_channel", "");
    }

    public void initChannel(Context context, String channel) {
        this.channel = channel == null ? "" : channel;
        SPHelper.getInstance().setString("push_channel", this.channel);
    }

    public String getChannel() {
        return channel;
    }

    /** The key push messages are tracked with: the gateway's device id once known. */
    public String getAppKey() {
        String cid = ClientIdentity.getInstance().getCid();
        return TextUtils.isEmpty(cid) ? ClientIdentity.getInstance().getAppKey() : cid;
    }

    /** Starts the push socket unless the platform push chosen in the settings is another one. */
    public void initPush(Context context) {
        String platform = SPHelper.getInstance().getString("EnablePlatformPush", null);
        if (!TextUtils.isEmpty(platform) && !"nocket".equals(platform)) {
            return;
        }
        try {
            Intent intent = new Intent(context, NocketService.class);
            intent.putExtra("do_command", NocketService.COMMAND_START);
            context.startService(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
