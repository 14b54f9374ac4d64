/*
 * Parcelable page of notes: a linked list of Note, a rel string, a note count and the NotePageInfo
 * paging data, parcelled in that order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class WonderfulNoteInfo implements Parcelable {

    private LinkedList<Note> list;
    private String rel;
    /**
     * Stored separately from the list, so it need not equal list.size().
     */
    private int noteCount;
    private NotePageInfo pageInfo;

    public WonderfulNoteInfo() {
    }

    protected WonderfulNoteInfo(Parcel in) {
        // readList adds into the list it is given, so a fresh list must exist first. A
        // default-constructed instance instead has a null list until setList is called.
        list = new LinkedList<>();
        in.readList(list,Note.class.getClassLoader());
        rel = in.readString();
        noteCount = in.readInt();
        pageInfo = in.readParcelable(NotePageInfo.class.getClassLoader());
    }

    public static final Creator<WonderfulNoteInfo> CREATOR = new WonderfulNoteInfoCreator();

    public LinkedList<Note> getList() {
        return list;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setPageInfo(NotePageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setList(LinkedList<Note> list) {
        this.list = list;
    }

    public String getRel() {
        return rel;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public NotePageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Note goes through Parcel's generic value writer and comes back using Note's class
        // loader in the Parcel constructor.
        dest.writeList(list);
        dest.writeString(rel);
        dest.writeInt(noteCount);
        dest.writeParcelable(pageInfo, flags);
    }
}
