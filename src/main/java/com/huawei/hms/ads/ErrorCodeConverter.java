/*
 * Groups standard error values into result codes 1 to 8, where several inputs can share one code.
 */
package com.huawei.hms.ads;

public class ErrorCodeConverter {
    public static int convert(int errorCodeStdVal) {
        switch(errorCodeStdVal) {
        case -4:
        case 804:
            return 1;
        case -2:
        case -1:
            return 2;
        case -3:
        case 204:
        case 498:
        case 494:
        case 700:
        case 800:
        case 900:
            return 3;
        case 701:
        case 801:
        case 901:
            return 4;
        case 1001:
            return 5;
        case 704:
            return 6;
        case 705:
            return 7;
        case 706:
            return 8;
        // Any value not listed, such as 0 or 200, maps to 0.
        default:
            return 0;
        }
    }
}
