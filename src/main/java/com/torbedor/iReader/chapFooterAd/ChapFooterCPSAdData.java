package com.torbedor.iReader.chapFooterAd;

/**
 * The text link shown under a chapter, as the server sends it (read with fastjson).
 */
public class ChapFooterCPSAdData {
    /** One text link: what it says and where it leads. */
    public static class ChapFooterAdText {
        private String content;
        private String url;
        private String id;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    private ChapFooterAdText chapterAdText;

    public ChapFooterAdText getChapterAdText() {
        return chapterAdText;
    }

    public void setChapterAdText(ChapFooterAdText chapterAdText) {
        this.chapterAdText = chapterAdText;
    }
}
