package cn.dradaria.neopush.sdk;

/**
 * A message published to this app: a pass-through message or a clicked notification.
 */
public class NeoPushMessage {
    private long messageId;
    private int type;
    private String title;
    private String description;
    private String content;
    private String extra;

    public NeoPushMessage(long messageId, int type, String title, String description,
                          String content, String extra) {
        this.messageId = messageId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.content = content;
        this.extra = extra;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
