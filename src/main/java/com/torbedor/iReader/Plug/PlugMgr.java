/*
 * Holds one lazily created PlugMgr per process, with fields for the platform and a list of plugin
 * info.
 */
package com.torbedor.iReader.Plug;

import com.torbedor.iReader.Plug.Fee.IPlugFee;

import java.util.List;

public class PlugMgr {
    private static PlugMgr instance;
    private IPlatform platform;
    
    
    private PlugMgr() {
        
           
    }
    /**
     * The first call creates the instance, and each later call returns that same object.
     */
    public static PlugMgr getInstance() {
        if (null == instance) {
            instance = new PlugMgr();
        }
        return instance;
    }
   
    List<PlugInfo>plugInfos;
    
    /**
     * 读取插件
     */
    public void loadPlug(String plugType) {
        
    }
    
    /**
     * 获取小费插件
     */
    public IPlugFee getFee(String feeName) {
        
        return null;
    }
}
