package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/** Like and unlike events of the vote at a chapter's end. */
public class ChapterVoteStat {
    public static void like(String bookId, String bookName, int chapterIndex, int count) {
        ArrayMap<String, String> map = AutoFlipStats.params(bookId, bookName, "chapter_like");
        map.put("cli_res_pos", String.valueOf(chapterIndex));
        map.put("cli_res_name", String.valueOf(count));
        BEvent.clickEvent(map, true, null);
    }

    public static void unlike(String bookId, String bookName, int chapterIndex) {
        ArrayMap<String, String> map = AutoFlipStats.params(bookId, bookName, "chapter_unlike");
        map.put("cli_res_pos", String.valueOf(chapterIndex));
        BEvent.clickEvent(map, true, null);
    }
}
