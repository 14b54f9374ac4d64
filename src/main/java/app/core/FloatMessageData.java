package app.core;

public class FloatMessageData {
    public static class BackConfirmBean {
        public long endTime;
        public String name;
        public String id;
        public String title;
        public String image;
        public String content;
        public String bookId;
    }

    public static class FeePendant {
        public Object bookId;
        public CharSequence url;
    }

    public static class FloatMessageInfo {
        public Object showType;
        public String text;
        public String url;
        public String type;
        public String action;
        public Object id;
    }

    public static class Bundle {
    }

    public interface Listener {
    }

    public static class Message {
    }

    public static class Settings {
    }
}
