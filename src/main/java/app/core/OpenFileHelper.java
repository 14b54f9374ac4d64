package app.core;

import android.app.Activity;
import android.content.Intent;


/**
 * Opens a book file in the reader page that fits its type.
 */
public class OpenFileHelper {
    private static OpenFileHelper sInstance;

    public static synchronized OpenFileHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OpenFileHelper();
        }
        return sInstance;
    }

    public void openFile(Activity activity, int bookType, String path, Class<?> readerClass) {
        if (activity == null || readerClass == null) {
            return;
        }
        Intent intent = new Intent(activity, readerClass);
        intent.putExtra("FilePath", path);
        intent.putExtra("BookType", bookType);
        activity.startActivity(intent);
    }

    /** Offers to install the PDF plugin when it is not there; confirming opens its download. */
    public void showPdfInstallDialog(Activity activity) {
        DeepLinkRouter.checkPdfPlugin();
    }
}
