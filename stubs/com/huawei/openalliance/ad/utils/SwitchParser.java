// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.utils;

public class SwitchParser {
    /** The bit at position of a switch value given as a number, or null when it is not one. */
    public static Integer parse(String value, int position) {
        if (value == null) {
            return null;
        }
        try {
            long v = Long.parseLong(value.trim());
            return (int) ((v >> position) & 1L);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
