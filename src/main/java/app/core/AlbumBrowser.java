package app.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import android.webkit.WebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.iReader.uploadicon.Album;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Picking a picture for the user's icon: from the camera (into getIconUri) or from the gallery,
 * then edited by ActivityUploadIconEdit. Results come back under PluginRely's
 * MSG_INTENT_RESULT_CARAME and MSG_INTENT_RESULT_ABLUM.
 */
public class AlbumBrowser {
    /** True while the picture comes from the camera rather than the gallery. */
    public static boolean cameraMode;
    public static boolean showProgressDialog = true;
    /** The position of the album last opened in the album list. */
    public static int currentPosition;

    /**
     * Where the camera writes the picture taken for the icon.
     */
    public static Uri getIconUri() {
        return Uri.fromFile(new File(PATH.getExternalCacheDir() + "icon_capture.jpg"));
    }

    /**
     * The file path of a file:// uri; other strings are returned as they are.
     */
    public static String convertUri(String uri) {
        if (uri != null && uri.startsWith("file://")) {
            return Uri.parse(uri).getPath();
        }
        return uri;
    }

    public static Intent getPhotoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Opens the icon editor on the picture at path.
     */
    public static void startEdit(ActivityBase activity, String path, boolean upload) {
        if (activity == null || path == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityUploadIconEdit.class);
        intent.putExtra("Album", Uri.fromFile(new File(path)));
        intent.putExtra("upload", upload);
        activity.startActivityForResult(intent, PluginRely.MSG_INTENT_RESULT_ABLUM);
    }

    /**
     * The page's "photo" command: {"type":"camera"} takes a picture, anything else picks one.
     */
    public static void handlePhoto(Activity activity, WebView webView, JSONObject json) {
        if (activity == null) {
            return;
        }
        cameraMode = json != null && "camera".equalsIgnoreCase(json.optString("type"));
        if (cameraMode) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getIconUri());
            activity.startActivityForResult(intent, PluginRely.MSG_INTENT_RESULT_CARAME);
        } else {
            activity.startActivityForResult(getPhotoIntent(), PluginRely.MSG_INTENT_RESULT_ABLUM);
        }
    }

    /**
     * The pictures of one gallery folder (bucket), newest first.
     */
    public static ArrayList<Album> getAlbumsById(String albumId, Activity activity) {
        ArrayList<Album> albums = new ArrayList<Album>();
        if (activity == null) {
            return albums;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{albumId},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            int position = 0;
            while (cursor != null && cursor.moveToNext()) {
                Album album = new Album();
                album.mAlbumId = albumId;
                album.mCoverUrl = cursor.getString(0);
                album.mImageType = 1;
                album.mPosition = position++;
                albums.add(album);
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albums;
    }
}
