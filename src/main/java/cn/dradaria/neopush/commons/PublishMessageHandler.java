/*
 * Turns incoming push messages into what the user sees: system notifications, a launcher icon
 * effect through a content provider, or a passthrough command to the push service.
 * handlePublishMessage drops expired messages, randomizes and caches them through MessageDbHelper,
 * and hands those due now to showMessage. showMessage routes type 1 to passthroughMessage and
 * types 2 to 7 to notifyMessage; both first call getSdkVersion, whose listener carries on the work
 * asynchronously. notifyMessage then calls beginnotify, or beginnotifyBreathIcon for type 7. These
 * pick the icon, label and click and delete PendingIntents, create the high-priority channel when
 * asked, post the notification and mark the message as notified. Every method is static; shared
 * state lives in MessageDbHelper, the reg_apps preferences and intents sent to the push service
 * component.
 */
package cn.dradaria.neopush.commons;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.dradaria.neopush.database.MessageDbHelper;
import cn.dradaria.neopush.protocol.model.message.MessageContent;
import cn.dradaria.neopush.protocol.model.message.MsgNotifyContent;
import cn.dradaria.neopush.protocol.model.message.PublishMsg;
import cn.dradaria.neopush.protocol.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's NewApi check is suppressed for the whole class; newer platform calls such as channels,
 * Icon and FLAG_IMMUTABLE are gated by SDK_INT checks inside the method bodies instead.
 */
@SuppressLint("NewApi")
public class PublishMessageHandler {
    public static final String EXTRA_CLASS_NAME = "className";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    /**
     * Method name passed to ContentResolver.call on mUri by beginnotifyBreathIcon.
     */
    public static final String  METHOD_FANCY_ICON ="fancyIcon";
    /**
     * Authority of the launcher-side provider that beginnotifyBreathIcon calls; nothing here
     * queries it as a table.
     */
    public static final Uri mUri = Uri.parse("content://cn.dradaria.launcher.unreadMark");

