/*
 * Small helpers for string arrays and view visibility. removeDuplicates drops repeated strings,
 * and setVisibilitySafe changes a view's visibility only when the new value differs and is one of
 * the three standard constants.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ViewUtils {


    /**
     * Null or empty input is returned unchanged; otherwise duplicates are removed through a
     * HashSet, so the order of the result is not kept.
     */
    public static String[] removeDuplicates(String[] stringArray) {
        try {
            if (stringArray!=null && stringArray.length > 0) {
                ArrayList<String> stringArrayList = new ArrayList<String>(Arrays.asList(stringArray));
                Set<String> stringSet = new HashSet<String>(stringArrayList);
                return stringSet.toArray(new String[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArray;
    }

    /**
     * 设置View的可见度 如果与View现有的可见不相同就设置
     *
     * @param view       View
     * @param visibility 可见度  0 （可见） 4（不可见 但占用控件排版） 8（不可见 只积压控件排版）
     */
    public static void setVisibilitySafe(View view, int visibility) {
        if (null == view) {
            return;
        }
        //如果可见度设置的值和用户现在的可见度不一样设置新的可见度
        if (view.getVisibility() != visibility) {
            if (!isValidVisibility(visibility)) {
                return;
            }
            view.setVisibility(visibility);
        }
    }

    /**
     * 判断可见度的值 是否在指定的可选范围内
     *
     * @param visibility 可见度值
     */
    public static boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE
                || visibility == View.GONE
                || visibility == View.INVISIBLE;
    }
}
