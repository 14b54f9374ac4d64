package com.torbedor.iReader.Plug.Tts;

/**
 * One piece of text to speak and where it lies in the book.
 */
public class TTSContent {
    public Object mPos;
    public String mContent;

    public TTSContent(Object pos, String content) {
        mPos = pos;
        mContent = content;
    }
}
