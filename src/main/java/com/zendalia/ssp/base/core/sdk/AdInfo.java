package com.zendalia.ssp.base.core.sdk;

/**
 * The display state of one ad view.
 */
public class AdInfo {
    public boolean adReady;
    public boolean isReady;
    public boolean autoShow = true;
    public boolean isShow;
    public boolean shown;
    public boolean isAttached;
    public boolean isDismiss;
    public boolean canClose = true;
    public boolean paused;
    public boolean viewChecked;
}
