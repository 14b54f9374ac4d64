/*
 * Handles taps on album cells: a tap on a RelativeLayout tagged with an Album builds a progress
 * dialog and records the album's position in AlbumBrowser. It then hands the work on by image
 * type, either sending message 8102 with the album or posting a task that loads the album's
 * entries and sends them as message 10010. The display type and the dialog live in static fields,
 * so every listener instance shares them.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.uploadicon.Album;

import java.util.ArrayList;

public class AlbumClickListener implements View.OnClickListener {
    /**
     * Static, so calling setDisplayType on any instance changes the value that all of them see.
     */
    public static int displayType = 0;
    /**
     * A fresh dialog replaces this one on every accepted click; it is always built, but only shown
     * when AlbumBrowser.showProgressDialog is set.
     */
    @SuppressLint("StaticFieldLeak")
    public static ProgressDialogHelper progressDialog;

    public OnItemClickListener itemClickListener;

    @Override
    public void onClick(final View view) {
        // Both checks must pass before anything happens; any other view or tag is ignored and no
        // dialog is built.
        if (!(view instanceof RelativeLayout)) {
            return;
        }
        if (!(view.getTag() instanceof Album)) {
            return;
        }
        final RelativeLayout layout = (RelativeLayout) view;
        progressDialog = new ProgressDialogHelper(APP.getCurrActivity());
        progressDialog.buildDialog("", false, null);
        if (AlbumBrowser.showProgressDialog) {
            progressDialog.show(APP.getString(R.string.dealing_tip));
        }
        final Album album = (Album) layout.getTag();
        AlbumBrowser.currentPosition = album.mPosition;
        switch (album.mImageType) {
            case 1:
                Message msg = new Message();
                msg.what = 8102;
                msg.obj = album;
                APP.sendMessage(msg);
                break;
            case 0:
                // The lookup runs later on the current handler's thread rather than inside
                // onClick, and its result goes back through that same handler.
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Album> albums = AlbumBrowser.getAlbumsById(album.mAlbumId, APP.getCurrActivity());
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 10010;
                        msg.obj = albums;
                        APP.getCurrHandler().sendMessage(msg);
                    }

                    ;
                });

                break;
            default:
                break;
        }

    }

    public void setDisplayType(int displayType) {
        AlbumClickListener.displayType = displayType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 相册条目点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(ImageView img, int position, Album album);
    }
}