    /**
     * Asks the push service component to query its message database by starting it with the
     * SHOULD_QUERY_DATABASE action. A null context does nothing. Any exception from startService,
     * such as a refused background start, is swallowed, so callers never see a failure.
     */
    public static void NotifyToQueryData(Context context) {
        try {
            if (context != null) {
                Intent i = new Intent("SHOULD_QUERY_DATABASE");
                i.setComponent(AppUtil.getPushServiceComponentName(context));
                context.startService(i);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts a download-style notification whose content is a RemoteViews layout with a button that
     * starts a download through the push service. The caller must already have set the small icon
     * and delete intent on builder. The notification id is reused from the cache when one matches,
     * so a repeat message replaces the earlier notification rather than stacking. Every exception
     * is swallowed, so a failure here leaves no notification and no cache entry.
     */
    public static void ShowDownloadView(Context context, MessageContent publish, boolean hassdk, NotificationManager notificationManager, Notification.Builder builder, boolean flag, boolean sameapp, Bitmap bit, String appLabelName, boolean isShow, String iconPackage) {
        Bundle extra;
        int actualid;
        try {
            long time = System.currentTimeMillis();
            MsgNotifyContent msgnotify = null;
            // Fallback id for a first-time notification; UUID.hashCode may be any int, including
            // negative values.
            actualid = UUID.randomUUID().hashCode();
            // A cached entry for the same icon package and notifyId supplies the earlier id.
            // notify() with an id that is already showing updates that notification in place.
            msgnotify = MessageDbHelper
                    .getMsgNotify(context, time, iconPackage, publish.notifyId);
            if (msgnotify != null) {
                actualid = msgnotify.notifyId;
            }

            extra = new Bundle();
            // android.substName is the platform extra for a substitute app name in the
            // notification header, and it is only set on O and later. The system honours it only
            // for callers holding the matching privileged permission.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (!TextUtils.isEmpty(appLabelName)) {
                    extra.putString("android.substName", appLabelName);
                }
            }
            // The show-on-bar flag and message id go into extras only when the posting package is
            // the message's own package, as beginnotify decides through sameapp.
            if (sameapp) {
                NeoLog.i("luzhi", "builder.setExtras");
                extra.putBoolean("show_on_notification_bar", publish.isShowOnNotificationBar);
                extra.putLong("message_id", publish.messageId);

            }

            // Set on every download view, whatever sameapp is. setExtras replaces the builder's
            // whole extras bundle, so anything set earlier through it is dropped.
            extra.putBoolean("use_custom_icon", true);
            builder.setExtras(extra);

            /*
             * 建立remoteview
             */

            Resources res = context.getResources();
            // Resolves the layout by its fully qualified name. getIdentifier returns 0 when the
            // layout is absent. isHasNotificationView checks only the pre-O layout name, so the _o
            // variant must also exist on O and later.
            int remoteid = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? res.getIdentifier(context.getPackageName()
                    + ":layout/neopush_notification_view_o", null, null)
                    : res.getIdentifier(context.getPackageName()
                    + ":layout/neopush_notification_view", null, null);
            // The RemoteViews belong to this app's package even when the notification is posted
            // through another package's NotificationManager, because the layout lives in this
            // app's resources.
            RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                    remoteid);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Groups every notification from this class under one key on O and later, so the
                // system bundles them together.
                builder.setGroup("neopush");
                if (!TextUtils.isEmpty(appLabelName)) {
                    updateViews.setTextViewText(findId(context, "tv_notifiaction_app_name"), appLabelName);
                }
            }
            // findId looks up view ids by name in this app's resources; a missing id yields 0.
            updateViews.setTextViewText(findId(context, "neopush_notification_title"),
                    publish.title);
            updateViews.setTextViewText(findId(context, "neopush_notification_detail"),
                    publish.description);
            // The download button's intent carries everything the push service needs to start the
            // download and report on it. It is aimed at the push service component explicitly.
            Intent intent = new Intent(
                    "start_download");
            intent.putExtra("notification_id", actualid);

            intent.putExtra("extra", publish.extra);

            intent.putExtra("title", publish.title);

            intent.putExtra("description", publish.description);

            intent.putExtra("isnubiapush_show", isShow);

            intent.putExtra("package_name", publish.packageName);

            // Empty strings replace null so the receiver can always read a String.
            intent.putExtra("dwnl_package_name", TextUtils.isEmpty(iconPackage) ? "" : iconPackage);

            intent.putExtra("dwnl_lable_name", TextUtils.isEmpty(appLabelName) ? "" : appLabelName);

            intent.putExtra("message_id", publish.messageId);

            intent.setComponent(AppUtil.getPushServiceComponentName(context));


            NeoLog.i("luzhi", "remote view show");
            PendingIntent pPending;
            // Android 12 and up reject PendingIntents without a mutability flag, hence
            // FLAG_IMMUTABLE there. Using actualid as the request code keeps each notification's
            // button distinct. A repeated id reuses and updates the earlier PendingIntent, because
            // the action is the same and extras do not count toward identity.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pPending = PendingIntent.getService(context, actualid,
                        intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pPending = PendingIntent.getService(context, actualid,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The click goes only to the view named neopush_notification_update, not to the whole
            // notification; there is no content intent here.
            updateViews.setOnClickPendingIntent(
                    findId(context, "neopush_notification_update"),
                    pPending);
            // Without a bitmap the image view keeps whatever the layout defines.
            if (bit != null) {
                updateViews.setImageViewBitmap(findId(context, "neopush_notification_iv"),
                        bit);
            }


            // notifyType is a bit set. 0x10 asks for maximum priority and the dedicated channel;
            // 2, 4 and 1 ask for sound, vibration and lights; 8 asks beginnotify to wake the
            // screen. For example, 0x16 gives priority with sound and vibration but no lights.
            int notificationState = publish.notifyType;
            NeoLog.i("nubiaPush", "notifyMessage notifyType=" + notificationState);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On O and later, priority and alerting come from the channel, so the channel is
                // built only when bit 0x10 is set. Without that bit the builder was created with
                // no channel.
                if ((notificationState & 0x10) != 0) {
                    String channelId = "channel_nubiapush";
                    builder.setPriority(Notification.PRIORITY_MAX);
                    // Uses the same channel id that beginnotify passed to the Notification.Builder
                    // constructor, so the notification lands on this channel.
                    NotificationChannel channel = new NotificationChannel(channelId, "消息中心", NotificationManager.IMPORTANCE_MAX);
                    NeoLog.i("nubiaPush", "NotificationChannel IMPORTANCE_MAX");
                    // With the sound bit and flag both true, the channel keeps its default sound;
                    // in every other case the sound is cleared.
                    if (
                            (notificationState & 2)
                                    != 0
                                    && flag) {
                        NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_SOUND=" + notificationState);
                    } else {
                        // A null Uri and null attributes make the channel silent.
                        channel.setSound(null, null);
                    }
                    // flag is the caller's shouldUseSoundOrVibrate result, which is false when a
                    // notification with the same id was shown within the last minute; this mutes a
                    // quick repeat.
                    if (
                            (notificationState & 4)
                                    != 0
                                    && flag) {
                        channel.enableVibration(true);
                        NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_VIBRATE=" + notificationState);
                    } else {
                        channel.enableVibration(false);
                    }
                    if (
                            (notificationState & 1)
                                    != 0
                                    && flag) {
                        channel.enableLights(true);
                        NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_VIBRATE=" + notificationState);
                    } else {
                        channel.enableLights(false);
                    }
                    // createNotificationChannel on an id that already exists updates only
                    // user-visible text. Sound, vibration and lights chosen at first creation stay
                    // in force, so later bit changes do not alter the existing channel.
                    notificationManager.createNotificationChannel(channel);
                }
            } else {
                // Before O, priority on the builder alone controls heads-up behaviour.
                if ((notificationState & 0x10) != 0) {
                    builder.setPriority(Notification.PRIORITY_MAX);
                    NeoLog.i("nubiaPush", "setPriority IMPORTANCE_MAX");
                }
            }

            // contentView is assigned on the built Notification, so the RemoteViews replace
            // whatever content view build() produced.
            Notification n = builder.build();
            n.contentView = updateViews;
            // Adds DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS to the notification's
            // defaults for pre-O devices, using the same bits and flag as the channel.
            setNotificationType(flag, n, publish);
            NeoLog.i("notifyMessage actualid=" + actualid);
            // Posts only when the target has the SDK service, or when the message type is 5;
            // otherwise the notification is built but never shown.
            if (hassdk) {
                notificationManager.notify(actualid, n);
            } else {
                if (5 == publish.type) {
                    notificationManager.notify(actualid, n);
                }
            }
            // The id mapping is cached even when nothing was posted, so a later message with the
            // same notifyId reuses actualid.
            MessageDbHelper.cacheNewNotify(context, time, iconPackage, actualid, publish.notifyId);
        } catch (Exception e) {
        }


    }

    /**
     * 处理8.0兼容， 包括图标和应用名字
     *
     * @param context
     * @param publish
     * @return
     */
    public static Bitmap android0_icon_appname(Context context, MessageContent publish, boolean isApp, String iconPackageName, String[] labelName, String[] iconName1) {
        // On O and later, and also for the push app's own package on older versions in the non-SDK
        // path, chooses the icon bitmap and label for a message. The result depends on type and on
        // whether the target or fallback apps are installed. It returns the bitmap, writes the
        // chosen icon package into iconName1[0], and writes a non-empty label into labelName[0].
        NeoLog.i("luzhi_nubia_push", "sdk>=VERSION_CODES.O");
        // Stays null when no installed app supplies an icon and no download succeeds; callers then
        // post nothing.
        Bitmap bit_adaptive_os = null;
        String appLabelName = null;
        // Type 5 is logged as NOTIFICATION_LAUNCH_APP. isApp here is beginnotify's isFromProxy, so
        // false means the package came from the proxy.packageName extra.
        if (5 == publish.type) {
            NeoLog.i("luzhi_nubia_push", "NOTIFICATION_LAUNCH_APP");
            if (isApp) {
                NeoLog.i("luzhi_nubia_push", "应用存在 iconPackageName=" + iconPackageName);
                // The target package is used directly; a missing package gives a null bitmap and a
                // null label.
                bit_adaptive_os = AppUtil.getAppIcon(context,
                        iconPackageName);
                PackageInfo packageInfo = AppUtil.getPackageInfo(context, iconPackageName);
                if (packageInfo != null) {
                    appLabelName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                }

                NeoLog.i("luzhi_nubia_push", "应用存在 bit=" + bit_adaptive_os + "&appLabelName=" + appLabelName);


            } else {
                NeoLog.i("luzhi_nubia_push", "应用不存在 iconPackageName=" + iconPackageName);
                // A proxy pointing at cn.dradaria.browser takes the icon from nb_icon_url and the
                // label from nb_app_name in the extra JSON.
                if ("cn.dradaria.browser".equals(iconPackageName)) {
                    NeoLog.i("luzhi_nubia_push", "匹配浏览器");
                    if (AppUtil.isAppInstall(context, "cn.dradaria.browser")) {
                        NeoLog.i("luzhi_nubia_push", "存在浏览器");
                        // Downloads the icon named in nb_icon_url. getPicDownUrl returns null when
                        // the key or the JSON is missing.
                        bit_adaptive_os = PicUtils
                                .getBitmapWithUrl(getPicDownUrl(publish),
                                        1);
                        try {
                            JSONObject data = new JSONObject(publish.extra);
                            appLabelName = data.getString("nb_app_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When the download yields no bitmap, the browser's own icon is used,
                        // while the label from nb_app_name, if present, is kept.
                        if (bit_adaptive_os == null) {
                            //下载失败上报数据
                            NeoLog.i("luzhi_nubia_push", "下载失败，上报数据");
                            reportFailBitmapDown(context);

                            bit_adaptive_os = AppUtil.getAppIcon(context,
                                    "cn.dradaria.browser");
                        }
                        // The icon package is forced to the browser so the notify-id cache keys on
                        // it.
                        iconPackageName = "cn.dradaria.browser";

                    } else {
                        // Without the browser installed no bitmap is produced, so beginnotify
                        // posts nothing for this message.
                        bit_adaptive_os = null;
                        iconPackageName = "cn.dradaria.browser";
                    }
                } else {
                    NeoLog.i("luzhi_nubia_push", "匹配其他如应用中心");
                    // Any other proxy package is used only if installed; no download is tried.
                    if (AppUtil.isAppInstall(context, iconPackageName)) {
                        bit_adaptive_os = AppUtil.getAppIcon(context,
                                iconPackageName);
                        PackageInfo packageInfo = AppUtil.getPackageInfo(context, iconPackageName);
                        if (packageInfo != null) {
                            appLabelName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        }
                        NeoLog.i("luzhi_nubia_push", "匹配其他如应用中心bit=" + bit_adaptive_os + "&appLabelName=" + appLabelName);
                    } else {
                        bit_adaptive_os = null;
                    }
                }
            }
        } else if (4 == publish.type) {
            NeoLog.i("luzhi_nubia_push", "NOTIFICATION_DOWNLOAD_MESSAGE");
            String dwnlPkgName = null;
            try {
                dwnlPkgName = publish.packageName;
                // When the sender is this push app itself, the real target comes from
                // download_package in the extra. A parse failure sets dwnlPkgName to null, and
                // isAppInstall then decides what follows.
                if ("cn.dradaria.neopush".equals(dwnlPkgName)) {
                    JSONObject data = new JSONObject(publish.extra);
                    dwnlPkgName = data.getString("download_package");
                }
            } catch (Exception e) {
                e.printStackTrace();
                dwnlPkgName = null;
            }
            // From here on the icon package is the download target, or null when it could not be
            // read.
            iconPackageName = dwnlPkgName;

            // Already installed: use that app's own icon and label.
            if (AppUtil.isAppInstall(context, dwnlPkgName)) {
                bit_adaptive_os = AppUtil.getAppIcon(context,
                        dwnlPkgName);
                PackageInfo packageInfo = AppUtil.getPackageInfo(context, iconPackageName);
                if (packageInfo != null) {
                    appLabelName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                }

            } else {
                // When the app is not installed, the icon comes from nb_icon_url and the label
                // from nb_app_name. If the download fails and cn.dradaria.neostore is installed, that
                // store's icon and label are used instead.
                bit_adaptive_os = PicUtils
                        .getBitmapWithUrl(getPicDownUrl(publish),
                                1);
                try {
                    JSONObject data = new JSONObject(publish.extra);
                    appLabelName = data.getString("nb_app_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no downloaded icon, the store app's icon and label replace the nb_app_name
                // label, but only when the store is installed; otherwise the bitmap stays null.
                if (bit_adaptive_os == null) {
                    if (AppUtil.isAppInstall(context, "cn.dradaria.neostore")) {
                        bit_adaptive_os = AppUtil.getAppIcon(context,
                                "cn.dradaria.neostore");
                        iconPackageName = "cn.dradaria.neostore";
                        PackageInfo packageInfo = AppUtil.getPackageInfo(context, iconPackageName);
                        if (packageInfo != null) {
                            appLabelName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        }
                    }
                }


            }
        } else if (3 == publish.type) {
            NeoLog.i("luzhi_nubia_push", "NOTIFICATION_WEB_MESSAGE");
            //如果浏览器安装，就用浏览器图标
            if (AppUtil.isAppInstall(context, "cn.dradaria.browser")) {
                bit_adaptive_os = AppUtil.getAppIcon(context,
                        "cn.dradaria.browser");
                PackageInfo packageInfo = AppUtil.getPackageInfo(context, "cn.dradaria.browser");
                if (packageInfo != null) {
                    appLabelName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                }


            }
            NeoLog.i("luzhi_nubia_push", "打开网页：bit=" + bit_adaptive_os + "&appLabelName=" + appLabelName);
            iconPackageName = "cn.dradaria.browser";

        } else {
            // Any other type uses the given package's icon and label unchanged.
            bit_adaptive_os = AppUtil.getAppIcon(context,
                    iconPackageName);

            PackageInfo packageInfo = AppUtil.getPackageInfo(context, iconPackageName);
            if (packageInfo != null) {
                appLabelName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        }


        // iconName1 must be non-null with at least one slot, or this throws. labelName is written
        // only with a non-empty label, so a caller's slot stays null otherwise.
        iconName1[0] = iconPackageName;
        if (labelName != null && labelName.length > 0) {
            if (!TextUtils.isEmpty(appLabelName)) {
                labelName[0] = appLabelName;
            }
        }
        return bit_adaptive_os;
    }


    /**
     * Builds and posts the notification for a non-type-7 message. When extra.appSource marks the
     * message as coming from the push app and the device runs 6.0 or later, the first branch posts
     * through this app's NotificationManager with a proxy or target icon. Every other message
     * takes the second branch, which posts through a context of the target package. Early returns
     * mark the message notified and skip the screen-wake step. Every other path, including
     * exceptions, falls through to the final notifyMessage and the optional wake.
     */
    public static void beginnotify(Context context, boolean flag, MessageContent publish, boolean hassdk) {
        NeoLog.i("luzhi_nubia_push", "notifyMessage publish=" + publish.toString());
        // One timestamp serves as the cache key for both getMsgNotify and cacheNewNotify later in
        // the call.
        long time = System.currentTimeMillis();
        try {
            // This branch runs only on API 23 and up, and only when extra.appSource equals
            // cn.dradaria.neopush. Everything else takes the older path below, which posts as the
            // target package.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && isFromNubiaPush(publish)) {  //nubia push 6.0处理 通知栏目管理的显示都走这层逻辑

                NeoLog.i("luzhi_nubia_push", "sdk 6.0");
                // Whether the message's own target package is installed. Together with the
                // strategy and type flags below, this decides suppression.
                boolean isApp = AppUtil.isAppInstall(context, publish.packageName);
                // isStrategyDefault returns true on missing or bad JSON, so messages without
                // push_strategy count as default.
                boolean isDefault = isStrategyDefault(context, publish);
                boolean isTypeComm = isMsgTypeComm(context, publish);
                NeoLog.i("luzhi_nubia_push", "beginnotify isApp=" + isApp + ",isStrategyDefault:" + isDefault + ",isTypeComm:" + isTypeComm);
                //1.应用已安装的下载通知不再显示
                if (isApp && publish.type == 4) {
                    // Marking as notified keeps the message from being shown again; returning here
                    // skips the screen-wake block at the end.
                    MessageDbHelper.notifyMessage(context, publish.messageId);
                    return;
                }
                //2.应用未安装且不是默认策略时，非下载通知不再显示
                if (!isApp && !isDefault && publish.type != 4) {
                    // A non-download message for an absent app under a non-default strategy is
                    // recorded and dropped.
                    MessageDbHelper.notifyMessage(context, publish.messageId);
                    return;
                }
                NeoLog.i("luzhi_nubia_push", "beginnotify isTypeComm:" + isTypeComm);
                //3.当前消息是否为营销消息
                if (isTypeComm) {
                    // Marketing messages (push_type 1) are dropped when the account's switch reads
                    // 0. An empty uid skips the check and shows the message.
                    String uid = AppUtil.getNubiaUid(context);
                    NeoLog.i("luzhi_nubia_push", "beginnotify uid:" + uid);
                    if (!TextUtils.isEmpty(uid)) {
                        // A switch of 0 means off; any other value lets the message through.
                        int swt = MessageDbHelper.getSwitchByUId(context, uid);
                        NeoLog.i("luzhi_nubia_push", "beginnotify swt:" + swt);
                        if (swt == 0) {
                            MessageDbHelper.notifyMessage(context, publish.messageId);
                            return;
                        }
                    }
                }
                // The name reads inverted: isFromProxy stays false only when the proxy package is
                // chosen, and true when the message's own package is used. That value becomes
                // isApp for android0_icon_appname and isshow for createPendingIntent.
                boolean isFromProxy = false;
                String packageName = null;
                boolean isDownLoadOrDetail = isFromDownloadOrShowAppDetail(context, publish);
                NeoLog.i("luzhi_nubia_push", "isApp:" + isApp + ",isFromDownloadOrShowAppDetail:" + isDownLoadOrDetail);
                //4.应用未安装，并且是下载或展示详情，走展示详情
                if (!isApp && isDownLoadOrDetail) {
                    // getProxyPackage returns "" if proxy.packageName is missing, though
                    // isFromDownloadOrShowAppDetail has already read that key to reach here.
                    packageName = getProxyPackage(publish);
                } else {
                    packageName = publish.packageName;
                    isFromProxy = true;
                }
                NeoLog.i("luzhi_nubia_push", "packagename:" + packageName + ",publish.packageName:" + publish.packageName);

                Icon smallIcon = null;
                Bitmap bit = null;
                String appLabelName = null;
                // Single-slot arrays act as out-parameters for android0_icon_appname.
                String[] labelName = new String[1];
                String[] iconName1 = new String[1];
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // On O and later the icon and label are chosen by message type; the icon
                    // package may differ from packageName, for example the browser or the store.
                    bit = android0_icon_appname(context, publish, isFromProxy, packageName, labelName, iconName1);
                    appLabelName = labelName[0];
                    if (bit != null) {
                        smallIcon = Icon.createWithBitmap(bit);
                    }
                } else {
                    // Before O the icon is just packageName's app icon and no label is set.
                    bit = AppUtil.getAppIcon(context, packageName);
                    iconName1[0] = packageName;
                    if (bit != null) {
                        smallIcon = Icon.createWithBitmap(bit);
                    }
                }

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = null;
                // A channel id is given only with bit 0x10; the matching channel is created
                // further down, before notify.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if ((publish.notifyType & 0x10)
                            != 0) {
                        String channelId = "channel_nubiapush";
                        builder = new Notification.Builder(context, channelId);
                    } else {
                        builder = new Notification.Builder(context);
                    }
                } else {
                    builder = new Notification.Builder(context);
                }
                NeoLog.i("nubiaPush", "begin notify iconPackName=" + iconName1[0]);
                boolean sameapp = false;
                // sameapp is true only when the package being shown is the message's own, not a
                // proxy. It decides whether show_on_notification_bar and message_id go into extras
                // in ShowDownloadView.
                if (packageName != null && packageName.equals(publish.packageName)) {
                    // The app-settings provider has the final say on the show-on-bar flag. The
                    // flag is only ever set to true here, never cleared.
                    boolean canshow = canShow(context, publish);
                    NeoLog.i("nubiaPush", "canshow=" + canshow);
                    if (canshow) {
                        publish.isShowOnNotificationBar = true;
                    }
                    sameapp = true;

                }
                // No bitmap means no small icon, so nothing is posted and no show command is sent;
                // the message is still marked notified below.
                if (smallIcon != null) {

                    if (4 == publish.type &&
                            isHasNotificationView(context) && (packageName != null && packageName.equals(publish.packageName))) {
                        // The download view is used only for type 4 when this app has the download
                        // layout and the target is the message's own package.
                        builder.setSmallIcon(smallIcon);
                        builder.setDeleteIntent(getDelPandinIntent(context, publish.messageId));
                        ShowDownloadView(context, publish, hassdk, notificationManager, builder, flag, sameapp, bit, appLabelName, true, iconName1[0]);
                    } else {
                        builder.setSmallIcon(smallIcon);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // Fetches the message image from nb_mess_icon_url for the large icon;
                            // when no bitmap comes back, the large icon is left unset.
                            String url = getMessPicDownUrl(publish);
                            Bitmap bitMess = PicUtils.getBitmapWithUrl(url, 1);
                            NeoLog.i("nubiaPush", "setLargeIcon bitMess=" + bitMess);
                            if (bitMess != null) {
                                builder.setLargeIcon(bitMess);
                            }
                        }

                        builder.setAutoCancel(true);

                        builder.setWhen(System.currentTimeMillis());
                        builder.setShowWhen(true);
                        builder.setContentTitle(publish.title);
                        builder.setContentText(publish.description);
                        // isFromProxy false selects the proxy search intent; otherwise hassdk
                        // picks the SDK click or the normal click intent.
                        builder.setContentIntent(createPendingIntent(
                                context, publish, packageName, hassdk, isFromProxy));
                        builder.setDeleteIntent(getDelPandinIntent(context, publish.messageId));
                        builder.setAutoCancel(true);

                        NeoLog.i("nubiaPush", "setPriority PRIORITY_MAX");
                        // Unlike the download view, these extras always carry
                        // show_on_notification_bar and message_id.
                        Bundle extra = new Bundle();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            builder.setGroup("neopush");
                            if (!TextUtils.isEmpty(appLabelName)) {
                                extra.putString("android.substName", appLabelName);
                            }
                        }
                        extra.putBoolean("show_on_notification_bar", publish.isShowOnNotificationBar);
                        extra.putLong("message_id", publish.messageId);
                        extra.putBoolean("use_custom_icon", true);
                        builder.setExtras(extra);


                        int notifyType = publish.notifyType;
                        NeoLog.i("nubiaPush", "notifyMessage notifyType=" + notifyType);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            if ((notifyType & 0x10) != 0) {
                                String channelId = "channel_nubiapush";
                                builder.setPriority(Notification.PRIORITY_MAX);
                                NotificationChannel channel = new NotificationChannel(channelId, "消息中心", NotificationManager.IMPORTANCE_MAX);
                                NeoLog.i("nubiaPush", "NotificationChannel IMPORTANCE_MAX");
                                if (
                                        (notifyType & 2)
                                                != 0
                                                && flag) {
                                    NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_SOUND=" + notifyType);
                                } else {
                                    channel.setSound(null, null);
                                }
                                if (
                                        (notifyType & 4)
                                                != 0
                                                && flag) {
                                    channel.enableVibration(true);
                                    NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_VIBRATE=" + notifyType);
                                } else {
                                    channel.enableVibration(false);
                                }
                                if (
                                        (notifyType & 1)
                                                != 0
                                                && flag) {
                                    channel.enableLights(true);
                                    NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_VIBRATE=" + notifyType);
                                } else {
                                    channel.enableLights(false);
                                }
                                notificationManager.createNotificationChannel(channel);
                            }
                        } else {
                            if ((notifyType & 0x10) != 0) {
                                builder.setPriority(Notification.PRIORITY_MAX);
                                NeoLog.i("nubiaPush", "setPriority IMPORTANCE_MAX");
                            }
                        }

                        // build() must come before setNotificationType, which edits the built
                        // Notification's defaults field.
                        Notification n = builder.build();

                        setNotificationType(flag, n, publish);

                        // Same id scheme as ShowDownloadView: random on first show, cached id on
                        // repeats, keyed by the icon package and notifyId.
                        int actualid = UUID.randomUUID().hashCode();
                        MsgNotifyContent msgnotify = MessageDbHelper
                                .getMsgNotify(context, time, iconName1[0], publish.notifyId);
                        if (msgnotify != null) {
                            actualid = msgnotify.notifyId;
                        }
                        NeoLog.i("luzhi", "notifyMessage actualid=" + actualid);
                        if (hassdk) {
                            notificationManager.notify(actualid, n);
                        } else {
                            if (5 == publish.type) {
                                notificationManager.notify(actualid, n);
                            }
                        }
                        // Cached under iconName1[0], the package chosen for the icon, which may
                        // differ from packageName.
                        MessageDbHelper.cacheNewNotify(context, time, iconName1[0], actualid, publish.notifyId);

                    }
                    // Tells the push service the message was shown. This runs even when hassdk is
                    // false and type is not 5, cases in which notify() was skipped.
                    sendShow(context, publish);

                }


            } else { // 以前走的逻辑 非nubia push app显示

                //1.当前消息是否为营销消息
                boolean isTypeComm = isMsgTypeComm(context, publish);
                // The non-push-app path applies only the marketing switch; the install and
                // strategy rules of the first branch do not apply here.
                if (isTypeComm) {
                    String uid = AppUtil.getNubiaUid(context);
                    NeoLog.i("luzhi_nubia_push", "beginnotify uid=" + uid);
                    if (!TextUtils.isEmpty(uid)) {
                        int swt = MessageDbHelper.getSwitchByUId(context, uid);
                        NeoLog.i("luzhi_nubia_push", "beginnotify swt=" + swt);
                        if (swt == 0) {
                            MessageDbHelper.notifyMessage(context, publish.messageId);
                            return;
                        }
                    }
                }
                //2.处理下载应用后，存在的也显示的问题
                NeoLog.i("luzhi_nubia_push", "beginnotify 下载应用packageName=" + publish.packageName);
                // A download message sent as the push app itself is dropped when its
                // download_package is already installed. JSON errors are printed and the message
                // continues.
                if ("cn.dradaria.neopush".equals(publish.packageName)) {
                    try {
                        NeoLog.i("luzhi_nubia_push", "beginnotify type=" + publish.type);
                        if (4 == publish.type) {
                            JSONObject data = new JSONObject(publish.extra);
                            String dwnlPk = data.getString("download_package");
                            NeoLog.i("luzhi_nubia_push", "beginnotify 下载应用dwnlPk=" + dwnlPk);
                            boolean isApp = AppUtil.isAppInstall(context, dwnlPk);
                            NeoLog.i("luzhi_nubia_push", "beginnotify 下载应用isApp=" + isApp);
                            if (isApp) {
                                MessageDbHelper.notifyMessage(context, publish.messageId);
                                return;
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The target package must be installed, because the notification is posted through
                // its package context.
                if (!AppUtil.isAppInstall(context, publish.packageName)) {
                    MessageDbHelper.notifyMessage(context, publish.messageId);
                    return;
                }
                String packageName = publish.packageName;
                // createPackageContext throws when the package is missing; the outer catch would
                // log it, and the message is still marked notified.
                Context ctx = context.createPackageContext(packageName,
                        0);
                NeoLog.i("luzhi", "notifyMessage package=" + ctx.getPackageName());
                // The NotificationManager comes from the target package's context, so the
                // notification is posted under that context.
                NotificationManager notificationManager = (NotificationManager) ctx
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if ((publish.notifyType & 0x10)
                            != 0) {
                        String channelId = "channel_nubiapush";
                        builder = new Notification.Builder(ctx, channelId);

                    } else {
                        builder = new Notification.Builder(ctx);
                    }
                } else {
                    builder = new Notification.Builder(ctx);
                }
                // packageName was copied from publish.packageName just above, so this test is true
                // whenever the package name is non-null.
                boolean sameapp = false;
                if (packageName != null && packageName.equals(publish.packageName)) {
                    boolean canshow = canShow(context, publish);
                    NeoLog.i("nubiaPush", "notifyMessage canshow2=" + canshow);
                    if (canshow) {
                        publish.isShowOnNotificationBar = true;
                    }
                    sameapp = true;

                }

                // Resource id of the target app's icon, used as a fallback small icon; callers
                // check it with resId > 0.
                int resId = AppUtil.getAppIconResourceId(context, packageName);
                NeoLog.i("getAppIconResourceId=" + resId);

                Icon smallIcon = null;
                Bitmap bit = null;
                String[] labelName = new String[1];
                String[] iconName = new String[1];
                String appLabelName = null;
                NeoLog.i("beginnotify packagename=" + packageName);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Only the push app's own package goes through the type-based chooser; other
                    // apps use their own icon and leave the label null.
                    if ("cn.dradaria.neopush".equals(packageName)) {
                        bit = android0_icon_appname(context, publish, true, packageName, labelName, iconName);
                        appLabelName = labelName[0];

                    } else {
                        bit = AppUtil.getAppIcon(context, packageName);
                        iconName[0] = packageName;
                    }
                    if (bit != null) {
                        smallIcon = Icon.createWithBitmap(bit);
                    }
                } else {

                    if (!"cn.dradaria.neopush".equals(packageName)) {
                        bit = AppUtil.getAppIcon(context, packageName);
                        iconName[0] = packageName;
                    } else {
                        bit = android0_icon_appname(context, publish, true, packageName, labelName, iconName);
                        appLabelName = labelName[0];
                    }

                }

                NeoLog.i("luzhi_nubia_push", "bit2=" + bit + "&icon2=" + smallIcon + "&&appLabelName2=" + appLabelName + ",iconPackName:" + iconName[0]);
                // No bitmap means nothing is posted and no show command is sent on this path.
                if (bit != null) {

                    if (4 == publish.type &&
                            isHasNotificationView(context) && (packageName != null && packageName.equals(publish.packageName))) {
                        // On 7.0 and up the small icon is the bitmap; when there is none, the
                        // resource id is used.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && bit != null) {
                                smallIcon = Icon.createWithBitmap(bit);
                            }
                            if (smallIcon != null) {
                                builder.setSmallIcon(smallIcon);
                            } else {
                                if (resId > 0) {
                                    builder.setSmallIcon(resId);
                                }
                            }
                        } else {
                            // On 6.0 and below, a device for which AppUtil.isNubiaRom is true gets
                            // the resource id as small icon and the bitmap as large icon; others
                            // get only the resource id. If resId is 0, no small icon is set and
                            // build() may fail.
                            if (AppUtil.isNubiaRom(context) && bit != null) {
                                if (resId > 0) {
                                    builder.setSmallIcon(resId);
                                }
                                builder.setLargeIcon(bit);
                            } else {
                                if (resId > 0) {
                                    builder.setSmallIcon(resId);
                                }
                            }
                        }
                        // isShow for the download intent is true only when the target is this app
                        // itself.
                        boolean isNubiaPush = false;
                        if (packageName != null && packageName.equals(context.getPackageName())) {
                            isNubiaPush = true;
                        }
                        builder.setDeleteIntent(getDelPandinIntent(context, publish.messageId));
                        ShowDownloadView(context, publish, hassdk, notificationManager, builder, flag, sameapp, bit, appLabelName, isNubiaPush, iconName[0]);
                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            // On O and later, smallIcon was already made from bit above; only the
                            // large icon is fetched here.
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String url = getMessPicDownUrl(publish);
                                Bitmap bitMess = PicUtils.getBitmapWithUrl(url, 1);
                                NeoLog.i("nubiaPush", "setLargeIcon bitMess=" + bitMess);
                                if (bitMess != null) {
                                    builder.setLargeIcon(bitMess);
                                }
                            } else {
                                if (bit != null) {
                                    smallIcon = Icon.createWithBitmap(bit);
                                }
                            }
                            if (smallIcon != null) {

                                builder.setSmallIcon(smallIcon);

                            } else {
                                if (resId > 0) {
                                    builder.setSmallIcon(resId);
                                }
                            }
                        } else {
                            if (AppUtil.isNubiaRom(context) && bit != null) {
                                if (resId > 0) {
                                    builder.setSmallIcon(resId);
                                }
                                builder.setLargeIcon(bit);
                            } else {
                                if (resId > 0) {
                                    builder.setSmallIcon(resId);
                                }
                            }
                        }

                        builder.setAutoCancel(true);

                        builder.setWhen(System.currentTimeMillis());
                        builder.setShowWhen(true);
                        builder.setContentTitle(publish.title);
                        builder.setContentText(publish.description);
                        // isshow is hard-coded true here, so this path never builds the proxy
                        // search intent.
                        builder.setContentIntent(createPendingIntent(context,
                                publish, packageName, hassdk, true));
                        builder.setDeleteIntent(getDelPandinIntent(context, publish.messageId));
                        builder.setAutoCancel(true);
                        Bundle extra = new Bundle();

                        extra.putBoolean("use_custom_icon", true);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            builder.setGroup("neopush");
                            if (!TextUtils.isEmpty(appLabelName)) {
                                extra.putString("android.substName", appLabelName);
                            }
                        }
                        extra.putBoolean("show_on_notification_bar", publish.isShowOnNotificationBar);
                        extra.putLong("message_id", publish.messageId);
                        builder.setExtras(extra);
                        int notifyType = publish.notifyType;
                        NeoLog.i("nubiaPush", "notifyMessage notifyType=" + notifyType);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            if ((notifyType & 0x10) != 0) {
                                String channelId = "channel_nubiapush";
                                builder.setPriority(Notification.PRIORITY_MAX);
                                NotificationChannel channel = new NotificationChannel(channelId, "消息中心", NotificationManager.IMPORTANCE_MAX);
                                NeoLog.i("nubiaPush", "NotificationChannel IMPORTANCE_MAX");
                                if (
                                        (notifyType & 2)
                                                != 0
                                                && flag) {
                                    NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_SOUND=" + notifyType);
                                } else {
                                    channel.setSound(null, null);
                                }
                                if (
                                        (notifyType & 4)
                                                != 0
                                                && flag) {
                                    channel.enableVibration(true);
                                    NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_VIBRATE=" + notifyType);
                                } else {
                                    channel.enableVibration(false);
                                }
                                if (
                                        (notifyType & 1)
                                                != 0
                                                && flag) {
                                    channel.enableLights(true);
                                    NeoLog.i("setNotificationType NotificationChannel NOTIFY_TYPE_VIBRATE=" + notifyType);
                                } else {
                                    channel.enableLights(false);
                                }
                                notificationManager.createNotificationChannel(channel);
                            }
                        } else {
                            if ((notifyType & 0x10) != 0) {
                                builder.setPriority(Notification.PRIORITY_MAX);
                            }
                        }

                        // From here on the steps match the first branch: defaults, id reuse, the
                        // conditional notify and the id cache.
                        Notification n = builder.build();
                        setNotificationType(flag, n, publish);
                        int actualid = UUID.randomUUID().hashCode();
                        MsgNotifyContent msgnotify = MessageDbHelper
                                .getMsgNotify(context, time, iconName[0], publish.notifyId);
                        if (msgnotify != null) {
                            actualid = msgnotify.notifyId;
                        }
                        NeoLog.i("luzhi", "notifyMessage actualid=" + actualid);
                        if (hassdk) {
                            notificationManager.notify(actualid, n);
                        } else {
                            if (5 == publish.type) {
                                notificationManager.notify(actualid, n);
                            }
                        }
                        MessageDbHelper.cacheNewNotify(context, time, iconName[0], actualid, publish.notifyId);

                    }
                    // As in the first branch, the show command is sent even when notify() was
                    // skipped.
                    sendShow(context, publish);

                }


            }
        } catch (Exception e) {
            NeoLog.i("notifyMessage Exception=" + e.getMessage());
            e.printStackTrace();
        }

        // Reached after either branch unless an early return fired; an exception above still ends
        // here, so a failed message is not retried.
        MessageDbHelper.notifyMessage(context, publish.messageId);
        int notifyType = publish.notifyType;
        // Bit 8 of notifyType asks for the screen to be switched on.
        if ((notifyType & 8) != 0) {
            NeoLog.i("bright screen");
            try {
                PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; releasing at once leaves
                // the screen under its normal timeout rather than holding it on.
                PowerManager.WakeLock wakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright_screen");

                wakeLock.acquire();
                wakeLock.release();
            } catch (Exception e) {
                NeoLog.i("bright screen error=" + e.getMessage());
            }
        }
    }

    /**
     * 通过桌面的fancyIcon接口显示呼吸图标
     */
    public static void beginnotifyBreathIcon(Context context, MessageContent pub) {
        // Shows a type-7 message as a launcher icon effect by calling the launcher provider's
        // fancyIcon method with a bundle of package, launcher class, title, colour, style, deep
        // link and end time. An expired message is recorded as notified and not sent. Every
        // exception is printed and swallowed.
        try {
            //1.点击拉起app action, 包名，消息id，消息类型
            Bundle extra = new Bundle();
            extra.putString("packageName", pub.packageName);
            // Launcher activity of the target package; the launcher uses packageName plus
            // className to start it.
            String clsName = CommonUtils.getLauncherActivityNameByPackageName(context, pub.packageName);
            extra.putString("className", clsName);
            extra.putString("msg", pub.title);
            extra.putBoolean("end", false);
            extra.putLong("pushId", pub.messageId);

            // Defaults to opaque red when bgcolor is missing or cannot be parsed.
            int bgColor = getBgColor(pub.extra);
            NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon bgcolor:" + bgColor);
            extra.putInt("bgColor", bgColor);

            String iconShowType = getIconShowType(pub);
            // icon_show_type "2" maps to style 0, and every other value, including "" on parse
            // failure, maps to style 1.
            int displayStyle = 1;
            if ("2".equals(iconShowType)) {
                displayStyle = 0;
            }
            extra.putInt("displayStyle", displayStyle);

            // An empty string stands in for a missing uri, so the bundle never carries a null deep
            // link.
            String uri = getDeeplinkUri(pub.extra);

            if(TextUtils.isEmpty(uri)){
                uri ="";
            }
            extra.putString("deepLink",uri);

            NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon publish.packageName:" + pub.packageName + ",clsName:" + clsName);
            NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon uri:" + uri + ",publish.messageId:" + pub.messageId);
            NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon type:" + iconShowType + ",displayStyle:" + displayStyle);

            // overDatetime is in seconds and is converted to milliseconds. A value of 0 gives 0,
            // so here it counts as expired, unlike handlePublishMessage where 0 means no expiry.
            long endTime = pub.overDatetime * 1000L;
            NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon overDatetime:" + endTime);
            boolean isApp = AppUtil.isAppInstall(context, pub.packageName);
            NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon isinstall:" + isApp);

            //如果过期时间小于当前时间，则不再显示
            if ((pub.overDatetime * 1000L) < System.currentTimeMillis()) {
                // Expired: record the message as notified and stop, so it is not offered again.
                NeoLog.e("PublishMessageHandler", "beginnotifyBreathIcon overDatetime");
                Map<String, Object> map = new HashMap<>();
                map.put("message_id", pub.messageId);
                map.put("message_package_name", pub.packageName);
                map.put("end_time", endTime);
                map.put("msg_event_name", "overtime");
                map.put("icon_show_type", iconShowType);
                map.put("package_install", isApp);
                MessageDbHelper.notifyMessage(context, pub.messageId);
                return;
            }

            extra.putLong("endTime", endTime);

            // The arg "push_banner" and the bundle go to the provider at mUri; an unknown
            // authority throws and lands in the catch.
            context.getContentResolver().call(mUri, METHOD_FANCY_ICON, "push_banner", extra);
            Map<String, Object> map = new HashMap<>();
            map.put("message_id", pub.messageId);
            map.put("message_package_name", pub.packageName);
            map.put("end_time", endTime);
            map.put("icon_show_type", iconShowType);
            map.put("package_install", isApp);
            map.put("msg_event_name", "begin_notify");
            MessageDbHelper.notifyMessage(context, pub.messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(pub != null){
            // Reached only when the try block did not return, so the message is recorded even
            // after an exception.
            MessageDbHelper.notifyMessage(context, pub.messageId);
        }

    }

    /**
     * Looks up the message package's display setting in the app-settings provider; see
     * getAppShowable for how FLAG is read.
     */
    public static boolean canShow(Context context, MessageContent msg) {
        Uri uri = Uri.parse("content://cn.dradaria.providers.AppSettingsInfoProvider/appsettingsinfo");
        boolean flag = false;
        flag = PublishMessageHandler.getAppShowable(context, msg.packageName, uri);

        if (flag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans every row of the app-settings provider for PKG_NAME equal to packageName. It returns
     * true only when that row's FLAG has both bit 0 and bit 2 set. For example FLAG 5 gives b=1
     * and n2=1, so true; FLAG 1 gives n2=0, so false. A null or empty cursor, or no matching row,
     * gives false.
     */
    public static boolean getAppShowable(Context context,
                                          String packageName, Uri uri) {
        Cursor cur = getCursor(context, uri, null, null);

        int b = 0;
        int n2 = 0;
        try {
            // A null cursor comes from getCursor when the provider is missing or the query throws.
            if (cur != null && cur.getCount() != 0) {
                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    String pkgname = cur.getString(cur
                            .getColumnIndex("PKG_NAME"));
                    int n3 = cur.getInt(cur.getColumnIndex("FLAG"));
                    // packageName must be non-null here, or the NPE is caught and the result is
                    // false.
                    if (packageName.equals(pkgname)) {
                        NeoLog.i("neopush", "packagename " + pkgname + " flag " + n3);
                        // Bit 0 and bit 2 of FLAG are extracted separately; the loop stops at the
                        // first matching row.
                        b = 1 & n3;
                        n2 = n3 >> 2 & 1;
                        NeoLog.i("neopush", "packagename " + pkgname + " b=" + b + " b1=" + n2);

                        break;
                    }
                    cur.moveToNext();
                }
                cur.close();
            } else {
                if (cur != null) {
                    cur.close();
                }
                return false;
            }
        } catch (Exception e) {

        }
        if (b == 1 && n2 == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same provider lookup as the MessageContent overload, taking the package name directly.
     */
    public static boolean canShow(Context context, String pkgname) {
        Uri uri = Uri.parse("content://cn.dradaria.providers.AppSettingsInfoProvider/appsettingsinfo");
        boolean flag = false;
        flag = getAppShowable(context, pkgname, uri);

        if (flag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the content intent for a notification, aimed at the push service with a random
     * request code. isshow false builds SEARCH_APP_IN_NEOSTORE carrying the proxy.* fields from
     * extra. Otherwise b, the hassdk value, selects CLICK_SDK_APP_BROADCAST, and its absence
     * selects CLICK_NORMAL_APP_BROADCAST, which may carry deep-link fields.
     */
    public static PendingIntent createPendingIntent(Context context,
                                                     MessageContent publish, String packgename, boolean b, boolean isshow) {
        PendingIntent pendingIntent = null;
        if (!isshow) {
            // The search intent always carries the package to look up; the other fields are added
            // only if every proxy key parses.
            Intent search_app_intent = new Intent("SEARCH_APP_IN_NEOSTORE");
            search_app_intent.setComponent(AppUtil.getPushServiceComponentName(context.getApplicationContext()));
            search_app_intent.putExtra("package_name",
                    packgename);

            try {
                // A missing proxy.action, proxy.uri, proxy.className or proxy.type aborts the
                // whole block, so no message_id or common_* extras are added.
                JSONObject json = new JSONObject(publish.extra);
                String actionString = json
                        .getString("proxy.action");
                String uri = json.getString("proxy.uri");

                String classname = json.getString("proxy.className");
                String type = json.getString("proxy.type");
                NeoLog.i("luzhi", "test " + actionString + "  " + uri + "   " + classname + "   " + type);
                String[] exjon = null;
                try {
                    // proxy.extra encodes pairs as key$=value joined by $$. For example
                    // "a$=1$$b$=2" becomes {a:"1", b:"2"}. Without the key, common_extra is null.
                    exjon = json.getString("proxy.extra").split("\\$\\$");

                } catch (Exception e) {
                    NeoLog.i("luzhi", "json错误" + e.getMessage());
                }
                Bundle extra = null;
                // Pieces that do not split into exactly two parts, such as "a$=1$=2" or "a", are
                // skipped.
                if (exjon != null && exjon.length > 0) {
                    String[] temp = null;
                    extra = new Bundle();
                    for (int i = 0; i < exjon.length; i++) {
                        if (exjon[i] != null) {
                            temp = exjon[i].split("\\$=");
                        }
                        if (temp != null && temp.length == 2) {
                            extra.putString(temp[0], temp[1]);

                        }
                    }
                }
                NeoLog.i("luzhi", "publish.messageId):" + publish.messageId);
                search_app_intent.putExtra("message_id", publish.messageId);
                search_app_intent.putExtra("common_action", actionString);
                search_app_intent.putExtra("common_uri",
                        uri);
                search_app_intent.putExtra("common_classname",
                        classname);
                search_app_intent.putExtra("common_type",
                        type);

                search_app_intent.putExtra("common_extra",
                        extra);
            } catch (Exception e) {
                NeoLog.i("luzhi", "解析错误" + e.getMessage());
            }
            // Random request codes keep each notification's PendingIntent separate, so one click
            // intent cannot overwrite another's extras.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent
                        .getService(context, new Random().nextInt(),
                                search_app_intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent
                        .getService(context, new Random().nextInt(),
                                search_app_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else if (b) {

            // The hassdk click tells the push service to deliver the message to the app's SDK.
            NeoLog.i("luzhi", "拉起集成app");
            Intent search_app_intent = new Intent("CLICK_SDK_APP_BROADCAST");
            search_app_intent.setComponent(AppUtil.getPushServiceComponentName(context.getApplicationContext()));

            search_app_intent.putExtra("message_id", publish.messageId);
            // message_type 7 is sent for every SDK click; the original message type goes in
            // message_sub_type.
            search_app_intent.putExtra("message_type",
                    7);
            search_app_intent.putExtra("package_name",
                    publish.packageName);
            search_app_intent.putExtra("message_sub_type", publish.type);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent
                        .getService(context, new Random().nextInt(),
                                search_app_intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent
                        .getService(context, new Random().nextInt(),
                                search_app_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            // Apps without the SDK get a plain click command, optionally with deep-link
            // parameters.
            NeoLog.i("luzhi", "拉起app");
            Intent search_app_intent = new Intent("CLICK_NORMAL_APP_BROADCAST");
            search_app_intent.setComponent(AppUtil.getPushServiceComponentName(context.getApplicationContext()));
            Bundle extra = new Bundle();
            extra.putLong("message_id", publish.messageId);
            extra.putString("package_name", publish.packageName);

            boolean isSupportDl = false;
            // Installed version code of the target, compared with targetVersion from extra.
            int code = AppUtil.getPackageCode(context, publish.packageName);
            try {
                JSONObject json = new JSONObject(publish.extra);
                // Deep linking is used only when isOpen is "true" and the installed code is at
                // least targetVersion. For example code 120 against "100" passes and 90 fails. A
                // missing key or non-numeric version disables it.
                String targetVersion = json.getString("targetVersion");
                isSupportDl = "true".equals(json.getString("isOpen"));
                if (code < Integer.valueOf(targetVersion)) {
                    isSupportDl = false;
                }
            } catch (Exception e) {
                isSupportDl = false;
            }


            //如果版本不低于设置的版本号且isOpen设置为true，采用深度链接跳转
            if (isSupportDl) { //使用深度连接
                // Reads the non-prefixed action, uri, className, type and extra keys, in the same
                // $$ and $= format as the proxy fields.
                JSONObject json = null;
                try {
                    json = new JSONObject(publish.extra);
                    String actionString = json
                            .getString("action");
                    String uri = json.getString("uri");

                    String classname = json.getString("className");
                    String type = json.getString("type");
                    String[] exjon = null;
                    try {
                        exjon = json.getString("extra").split("\\$\\$");

                    } catch (Exception e) {
                        NeoLog.i("luzhi", "json错误" + e.getMessage());
                    }
                    Bundle commonExtra = null;
                    if (exjon != null && exjon.length > 0) {
                        String[] temp = null;
                        commonExtra = new Bundle();
                        for (int i = 0; i < exjon.length; i++) {
                            if (exjon[i] != null) {
                                temp = exjon[i].split("\\$=");
                            }
                            if (temp != null && temp.length == 2) {
                                commonExtra.putString(temp[0], temp[1]);
                            }
                        }

                    }

                    // These keys are written only if all four strings parse; otherwise the intent
                    // carries only message_id and package_name.
                    extra.putBoolean("use_common_control", isSupportDl);
                    extra.putString("common_action", actionString);
                    extra.putString("common_uri", uri);
                    extra.putString("common_classname", classname);
                    extra.putString("common_type", type);
                    extra.putBundle("common_extra", commonExtra);
                } catch (Exception e) {
                    NeoLog.i("luzhi", "解析错误2" + e.getMessage());
                }

            }

            // The command key goes into a fresh bundle first; putAll copies message_id,
            // package_name and any common_* entries on top of it.
            Bundle mExtras = new Bundle();
            mExtras.putString("command", "send_click");
            mExtras.putAll(extra);
            search_app_intent.putExtras(mExtras);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent
                        .getService(context, new Random().nextInt(),
                                search_app_intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent
                        .getService(context, new Random().nextInt(),
                                search_app_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        return pendingIntent;
    }

    /**
     * Binds to the SDK service in package_name, asks for its SDK version over a Messenger and
     * stores a positive reply under <package>_SDK_Version in reg_apps. A runnable posted for 1
     * second later unbinds and, when no reply came first, writes 0 to that key and calls the
     * listener.
     */
    public static void doSdkVersion(final Context context, final String package_name, boolean checkRunning, final boolean hasSdk, final getVersionListener listener) {
        // The timeout runs on the calling thread's looper when there is one, else on the main
        // looper.
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null
                ? looper : context.getMainLooper());
        // Start time used only to log how long the bind took.
        final long sintTime = System.currentTimeMillis();

        Intent intent = new Intent();
        //Callback_Service必须是一个存在的，可被bind的service，且包名是package_name

        intent.setComponent(new ComponentName(package_name,
                "cn.dradaria.neopush.sdk.PushMessageHandler"));


        // Shared between the reply handler and the timeout so that only the first of them writes
        // preferences and calls the listener. Both run on looper threads, so the flag is not
        // guarded further.
        final boolean[] done = new boolean[1];
        final ServiceConnection conn = new ServiceConnection() {

            // 服务连接后调用
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                long dTime = System.currentTimeMillis();
                NeoLog.i("luzhi",
                        "onServiceConnected"
                                + (dTime - sintTime));
                // Above 300 ms only an error is logged; the request still goes ahead.
                if (dTime - sintTime > 300) {
                    //过长了。
                    NeoLog.e("luzhi", "getSdkVersion too long");
                }

                try {
                    Messenger messenger = new Messenger(service);
                    // The request carries the package name so the reply can be matched; the answer
                    // comes back through replyTo.
                    Message message = Message.obtain(null,
                            ConstantsUtil.MSG_GET_SDKVERSION);
                    Bundle bun = new Bundle();
                    bun.putString("packageName", package_name);
                    message.obj = bun;
                    // The no-argument Handler binds to the looper of the thread running
                    // onServiceConnected, which is the main thread for bind callbacks.
                    Messenger sgMessenger = new Messenger(
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) { //此处是应该对应用的sdk版本进行存储
                                    super.handleMessage(msg);
                                    if (msg.what == ConstantsUtil.MSG_GET_SDKVERSION) {
                                        Bundle bund = (Bundle) msg.obj;
                                        String tempPkName = bund.getString("packageName");
                                        int version = bund.getInt("version");
                                        // Replies for another package, or arriving after the
                                        // timeout has fired, are ignored.
                                        if (!tempPkName.equals(package_name)) return;
                                        if (done[0]) return;
                                        done[0] = true;
                                        NeoLog.i("luzhi", "收到回调 tempPkName:" + tempPkName + ",version:" + version);

                                        // Only positive versions are stored; a reply of 0 or less
                                        // leaves the stored value as it was, though the listener
                                        // still runs.
                                        if (version > 0) {
                                            SharedPreferences.Editor editor = context
                                                    .getSharedPreferences("reg_apps",
                                                            Context.MODE_PRIVATE)
                                                    .edit();
                                            editor.putInt(tempPkName + "_SDK_Version", version);
                                            editor.apply();
                                        }
                                        if (listener != null) {
                                            listener.complete(hasSdk);
                                        }
                                    }

                                }
                            });

                    // The SDK service answers on this messenger; a send failure, for example a
                    // dead process, is printed and the timeout then takes over.
                    message.replyTo = sgMessenger;
                    messenger.send(message);
                } catch (Exception e) {
                    //可能应用进程不存在 也可能是连接被意外断开
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            // A bind that fails or is refused only prints; the timeout still unbinds, writes 0 and
            // completes the listener.
            context.bindService(intent, conn,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs one second after the bind in every case, so the connection is always released even
        // when a reply arrived.
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                //万一回调出去了，这里所有数据清空

                try {
                    context.unbindService(conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply already handled everything; the unbind above is all that is left to do.
                if (done[0]) {
                    return;
                }
                done[0] = true;
                NeoLog.i("luzhi", "reboot receiver clear" +
                        " sdk Version");
                SharedPreferences.Editor editor = context
                        .getSharedPreferences("reg_apps",
                                Context.MODE_PRIVATE)
                        .edit();


                // Stores 0 when no reply came in time, telling it apart from -1, which
                // getSdkVersion writes for an app that is not running.
                editor.putInt(package_name
                        + "_SDK_Version", 0);

                editor.apply();//清空结束

                if (listener != null) {
                    listener.complete(hasSdk);
                }

            }
        };
        handler.postDelayed(mRunnable, 1 * 1000);

    }

    /**
     * Callback that carries the hasSdk value decided in getSdkVersion; it runs on the handler's
     * looper, or synchronously for a non-running app.
     */
    public interface getVersionListener {
        void complete(boolean hasSdk);
    }

    /**
     * Refreshes the stored SDK version for package_name before the listener runs. With
     * checkRunning false, the version is fetched and hasSdk is reported as true without checking.
     * With checkRunning true, hasSdk comes from hassdk, and a non-running app gets -1 stored and
     * an immediate callback with no bind.
     */
    public static void getSdkVersion(Context context, String package_name, boolean checkRunning, getVersionListener listener) {
        if (checkRunning) {

            // Checked from the package manifest, so it is correct even when the app is not
            // running.
            boolean hasSdk = hassdk(context, package_name);
            boolean run = AppUtil.isAppRuning(context, package_name);
            if (!run) {
                SharedPreferences.Editor editor = context
                        .getSharedPreferences("reg_apps",
                                Context.MODE_PRIVATE)
                        .edit();
                editor.putInt(package_name
                        + "_SDK_Version", -1);
                NeoLog.i("luzhi", "clear sdk Version -1");
                editor.apply();
                // listener must be non-null on this path; only doSdkVersion checks for null.
                listener.complete(hasSdk);

            } else {
                doSdkVersion(context, package_name, checkRunning, hasSdk, listener);
            }
        } else {
            // Passing true means callers such as passthroughMessage always get hasSdk true.
            doSdkVersion(context, package_name, checkRunning, true, listener);
        }


    }

    /**
     * True when pkgname declares a service named cn.dradaria.neopush.sdk.PushMessageHandler. The
     * component is explicit, so no intent filter is needed.
     */
    public static boolean hassdk(Context context, String pkgname) {
        //先去判断这个东西对应的包有没有这个组件
        PackageManager pm = context.getPackageManager();
        // Resolves the service by explicit class name; a non-null ResolveInfo means the package
        // declares it.
        Intent intent = new Intent();
        NeoLog.i("luzhi", "获取service");
        intent.setClassName(pkgname, "cn.dradaria.neopush.sdk.PushMessageHandler");
        boolean hasSdk = false;
        ResolveInfo resolveInfo = pm.resolveService(intent,
                PackageManager.GET_INTENT_FILTERS);

        if (resolveInfo != null) {
            NeoLog.i("luzhi", "service名" + resolveInfo.serviceInfo.name + "包名" + resolveInfo.serviceInfo.name);
            hasSdk = true;
        }
        return hasSdk;
    }

    /**
     * Looks up a view id by name in this app's resources; it returns 0 when no such id exists.
     */
    public static int findId(Context ctx, String border) {
        return ctx.getResources()
                .getIdentifier(border, "id", ctx.getPackageName());
    }

    /**
     * Queries the whole table with no projection or sort; it returns null when the query throws or
     * the provider is missing, and the caller must close a non-null cursor.
     */
    public static Cursor getCursor(Context context, Uri uri,
                                    String selection, String[] selectionArgs) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(uri,
                    null, selection, selectionArgs, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }


    /**
     * Adds sound, vibration and lights to the built notification's defaults for bits 2, 4 and 1 of
     * notifyType, but only when flag is true. The fields are or-ed in, so defaults already present
     * stay set. On O and later the channel settings take over from these defaults.
     */
    public static void setNotificationType(boolean flag, Notification notification, MessageContent publish) {
        NeoLog.i("setNotificationType = " + publish.notifyType);
        int notificationState = publish.notifyType;
        if (
                (notificationState & 2)
                        != 0
                        && flag) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            NeoLog.i("setNotificationType NOTIFY_TYPE_SOUND=" + notificationState);
        }

        if (
                (notificationState & 4)
                        != 0
                        && flag) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            NeoLog.i("setNotificationType NOTIFY_TYPE_VIBRATE=" + notificationState);
        }

        if (
                (notificationState & 1)
                        != 0
                        && flag) {
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            NeoLog.i("setNotificationType NOTIFY_TYPE_VIBRATE=" + notificationState);
        }
    }


    /**
     * True when the last notification with the same computed id was more than 60 seconds ago. For
     * example, a gap of 30 000 ms gives false, which mutes a quick repeat.
     */
    public static boolean shouldUseSoundOrVibrate(Context context, MessageContent msg) {
        // The id comes from package, notifyId and type, so the same notifyId under a different
        // type is tracked separately.
        int notifyId = AppUtil.generateActualNotifyId(msg.packageName, msg.notifyId, msg.type);
        long lastNotifyTime = MessageDbHelper.getLastNotifyTime(context, notifyId);
        NeoLog.i("shouldUseSoundOrVibrate lastNotifyTime=" + lastNotifyTime);
        if (System.currentTimeMillis() - lastNotifyTime > 60000L) {
            return true;
        }
        return false;
    }

    /**
     * Type-1 messages are not shown. After the SDK version refresh, the push service is started
     * with CLICK_SDK_APP_BROADCAST so it can deliver the payload to the app.
     */
    public static void passthroughMessage(final Context context, final MessageContent publish) {

        // checkRunning false, so the listener always runs, either on a reply or after the
        // one-second timeout.
        getSdkVersion(context, publish.packageName, false, new getVersionListener() {
            @Override
            public void complete(boolean hasSdk) {
                try {
                    Intent intent = new Intent("CLICK_SDK_APP_BROADCAST");
                    intent.setComponent(AppUtil.getPushServiceComponentName(context.getApplicationContext()));

                    intent.putExtra("message_id", publish.messageId);
                    intent.putExtra("message_type",
                            7);
                    intent.putExtra("package_name", publish.packageName);

                    intent.putExtra("message_sub_type", publish.type);
                    context.startService(intent);
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Refreshes the target's SDK version, then shows the message: type 7 as the launcher icon
     * effect, any other type as a notification. hasSdk decides whether beginnotify posts at all
     * for types other than 5.
     */
    public static void notifyMessage(final Context context, final boolean shouldUseSoundOrVibrate, final MessageContent publish) {

        getSdkVersion(context, publish.packageName, true, new getVersionListener() {
            @Override
            public void complete(boolean hasSdk) {
                try {
                    NeoLog.i("PublishMessageHandler", "notifyMessage publish.type:" + publish.type);
                    // Type 7 never reaches beginnotify, so the launcher effect is its only output.
                    if (7 != (publish.type)) {
                        beginnotify(context, shouldUseSoundOrVibrate, publish, hasSdk);
                    } else {
                        beginnotifyBreathIcon(context, publish);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps the message id and forwards it to sendShowMessage as a show command.
     */
    public static void sendShow(Context context, MessageContent msg) {
        Bundle mBundle = new Bundle();
        mBundle.putLong("message_id",
                msg.messageId);
        sendShowMessage(context, mBundle);

    }

    /**
     * Starts the push service with SEND_COMMAND and command=show. The caller's extras are copied
     * after the command key, so a command key among them would override it. Failures are
     * swallowed.
     */
    public static void sendShowMessage(Context context, Bundle extras) {
        try {
            long msgId = extras.getLong("message_id");
            NeoLog.i("MessageHandleService sendShowMessage messageid=" + msgId);
            Intent mIntent = new Intent(
                    "cn.dradaria.neopush.SEND_COMMAND");
            mIntent.setComponent(AppUtil.getPushServiceComponentName(context.getApplicationContext()));
            Bundle mExtras = new Bundle();
            mExtras.putString("command", "show");
            mExtras.putAll(extras);
            mIntent.putExtras(mExtras);
            context.startService(mIntent);

        } catch (Exception e) {

        }
    }

    /**
     * Returns nb_icon_url from extra, or null when the JSON or the key is missing.
     */
    public static String getPicDownUrl(MessageContent content) {

        String url = null;
        try {
            JSONObject json = new JSONObject(content.extra);
            url = json.getString("nb_icon_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns nb_mess_icon_url from extra, or null when the JSON or the key is missing.
     */
    public static String getMessPicDownUrl(MessageContent content) {

        String url = null;
        try {
            JSONObject json = new JSONObject(content.extra);
            url = json.getString("nb_mess_icon_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Any exception while reading the device identifier is printed and swallowed, so the caller's
     * icon fallback still proceeds.
     */
    public static void reportFailBitmapDown(Context context) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("relate_id", AppUtil.getSolidDeviceID(context.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when extra has isOpenProxy true, proxy.isOpen equal to "true", and an installed
     * proxy package whose version code is at least proxy.targetVersion. For example target "50"
     * with code 60 gives true. Any missing key or bad number gives false.
     */
    public static boolean isFromDownloadOrShowAppDetail(Context context, MessageContent publish) {
        JSONObject json = null;
        try {
            json = new JSONObject(publish.extra);
            boolean isOpenProxy = json.getBoolean("isOpenProxy");
            if (isOpenProxy) {
                String proxyPk = json
                        .getString("proxy.packageName");
                String targetVersion = json.getString("proxy.targetVersion");
                boolean isOPen = "true".equals(json.getString("proxy.isOpen"));
                if (isOPen && (Integer.valueOf(targetVersion) <= (AppUtil.getPackageCode(context, proxyPk)))) {
                    return true;
                }
            }
        } catch (Exception e) {
            NeoLog.i("luzhi", "json 异常" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns proxy.packageName from extra, or "" on bad JSON or a missing key.
     */
    public static String getProxyPackage(MessageContent publish) {
        String proxyPk = "";
        try {
            JSONObject json = new JSONObject(publish.extra);
            proxyPk = json
                    .getString("proxy.packageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return proxyPk;
    }

    /**
     * True only when extra is JSON with appSource equal to cn.dradaria.neopush. A null extra, a
     * missing key or bad JSON give false.
     */
    public static boolean isFromNubiaPush(MessageContent publish) {
        // Only a present appSource key is compared; JSON errors are printed and treated as false.
        String appSource = null;
        if (publish.extra != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(publish.extra);
                if(json.has("appSource")){
                    appSource = json.getString("appSource");
                    return "cn.dradaria.neopush".equals(appSource);
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return false;
    }

    /**
     * True when this app ships the pre-O download layout. getIdentifier returns 0 for a missing
     * resource.
     */
    public static boolean isHasNotificationView(Context context) {
        Resources mRes = context.getResources();
        int mId = mRes.getIdentifier(context.getPackageName()
                + ":layout/neopush_notification_view", null, null);

        return mId != 0;
    }

    /**
     * 检查消息类型，是营销还是通知消息
     *
     * @param context
     * @param publish
     * @return
     */
    public static boolean isMsgTypeComm(Context context, MessageContent publish) {
        // push_type 1 marks a marketing message, which beginnotify gates behind the account
        // switch. A missing key or bad JSON count as not marketing.
        JSONObject json = null;
        try {
            json = new JSONObject(publish.extra);
            int pushType = json.getInt("push_type");
            if (1 == pushType) {//如果为营销类型，则需要查看开关
                return true;
            }
        } catch (Exception e) {
            NeoLog.i("luzhi", "isStrategyDefault json 异常" + e.getMessage());
        }
        return false;
    }

    /**
     * 检查该消息是否为0，即默认策略
     *
     * @param context
     * @param publish
     * @return
     */
    public static boolean isStrategyDefault(Context context, MessageContent publish) {
        // push_strategy 0 counts as default. A missing key or bad JSON also return true, so only
        // an explicit non-zero strategy is non-default.
        JSONObject json = null;
        try {
            json = new JSONObject(publish.extra);
            int strategy = json.getInt("push_strategy");
            if (strategy == 0) {
                return true;
            }
        } catch (Exception e) {
            NeoLog.i("luzhi", "isStrategyDefault json 异常" + e.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Returns icon_show_type from extra, or "" on failure.
     */
    public static String getIconShowType(MessageContent publish) {
        JSONObject json = null;
        String iconShowType = "";
        try {
            json = new JSONObject(publish.extra);
            iconShowType = json.getString("icon_show_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iconShowType;
    }


    /**
     * Reads bgcolor as an int, turns it to hex and parses it back with Color.parseColor. That
     * works only when the hex has 6 or 8 digits. For example 0x123456 becomes "#123456", an opaque
     * colour, while 0xFF00 becomes "#ff00", which parseColor rejects, so red 0xFFFF0000 is
     * returned. Red is also returned when the key is missing or the JSON is bad.
     */
    public static int getBgColor(String extra) {

        String bgColor = "#FF0000";
        try {
            JSONObject json = new JSONObject(extra);
            if (json.has("bgcolor")) {
                int color = json.getInt("bgcolor");
                int holoblue = 0xFFFF0000;
                NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon getBgColor color:" + holoblue);
                bgColor = Integer.toHexString(color);
                NeoLog.i("PublishMessageHandler", "beginnotifyBreathIcon getBgColor :" + bgColor);
                holoblue = Color.parseColor("#" + bgColor);
                return holoblue;
            }

            return 0xFFFF0000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xFFFF0000;
    }

    /**
     * Returns extra's uri string, or "" on any failure, including a null extra.
     */
    public static String getDeeplinkUri(String extra) {
        String uri;
        try {
            uri = new JSONObject(extra).getString("uri");
        } catch (Exception e) {
            e.printStackTrace();
            uri = "";
        }
        return uri;
    }

    /**
     * Delete intent sent to the push service when the user dismisses the notification, carrying
     * command=delete and the message id. A random request code keeps each one separate.
     */
    public static PendingIntent getDelPandinIntent(Context context, long messageId) {
        Intent intent = new Intent();
        intent.setAction("cn.dradaria.neopush.SEND_COMMAND");
        intent.setComponent(AppUtil.getPushServiceComponentName(context));
        Bundle extra = new Bundle();
        extra.putLong("message_id", messageId);
        extra.putString("command", "delete");
        intent.putExtras(extra);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, new Random().nextInt(),
                    intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, new Random().nextInt(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 处理push消息
     *
     * @param context
     * @param receiveMsg
     */
    public static void handlePublishMessage(final Context context, final PublishMsg.Publish receiveMsg) {

        // Two passes over the first pubNum messages, so pubNum must not exceed the list's size.
        // The first pass randomizes the show time and caches each unexpired message. The second
        // pass shows only the ones due now. Finally the push service is asked to re-read the
        // database, which holds the deferred ones.
        ArrayList<MessageContent> pubList = receiveMsg.getMsgs();
        int pubNum = receiveMsg.getMessageNum();


        //检查消息的有效性，过期则抛弃
        if (pubList != null && pubNum > 0) {
            // The list has no null check on its elements; a null entry throws here.
            for (int i = 0; i < pubNum; i++) {
                MessageContent msg = pubList.get(i);
                NeoLog.i("luzhi", "overdateTime " + msg.overDatetime + " randomTime " + msg.randomTime);
                // overDatetime is in seconds; 0 means the message never expires.
                if (msg.overDatetime == 0 ||
                        msg.overDatetime >= (System.currentTimeMillis() / 1000)) //如果消息已经过期，则抛弃垃圾
                {//1.根据是否为立即推送，分类消息
                    // Computed before caching, because the cache step may change the last notify
                    // time this reads.
                    boolean shoundUseSoundOrVibrate = shouldUseSoundOrVibrate(context, msg);

                    {//消息读，在展示时进行
                        //判断消息是否已经存储了，如果存储了，时间不动
                        boolean isnewMsg = false;
                        NeoLog.i("luzhi", "showtime " + msg.showtime);
                        // A message counts as immediate when showtime is 0 or less than 60 seconds
                        // ahead. For example, now+30 is immediate and now+120 is scheduled.
                        if (msg.showtime == 0 || msg.showtime - (System.currentTimeMillis() / 1000) < 60) { //立即推送
                            NeoLog.i("luzhi", "立即推送  " + msg.showtime);
                            // randomTime spreads delivery over that many seconds. For example
                            // showtime 0, randomTime 300 and now=1000 give a showtime between 1000
                            // and 1299.
                            if (msg.randomTime > 0) {//需要执行随机策略
                                if (msg.showtime == 0) {
                                    msg.showtime = (long) (Math.random() * msg.randomTime + (System.currentTimeMillis() / 1000));
                                } else {
                                    msg.showtime = (long) (Math.random() * msg.randomTime + msg.showtime);
                                }
                            }
                            // cacheNewMessage returns false when the message was already stored;
                            // the second pass then skips it through isAlreadypush.
                            isnewMsg = MessageDbHelper
                                    .cacheNewMessage(context, msg);
                        } else {//定时推送
                            NeoLog.i("luzhi", "大于一分钟，存储");
                            if (msg.randomTime > 0) {//需要执行随机策略

                                msg.showtime = (long) (Math.random() * msg.randomTime + msg.showtime);

                            }
                            //如果消息存在的话，那么不进行存储
                            isnewMsg = MessageDbHelper
                                    .cacheNewMessage(context, msg);

                        }

                        // Only the already-stored case sets the flag; new messages keep whatever
                        // isAlreadypush they arrived with.
                        if (!isnewMsg) {
                            if (msg != null)
                                msg.setisAlreadypush(!isnewMsg); //将状态存储
                        }

                        if (shoundUseSoundOrVibrate) {
                            if (msg != null) {
                                msg.setShouldUseSoundOrVibrate(shoundUseSoundOrVibrate);
                            }
                        }

                        //消息有效且新消息或声音控制改变的 才进行存储
                        if ((shoundUseSoundOrVibrate && msg != null) || (!isnewMsg && msg != null)) {
                            // The msg object is the one already in the list, so this set puts back
                            // the same element.
                            pubList.set(i, msg);
                        }
                    }
                }


            }
        }

        // Expiry is re-checked against the current time, which may have moved on during the first
        // pass.
        if (pubList != null && pubNum > 0) {
            for (int i = 0; i < pubNum; i++) {
                MessageContent msg = pubList.get(i);
                NeoLog.i("luzhi", "overdateTime " + msg.overDatetime + " randomTime " + msg.randomTime);
                if (msg.overDatetime == 0 ||
                        msg.overDatetime >= (System.currentTimeMillis() / 1000)) //如果消息已经过期，则抛弃垃圾
                {//1.根据是否为立即推送，分类消息
                    if (msg.showtime == 0 || msg.showtime - (System.currentTimeMillis() / 1000) < 60) { //立即推送
                        NeoLog.i("luzhi", "立即推送  " + msg.showtime);
                        // A randomized message is never shown here, even though its field still
                        // counts as immediate; it waits in the database for the service query
                        // below.
                        if (msg.randomTime == 0 && !msg.isAlreadypush) { //只有立即推送才进行消息展示
                            showMessage(context, msg, msg.shouldUseSoundOrVibrate);
                        }
                    }

                }
            }
        }

        // Runs whether or not anything was shown, so scheduled and randomized messages get picked
        // up.
        NotifyToQueryData(context);

    }

    /**
     * Routes by type: 1 goes to passthrough; 2 to 7 go to notifyMessage, with isshowTimer as the
     * sound, vibration and lights flag; any other type is dropped silently.
     */
    public static void showMessage(Context context, MessageContent msg, boolean isshowTimer) {
        NeoLog.i("luzhi_nubia_push", "showMessage MessageContent=" + msg.toString());
        switch (msg.type) {
            case 1:
                passthroughMessage(context, msg);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                notifyMessage(context, isshowTimer, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Same routing as showMessage, without the log line.
     */
    public static void showMessageNotCache(Context context, MessageContent msg, boolean isshowTimer) {
        switch (msg.type) {
            case 1:
                passthroughMessage(context, msg);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                notifyMessage(context, isshowTimer, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a RemoteViews notification without the download button, using the _nodown layouts.
     * Unlike beginnotify, its id comes directly from generateActualNotifyId, so the same package,
     * notifyId and type always replace the same notification and nothing is cached. The caller
     * must set the small icon on builder.
     */
    public static void showNotificationView(Context context, MessageContent publish, boolean hassdk, NotificationManager notificationManager, Notification.Builder builder, boolean flag, boolean sameapp, Bitmap bit, String appLabelName, String packageName, boolean isFromProxy) {
        Bundle extra;
        int remoteid;
        int actualid;


        /*
         * 建立remoteview
         */

        Resources res = context.getResources();
        // The _nodown layouts are looked up by name; their view ids come through findId, as in the
        // download view.
        remoteid = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? res.getIdentifier(context.getPackageName()
                + ":layout/neopush_notification_view_o_nodown", null, null)
                : res.getIdentifier(context.getPackageName()
                + ":layout/neopush_notification_view_nodown", null, null);
        RemoteViews mRemoteView = new RemoteViews(context.getPackageName(),
                remoteid);

        if (bit != null) {
            mRemoteView.setImageViewBitmap(findId(context, "neopush_notification_iv"), bit);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setGroup("neopush");
            if (!TextUtils.isEmpty(appLabelName)) {
                mRemoteView.setTextViewText(findId(context, "tv_notifiaction_app_name"), appLabelName);
            }
        }
        mRemoteView.setTextViewText(findId(context, "neopush_notification_title"),
                publish.title);
        mRemoteView.setTextViewText(findId(context, "neopush_notification_detail"),
                publish.description);

        // The message image from nb_mess_icon_url goes into a dedicated image view rather than the
        // large icon.
        String url = getMessPicDownUrl(publish);

        Bitmap bitMess = PicUtils.getBitmapWithUrl(url, 1);
        if (bitMess != null) {
            mRemoteView.setImageViewBitmap(findId(context, "neopush_notification_large_icon"), bitMess);
        }

        // The extras are filled and set twice with the same values; setExtras replaces the
        // builder's bundle each time, so the last call wins.
        extra = new Bundle();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(appLabelName)) {
                extra.putString("android.substName", appLabelName);
            }
        }
        if (sameapp) {
            NeoLog.i("luzhi", "builder.setExtras");
            extra.putBoolean("show_on_notification_bar", publish.isShowOnNotificationBar);
            extra.putLong("message_id", publish.messageId);

        }
        builder.setExtras(extra);
        builder.setAutoCancel(true);

        builder.setContentIntent(createPendingIntent(context,
                publish, packageName, hassdk, isFromProxy));
        builder.setDeleteIntent(getDelPandinIntent(context, publish.messageId));
        // Runs after setExtras above, so substName is added to the same bundle object; the second
        // setExtras call below applies it again.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setGroup("neopush");
            if (!TextUtils.isEmpty(appLabelName)) {
                extra.putString("android.substName", appLabelName);
            }
        }
        if (sameapp) {
            extra.putBoolean("show_on_notification_bar", publish.isShowOnNotificationBar);
            extra.putLong("message_id", publish.messageId);

        }
        builder.setExtras(extra);
        Notification n = builder.build();
        n.contentView = mRemoteView;
        final Notification build = n;
        setNotificationType(flag, build, publish);
        // Deterministic id from package, notifyId and type, matching the key
        // shouldUseSoundOrVibrate uses to find the last notify time.
        actualid = AppUtil.generateActualNotifyId(publish.packageName,
                publish.notifyId, publish.type);
        NeoLog.i("luzhi", "notifyMessage actualid=" + actualid);
        if (hassdk) {
            notificationManager.notify(actualid, build);
        } else {
            if (5 == publish.type) {
                notificationManager.notify(actualid, build);
            }
        }

    }
}
