/*
 * Holds a global debug flag, false until assigned, read through isDebug.
 */
package cn.dradaria.analytic.util;

public class AppConfig {
    public final static String ROOT_PATH = "analytic";
    public static boolean DEBUG;

    public static boolean isDebug()
    {
        return DEBUG;
    }
}
