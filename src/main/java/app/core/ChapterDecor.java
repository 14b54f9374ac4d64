package app.core;

/** The dictionary plugin (first version), used when the second is not installed. */
public class ChapterDecor extends PluginVersionChecker {
    public ChapterDecor(String key) {
        super(key);
    }
}
