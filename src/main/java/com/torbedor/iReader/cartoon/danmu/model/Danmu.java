package com.torbedor.iReader.cartoon.danmu.model;

/** One bullet comment on a cartoon page. */
public class Danmu {
    public String content;
    /** True for a comment the reader has just sent; it is drawn with a frame. */
    public boolean isSelf;

    public Danmu() {
    }

    public Danmu(String content) {
        this.content = content;
    }
}
