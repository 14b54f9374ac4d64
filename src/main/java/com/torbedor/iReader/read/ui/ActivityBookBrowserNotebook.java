package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;

/** The reader for handwritten notebooks (.hwn files). */
public class ActivityBookBrowserNotebook extends Activity_BookBrowser_TXT {
    public static void openNotebook(Activity activity, String filePath) {
        Intent intent = new Intent(activity, ActivityBookBrowserNotebook.class);
        intent.putExtra(filePathKey, filePath);
        activity.startActivity(intent);
    }
}
