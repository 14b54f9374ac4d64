/*
 * Pulls a list of pop-up dialogs and floating images from the server, caches the raw response in a
 * file, and decides which entry fits the page being shown. The listener in fetchDialogData parses
 * either the response or the cached copy into popDialogs and floatDialogs, then posts a pop check
 * for the last page and key. A page is described by a "target=<page>&key=<key>" string, and an
 * entry fits when that string contains one of its comma-separated page_location parts and the
 * current time is inside the entry's time window. showPopDialog builds a dialog and shows it only
 * once its image file exists; dismissing it records the id and date, which matchPopDialog uses to
 * suppress repeats. The lists, the current page and key, and the open dialog are fields of the
 * instance that getInstance returns.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.net.HttpChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AnalyticsHelper;
import app.core.TeenagersModeManager;
import app.core.HttpEventListener;
import app.core.HttpEvent;
import app.core.ActivityLauncher;
import app.core.DialogShowGuard;
import app.core.PageDialogChecker;

/**
 * @Description 全局遮罩管理
 */
public class GlobalDialogMgr {
    public static final String EXTRA_DEEP_LINK = "deepLink";
    public static final String EXTRA_OPEN_URL = "openUrl";
    /**
     * KEY and KEY_TARGET are the parameter names buildLocationParam joins into the location string
     * that page_location parts are matched against by substring.
     */
    public static final String KEY = "key";
    public static final String KEY_TARGET = "target";//page_location中的target字段
    public static final String COMMAND_REPORT_CLICK = "command_report_click";//上报指令点击
    /**
     * Preference holding one float id; matchFloatDialog skips the float with this id and reads -1
     * when nothing is stored.
     */
    public static final String SP_DELETED_FLOAT_ID = "deleted_float_id";

    public static final int ACTION_VALUE_DEEP_LINK = 200;
    public static final String DEEP_LINK_ACTION = "deep_link_action";


    /**
     * The raw server response is kept under PATH.getCacheDir() with this name and reparsed by
     * getLocalData on message type 0 or when parsing a response fails.
     */
    public static final String FILE_JSON_DIALOG = "global_dialog.json";//本地缓存数据文件
    /**
     * Preference holding "<id>_<date>" for the last pop dialog that was clicked, closed or
     * dismissed with its listener; matchPopDialog splits it on "_" to apply the repeat rule.
     */
    public static final String SP_SHOW_DATE = "dialog_show_date";

    public static final String TRANSACT_COMMAND = "transact_command";//透传指令
    public static final String COMMAND_REPORT_URL = "command_report_url";//上报透传指令url
    public static final String COMMAND_REPORT_EXPOSE = "command_report_expose";//上报透传指令曝光

    /**
     * Last page passed to checkToShowFloat or checkToShowDialog; with currentKey it rebuilds the
     * location in getCurrentLocation and is passed again to checkToShowDialog when fetched data
     * arrives.
     */
    public String currentPage;

    /**
     * Stays null until the first successful parse creates it. Each parse that finds a list clears
     * it before adding the parsed entries.
     */
    public CopyOnWriteArrayList<GlobalDialogBean> popDialogs;//弹窗
    /**
     * Filled the same way as popDialogs, from the "float" array; matchFloatDialog returns null
     * while it is null.
     */
    public CopyOnWriteArrayList<GlobalDialogBean> floatDialogs;//浮窗

    /**
     * Also sent as page_key with every pop dialog show, click and close event.
     */
    public String currentKey;//埋点上报字段

    /**
     * Set by showPopDialog and set back to null by its dismiss listener; readers pair it with
     * isShowing(), so a dismissed dialog left here after keepCurrentDialog removed that listener
     * counts as absent.
     */
    public ZYDialog currentDialog;

    /**
     * Holder idiom: the JVM initializes this class on its first access, so INSTANCE is built once
     * and only then.
     */
    public static class InstanceHolder {
        public static final GlobalDialogMgr INSTANCE = new GlobalDialogMgr();

