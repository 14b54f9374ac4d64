/*
 * Splits a list of report strings into ReportInfoBean batches for upload. BIG_DATA_SLICE_SIZE sets
 * both the slice length and the character budget of one batch. splitContexts walks the strings in
 * order and packs short ones together into a shared batch. Any longer string is cut into numbered
 * slices, and each slice becomes a one-bean batch. Every bean built in one call carries the same
 * app id, start time and bigDataId.
 */
package cn.dradaria.analytic.util;

import android.content.Context;
import android.text.TextUtils;

import cn.dradaria.analytic.sdk.NubiaConfig;
import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CommonInfoFactory {


    /**
     * Returns a three-digit string: Math.random() is in [0, 1), so the product plus 100 lies in
     * [100, 1000), and the int cast truncates it to 100 through 999.
     */
    public static String random() {
        return "" + (int)(Math.random() *900 + 100);
    }

    public static ArrayList<ArrayList<ReportInfoBean>> splitContexts(Context context,
                                                                     List<String> contents) {
        ArrayList<ArrayList<ReportInfoBean>> splitContexts = new ArrayList<>();
        if (contents == null || contents.size() <= 0) {
            return splitContexts;
        }
        String appid = NubiaConfig.sAppId;
        if (TextUtils.isEmpty(appid)) {
            return splitContexts;
        }
        long startTime = System.currentTimeMillis();
        // The id is this call's start time in milliseconds, an underscore and the three-digit
        // random suffix, and it is shared by every bean of the call.
        String bigDataId = startTime + "_" + random();
        ArrayList<ReportInfoBean> child = new ArrayList<>();
        int totalNumber = 0;
        for (int pos = 0; pos < contents.size(); pos++) {
            String originalContext = contents.get(pos);
            int originalContextSize = originalContext.length();
            totalNumber = totalNumber + originalContextSize;
            if (originalContextSize > Consts.BIG_DATA_SLICE_SIZE) {
                // content larger than one slice is sent as numbered slices, each in its own batch
                int subPacketNumber = originalContextSize / Consts.BIG_DATA_SLICE_SIZE;
                // This is ceiling division. For 5000 characters, 5000 / 2048 = 2 and the remainder
                // 904 adds one more, giving 3 slices; exactly 4096 characters give 2.
                if ((originalContextSize % Consts.BIG_DATA_SLICE_SIZE) > 0) {
                    subPacketNumber++;
                }
                if (child.size() > 0) {
                    splitContexts.add(child);
                    child = new ArrayList<>();
                }
                for (int subPos = 0; subPos < subPacketNumber; subPos++) {
                    ReportInfoBean subBean = new ReportInfoBean();
                    subBean.setBigDataId(bigDataId);
                    subBean.setAppId(appid);
                    subBean.setStartTime(startTime);
                    subBean.setSeqNumber(subPos + 1);
                    subBean.setSlice(Consts.SLICE);
                    // For 5000 characters the slices are [0, 2048) as FIRST_SLICE, [2048, 4096) as
                    // MIDDLE_SLICE and [4096, 5000) as LAST_SLICE. Content here always exceeds one
                    // slice, so there are at least two and the first and last tests never hit the
                    // same slice.
                    if (subPos == 0) {
                        subBean.setSlicePos(Consts.FIRST_SLICE);
                        subBean.setValue(originalContext.substring(
                                subPos * Consts.BIG_DATA_SLICE_SIZE,
                                (subPos + 1) * Consts.BIG_DATA_SLICE_SIZE));
                    } else {
                        if (subPos == (subPacketNumber - 1)) {
                            subBean.setSlicePos(Consts.LAST_SLICE);
                            subBean.setValue(
                                    originalContext.substring(
                                            subPos * Consts.BIG_DATA_SLICE_SIZE));
                        } else {
                            subBean.setSlicePos(Consts.MIDDLE_SLICE);
                            subBean.setValue(
                                    originalContext.substring(
                                            subPos * Consts.BIG_DATA_SLICE_SIZE,
                                            (subPos + 1) * Consts.BIG_DATA_SLICE_SIZE));
                        }
                    }
                    ArrayList<ReportInfoBean> subChild = new ArrayList<>();
                    subChild.add(subBean);
                    splitContexts.add(subChild);
                    if (subPos == (subPacketNumber - 1)) {
                        totalNumber = 0;
                        child.clear();
                    }
                }
            } else {
                ReportInfoBean bean = new ReportInfoBean();
                // the current batch is full, start a new one with this content
                if (totalNumber > Consts.BIG_DATA_SLICE_SIZE) {
                    splitContexts.add(child);
                    child = new ArrayList<>();
                    // Worked case: lengths 1000, 1000 and 100 give totals 1000, 2000 and 2100. The
                    // third exceeds 2048, so the first two go out together and the new batch
                    // starts with a total of 100. A batch therefore holds at most 2048 characters
                    // in all.
                    totalNumber = originalContextSize;
                }
                bean.setBigDataId(bigDataId);
                bean.setAppId(appid);
                bean.setStartTime(startTime);
                bean.setSlice(Consts.NO_SLICE);
                bean.setValue(originalContext);
                child.add(bean);
            }
        }
        // Adds the last partly filled batch. After a trailing slice group child is empty, so no
        // empty batch is added.
        if (child.size() > 0) {
            splitContexts.add(child);
        }
        return splitContexts;
    }
}
