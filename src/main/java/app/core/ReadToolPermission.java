/*
 * Tracks whether the reading page's tools are unlocked, using a granted flag, a
 * use-once-without-grant flag and a persisted grant record in SPHelperTemp. unlockReadTool and
 * verifyPermission hand callbacks to AdUtil, and those callbacks set the flags and the
 * overdue-dialog state. isLocked reports locked only while both flags are false.
 */
package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.tools.LOG;

/**
 * <p><b>阅读页授权</b></p>
 */
public class ReadToolPermission {

    /**
     * Set true through setGrantToolPermission, which also writes the first grant record.
     */
    public volatile boolean grantToolPermission = false;

    //仅当次使用并不授权
    public volatile boolean justUseNoGrant = false;

    /**
     * Set and cleared by the show and close callbacks passed to AdUtil.
     */
    public boolean overdueDialogShown = false;

    private void setOverdueDialogShow(boolean show){
        overdueDialogShown = show;
    }

    /**
     * True once any grant was recorded; the count is only ever written as 1, and nothing here
     * clears it.
     */
    public boolean hasGrantRecord() {
        int count = SPHelperTemp.getInstance().getInt("grantReadToolPermissionCount", 0);
        return count != 0;
    }

    /**
     * Runs only while the tool is granted: both flags are cleared first, so the tool stays locked
     * until AdUtil runs the success runnable, which grants again. nextTask and failTask are passed
     * through untouched.
     */
    public void verifyPermission(String alias,boolean isPermission,int permissionStatus,boolean showDialog,boolean granted,Runnable nextTask,Runnable failTask){
        if(isGrantToolPermission()){
            LOG.E("750_read_tool_unlock","开始校验.......  ");
            setGrantToolPermission(false);
            setJustUseNoGrantReadToolPermission(false);
            AdUtil.grantPermissionOverdueStatus(alias, isPermission, permissionStatus, showDialog, granted, new Runnable() {
                //suc 分支
                @Override
                public void run() {
                    LOG.E("750_read_tool_unlock","用户成功获取权限 suc 分支");
                    setGrantToolPermission(true);
                }
            }, nextTask, failTask, new Runnable() {
                //显示过期弹窗
                @Override
                public void run() {
                    setOverdueDialogShow(true);
                }
            }, new Runnable() {
                //关闭过期弹窗
                @Override
                public void run() {
                    setOverdueDialogShow(false);
                }
            });
        }
    }

    public boolean isGrantToolPermission() {
        return grantToolPermission;
    }

    /**
     * 仅当次使用并不授权
     */
    public boolean isJustUseNoGrant() {
        return justUseNoGrant;
    }

    public boolean isOverdueDialogShown() {
        return overdueDialogShown;
    }

    public boolean isLocked(){
        return  !isGrantToolPermission() && !isJustUseNoGrant();
    }

    /**
     * Three outcomes feed back: success grants and ends one-time use, failure clears both flags,
     * and the third enables one-time use without granting. nextTask and failTask may be null.
     * hasGrantRecord is evaluated once, when this call is made.
     */
    public void unlockReadTool(String alias,boolean isPermission,int permissionStatus,boolean showDialog,boolean granted,final Runnable nextTask,final Runnable failTask){
        AdUtil.unlockReadTool(alias, isPermission, permissionStatus, showDialog, granted, hasGrantRecord(),new Runnable() {
            @Override
            public void run() {
                setJustUseNoGrantReadToolPermission(false);
                setGrantToolPermission(true);
                if(nextTask != null){
                    nextTask.run();
                }
            }
        },new Runnable() {
            @Override
            public void run() {
                setJustUseNoGrantReadToolPermission(false);
                setGrantToolPermission(false);
                if(failTask != null){
                    failTask.run();
                }
            }
        },new Runnable() {
            @Override
            public void run() {
                setJustUseNoGrantReadToolPermission(true);
                if(nextTask != null){
                    nextTask.run();
                }
            }
        },new Runnable() {
            //显示过期弹窗
            @Override
            public void run() {
                setOverdueDialogShow(true);
            }
        },new Runnable() {
            //关闭过期弹窗
            @Override
            public void run() {
                setOverdueDialogShow(false);
            }
        });
    }

    /**
     * 领取了阅读页工具权限
     * @param isGrant
     */
    public void setGrantToolPermission(boolean isGrant) {
        this.grantToolPermission = isGrant;
        // Revoking leaves the record, so hasGrantRecord stays true after a later revoke.
        if(isGrant && !hasGrantRecord()){
            SPHelperTemp.getInstance().setInt("grantReadToolPermissionCount", 1);
        }
    }

    /**
     * 仅当次使用并不授权
     * @param justDoIt
     */
    public void setJustUseNoGrantReadToolPermission(boolean justDoIt) {
        this.justUseNoGrant = justDoIt;
    }

    /**
     * The reader's theme changed. The permission state draws nothing, so there is nothing to redraw.
     */
    public void onThemeChange() {
    }

    /**
     * The book joined the bookshelf. The grant is kept in the flags and the persisted record, which
     * isLocked() reads on each use, so nothing is cached here to reload.
     */
    public void refresh() {
    }
}
