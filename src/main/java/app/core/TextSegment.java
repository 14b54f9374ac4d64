/*
 * Holds one stretch of text tied to an audio book and chapter, with its start and end times, a
 * paragraph id and an untyped position, exposed through plain getters and setters. isSameSegment
 * decides whether two segments match, and toString gives a short text for logs.
 */
package app.core;

import android.text.TextUtils;

public class TextSegment {
    /**
     * Kept as Object and left out of both isSameSegment and toString.
     */
    public Object mPos;
    public String mContent;
    public int mAudioBid;
    public int mAudioChapId;
    public int mStartTime;
    public int mEndTime;
    public int mParaId;

    public TextSegment(Object pos, String content, int audioBid, int audioChapId, int startTime, int endTime, int paraId) {
        this.mPos = pos;
        this.mContent = content;
        this.mAudioBid = audioBid;
        this.mAudioChapId = audioChapId;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mParaId = paraId;
    }

    public int getmAudioBid() {
        return mAudioBid;
    }

    public int getmAudioChapId() {
        return mAudioChapId;
    }

    public String getmContent() {
        return mContent;
    }

    public int getmEndTime() {
        return mEndTime;
    }

    public int getmParaId() {
        return mParaId;
    }

    public Object getmPos() {
        return mPos;
    }

    public int getmStartTime() {
        return mStartTime;
    }

    public void setmAudioBid(int mAudioBid) {
        this.mAudioBid = mAudioBid;
    }

    public void setmAudioChapId(int mAudioChapId) {
        this.mAudioChapId = mAudioChapId;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmEndTime(int mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setmParaId(int mParaId) {
        this.mParaId = mParaId;
    }

    public void setmPos(Object mPos) {
        this.mPos = mPos;
    }

    public void setmStartTime(int mStartTime) {
        this.mStartTime = mStartTime;
    }

    /**
     * Content is compared only when this segment has non-empty content, so the check is not
     * symmetric: an empty-content a matches a b with content "x", but b.isSameSegment(a) is false.
     * The five int fields must all match; mPos is never compared.
     */
    public boolean isSameSegment(TextSegment seg) {
        if (seg == null)
            return false;
        if (!TextUtils.isEmpty(this.mContent) && !this.mContent.equals(seg.mContent))
            return false;
        if (this.mAudioBid != seg.mAudioBid
                || this.mAudioChapId != seg.mAudioChapId
                || this.mStartTime != seg.mStartTime
                || this.mEndTime != seg.mEndTime
                || this.mParaId != seg.mParaId)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints the content, times and paragraph id; the audio ids and position are omitted.
        StringBuilder sb = new StringBuilder(512);
        sb.append("mContent = ").append(mContent);
        sb.append(" ,  mStartTime = ").append(mStartTime);
        sb.append(" ,  mEndTime = ").append(mEndTime);
        sb.append(" ,  mParaId = ").append(mParaId);
        return sb.toString();
    }
}
