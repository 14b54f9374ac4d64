package com.torbedor.iReader.sign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the bookshelf header. mDataType says which: 0 a book digest, 1 the calendar,
 * 2 an intelligent recommendation, 4 and 6 recommendation cards, 99 a special one. A default card
 * (isDefault) stands in while nothing came from the server; defaultType says why.
 */
public class DigestData {
    public String mID;
    public int mDataType;
    public String mCardTitle;
    public String mPic;
    public String mDigest;
    public boolean isDefault;
    public int defaultType;
    public Calendar mCalendar;
    public DigestRecData mIntelligentRecData;
    public BookShelfHeaderRecData mBookShelfHeaderRecData;
    public BookshelfRecManor mBookShelfManorInfo;
    public BookShelfRecInfo mBookShelfRecStreamer;

    public String getId() {
        return mID;
    }

    public String getTitle() {
        return mCardTitle;
    }

    /**
     * Reads the server's answer, {"code":0,"body":[card, ...]}; null when it is not a success.
     */
    public static List<DigestData> parseBookDigestList(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray array = json.optJSONArray("body");
            List<DigestData> list = new ArrayList<DigestData>();
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                DigestData data = new DigestData();
                data.mID = item.optString("id");
                data.mDataType = item.optInt("type");
                data.mCardTitle = item.optString("title");
                data.mPic = item.optString("pic");
                data.mDigest = item.optString("digest");
                data.mCalendar = Calendar.parse(item.optJSONObject("calendar"));
                data.mIntelligentRecData = DigestRecData.parse(item.optJSONObject("intelligentRec"));
                data.mBookShelfHeaderRecData = BookShelfHeaderRecData.parse(item.optJSONObject("rec"));
                data.mBookShelfManorInfo = BookshelfRecManor.parse(item.optJSONObject("manor"));
                data.mBookShelfRecStreamer = BookShelfRecInfo.parse(item.optJSONObject("streamer"));
                list.add(data);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The day's calendar card: a saying and the picture, and the book it comes from.
     */
    public static class Calendar {
        public String title;
        public String desc;
        public String day;
        public String type;
        public String image;
        public CalendarBook book;

        static Calendar parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            Calendar calendar = new Calendar();
            calendar.title = json.optString("title");
            calendar.desc = json.optString("desc", null);
            calendar.day = json.optString("day");
            calendar.type = json.optString("type");
            calendar.image = json.optString("image");
            JSONObject book = json.optJSONObject("book");
            if (book != null) {
                calendar.book = new CalendarBook();
                calendar.book.image = book.optString("image");
            }
            return calendar;
        }
    }

    public static class CalendarBook {
        public String image;
    }

    public static class DigestRecData {
        public String content;

        static DigestRecData parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            DigestRecData data = new DigestRecData();
            data.content = json.optString("content");
            return data;
        }
    }
}
