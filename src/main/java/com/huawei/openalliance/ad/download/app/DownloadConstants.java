/*
 * Declares six shared string constants whose values are the digits two through seven.
 */
package com.huawei.openalliance.ad.download.app;

public interface DownloadConstants {
    String VALUE_2 = "2";
    String VALUE_3 = "3";
    String VALUE_4 = "4";
    String VALUE_5 = "5";
    String VALUE_6 = "6";
    String VALUE_7 = "7";

}
