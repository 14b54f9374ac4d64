package app.core;

/** A message inside the app, told apart by its type (4103: a shortcut message). */
public class AppMessage {

    private final int type;

    public AppMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
