package app.core;

/** The dictionary plugin (first version), used when the second is not installed. */
public class ChapterDecor extends PluginBase {
    public ChapterDecor(String key) {
        super(key);
    }
}
