package app.core;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Base of the comic reader screens. The reader shares the app's activity base (window control,
 * handler, dialogs, brightness, system bars); this name is what the cartoon package extends.
 */
public class BaseActivity extends ActivityBase {
}
