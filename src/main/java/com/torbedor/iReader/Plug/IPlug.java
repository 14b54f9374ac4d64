package com.torbedor.iReader.Plug;

/**
 * A plugin's main class.
 */
public interface IPlug {
    boolean setPlatform(IPlatform platform);

    int getVer();

    String getPlugInfo();
}
