/*
 * Holds a schedule response with a status code, message and list of entries, each entry a start
 * and end time plus a data source, whose validity is checked against the current clock.
 */
package com.dradaria.ad;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class AdSchedule {
    public int code;
    public String msg;
    public ArrayList<Bean> body;

    public static class Bean {
        public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
        public String endTime;
        // 广告数据来源
        public String source;
        public String startTime;

        public boolean isValid() {
            long now = System.currentTimeMillis();
            long timeStart = Util.stringToTimeStamp(startTime, DATA_FORMAT, -1L);
            long timeEnd = Util.stringToTimeStamp(endTime, DATA_FORMAT, -1L);

            // A timestamp equal to the -1 fallback passed to the parser counts as invalid;
            // otherwise both bounds are inclusive, so a time exactly at start or end passes.
            boolean result = timeStart != -1L
                    && timeEnd != -1L
                    && now <= timeEnd
                    && now >= timeStart;
            return result;
        }

        @Override
        public String toString() {
            return "ScheduleBean{" +
                    "endTime='" + endTime + '\'' +
                    ", source='" + source + '\'' +
                    ", startTime='" + startTime + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AdSchedule{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", body=" + body +
                '}';
    }
}
