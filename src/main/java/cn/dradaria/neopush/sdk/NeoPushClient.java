/*
 * Sends commands from the host app to a push service as explicit service intents, and keeps
 * per-app push state through SDKPrefEditor and a "SaveReg" preferences file. Most public methods
 * follow the same path: run the three AppUtil.should*Push checks, open AppUtil's white list,
 * validate input and the stored reg id, rate-limit through static counters, build a Bundle with a
 * "command" string and the caller's package name, start the component from
 * AppUtil.getPushServiceComponentName, record the change in SDKPrefEditor, then close the white
 * list. Registration also stops the service component in the host's own package first and sends
 * its command after a short main-thread delay. A content provider at mUri reads and writes the
 * notification switch.
 */
package cn.dradaria.neopush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.NeoLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stateless static API. The only shared state is the static counters and the single-thread
 * executor below, which last for the life of the process and are shared by every caller in it.
 */
public class NeoPushClient {
    /**
     * Provider authority used only by getNotifySwitch and setNotifySwitch, through
     * ContentResolver.call with method "notifyAction".
     */
    public static final Uri mUri = Uri.parse("content://cn.dradaria.neopush.fanIconAck");
    /**
     * Burst counters for setAlias, setTopic and getSubscribeTopics. Each counts calls made within
     * INTERVAL of that operation's stored SDKPrefEditor timestamp and is set back to 0 once the
     * gap reaches INTERVAL. They are not persisted, so they start again at 0 in a new process.
     */
    public static long SetAliasCount = 0L;
    public static long setTopicCount = 0L;
    public static long getSubscribeTopicsCount = 0L;
    /**
     * Upper bound on a counter inside one window. When a counter has reached 50 and the window is
     * still open, the call is refused with result 1.
     */
    public static final long MAXCOUNT = 50L;
    /**
     * Throttle window of 20,000 ms, compared against the elapsed time since the timestamp
     * SDKPrefEditor returns for the operation.
     */
    public static final long INTERVAL = 20 * 1000L;
    /**
     * Single worker thread, so unRegisterPush jobs run one at a time in the order they were
     * submitted. Nothing in this class shuts it down.
     */
    public static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Asks the push service for the app's subscribed topics. Returns -1 when the push checks skip
     * the call or the reg id check fails, 1 when throttled, 2 on any exception, and 0 once the
     * "getTopics" command has been started.
     */
    public static int getSubscribeTopics(Context context) {
        try {

            // When the first flag is true and the other two are false, the method returns -1
            // before the white list is opened, so no resume is needed on that path.
            boolean usezte = AppUtil.shouldUseZtePush(context);
            boolean uesnubia = AppUtil.shouldUseNubiaPush(context);
            boolean usenewzte = AppUtil.shouldUseNewZtePush(context);
            if (usezte && !uesnubia && !usenewzte) {
                return -1;
            }
            // From here on, every return is preceded by AppUtil.resumeWhiteList, and the catch
            // block calls it as well, so the add and resume calls stay paired.
            AppUtil.addWhiteList();
            SDKUtils.checkNull(context, "context");
            String regId = SDKPrefEditor.getRegId(context);
            // checkRegId returning true means the request must not be sent. The white list is
            // closed first, then -1 is returned.
            if (SDKUtils.checkRegId(context, "getTopics", regId)) {
                AppUtil.resumeWhiteList();
                return -1;
            }
            // Throttle check. With the last topic fetch 5 s ago and a counter of 50, the call
            // returns 1. With the fetch 5 s ago and a counter of 10, the counter becomes 11 and
            // the request goes out. With the fetch 25 s ago, the counter goes back to 0 and the
            // request goes out.
            if (System.currentTimeMillis() - SDKPrefEditor.topicGetTime(context) <= INTERVAL &&
                    getSubscribeTopicsCount >= MAXCOUNT) {
                AppUtil.resumeWhiteList();
                return 1;
            } else if (System.currentTimeMillis() - SDKPrefEditor.topicGetTime(context) < INTERVAL) {
                ++getSubscribeTopicsCount;
            } else {
                getSubscribeTopicsCount = 0L;
            }
            // Taken from the application context so that building the component and starting the
            // service do not depend on the caller's Activity or Service lifetime.
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            ComponentName packageName = AppUtil.getPushServiceComponentName(appContext);
            intent.setComponent(packageName);
            Bundle extra = new Bundle();
            extra.putString("command", "getTopics");
            extra.putString("package_name", context.getPackageName());
            extra.putString("reg_id", regId);
            intent.putExtras(extra);
            appContext.startService(intent);
            // Recorded only after startService returns without throwing. If the service start
            // fails, the catch returns 2 and this SDKPrefEditor update is skipped.
            SDKPrefEditor.getTopics(context);
            AppUtil.resumeWhiteList();
            return 0;
        } catch (Exception e) {
            AppUtil.resumeWhiteList();
            return 2;
        }
    }


