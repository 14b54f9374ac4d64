package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A published note of a circle: its text, author, counts and the quotation it is about. The
 * parcel order is id, liked, reply_num, like_num, is_author, name, ts, content, rel, circle, user,
 * ext.
 */
public class Note implements Parcelable, app.core.IdeaListRow {
    private int id;
    private boolean liked;
    private int reply_num;
    private int like_num;
    private int is_author;
    private String name;
    private String ts;
    private String content;
    private String rel;
    private NoteCircle circle;
    private User user;
    private ExtendInfo ext;

    public Note() {
    }

    protected Note(Parcel in) {
        id = in.readInt();
        liked = in.readByte() != 0;
        reply_num = in.readInt();
        like_num = in.readInt();
        is_author = in.readInt();
        name = in.readString();
        ts = in.readString();
        content = in.readString();
        rel = in.readString();
        circle = in.readParcelable(NoteCircle.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        ext = in.readParcelable(ExtendInfo.class.getClassLoader());
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setReplyNum(int replyNum) {
        this.reply_num = replyNum;
    }

    public void setLikeNum(int likeNum) {
        this.like_num = likeNum;
    }

    public void setIsAuthor(int isAuthor) {
        this.is_author = isAuthor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public NoteCircle getCircle() {
        return circle;
    }

    public void setCircle(NoteCircle circle) {
        this.circle = circle;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ExtendInfo getExt() {
        return ext;
    }

    public void setExt(ExtendInfo ext) {
        this.ext = ext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(reply_num);
        dest.writeInt(like_num);
        dest.writeInt(is_author);
        dest.writeString(name);
        dest.writeString(ts);
        dest.writeString(content);
        dest.writeString(rel);
        dest.writeParcelable(circle, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(ext, flags);
    }

    /** An online note of the chapter (IdeaAdapter.VIEW_TYPE_PARAGRAPH). */
    @Override
    public int getUIType() {
        return 5;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
