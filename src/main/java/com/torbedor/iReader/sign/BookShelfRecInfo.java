package com.torbedor.iReader.sign;

import org.json.JSONObject;

/**
 * A live room recommended on the bookshelf header.
 */
public class BookShelfRecInfo {
    public String roomId;

    public static BookShelfRecInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        BookShelfRecInfo info = new BookShelfRecInfo();
        info.roomId = json.optString("roomId");
        return info;
    }
}
