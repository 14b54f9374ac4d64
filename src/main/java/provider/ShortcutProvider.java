package provider;

import android.net.Uri;

/**
 * The launcher's shortcut provider; its "forceTouchShortcut" call adds, updates and removes the
 * app's long-press shortcuts.
 */
public class ShortcutProvider {
    public static final Uri URI = Uri.parse("content://com.android.launcher.shortcut");
}
