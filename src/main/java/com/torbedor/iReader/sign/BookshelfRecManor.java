package com.torbedor.iReader.sign;

import org.json.JSONObject;

/**
 * The manor game's card on the bookshelf header: the player's sex and the tip to show; tipType
 * "common" tips are shown once a day.
 */
public class BookshelfRecManor {
    public int sex;
    public String tip;
    public String tipType;

    public static BookshelfRecManor parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        BookshelfRecManor manor = new BookshelfRecManor();
        manor.sex = json.optInt("sex");
        manor.tip = json.optString("tip");
        manor.tipType = json.optString("tipType");
        return manor;
    }
}
