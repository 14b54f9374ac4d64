/*
 * Small reader helpers: a blank-or-"0" string test, two reads of the current reading config
 * (screen direction and vertical layout), and a mapping from numeric file-type codes to format
 * names.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class ReaderUtils {
    public static boolean isEmptyOrZero(String str) {
        // True for null, "" and exactly "0"; strings such as "00" or " 0" return false.
        return TextUtils.isEmpty(str) || str.equals("0");
    }

    public static boolean isLandscape() {
        // Only the direction value 1 counts as landscape; every other value returns false.
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
    }

    public static boolean isVerticalLayout() {
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    // Maps a book type code to the name of its file format
    public static String getBookTypeName(int type) {
        return fileTypeName(type);
    }

    public static String fileTypeName(int fileType) {
        // Several codes share one name, for example 9 and 10 both give "ebk3". Unlisted codes such
        // as 4 or 7 fall to "other".
        switch (fileType) {
            case 1:
                return "txt";
            case 2:
                return "umd";
            case 3:
                return "chm";
            case 5:
                return "epub";
            case 8:
                return "ebk2";
            case 9:
            case 10:
                return "ebk3";
            case 14:
            case 15:
            case 16:
                return "word";
            case 17:
            case 18:
                return "excel";
            case 20:
            case 21:
                return "ppt";
            case 24:
                return "zyepub";
            case 25:
                return "mobi";
            default:
                return "other";
        }
    }
}
