package com.torbedor.iReader.task;

import android.os.SystemClock;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Measures how long a book is read (or listened to): the time between start and pause adds up,
 * and event reports it with the book and the chapters read.
 */
public class ReadDuration {

    public static final String EVENT_ID = "read_duration";

    private String mReadType = "read";
    private String mBookId = "";
    private String mBookType = "";
    private int mBookSrc;
    private String mTtsSource;
    private String mTtsMode;
    private final ArrayList<String> mChapters = new ArrayList<String>();
    private long mStartTime;
    private long mDuration;

    public static ReadDuration create() {
        return new ReadDuration();
    }

    public ReadDuration setReadType(String readType) {
        mReadType = readType;
        return this;
    }

    public ReadDuration setBookId(String bookId) {
        mBookId = bookId;
        return this;
    }

    public ReadDuration setBookType(String bookType) {
        mBookType = bookType;
        return this;
    }

    public ReadDuration setBookSrc(int bookSrc) {
        mBookSrc = bookSrc;
        return this;
    }

    /** The voice engine and mode of a book that is listened to. */
    public ReadDuration setTtsSource(String source) {
        mTtsSource = source;
        return this;
    }

    public ReadDuration setTtsMode(String mode) {
        mTtsMode = mode;
        return this;
    }

    public synchronized ReadDuration appendChapter(String chapterId) {
        if (chapterId != null && !mChapters.contains(chapterId)) {
            mChapters.add(chapterId);
        }
        return this;
    }

    public synchronized void start() {
        if (mStartTime == 0) {
            mStartTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void pause() {
        if (mStartTime != 0) {
            mDuration += SystemClock.elapsedRealtime() - mStartTime;
            mStartTime = 0;
        }
    }

    /**
     * Reports the time read so far and starts counting again from zero.
     */
    public synchronized void event(boolean realTime) {
        boolean running = mStartTime != 0;
        pause();
        if (mDuration > 0) {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("type", mReadType);
            args.put("bid", mBookId);
            args.put("book_type", mBookType);
            args.put("book_src", String.valueOf(mBookSrc));
            args.put("chapters", android.text.TextUtils.join(",", mChapters));
            if (mTtsSource != null) {
                args.put("tts_source", mTtsSource);
            }
            if (mTtsMode != null) {
                args.put("tts_mode", mTtsMode);
            }
            args.put("duration", String.valueOf(mDuration / 1000));
            BEvent.event(EVENT_ID, args, realTime);
        }
        mDuration = 0;
        mChapters.clear();
        if (running) {
            start();
        }
    }
}
