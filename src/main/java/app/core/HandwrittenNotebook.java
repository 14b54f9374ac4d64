package app.core;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A handwritten notebook as loaded from its directory: the meta (pages in order), the resources
 * (pictures, by md5), the background of each page and the template.
 */
public class HandwrittenNotebook {
    public String dirName;
    public Map<String, Resource> resources;
    public Background background;
    public NoteTemplate template;
    private BookMeta metaInfo;

    public BookMeta getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(BookMeta meta) {
        metaInfo = meta;
    }

    public String getBookId() {
        return metaInfo == null ? null : metaInfo.id;
    }

    /** The meta file's name. */
    public String getMetaResName() {
        return metaInfo == null ? null : metaInfo.name;
    }

    /**
     * The full path of a file of the notebook.
     */
    public String resolvePath(String relativePath) {
        if (relativePath == null) {
            return null;
        }
        if (TextUtils.isEmpty(dirName)) {
            return relativePath;
        }
        return dirName.endsWith(File.separator) ? dirName + relativePath : dirName + File.separator + relativePath;
    }

    public int getPageCount() {
        return metaInfo == null || metaInfo.pages == null ? 0 : metaInfo.pages.size();
    }

    /** The page file of the pageNum-th page (from 1, as the engine numbers them), or null. */
    public String getPageName(int pageNum) {
        if (pageNum < 1 || pageNum > getPageCount()) {
            return null;
        }
        return metaInfo.pages.get(pageNum - 1);
    }

    public int indexOfPage(String pageName) {
        return metaInfo == null || metaInfo.pages == null ? -1 : metaInfo.pages.indexOf(pageName);
    }

    /** The background colour of a page, -1 for none. */
    public int getPageBackgroundColor(String pageName) {
        return background == null ? -1 : background.color;
    }

    /**
     * The background picture of a page: its own, else the template's for its place.
     */
    public String getPageBackgroundPath(String pageName) {
        if (background != null && background.images != null && background.images.containsKey(pageName)) {
            return background.images.get(pageName);
        }
        if (template != null) {
            return template.getPortraitBackground(indexOfPage(pageName) + 1);
        }
        return null;
    }

    /** The background of the pages: a colour and pictures by page. */
    public static class Background {
        public int color = -1;
        public Map<String, String> images;

        public void addImage(String pageName, String path) {
            if (images == null) {
                images = new HashMap<String, String>();
            }
            images.put(pageName, path);
        }
    }

    /** A picture used in the notebook, and how many pages use it. */
    public static class Resource {
        public String name;
        public String md5;
        public int ref;
    }
}
