package app.core;

/** Asks for a launcher shortcut: its id, label and the url it opens. */
public class ShortcutMessage extends AppMessage {

    public static final int TYPE = 4103;

    public String id;
    public String label;
    public String url;

    public ShortcutMessage() {
        super(TYPE);
    }
}
