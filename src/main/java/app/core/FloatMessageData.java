package app.core;

public class FloatMessageData {
    public static class BackConfirmBean {
    }

    public static class FeePendant {
    }

    public static class FloatMessageInfo {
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
