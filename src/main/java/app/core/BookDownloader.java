package app.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * The bar a magazine shows when new issues are out: its button fetches them, and it follows the
 * download's progress until the new issue is in.
 */
public class BookDownloader {
    private final Activity mActivity;
    private final LayoutCore mCore;
    private final BookContext mBook;
    public TextView actionView;
    private String mPath;

    public BookDownloader(Activity activity, LayoutCore core, BookContext book) {
        mActivity = activity;
        mCore = core;
        mBook = book;
    }

    /** Shows the bar offering the new issues. */
    public void download() {
        if (mActivity == null || actionView != null) {
            return;
        }
        actionView = new TextView(mActivity);
        actionView.setText("有新的一期，点击下载");
        actionView.setGravity(Gravity.CENTER);
        actionView.setBackgroundColor(0xee333333);
        actionView.setTextColor(0xffffffff);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.torbedor.iReader.plugin.PluginRely.addToBookShelf(mBook.getBookItem().mBookID);
                actionView.setText("正在下载…");
                actionView.setEnabled(false);
            }
        });
        mActivity.addContentView(actionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * mActivity.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
    }

    public boolean isShowing() {
        return actionView != null && actionView.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
    }

    /** The file being downloaded. */
    public void notifyPathChanged(String path) {
        mPath = path;
    }

    public void notifyProgressUpdate() {
        if (actionView != null && mPath != null) {
            actionView.setText("正在下载…");
        }
    }

    public void refresh() {
        if (actionView != null) {
            actionView.setEnabled(true);
        }
    }

    public void release() {
        if (actionView != null && actionView.getParent() instanceof ViewGroup) {
            ((ViewGroup) actionView.getParent()).removeView(actionView);
        }
        actionView = null;
    }
}
