package app.core;

import com.torbedor.iReader.app.PATH;

/** Where web pages are cached, and how many reader pages are kept rendered each way. */
public class PageCacheConfig {

    public static int backCount = 1;
    public static int forwardCount = 1;

    private static final PageCacheConfig INSTANCE = new PageCacheConfig();

    public static PageCacheConfig getInstance() {
        return INSTANCE;
    }

    public String getPageCacheBaseDir() {
        return PATH.getCacheDir() + "page/";
    }
}
