/*
 * Converts between File and Uri on Android. file2Uri picks a FileProvider content URI or a plain
 * file URI based on the platform and target level. uri2File resolves a Uri back to a File by its
 * scheme and its document-provider authority. Content lookups go through getFileFromUri, which
 * reads the MediaStore data column. A Uri that cannot be resolved yields null.
 */
package cn.dradaria.componentsdk.until;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class UriUtils{
    /**
     * Any attempt to instantiate fails at run time, so the class is used only through its static
     * methods.
     */
    public UriUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Since && binds tighter than ||, a content URI is returned on N or later when the app targets
     * N or later, and on any release after P whatever the target. FileProvider needs a provider
     * declared with the authority package name + ".NubiaFiles".
     */
    public static Uri file2Uri(Context context, @NonNull File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String authority =context.getApplicationContext().getPackageName() + ".NubiaFiles";
            return FileProvider.getUriForFile(context.getApplicationContext(),authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }
    public static File getFileFromUri(Context context, Uri uri, int TipCode){
        return getFileFromUri(context, uri, null, null, TipCode);
    }

    /**
     * loadInBackground runs the query synchronously on the calling thread and reads the data
     * column of the first row. Any exception, including an empty cursor where getString fails
     * after moveToFirst, is swallowed and the method returns null. The finally block closes the
     * cursor on both paths.
     */
    public static File getFileFromUri(Context context, Uri uri, String selection,String[] selectionArgs, int TipCode) {
        CursorLoader cursorLoader2 = new CursorLoader(context.getApplicationContext());
        cursorLoader2.setUri(uri);
        String[] projection = {MediaStore.Images.Media.DATA};
        cursorLoader2.setProjection(projection);
        cursorLoader2.setSelection(selection);
        cursorLoader2.setSelectionArgs(selectionArgs);
        Cursor cursor = null;
        try{
            cursor = cursorLoader2.loadInBackground();
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return new File(cursor.getString(index));
        }catch (Exception e){
            // any failure while querying falls through to the null result below
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        String errTip = uri.toString() + " parse failed. -> " + TipCode;
        return null;
    }

    /**
     * Return the file by uri.
     *
     * @param context 上下文
     * @param uri     uri
     * @return the file
     */
    public static File uri2File(Context context,@NonNull Uri uri) {
        String uriStr = uri.toString();
        String authority = uri.getAuthority();
        String scheme = uri.getScheme();
        String errTip = uriStr + " parse failed. -> ";

        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path != null) {
                return new File(path);
            }
            return null;
        }
        // Plain content URIs, meaning ones that are not document-provider URIs, are resolved
        // directly by querying their data column.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                && !(Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri))) {
            return getFileFromUri(context, uri, 1);
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if ("com.android.externalstorage.documents".equals(authority)) {// isExternalStorageDocument
                // A document id such as "primary:DCIM/a.jpg" splits into volume and relative path,
                // giving <external storage>/DCIM/a.jpg. Any volume other than primary returns
                // null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return new File(Environment.getExternalStorageDirectory() + "/" + split[1]);
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {// isDownloadsDocument
                // The document id is parsed as a long and appended to the public downloads URI. A
                // non-numeric id makes Long.valueOf throw out of this method.
                String id = DocumentsContract.getDocumentId(uri);
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getFileFromUri(context, contentUri, 3);
            } else if ("com.android.providers.media.documents".equals(authority)) {// isMediaDocument
                // An id such as "image:42" selects the external images table and queries it with
                // _id=? and the argument "42". Media types other than image, video and audio
                // return null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri = null;
                switch (split[0]) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; break;
                    default:
                        return null;
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};

                return getFileFromUri(context, contentUri, selection, selectionArgs, 5);
            }
            return null;
        }
        // Any other scheme, such as http, is not resolved.
        return null;
    }


}
