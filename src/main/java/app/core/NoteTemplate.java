package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The template a notebook was made from: its look and the background of each page (pageBg, by
 * page number as text). init indexes pageBg once it is read.
 */
public class NoteTemplate {
    public String id;
    public String category;
    public String name;
    public int type;
    public String color;
    public int pageCount;
    public boolean changeTheme;
    public boolean changePage;
    public List<PageBg> pageBg;
    private final Map<String, PageBg> mPageBgs = new HashMap<String, PageBg>();

    public void init() {
        mPageBgs.clear();
        if (pageBg != null) {
            for (PageBg bg : pageBg) {
                mPageBgs.put(bg.pageNum, bg);
            }
        }
    }

    /**
     * The portrait background of page pageNum (counting from 1), or null.
     */
    public String getPortraitBackground(int pageNum) {
        PageBg bg = mPageBgs.get(String.valueOf(pageNum));
        return bg == null ? null : bg.portrait;
    }

    public static class PageBg {
        public String portrait;
        public String landscape;
        public String pageNum;
    }
}
