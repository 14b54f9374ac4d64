/*
 * Forwards business-module calls, such as read widgets, exposure and click reports, fragment
 * lifecycle events, JavaScript actions and URL handling, to the binder that ModuleManager supplies
 * for this module id. Before any binder is bound, void calls do nothing and queries return null or
 * false. Every forwarding method except init first records a StartupGroupTracker marker with the
 * same group id. It does this before checking the binder, so the marker is logged even when
 * nothing is bound. onClick and the two-argument onExpose also forward only while
 * HttpHeaderHelper.isEnabled() is true.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.business.IBusinessBinder;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.json.JSONObject;

import app.core.HttpHeaderHelper;
import app.core.StartupGroupTracker;

public class BusinessProxy extends Proxy<IBusinessBinder> implements IBusinessBinder {

    @Override
    public String getModuleId() {
        // The base Proxy constructor calls this to bind the module, before this class's
        // constructor body runs. It must therefore return a constant and not read instance fields.
        return "pluginwebdiff_business";
    }

    public BusinessProxy() {
        // The base constructor only registers the bind listener, so mBinder can still be null when
        // construction finishes.
        super();
    }


    @Override
    public IReadWidget getReadWidget(Activity context, ViewGroup container) {
        // The marker is recorded before the null check, so it is logged even when no widget can be
        // produced.
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            return mBinder.getReadWidget(context, container);
        }
        // Callers get null while the module is unbound and must handle having no widget.
        return null;
    }

    @Override
    public void init(Context o, String key) {
        // init records no tracking marker, unlike the other forwarding methods, and is silently
        // skipped when unbound.
        if (mBinder != null) {
            mBinder.init(o, key);
        }
    }

    @Override
    public void miaozhenJsExpose(JSONObject jo) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.miaozhenJsExpose(jo);
        }

    }

    @Override
    public void onClick(String url) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        // Both a bound binder and an enabled HttpHeaderHelper are required. When the helper is
        // disabled, the click is dropped even though a binder exists.
        if (mBinder != null&& HttpHeaderHelper.isEnabled()) {
            mBinder.onClick(url);
        }

    }

    /**
     * This single-argument overload has no isEnabled gate, unlike onExpose(String, View) further
     * down.
     */
    @Override
    public void onExpose(String url) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onExpose(url);
        }
    }


    @Override
    public void onFragmentDestroy(BaseFragment fg) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentDestroy(fg);
        }
    }

    @Override
    public void onFragmentPause(BaseFragment fg) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentPause(fg);
        }

    }

    @Override
    public void onFragmentRefresh(BaseFragment fg, String action) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentRefresh(fg, action);
        }
    }

    @Override
    public void onFragmentResume(BaseFragment fg) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentResume(fg);
        }
    }

    @Override
    public boolean onJSAction(JavascriptAction javascriptAction, String command, String callback) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        // The && short-circuits, so the binder is never touched when null and the result is false,
        // meaning the action was not handled.
        return !(mBinder == null) && mBinder.onJSAction(javascriptAction, command, callback);
    }

    @Override
    public void onJSExpose(String url, View v) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onJSExpose(url, v);
        }
    }

    @Override
    public void onJSVideoExpose(String url, View v) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onJSVideoExpose(url, v);
        }
    }

    @Override
    public void onPageFinish(String url) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onPageFinish(url);
        }
    }

    @Override
    public void onVideoExpose(String url, View v, int percent) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onVideoExpose(url, v, percent);
        }
    }

    @Override
    public boolean processUrl(String url) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        // Returns false when unbound, so the caller goes on handling the URL itself.
        return !(mBinder == null) && mBinder.processUrl(url);

    }

    @Override
    public void setLogState(boolean isEnable) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.setLogState(isEnable);
        }
    }

    @Override
    public void setWebViewContainer(View webviewView, Bundle data) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.setWebViewContainer(webviewView, data);
        }
    }

    @Override
    public void stop(String param) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.stop(param);
        }
    }

    @Override
    public void terminateSDK() {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.terminateSDK();
        }
    }

    @Override
    public void onExpose(String url, View v) {
        StartupGroupTracker.getInstance().track("group_id_before_using_businessproxy");
        // Gated on HttpHeaderHelper.isEnabled() like onClick; the exposure is dropped when the
        // helper is disabled.
        if (mBinder != null&& HttpHeaderHelper.isEnabled()) {
            mBinder.onExpose(url, v);
        }
    }

}
