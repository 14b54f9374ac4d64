package com.torbedor.iReader.Plug;

/**
 * A plugin known to PlugMgr.
 */
public class PlugInfo {
}
