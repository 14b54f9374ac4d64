package app.core;

/** A message pushed over the socket: type 0 is a push, type 2 a broadcast. */
public class NocketMessage {

    private final long jobId;
    private final long id;
    private final String tag;
    private final int type;
    private final String title;
    private final String content;

    public NocketMessage(long jobId, long id, String tag, int type, String title, String content) {
        this.jobId = jobId;
        this.id = id;
        this.tag = tag;
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public long getJobId() {
        return jobId;
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "NocketMessage{id=" + id + ", jobId=" + jobId + ", type=" + type + ", title=" + title + "}";
    }
}
