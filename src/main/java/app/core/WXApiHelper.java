package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * The app's WeChat API object, registered with the app's WeChat id, and the version checks made
 * before sharing, signing in or paying.
 */
public class WXApiHelper {
    /** WeChat versions from this support API level take shared files as content URIs. */
    public static final int FILE_PROVIDER_SUPPORT_API = 0x27000D00;
    public static final int TIMELINE_SUPPORT_API = 0x21020001;
    public static final int MINI_PROGRAM_SUPPORT_API = 0x25030001;
    public static final int API_SUPPORT_API = 0x21000001;
    private static WXApiHelper sInstance;
    private final IWXAPI mApi;

    private WXApiHelper(Context context) {
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), ThirdPlatformConfig.WX_APP_ID, false);
        mApi.registerApp(ThirdPlatformConfig.WX_APP_ID);
    }

    public static synchronized WXApiHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WXApiHelper(context);
        }
        return sInstance;
    }

    public static IWXAPI getApi(Context context) {
        return getInstance(context).mApi;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return mApi.handleIntent(intent, handler);
    }

    public static boolean isWXAppInstalled(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    public static boolean isInstalled(Context context, IWXAPI api) {
        return isWXAppInstalled(context, api);
    }

    public static boolean isApiSupported(Context context, IWXAPI api) {
        return isWXAppInstalled(context, api) && api.getWXAppSupportAPI() >= API_SUPPORT_API;
    }

    public static boolean isSupported(Context context, IWXAPI api) {
        return isApiSupported(context, api);
    }

    public static boolean isTimelineSupported(Context context, IWXAPI api) {
        return isWXAppInstalled(context, api) && api.getWXAppSupportAPI() >= TIMELINE_SUPPORT_API;
    }

    public static boolean isMiniProgramSupported(Context context, IWXAPI api) {
        return isWXAppInstalled(context, api) && api.getWXAppSupportAPI() >= MINI_PROGRAM_SUPPORT_API;
    }

    /**
     * The path WeChat is given for a file to share: on Android N and later with a WeChat that
     * reads content URIs, a FileProvider URI WeChat may read; otherwise the plain path.
     */
    public static String getShareFilePath(Context context, String path, IWXAPI api) {
        if (path == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || api == null || api.getWXAppSupportAPI() < FILE_PROVIDER_SUPPORT_API) {
            return path;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } catch (Exception e) {
            return path;
        }
    }
}