        public static GlobalDialogMgr get() {
            return INSTANCE;
        }
    }

    public GlobalDialogMgr() {

    }

    public static final GlobalDialogMgr getInstance() {
        return InstanceHolder.get();
    }


    /**
     * 获取本地数据
     */
    private void getLocalData() {
        // Reparses the cached response with isLocal true, so the file is not rewritten and the
        // server time is not reset; with no file, both lists keep their current contents.
        String localFilePath = getFilePath();
        if (!FILE.isExist(localFilePath)) return;
        String string = FILE.read(localFilePath);
        parseAndSave(string, true);
    }

    /**
     * 检查是否显示浮动窗口并显示
     */
    public boolean checkToShowFloat(BaseFragment baseFragment, final String page, String key, boolean autoReport, String menu) {
        // Records page and key as the current location for later checks, matches a float
        // (reporting exposure when autoReport is true) and returns the result of showFloatView.
        currentPage = page;
        currentKey = key;
        String currentLocation = buildLocationParam(page, key);
        GlobalDialogBean bean = matchFloatDialog(currentLocation, autoReport, menu);
        return showFloatView(baseFragment, page, key, bean, menu);
    }

    /**
     * 显示浮窗，无匹配数据时移除已有浮窗
     */
    private boolean showFloatView(BaseFragment fragment, String page, String key, GlobalDialogBean bean, String menu) {
        // Returns true only when an image load is started for a matched float that is not already
        // on screen. In teenagers mode it returns false and leaves any existing float view in
        // place.
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            return false;
        }
        // With no match, the fragment's current float view is detached and dropped, so moving to a
        // page with no float removes it.
        if (bean == null) {
            FrameLayout floatView = fragment.mFloatView;
            if (floatView != null && floatView.getParent() != null) {
                ((ViewGroup) fragment.mFloatView.getParent()).removeView(fragment.mFloatView);
                fragment.mFloatView = null;
            }
            return false;
        }
        FrameLayout floatView = fragment.mFloatView;
        // This is a reference comparison, so only the same bean object counts as already showing;
        // after a reparse the beans are new objects, and the image is loaded again.
        if (floatView != null && floatView.getTag() == bean) {
            // 同一浮窗已在显示
            return false;
        }
        // The cache path is the cache dir plus picUrl.hashCode(), the same path preloadFloatImage
        // passes.
        VolleyLoader.getInstance().get(bean.picUrl, PluginRely.getCacheDir() + bean.picUrl.hashCode(),
                new FloatImageListener(this, fragment, bean, page, key, menu));
        return true;
    }


    /**
     * 检查是否显示弹窗
     */
    public void checkToShowDialog(final String page, String key) {
        // Only records the page and key and posts a check to the application handler; the decision
        // to show is left to PageDialogChecker, and popDialogs is not consulted here.
        currentPage = page;
        currentKey = key;
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Nothing is attempted while another global dialog or a bookshelf dialog is up, or
                // while this manager's own dialog is showing.
                if (GlobalFieldRely.isShowingGlobalDialog || GlobalFieldRely.isShowingDialogOnBookshelf()) {
                    return;
                }
                if ((currentDialog != null && currentDialog.isShowing())) {
                    return;
                }
                if (PageDialogChecker.shouldShow(page)) {
                    PageDialogChecker.show(page);
                }
            }
        });
    }

    /**
     * Dismisses with the dismiss listener still set, so that listener records SP_SHOW_DATE and
     * clears currentDialog.
     */
    private void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * 判断是否需要保留当前展示的弹窗
     *
     * @return false 代表弹窗已经被dismiss
     */
    private boolean keepCurrentDialog(String locationStr) {
        // Keeps the dialog only when it is showing, some pop still matches locationStr, and its
        // root view tag equals locationStr. A showing dialog that fails either test is dismissed
        // with its listener removed first, so that dismissal neither writes SP_SHOW_DATE nor nulls
        // currentDialog. Example: a dialog shown at "target=A" is checked at "target=B", where a
        // pop also matches; the tag differs, so the dialog closes and false lets the caller build
        // a new one.
        if (!TextUtils.isEmpty(locationStr)
                && currentDialog != null
                && currentDialog.isShowing()) {

            GlobalDialogBean dialogBean = matchPopDialog(locationStr);

            if (dialogBean == null) {
                currentDialog.setOnDismissListener(null);
                currentDialog.dismiss();
                return false;
            }

            // A dialog with no content view is kept without the tag comparison.
            if (currentDialog.getContentView() != null
                    && !locationStr.equals(currentDialog.getRootView().getTag())) {
                currentDialog.setOnDismissListener(null);
                currentDialog.dismiss();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 拼写page_location参数
     */
    private String buildLocationParam(String target, String key) {
        // Example: page "BookStoreFragment" and key "abc" give "target=BookStoreFragment&key=abc";
        // an empty or null key gives "target=BookStoreFragment", and a null page gives
        // "target=null".
        return KEY_TARGET + "=" + target + (TextUtils.isEmpty(key) ? "" : ("&" + KEY + "=" + key));
    }

    /**
     * 获取本地存储文件路径
     */
    private String getFilePath() {
        return PATH.getCacheDir() + FILE_JSON_DIALOG;
    }

    public String getCurrentLocation() {
        return buildLocationParam(currentPage, currentKey);
    }

    /**
     * @Description 遍历匹配显示条件
     */
    private GlobalDialogBean matchFloatDialog(String currentLocation, boolean isExpose, String menu) {

        // Returns the first float, in list order, that meets four tests: its time window holds the
        // current time, its id is not the deleted one, and one of its comma-separated
        // page_location parts is a substring of currentLocation. When isExpose is true, exposure
        // is reported for that float each time it matches.
        if (TextUtils.isEmpty(currentLocation) || floatDialogs == null) return null;

        if(currentLocation.contains("BookShelfFragment")){
            //书架页不显示小窗
            return null;
        }

        int deletedFloatId = SPHelperTemp.getInstance().getInt(SP_DELETED_FLOAT_ID, -1);
        // The time is in seconds and is compared against startTime and endTime with both ends
        // inclusive.
        long currentTime = Util.getServerTimeOrPhoneTime() / 1000L;
        for (int i = 0; i < floatDialogs.size(); i++) {
            String pageLocation = "";
            GlobalDialogBean dialogBean = floatDialogs.get(i);
            if (currentTime < dialogBean.startTime || currentTime > dialogBean.endTime) {
                continue;
            }
            if (dialogBean.id == deletedFloatId) continue;
            // Matching is by substring containment, so a part like "target=Book" fits both
            // BookShelf and BookStore locations, and an empty part fits every location.
            List<String> locationParams = Arrays.asList(dialogBean.pageLocation.split(","));
            for (int index = 0; index < locationParams.size(); index++) {
                pageLocation = locationParams.get(index);
                if (!currentLocation.contains(pageLocation)) {
                    continue;
                }
                if (isExpose) {
                    if (!TextUtils.isEmpty(dialogBean.miaozhenExposeUrl)){
                        ProxyFactory.createProxy(BusinessProxy.class).onExpose(dialogBean.miaozhenExposeUrl);
                        LOG.E("gdt", "浮窗秒针显示曝光");
                    }
                    EventMapData exposureEvent = new EventMapData();
                    if(currentLocation.contains("BookShelfFragment")){
                        exposureEvent.page_type = "bookshelf";
                    }else{
                        exposureEvent.page_type = "float_window";
                    }
                    // page_key is the page_location part that matched, not the whole location.
                    exposureEvent.page_key = pageLocation;
                    exposureEvent.cli_res_type = "expose";
                    exposureEvent.cli_res_id = dialogBean.actId;
                    exposureEvent.block_type = "float_window";
                    exposureEvent.block_name = "浮窗";
                    exposureEvent.block_id = String.valueOf(dialogBean.id);
                    if(currentLocation.contains("BookShelfFragment")){
                        Map<String,String> map = new HashMap<>();
                        map.put("click_pos","bs_float_window");
                        exposureEvent.ext = map;
                    }
                    Util.showEvent(exposureEvent);
                    JSONObject jsonObject = buildEventJson(currentLocation, dialogBean, menu);
                    AnalyticsHelper.track2("popup_Float", jsonObject);
                }
                return dialogBean;
            }
        }
        return null;
    }

    /**
     * from_page is picked by the first substring that hits, in this order, so a location holding
     * both WebTabFragment and "ca=Welfare.Index" gets the WebTabFragment label. BookStoreFragment
     * uses the caller's menu text. The method returns null if a put throws.
     */
    private JSONObject buildEventJson(String currentLocation, GlobalDialogBean dialogBean, String menu) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from_tab", PluginRely.getCurrentTabText());
            if(!TextUtils.isEmpty(currentLocation)){
                if(currentLocation.contains("BookShelfFragment")){
                    jsonObject.put("from_page", "书架");
                }else if(currentLocation.contains("BookStoreFragment")){
                    jsonObject.put("from_page", menu);
                }else if(currentLocation.contains("WebTabFragment")){
                    jsonObject.put("from_page", "签到福利页");
                }else if(currentLocation.contains("category")){
                    jsonObject.put("from_page", "分类");
                }else if(currentLocation.contains("ca=Welfare.Index")){
                    jsonObject.put("from_page", "福利");
                }else if(currentLocation.contains("key=zycl/sign/index")){
                    jsonObject.put("from_page", "签到");
                }else{
                    jsonObject.put("from_page", "others");
                }
            }else{
                jsonObject.put("from_page", "unknown");
            }
            jsonObject.put("page", "浮窗");
            jsonObject.put("page_number", "1");
            jsonObject.put("block", "浮窗");
            jsonObject.put("block_number", "1");
            jsonObject.put("position", "浮窗");
            jsonObject.put("position_number", "1");
            jsonObject.put("position_id", "none");
            jsonObject.put("content_id", dialogBean.id);
            jsonObject.put("content_number", "1");
            if(TextUtils.isEmpty(dialogBean.title)){
                jsonObject.put("content", "none");
            }else{
                jsonObject.put("content", dialogBean.title);
            }
            jsonObject.put("button", "none");
            return jsonObject;
        } catch (JSONException e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * internetType 2 requires DeviceInfor.getNetType to return 3, type 3 requires it to be neither
     * -1 nor 3, and any other value matches every network.
     */
    private boolean isNetworkMatch(GlobalDialogBean bean) {
        boolean matchNetwork = true;
        switch (bean.internetType) {
            case 2:
                matchNetwork = (DeviceInfor.getNetType(APP.getAppContext()) == 3);
                break;
            case 3:
                matchNetwork = (DeviceInfor.getNetType(APP.getAppContext()) != -1) && (DeviceInfor.getNetType(APP.getAppContext()) != 3);
                break;
        }
        return matchNetwork;
    }

    /**
     * Returns the first pop, in list order, that is inside its time window, fits the network,
     * passes the repeat rule and has a page_location part contained in currentLocation. It returns
     * null for an empty location or an empty or null list.
     */
    public GlobalDialogBean matchPopDialog(String currentLocation) {
        String showDate = null;//显示当前弹窗的日期
        int id = -1;
        if (!TextUtils.isEmpty(currentLocation) && (popDialogs != null && popDialogs.size() != 0)) {
            String showInfo = SPHelperTemp.getInstance().getString(SP_SHOW_DATE, "");
            // With nothing stored, id stays -1 and showDate stays null, so no bean with a real id
            // is suppressed.
            if (!TextUtils.isEmpty(showInfo)) {
                String[] split = showInfo.split("_");
                id = Integer.parseInt(split[0]);
                showDate = split[1];
            }

            String pageLocation = "";
            long currentTime = Util.getServerTimeOrPhoneTime() / 1000L;
            for (int i = 0; i < popDialogs.size(); i++) {
                GlobalDialogBean bean = popDialogs.get(i);

                if (currentTime < bean.startTime || currentTime > bean.endTime || !isNetworkMatch(bean)) {
                    continue;
                }
                try {
                    // showType 1 hides the recorded id only on the recorded day; any other
                    // showType hides it until a different id is recorded. Example with stored
                    // "12_<today>": bean 12 with showType 1 is skipped today and shown tomorrow,
                    // bean 12 with another showType stays skipped, and bean 13 passes.
                    boolean matchTime = bean.showType == 1 ?
                            !(bean.id == id && DATE.getDateYMD(currentTime * 1000L).equals(showDate))
                            : bean.id != id;
                    if (matchTime) {
                        List<String> locationParams = Arrays.asList(bean.pageLocation.split(","));
                        for (int index = 0; index < locationParams.size(); index++) {
                            pageLocation = locationParams.get(index);
                            if (currentLocation.contains(pageLocation)) {
                                return bean;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // An error in one bean is logged and that bean is skipped; the loop goes on to
                    // the next.
                    LOG.e(e);
                }
            }
        }
        return null;
    }


    /**
     * Runs on the UI thread. When showing is blocked, there is no bean or the activity is
     * finishing, it still calls keepCurrentDialog, so a showing dialog that no longer fits the
     * page is closed. Otherwise a fresh dialog is built and tagged with the location, and it is
     * shown only if the image file exists; if the file is missing, the dialog stays unshown while
     * the image is preloaded for a later call.
     */
    public void showPopDialog(Activity activity, final GlobalDialogBean dialogBean) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String currentLocation = getCurrentLocation();
                if (DialogShowGuard.getInstance().isBlocked() || dialogBean == null || activity.isFinishing()) {
                    keepCurrentDialog(currentLocation);
                    return;
                }
                if (keepCurrentDialog(currentLocation)) {
                    return;
                }

                // Image clicks and close clicks both come through this one listener and are told
                // apart by view id.
                currentDialog = createDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.iv_dialog) { //弹窗点击
                            // An image click with no jumpUrl does nothing, and the dialog stays
                            // open.
                            if (dialogBean != null && !TextUtils.isEmpty(dialogBean.jumpUrl)) {
                                // The record is written before dismissing; the dismiss listener
                                // then writes the same value again.
                                SPHelperTemp.getInstance().setString(SP_SHOW_DATE, dialogBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
                                dismissCurrentDialog();
                                ActivityLauncher.launch(APP.getCurrActivity(), dialogBean.jumpUrl, null);
                                // 埋点上报 点击弹窗
                                ArrayMap<String, String> extra = new ArrayMap<>();
                                extra.put("page_type", "freq");
                                extra.put("page_key", currentKey);
                                extra.put("cli_res_type", "window");
                                extra.put("w_id", String.valueOf(dialogBean.id));
                                extra.put("activity_id", dialogBean.actId);
                                BEvent.clickEvent(extra, true, null);

                            }
                        } else if (v.getId() == R.id.iv_close) { //弹窗关闭
                            SPHelperTemp.getInstance().setString(SP_SHOW_DATE, dialogBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
                            dismissCurrentDialog();
                            // 埋点上报 关闭弹窗
                            ArrayMap<String, String> extra = new ArrayMap<>();
                            extra.put("page_type", "freq");
                            extra.put("page_key", currentKey);
                            extra.put("cli_res_type", "fn_close");
                            extra.put("w_id", String.valueOf(dialogBean.id));
                            extra.put("activity_id", dialogBean.actId);
                            BEvent.clickEvent(extra, true, null);
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal that still has this listener records the id and today's
                        // date, and that record feeds the repeat rule in matchPopDialog.
                        SPHelperTemp.getInstance().setString(SP_SHOW_DATE, dialogBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
                        currentDialog = null;
                    }
                });

                // 方便判断
                currentDialog.getRootView().setTag(currentLocation);
                //加载图片
                String localPath = PluginRely.getCacheDir() + dialogBean.picUrl.hashCode();
                if (FILE.isExist(localPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                    // A dialog built just above is not yet showing, and an empty pageLocation on
                    // the bean stops the show.
                    if (bitmap != null && !currentDialog.isShowing() && !TextUtils.isEmpty(dialogBean.pageLocation)) {

                        // Matching is rerun with the location at this moment; any match, not
                        // necessarily dialogBean, lets the dialog show, and no match leaves it
                        // built but hidden.
                        GlobalDialogBean dialogBeanNew = matchPopDialog(getCurrentLocation());
                        if(dialogBeanNew!=null && currentDialog.findViewById(R.id.iv_dialog)!=null){
                            ((ImageView) currentDialog.findViewById(R.id.iv_dialog)).setImageBitmap(bitmap);
                            LOG.I("fetchDialogData", "getCurrentLocation() " + getCurrentLocation() + " tag: " + currentDialog.getRootView().getTag());
                            currentDialog.show();
                            ArrayMap<String, String> extra = new ArrayMap<>();
                            extra.put("page_type", "freq");
                            extra.put("page_key", currentKey);
                            extra.put("cli_res_type", "show");
                            extra.put("w_id", String.valueOf(dialogBean.id));
                            extra.put("activity_id", dialogBean.actId);
                            BEvent.showEvent(extra, true, null);
                        }

                    }
                } else {
                    preloadPopImage(dialogBean.picUrl);
                }
            }
        });

    }

    /**
     * Inflates dialog_global, wires both image views to the one click listener, and builds a
     * centred ZYDialog with a transparent background and the given dismiss listener; nothing is
     * shown here.
     */
    private ZYDialog createDialog(Context context, View.OnClickListener listener, DialogInterface.OnDismissListener dismisslistener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_global, null);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_dialog);
        ImageView closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(listener);
        imageView.setOnClickListener(listener);
        ZYDialog.setTagOnZYClick(imageView);
        ZYDialog.setTagOnZYClick(closeView);
        ZYDialog zyDialog = ZYDialog.newDialog(context)
                .setBackgroundResource(R.color.transparent)
                .setGravity(Gravity.CENTER).setRootView(rootView)
                .setOnDismissListener(dismisslistener)
                .create();
        return zyDialog;
    }


    /**
     * 拉取数据
     */
    public void fetchDialogData() {
        // Does nothing in teenagers mode; otherwise it issues a GET whose listener updates the
        // lists and posts a pop check for the last recorded page and key.
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            return;
        }

        StringBuilder urlBuilder = new StringBuilder(URL.URL_GLOBAL_DIALOG);
        String dialogUrl = URL.appendURLParam(urlBuilder.toString());
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int msgType, Object obj) {
                switch (msgType) {
                    // On message type 0, the cached copy is loaded and a pop check runs. Type 5
                    // carries the response body, which is checked against the page the same way.
                    // All other types are ignored.
                    case 0:
                        getLocalData();
                        checkToShowDialog(currentPage, currentKey);
                        break;
                    case 5:
                        LOG.I("fetchDialogData", obj.toString());
                        // With isLocal false, the body is written to the cache file and the server
                        // time is updated before the check runs.
                        parseAndSave(obj.toString(), false);
                        checkToShowDialog(currentPage, currentKey);
                        break;
                    default:
                        break;
                }
            }
        });
        LOG.I("fetchDialogData", dialogUrl);
        httpChannel.get(dialogUrl);
    }

    /**
     * Accepts only code 0 with a body. The raw JSON is saved before the list is read, so a body
     * without "list" is still cached but leaves both lists untouched. Arrays are read from last to
     * first, so list order is reversed: pop [A, B] becomes [B, A], and B wins when both match.
     */
    private void parseAndSave(String json, boolean isLocal) {
        try {
            JSONObject root = new JSONObject(json);
            int code = root.optInt("code");
            if (0 == code) {
                JSONObject body = root.optJSONObject("body");
                if (body != null) {
                    if (!isLocal) {
                        // 保存到本地
                        saveToFile(json);
                    }
                    JSONObject list = body.optJSONObject("list");
                    // Both lists are cleared together whenever a list object is present, so an
                    // absent or empty array leaves that kind of entry empty.
                    if (list != null) {
                        if (popDialogs != null) {
                            popDialogs.clear();
                        }
                        if (floatDialogs != null) {
                            floatDialogs.clear();
                        }
                        JSONArray pop = list.optJSONArray("pop");
                        JSONArray floatArray = list.optJSONArray("float");

                        if (pop != null && pop.length() > 0) {
                            for (int i = pop.length() - 1; i >= 0; i--) {
                                // A non-object element throws here and is handled by the catch
                                // below.
                                JSONObject popObj = (JSONObject) pop.get(i);
                                if (popDialogs == null) {
                                    popDialogs = new CopyOnWriteArrayList<>();
                                }
                                GlobalDialogBean dialogBean = JSON.parseObject(popObj.toString(), GlobalDialogBean.class);
                                if(dialogBean!=null){
                                    // 预加载弹窗图片
                                    preloadPopImage(dialogBean.picUrl);
                                    popDialogs.add(dialogBean);
                                }
                            }
                        }

                        if (floatArray != null && floatArray.length() > 0) {
                            for (int i = floatArray.length() - 1; i >= 0; i--) {
                                JSONObject floatObj = (JSONObject) floatArray.get(i);
                                if (floatDialogs == null) {
                                    floatDialogs = new CopyOnWriteArrayList<>();
                                }
                                GlobalDialogBean dialogBean = JSON.parseObject(floatObj.toString(), GlobalDialogBean.class);
                                if(dialogBean!=null){
                                    // 预加载浮窗图片
                                    preloadFloatImage(dialogBean.picUrl);
                                    floatDialogs.add(dialogBean);
                                }
                            }
                        }
                    }
                    // 设置服务器时间
                    if (!isLocal) {
                        // The time is in seconds; zero or a missing value leaves the server time
                        // unchanged.
                        long time = body.optLong("time");
                        if (time > 0) {
                            DRMHelper.setServerTime(time * 1000L);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // A failure on network data falls back to the cached file; entries added before the
            // failure are cleared again if that reparse reaches its list. Failures on cached data
            // are only logged.
            LOG.e(e);
            if (!isLocal) {
                getLocalData();
            }
        }
    }

    /**
     * 预加载浮窗图片
     */
    private void preloadFloatImage(String picUrl) {
        // Loads on the UI thread into the same hashCode path that showFloatView uses; when a
        // bitmap arrives it sends message 920010, and errors are ignored.
        String cacheDir = PluginRely.getCacheDir() + picUrl.hashCode();

        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VolleyLoader.getInstance().get(picUrl, cacheDir, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }

                    @Override
                    public void onResponse(ImageContainer result, boolean isImmediate) {
                        if (result.getBitmap() != null) {
                            APP.sendEmptyMessage(920010);
                        }
                    }

                }, Bitmap.Config.ARGB_8888);
            }
        });
    }

    /**
     * 预加载弹窗图片
     */
    private void preloadPopImage(String picUrl) {
        // Works like preloadFloatImage but is posted through the application handler and sends
        // 920013; showPopDialog decodes the file at this path directly.
        String cacheDir = PluginRely.getCacheDir() + picUrl.hashCode();

        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                VolleyLoader.getInstance().get(picUrl, cacheDir, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer result, boolean isImmediate) {
                        if (result.getBitmap() != null) {
                            APP.sendEmptyMessage(920013);
                        }
                    }

                }, Bitmap.Config.ARGB_8888);
            }
        });
    }

    /**
     * 保存数据到本地
     */
    private void saveToFile(String json) {
        // Replaces the whole file: the old copy is deleted, then the full response is written.
        String localPath = getFilePath();
        FILE.delete(localPath);
        FILE.writeFile(json.getBytes(), localPath);
    }
}
