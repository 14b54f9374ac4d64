/*
 * Parses a daily start and end time of day, such as "7:30" and "8:00", and tests whether a Date's
 * clock time lies between them, with both ends included. parse builds a window from the stime and
 * etime JSON keys and returns null when the input is null, a key is missing, or the values cannot
 * be parsed.
 */
package app.core;

import java.util.Date;

import org.json.JSONObject;

/**
 * 时间窗
 * 格式 "stime": "7:30", etime":"8:00"
 * 24小时格式
 */
public class TimeWindow {

    public static final String START_KEY = "stime";
    public static final String END_KEY = "etime";

    public int startHour, endHour;

    public int startMinute, endMinute;

    public TimeWindow(String stime, String endTime){

        // Any part count other than two leaves the start at 0:00. A non-numeric part throws
        // NumberFormatException, which parse catches.
        String[] startParts = stime.split(":");
        if(startParts != null && startParts.length == 2){
            startHour = Integer.parseInt(startParts[0]);
            startMinute = Integer.parseInt(startParts[1]);
        }

        String[] endParts = endTime.split(":");
        if(endParts!=null && endParts.length == 2){
            endHour = Integer.parseInt(endParts[0]);
            endMinute = Integer.parseInt(endParts[1]);
        }

    }

    public boolean isInRange(Date target){
        // Date.getHours and getMinutes read the clock time in the default time zone.
        int hour = target.getHours();
        int minute = target.getMinutes();
        // Compares minutes since midnight; e.g. 7:30 to 8:00 becomes 450 to 480, so 7:45 (465) is
        // in range.
        int minuteStamp = hour * 60 + minute;
        int startStamp = startHour * 60 + startMinute;
        int endStamp = endHour * 60 + endMinute;
        return minuteStamp >= startStamp && minuteStamp <= endStamp;
    }

    public static TimeWindow parse(JSONObject json){
        if(json == null){
            return null;
        }
        try{
            String start = json.getString(START_KEY);
            String end = json.getString(END_KEY);
            return new TimeWindow(start,end);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

}
