package cn.dradaria.neopush.sdk;

/**
 * The push service's answer to a command (register_app, active, set_alias, ...).
 */
public class NeoPushCommandMessage {
    private String command;
    private int resultCode;
    private String reason;
    private String packageName;
    private String regId;
    private String content;

    public NeoPushCommandMessage(String command, int resultCode, String reason, String packageName,
                                 String regId, String content) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.packageName = packageName;
        this.regId = regId;
        this.content = content;
    }

    public String getCommand() {
        return command;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isResult() {
        return resultCode == 0;
    }

    public String getReason() {
        return reason;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRegId() {
        return regId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "NeoPushCommandMessage{command=" + command + ", resultCode=" + resultCode
                + ", reason=" + reason + ", packageName=" + packageName + "}";
    }
}
