package app.core;

/** Packages of the apps plugins hand documents to. */
public class PluginConfig {

    public static String getWpsPackageName() {
        return "cn.wps.moffice_eng";
    }
}