    /**
     * Reports a click on a pass-through message to the push service as command "send_click" with
     * the message id and the package name. It returns nothing, and every exception only produces a
     * log line.
     */
    public static void onPassThroughMessageClick(Context context, long msgId) {
        try {
            SDKUtils.checkNull(context, "context");
            Bundle extra = new Bundle();
            extra.putString("package_name", context.getPackageName());
            extra.putLong("message_id", msgId);
            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            ComponentName packageName = AppUtil.getPushServiceComponentName(context.getApplicationContext());
            intent.setComponent(packageName);
            // The id fields go into a separate Bundle and are merged with putAll, so the final
            // extras hold "command", "package_name" and "message_id" together.
            Bundle bundle = new Bundle();
            bundle.putString("command", "send_click");
            bundle.putAll(extra);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (IllegalArgumentException e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
        } catch (Exception e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
        }
    }

    /**
     * Same as the two-argument form, but also sends the caller's string under "zte_message_id". A
     * null string is stored as a null extra.
     */
    public static void onPassThroughMessageClick(Context context, long msgId, String zteMessageId) {
        try {
            SDKUtils.checkNull(context, "context");
            Bundle extra = new Bundle();
            extra.putString("package_name", context.getPackageName());
            extra.putLong("message_id", msgId);
            extra.putString("zte_message_id", zteMessageId);
            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            ComponentName packageName = AppUtil.getPushServiceComponentName(context.getApplicationContext());
            intent.setComponent(packageName);
            Bundle bundle = new Bundle();
            bundle.putString("command", "send_click");
            bundle.putAll(extra);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (IllegalArgumentException e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
        } catch (Exception e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
        }
    }

    /**
     * Registers with a debug flag. It stops the local service component, then 30 ms later on the
     * main looper sends SET_ISDEBUG, derives a reg id and sends "register_app". Unlike the
     * five-argument form, it never touches the white list.
     */
    public static void register(final Context context, final String appId,
                                final String appKey, final List<String> topics,
                                final String alias, final boolean isdebug) {
        SDKUtils.checkNull(context, "context");
        SDKUtils.checkNull(appId, "appId");
        SDKUtils.checkNull(appKey, "appKey");
        final Context appContext = context.getApplicationContext();

        // The stop intent is issued synchronously here, so it always goes out before the delayed
        // register command posted below.
        StopMyService(context, appId, appKey, topics, alias);
        // The Handler is built on the main looper, so the Runnable runs on the main thread
        // whichever thread called register.
        Handler mHandler = new Handler(context.getMainLooper());
        Runnable switchstate = new Runnable() {
            @Override
            public void run() {
                try {
                    setIsDebug(appContext, isdebug);
                    // The reg id is derived from appId and appKey inside the Runnable, so it is
                    // computed only when the delayed task actually runs.
                    String regId = SDKUtils.generateRegId(appContext, appId, appKey);
                    Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                    ComponentName packageName = AppUtil
                            .getPushServiceComponentName(appContext);
                    intent.setComponent(packageName);
                    Bundle extra = new Bundle();
                    extra.putString("command", "register_app");
                    extra.putString("appId", appId);
                    extra.putString("appKey", appKey);
                    extra.putString("package_name", context.getPackageName());
                    extra.putString("reg_id", regId);
                    extra.putString("alias", alias);
                    // An int extra whose key is the caller's package name and whose value is the
                    // fixed 216. It is sent the same way in the "active" requests.
                    extra.putInt(context.getPackageName(), 216);
                    extra.putString("topics",
                            SDKUtils.generateTopicListToJSON(topics));
                    intent.putExtras(extra);
                    NeoLog.i("register push = " + intent.getComponent().getPackageName() + "   regid  " + regId);
                    appContext.startService(intent);
                    // Saved only after startService succeeds. Any exception in the Runnable is
                    // swallowed, so a failure leaves no record and reports nothing to the caller.
                    SDKPrefEditor.registerApp(context, appId, regId, appKey);
                } catch (Exception e) {
                }
            }
        };
        // The 30 ms delay means register returns before the command is sent. Callers cannot
        // observe whether registration succeeded.
        mHandler.postDelayed(switchstate, 30);
    }

    /**
     * Main registration path used by registerPush. It matches the six-argument form, except that
     * it does not send the debug flag and it wraps the delayed work in the white list add and
     * resume calls.
     */
    public static void register(final Context context, final String appId,
                                final String appKey, final List<String> topics,
                                final String alias) {
        SDKUtils.checkNull(context, "context");
        SDKUtils.checkNull(appId, "appId");
        SDKUtils.checkNull(appKey, "appKey");
        final Context appContext = context.getApplicationContext();

        StopMyService(context, appId, appKey, topics, alias);
        Handler mHandler = new Handler(context.getMainLooper());
        Runnable switchstate = new Runnable() {
            @Override
            public void run() {
                try {
                    // The white list is opened inside the delayed task, not by register itself.
                    // Both the success path and the catch resume it.
                    AppUtil.addWhiteList();
                    String regId = SDKUtils.generateRegId(appContext, appId, appKey);
                    Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                    ComponentName packageName = AppUtil
                            .getPushServiceComponentName(appContext);
                    intent.setComponent(packageName);
                    Bundle extra = new Bundle();
                    extra.putString("command", "register_app");
                    extra.putString("appId", appId);
                    extra.putString("appKey", appKey);
                    extra.putString("package_name", context.getPackageName());
                    extra.putString("reg_id", regId);
                    extra.putString("alias", alias);
                    extra.putInt(context.getPackageName(), 216);
                    extra.putString("topics",
                            SDKUtils.generateTopicListToJSON(topics));
                    intent.putExtras(extra);
                    NeoLog.i("register push = " + intent.getComponent().getPackageName() + "   regid  " + regId);
                    appContext.startService(intent);
                    SDKPrefEditor.registerApp(context, appId, regId, appKey);
                    AppUtil.resumeWhiteList();
                } catch (Exception e) {
                    AppUtil.resumeWhiteList();
                }
            }
        };
        mHandler.postDelayed(switchstate, 30);
    }

    /**
     * Sends action "COMMAND_STOP" to NeoPushService inside the caller's own package, not to the
     * component AppUtil resolves. The appId, appKey, topics and alias parameters are not used, and
     * any failure is swallowed.
     */
    public static void StopMyService(Context context, String appId,
                                     String appKey, List<String> topics, String alias) {
        try {
            Intent it = new Intent("COMMAND_STOP");
            ComponentName com = new ComponentName(context.getPackageName(), "cn.dradaria.neopush.service.NeoPushService");
            it.setComponent(com);
            NeoLog.i("luzhi", "StopMySelf");
            context.getApplicationContext().startService(it);

        } catch (Exception e) {
        }
    }

    /**
     * Passes the debug flag to the same in-package NeoPushService through action "SET_ISDEBUG" and
     * extra "IS_DEBUG". Errors are ignored.
     */
    public static void setIsDebug(Context context, boolean isdebug) {
        try {

            Intent it = new Intent("SET_ISDEBUG");
            it.putExtra("IS_DEBUG", isdebug);
            ComponentName com = new ComponentName(context.getPackageName(), "cn.dradaria.neopush.service.NeoPushService");
            it.setComponent(com);
            context.getApplicationContext().startService(it);

        } catch (Exception e) {
        }
    }

    /**
     * App-facing entry point. It uploads app info and may schedule an upgrade check. It then
     * either does a full register, when no reg id is stored in "SaveReg", or sends an "active"
     * command that reuses the stored reg id.
     */
    public static void registerPush(final Context context, String appId, String appKey, List<String> topics, final String alias) {
        // Opened before the try block and closed once after the catch. The early return below
        // closes it itself.
        AppUtil.addWhiteList();
        try {
            // Runs before the push checks, so app info is uploaded even when the rest of the
            // method returns early.
            uploadAppInfo(context);
            boolean usezte = AppUtil.shouldUseZtePush(context);
            boolean uesnubia = AppUtil.shouldUseNubiaPush(context);
            boolean usenewzte = AppUtil.shouldUseNewZtePush(context);
            if (usezte && !uesnubia && !usenewzte) {
                AppUtil.resumeWhiteList();
                return;
            }
            // Schedules the upgrade broadcast only for certain service version codes. See
            // requestUpgrade.
            requestUpgrade(context);
            // Both branches build the same request. The flags only decide whether this point is
            // reached at all.
            if (uesnubia || usenewzte) {
                SDKUtils.checkNull(context, "context");
                SDKUtils.checkNull(appId, "appId");
                SDKUtils.checkNull(appKey, "appKey");
                Context appContext = context.getApplicationContext();
                // The reg id is read straight from the "SaveReg" file under key "RegID", with ""
                // as the default. This is the same key that unRegisterPush blanks, so after an
                // unregister the next call takes the full register path.
                SharedPreferences regid = context.getSharedPreferences("SaveReg", Context.MODE_PRIVATE);
                String regId = regid.getString("RegID", "");


                // Empty means never registered or unregistered. Register then posts its own
                // delayed command, and this method returns before that command is sent.
                if (regId == null || regId.equals("")) {
                    register(context, appId, appKey, topics, alias);
                } else {

                    // The local service is stopped here too, but unlike register, the "active"
                    // command is sent straight away without a delay.
                    StopMyService(context, appId, appKey, topics, alias);
                    Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                    ComponentName packageName = AppUtil
                            .getPushServiceComponentName(appContext);
                    intent.setComponent(packageName);
                    Bundle extra = new Bundle();
                    // "active" carries the full set of app fields (appId, appKey, alias, topics
                    // JSON and the 216 extra) along with the existing reg id, so the service can
                    // restore the registration without a new id.
                    extra.putString("command", "active");
                    extra.putString("package_name", context.getPackageName());
                    extra.putString("reg_id", regId);
                    extra.putString("appId", appId);
                    extra.putString("appKey", appKey);
                    extra.putString("alias", alias);
                    extra.putString("topics",
                            SDKUtils.generateTopicListToJSON(topics));
                    extra.putInt(context.getPackageName(), 216);
                    intent.putExtras(extra);
                    NeoLog.i("SendActive push = " + intent.getComponent().getPackageName() + "   regid  " + regId);
                    appContext.startService(intent);
                }
            } else {
                SDKUtils.checkNull(context, "context");
                SDKUtils.checkNull(appId, "appId");
                SDKUtils.checkNull(appKey, "appKey");
                Context appContext = context.getApplicationContext();
                SharedPreferences regid = context.getSharedPreferences("SaveReg", Context.MODE_PRIVATE);
                String regId = regid.getString("RegID", "");


                if (regId == null || regId.equals("")) {
                    register(context, appId, appKey, topics, alias);
                } else {

                    StopMyService(context, appId, appKey, topics, alias);
                    Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                    ComponentName packageName = AppUtil
                            .getPushServiceComponentName(appContext);
                    intent.setComponent(packageName);
                    Bundle extra = new Bundle();
                    extra.putString("command", "active");
                    extra.putString("package_name", context.getPackageName());
                    extra.putString("reg_id", regId);
                    extra.putString("appId", appId);
                    extra.putString("appKey", appKey);
                    extra.putString("alias", alias);
                    extra.putString("topics",
                            SDKUtils.generateTopicListToJSON(topics));
                    extra.putInt(context.getPackageName(), 216);
                    intent.putExtras(extra);
                    NeoLog.i("SendActive push = " + intent.getComponent().getPackageName() + "   regid  " + regId);
                    appContext.startService(intent);
                }
            }
        } catch (Exception e) {


        }
        // Reached after normal completion and after the silent catch, so the white list is resumed
        // even when an exception ends the try block early.
        AppUtil.resumeWhiteList();
    }

    /**
     * Wraps AppUtil.UploadVersion so that a failure only prints a stack trace and never reaches
     * registerPush.
     */
    public static void uploadAppInfo(Context context) {
        try {
            AppUtil.UploadVersion(context);
        } catch (Exception e) {
            e.printStackTrace();


        }

    }

    /**
     * Schedules a "CHECK_UPDATE" broadcast 60 s later, at most once per seven days, and only when
     * the installed version code is from 119 to 155 inclusive and not 152.
     */
    public static void requestUpgrade(Context context) {
        if (context != null) {
            int packageCode = getPackageCode(context, "cn.dradaria.neopush");
            // Seven days is 7×24×60×60×1000 = 604,800,000 ms. A missing package gives code 0 from
            // getPackageCode and so fails the >= 119 test.
            if (packageCode <= 155 &&
                    packageCode >= 119 && packageCode != 152 &&
                    System.currentTimeMillis() - AppUtil.getLastRequestUpdateTime(context) > 7L * 24L * 60L * 60L * 1000L) {
                // The timestamp is stored before the broadcast is posted. Repeated calls within
                // seven days do nothing, even if the delayed broadcast never runs.
                AppUtil.setRequestUpdateTime(context);
                Handler mHandler = new Handler(context.getMainLooper());
                Runnable switchstate = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("cn.dradaria.neopush.CHECK_UPDATE");
                            NeoLog.i("luzhi", "luzhi have send update broadcast");
                            if (getPackageCode(context, "cn.dradaria.neopush") >= 124) {
                                intent.setData(Uri.parse("package://"));
                            }
                            context.sendBroadcast(intent);
                        } catch (Exception e) {
                        }
                    }
                };
                // The Runnable keeps the caller's context, not the application context, until it
                // runs a minute later.
                mHandler.postDelayed(switchstate, 60 * 1000L);
            }
        }
    }

    /**
     * Returns the installed versionCode of the named package, or 0 when the package manager
     * reports it as not found.
     */
    public static int getPackageCode(Context context, String neoPush) {
        PackageManager pManager;
        PackageInfo pinfo;
        int versionCode = 0;
        pManager = context.getPackageManager();
        try {
            pinfo = pManager.getPackageInfo(neoPush,
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
            NeoLog.i("luzhi", "neopush packageinfo  " + pinfo.versionCode + "   " + pinfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Sends "set_alias" with the alias and the reg id, using the same return codes and throttle
     * scheme as getSubscribeTopics but with SetAliasCount and SDKPrefEditor.aliasSetTime. A null
     * alias fails checkNull and ends in the catch with 2.
     */
    public static int setAlias(Context context, String alias) {
        try {

            boolean usezte = AppUtil.shouldUseZtePush(context);
            boolean uesnubia = AppUtil.shouldUseNubiaPush(context);
            boolean usenewzte = AppUtil.shouldUseNewZtePush(context);
            if (usezte && !uesnubia && !usenewzte) {
                return -1;
            }
            AppUtil.addWhiteList();
            SDKUtils.checkNull(context, "context");
            SDKUtils.checkNull(alias, "alias");
            String regId = SDKPrefEditor.getRegId(context);
            if (SDKUtils.checkRegId(context, "set_alias", regId)) {
                AppUtil.resumeWhiteList();
                return -1;
            }
            // Example: the alias was last set 10 s ago and SetAliasCount is 50, so 1 is returned
            // and nothing is sent. If it was last set 30 s ago, the counter resets to 0 and the
            // request is sent.
            if (System.currentTimeMillis() - SDKPrefEditor.aliasSetTime(context) <= INTERVAL &&
                    SetAliasCount >= MAXCOUNT) {
                AppUtil.resumeWhiteList();
                return 1;
            } else if (System.currentTimeMillis() - SDKPrefEditor.aliasSetTime(context) < INTERVAL) {
                ++SetAliasCount;
            } else {
                SetAliasCount = 0L;
            }

            Context appContext = context.getApplicationContext();
            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            ComponentName packageName = AppUtil.getPushServiceComponentName(appContext);
            intent.setComponent(packageName);
            Bundle extra = new Bundle();
            extra.putString("command", "set_alias");
            extra.putString("package_name", context.getPackageName());
            extra.putString("alias", alias);
            extra.putString("reg_id", regId);
            intent.putExtras(extra);
            appContext.startService(intent);
            // The alias is saved locally only after the service start is issued without throwing.
            SDKPrefEditor.setAlias(context, alias);
            AppUtil.resumeWhiteList();
            return 0;
        } catch (IllegalArgumentException e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
            AppUtil.resumeWhiteList();
            return 2;
        } catch (Exception e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
            AppUtil.resumeWhiteList();
            return 2;
        }
    }

    /**
     * Submits the unregister work to the single-thread executor and returns at once, so callers
     * get no result. Inside, the stored "RegID" is blanked before anything is sent.
     */
    public static void unRegisterPush(final Context context) {
        try {
            // The outer catch only covers a failure to submit the task. Errors inside the task are
            // caught within run.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean usezte = AppUtil.shouldUseZtePush(context);
                        boolean uesnubia = AppUtil.shouldUseNubiaPush(context);
                        boolean usenewzte = AppUtil.shouldUseNewZtePush(context);
                        if (usezte && !uesnubia && !usenewzte) {
                            return;
                        }

                        SDKUtils.checkNull(context, "context");
                        // commit() writes synchronously, so the blank "RegID" is stored before the
                        // next step reads the reg id.
                        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("SaveReg", Context.MODE_PRIVATE).edit();
                        sharedPreferencesEditor.putString("RegID", "");
                        sharedPreferencesEditor.commit();
                        NeoLog.i("luzhi", "clear regid");
                        // The reg id sent to the service comes from SDKPrefEditor, not from the
                        // "SaveReg" value just cleared.
                        String regId = SDKPrefEditor.getRegId(context);
                        if (SDKUtils.checkRegId(context, "unregister_app", regId)) {
                            return;
                        }
                        // The command is sent only when SDKPrefEditor has a positive register
                        // time. An app that never registered passes through without sending
                        // anything.
                        if (SDKPrefEditor.appRegisterTime(context) > 0L) {
                            Context appContext = context.getApplicationContext();
                            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                            ComponentName packageName = AppUtil
                                    .getPushServiceComponentName(appContext);
                            intent.setComponent(packageName);
                            Bundle extra = new Bundle();
                            extra.putString("command", "unregister_app");
                            extra.putString("package_name", context.getPackageName());
                            extra.putString("reg_id", regId);
                            intent.putExtras(extra);
                            appContext.startService(intent);
                            SDKPrefEditor.unregisterPush(context);
                        }

                    } catch (IllegalArgumentException e) {
                        NeoLog.i("luzhi", "UnregisterPush context is null");
                    } catch (Exception e) {
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Subscribes to a list of topics and returns -1, 0, 1 or 2 as getSubscribeTopics does.
     * Validation by checkNull and checkTopicList comes before the reg id check, so an invalid list
     * ends in the catch with 2.
     */
    public static int setTopic(Context context, List<String> topics) {
        try {

            boolean usezte = AppUtil.shouldUseZtePush(context);
            boolean uesnubia = AppUtil.shouldUseNubiaPush(context);
            boolean usenewzte = AppUtil.shouldUseNewZtePush(context);
            if (usezte && !uesnubia && !usenewzte) {
                return -1;
            }
            AppUtil.addWhiteList();
            SDKUtils.checkNull(context, "context");
            SDKUtils.checkNull(topics, "topic");
            SDKUtils.checkTopicList(topics);
            String regId = SDKPrefEditor.getRegId(context);
            if (SDKUtils.checkRegId(context, "set_topic", regId)) {
                AppUtil.resumeWhiteList();
                return -1;
            }
            // Refused only when both parts are false, that is when no more than 20,000 ms have
            // passed and setTopicCount is already at least 50. Example: 25 s elapsed with a count
            // of 60 still proceeds, and the count is then reset to 0.
            if ((System.currentTimeMillis() - SDKPrefEditor.topicSubscribeTime(context)) > INTERVAL
                    || setTopicCount < MAXCOUNT) {
                // An empty list is accepted by the validation above but sends nothing and returns
                // 1. The counter is not changed in that case.
                if (topics.size() > 0) {
                    if (System.currentTimeMillis() - SDKPrefEditor.topicSubscribeTime(context) < INTERVAL) {
                        ++setTopicCount;
                    } else {
                        setTopicCount = 0L;
                    }
                    Context appContext = context.getApplicationContext();
                    String topicsToJSON = SDKUtils.generateTopicListToJSON(topics);
                    Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                    ComponentName packageName = AppUtil
                            .getPushServiceComponentName(appContext);
                    intent.setComponent(packageName);
                    Bundle extra = new Bundle();
                    extra.putString("command", "set_topic");
                    extra.putString("package_name", context.getPackageName());
                    extra.putString("topics", topicsToJSON);
                    extra.putString("reg_id", SDKPrefEditor.getRegId(context));
                    intent.putExtras(extra);
                    appContext.startService(intent);
                    // Records the subscribed topics locally after the command is sent. The reg id
                    // extra above is read from SDKPrefEditor a second time, not taken from the
                    // local variable.
                    SDKPrefEditor.setTopic(context, topics);
                    AppUtil.resumeWhiteList();
                    return 0;
                } else {
                    AppUtil.resumeWhiteList();
                    return 1;
                }
            } else {
                AppUtil.resumeWhiteList();
                return 1;
            }
        } catch (IllegalArgumentException e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
            AppUtil.resumeWhiteList();
            return 2;
        } catch (Exception e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
            AppUtil.resumeWhiteList();
            return 2;
        }
    }

    /**
     * Unsubscribes topics with the same checks and return codes as setTopic, but without a
     * counter. It goes ahead when SDKPrefEditor shows a positive subscribe time or a negative get
     * time, and otherwise returns 1.
     */
    public static int unsetTopic(Context context, List<String> topics) {
        try {

            boolean usezte = AppUtil.shouldUseZtePush(context);
            boolean uesnubia = AppUtil.shouldUseNubiaPush(context);
            boolean usenewzte = AppUtil.shouldUseNewZtePush(context);
            if (usezte && !uesnubia && !usenewzte) {
                return -1;
            }
            AppUtil.addWhiteList();
            SDKUtils.checkNull(context, "context");
            SDKUtils.checkNull(topics, "topic");
            SDKUtils.checkTopicList(topics);
            String regId = SDKPrefEditor.getRegId(context);
            if (SDKUtils.checkRegId(context, "unset_topic", regId)) {
                AppUtil.resumeWhiteList();
                return -1;
            }
            if ((SDKPrefEditor.topicSubscribeTime(context) > 0L || SDKPrefEditor.topicGetTime(context) < 0L)
            ) {
                if (topics.size() > 0) {
                    Context appContext = context.getApplicationContext();
                    String topicsToJSON = SDKUtils.generateTopicListToJSON(topics);
                    Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                    ComponentName packageName = AppUtil
                            .getPushServiceComponentName(appContext);
                    intent.setComponent(packageName);
                    Bundle extra = new Bundle();
                    extra.putString("command", "unset_topic");
                    extra.putString("package_name", context.getPackageName());
                    extra.putString("topics", topicsToJSON);
                    extra.putString("reg_id", regId);
                    intent.putExtras(extra);
                    appContext.startService(intent);
                    // Updates the local topic record only after "unset_topic" has been handed to
                    // startService.
                    SDKPrefEditor.unsetTopic(context, topics);
                    AppUtil.resumeWhiteList();
                    return 0;
                } else {
                    AppUtil.resumeWhiteList();
                    return 1;
                }
            } else {
                AppUtil.resumeWhiteList();
                return 1;
            }
        } catch (IllegalArgumentException e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
            AppUtil.resumeWhiteList();
            return 2;
        } catch (Exception e) {
            NeoLog.e("luzhi", "Illegal param\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
            AppUtil.resumeWhiteList();
            return 2;
        }
    }

    /**
     * Returns the reg id stored by SDKPrefEditor, or null when the context is null or the lookup
     * throws.
     */
    public static String getRegId(Context context) {
        if (context != null) {
            try {
                return SDKPrefEditor.getRegId(context);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Sends the bare action "send_ping" to the resolved push service, with no command or extras. A
     * null context is ignored and errors are swallowed.
     */
    public static void makePushActive(Context context) {

        if (context != null) {


            try {
                Intent intent = new Intent("send_ping");
                ComponentName packageName = AppUtil
                        .getPushServiceComponentName(context.getApplicationContext());
                intent.setComponent(packageName);
                context.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports that a message was shown, as command "show" with the id and package name. There is
     * no null check, so a null context throws inside the try and is silently dropped.
     */
    public static void sendShowMessage(Context context, long msgId) {
        try {
            Bundle extra = new Bundle();
            extra.putLong("message_id", msgId);
            extra.putString("package_name", context.getPackageName());
            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            ComponentName packageName = AppUtil.getPushServiceComponentName(context.getApplicationContext());
            intent.setComponent(packageName);
            Bundle bundle = new Bundle();
            bundle.putString("command", "show");
            bundle.putAll(extra);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same as the two-argument form, with the extra string sent under "zte_message_id".
     */
    public static void sendShowMessage(Context context, long msgId, String zteMessageId) {
        try {
            Bundle extra = new Bundle();
            extra.putLong("message_id", msgId);
            extra.putString("zte_message_id", zteMessageId);
            extra.putString("package_name", context.getPackageName());
            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            ComponentName packageName = AppUtil.getPushServiceComponentName(context.getApplicationContext());
            intent.setComponent(packageName);
            Bundle bundle = new Bundle();
            bundle.putString("command", "show");
            bundle.putAll(extra);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Allows a new registration request once more than 10,000 ms separate now and the stored time
     * for the package. The absolute value means a stored time in the future also counts: 3 s
     * either way gives false, while 12 s ago or 15 s ahead gives true.
     */
    public static boolean shouldSendRegRequest(Context context, String packageName) {

        long lastRegRequestTime = SDKPrefEditor.getLastRegRequestTime(context, packageName);
        long currentTime = System.currentTimeMillis();
        NeoLog.i("luzhi", "当前时间" + currentTime + "       上次注册时间" + lastRegRequestTime);
        return Math.abs(currentTime - lastRegRequestTime) > 10000;
    }

    /**
     * Queries the provider at mUri for the app's notification switch. Each failure path returns
     * true, so notifications count as on unless the provider explicitly answers 0.
     */
    public static boolean getNotifySwitch(Context mContext) {

        if (mContext == null) {
            Log.e("NeoPushClient", "getNotifySwitch context is not null");
            // A null context gives true without asking the provider.
            return true;
        }
        try {
            Bundle extra = new Bundle();
            String PckName = mContext.getPackageName();
            if (TextUtils.isEmpty(PckName)) {
                Log.e("NeoPushClient", "context pckname is empty");
                return true;
            }
            extra.putString("pkgname", PckName);
            // If call returns null, getInt throws a NullPointerException, which the catch turns
            // into true.
            Bundle queryres = mContext.getContentResolver().call(mUri, "notifyAction", "getswitch", extra);
            // A missing "status" defaults to 1, so only an explicit 0 yields false. For example,
            // status 2 yields true.
            int notifystatus = queryres.getInt("status", 1);
            return notifystatus != 0;
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * Writes the switch through the same provider and method name, with the argument "setswitch".
     * The result Bundle is ignored and errors are swallowed, so callers cannot tell whether the
     * write succeeded.
     */
    public static void setNotifySwitch(Context mContext, boolean statu) {

        if (mContext == null) {
            Log.e("NeoPushClient", "setNotifySwitch context is not null");
            return;
        }
        try {

            Bundle extra = new Bundle();
            String PckName = mContext.getPackageName();
            if (TextUtils.isEmpty(PckName)) {
                Log.e("NeoPushClient", "context pckname is empty");
                return;
            }
            extra.putString("pkgname", PckName);
            // The boolean is sent as an int, 1 for on and 0 for off, which matches the 0 test in
            // getNotifySwitch.
            extra.putInt("status", statu ? 1 : 0);
            mContext.getContentResolver().call(mUri, "notifyAction", "setswitch", extra);

        } catch (Exception e) {

        }

    }

}
