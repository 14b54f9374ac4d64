/*
 * Parcelable user profile with name, avatar, nick, level, a VIP flag and an avatar frame. Avatar
 * and nick are public fields as well as having accessors, so they can be set without the setters.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    private String name;
    public String avatar;
    private int level;
    private boolean is_vip;
    private String avatarFrame;
    public String nick;

    public User() {
    }

    /**
     * Nick is read third, right after avatar, matching writeToParcel rather than the order in
     * which the fields are declared.
     */
    protected User(Parcel in) {
        name = in.readString();
        avatar = in.readString();
        nick = in.readString();
        level = in.readInt();
        // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and here
        // any nonzero byte reads back as true.
        is_vip = in.readByte() != 0;
        avatarFrame = in.readString();
    }

    /**
     * Parcel rebuilds instances through this CREATOR.
     */
    public static final Creator<User> CREATOR = new UserCreator();

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getLevel() {
        return level;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isVip() {
        return is_vip;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(level);
        dest.writeByte((byte) (is_vip ? 1 : 0));
        dest.writeString(avatarFrame);
    }
}
