package app.core;

/** A message inside the app, told apart by its type (4103: a shortcut message). */
public class Message2 {

    private final int type;

    public Message2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
