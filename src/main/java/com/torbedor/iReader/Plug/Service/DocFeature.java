/*
 * Exposes a native feature-string function as a plugin service. The constructor calls
 * setPlatform(null), which loads the iReaderService native library, so getFeatureStr can only be
 * used on a constructed instance. setPlatform ignores its argument and always returns true.
 */
package com.torbedor.iReader.Plug.Service;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.IPlug;

/**
 * 文章类特征
 */
public class DocFeature implements IPlug, IPlugDFService {
    private static final int VERSION = 1;
    private IPlatform       platform;

    public DocFeature() {
        setPlatform(null);
    }

    /**
     * Implemented in the loaded native library; calling it before the library is loaded throws
     * UnsatisfiedLinkError.
     */
    private native String getDFStr(String strDoc);

    @Override
    public String getFeatureStr(String strDoc) {
        return getDFStr(strDoc);
    }

    @Override
    public int getDocStrLen() {
        return 10240;
    }

    @Override
    public boolean getDocDirction() {
        return false;
    }

    @Override
    public String getPlugInfo() {

        return null;
    }

    @Override
    public boolean setPlatform(IPlatform platform) {
        System.loadLibrary("iReaderService");
        return true;
    }

    @Override
    public int getVer() {

        return VERSION;
    }

}
