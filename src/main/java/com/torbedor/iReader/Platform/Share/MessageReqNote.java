package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * A note (idea) share of a book: the note's text and remark and the book it is about.
 */
public class MessageReqNote extends MessageReq {
    public String mImageURL = "";
    public String mBookUrl = "";
    public String mBookName = "";
    public String mAuthor = "";
    public String mIconPath = "";
    public String mBookId = "";
    public String mChapterId = "";
    public int mNoteType;
    public int mShareType;
    /** The notes shared, as JSON texts. */
    public final JSONArray mNotes = new JSONArray();

    public MessageReqNote(String title, String content, String summary, String pos, String type, String speaker) {
        super(title, content, summary);
        mPos = pos == null ? "" : pos;
        mType = type == null ? "" : type;
        mSpeaker = speaker == null ? "" : speaker;
    }

    public void add(String noteJson) {
        mNotes.put(noteJson);
    }

    public boolean isLocal() {
        return !TextUtils.isEmpty(mImageURL) && !mImageURL.startsWith("http");
    }
}
