/*
 * Models one handwritten note page: its identity (name and number), its size and background, a
 * main content picture and a list of inserted pictures, each a PicInfo that may carry a Bitmap or
 * TextInfo. The mutators keep a list of pictures whose resources are no longer used, recording
 * only entries that have a resource name. Most mutators also raise mHasChanged so the page is
 * known to need saving. Pages, pictures and text settings all travel through Parcels, each written
 * and read field by field in a fixed order.
 */
package com.torbedor.iReader.handwrite.engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class NotePage implements Parcelable {

    /**
     * 笔记页的编号，用来区分页面
     */
    public String mPageName; //notepage name
    /**
     * Together with mPageName this forms the page identity: equals, hashCode and toString use only
     * these two fields, and before KitKat equals and hashCode use only the name.
     */
    public int mPageNum; //notepage number
    /**
     * 笔记页的宽和高
     */
    public int mWidth;
    public int mHeight;

    /**
     * 笔记页的背景
     */
    public PicInfo mBackground;
    /**
     * ARGB color used as the background. The no-argument constructor starts it at white, and
     * setBackgroundColor clears mBackground when it sets this value.
     */
    public int mBGColor;

    /**
     * 笔记页的内容
     */
    public PicInfo mContent;
    /**
     * Inserted pictures, created lazily by addPic and set to null by takeInsertedPics. Membership
     * is by PicInfo id, and addPic keeps at most one entry per id.
     */
    public List<PicInfo> mPics;

    /**
     * 已删除的图片资源列表
     */
    public List<PicInfo> mDeletedPicRes;

    /**
     * 资源名称
     */
    public String mResName;

    /**
     * 创建时间
     */
    public long mCreateTime;
    /**
     * 笔记页内容是否有变化过，用以标识笔记内容的保存。
     * 需要在内容变化时，调用{@link #setHasChanged(boolean hasChanged)}。
     */
    public boolean mHasChanged;

    /**
     * Only the background color gets a non-default value here; the lists stay null until a mutator
     * creates them.
     */
    public NotePage() {
        mBGColor = Color.WHITE;
    }

    /**
     * 将图片坐标从其当前坐标系转换到目标坐标系
     */
    public static void transformCoord(int w, int h, PicInfo pic, int coordOri) {
        // Nothing is done when the picture is already in the target system, so coordOri is left as
        // it is.
        if (pic.coordOri == coordOri) {
            return;
        }

        // The old bounds are copied first because each new bound is computed from the original
        // values, not from fields that have already been overwritten.
        int x1 = pic.left;
        int y1 = pic.top;
        int x2 = pic.right;
        int y2 = pic.bottom;
        // Each case maps between systems 0, 1 and 2 by swapping axes and mirroring against w or h.
        // For example, with w=100, converting (10,20,30,60) from 0 to 1 gives left=20,
        // top=100-30=70, right=60, bottom=100-10=90, so a box 20 wide and 40 tall becomes 40 wide
        // and 20 tall.
        switch (coordOri) {
            case 0:
                if (pic.coordOri == 1) {
                    pic.left = w - y2;
                    pic.top = x1;
                    pic.right = w - y1;
                    pic.bottom = x2;
                } else if (pic.coordOri == 2) {
                    pic.left = y1;
                    pic.top = h - x2;
                    pic.right = y2;
                    pic.bottom = h - x1;
                }
                break;
            case 1:
                if (pic.coordOri == 0) {
                    pic.left = y1;
                    pic.top = w - x2;
                    pic.right = y2;
                    pic.bottom = w - x1;
                } else if (pic.coordOri == 2) {
                    // Converting from 2 to 1 uses the same formulas as converting from 1 to 2
                    // below, each mirroring against both h and w.
                    pic.left = h - x2;
                    pic.top = w - y2;
                    pic.right = h - x1;
                    pic.bottom = w - y1;
                }
                break;
            case 2:
                if (pic.coordOri == 0) {
                    pic.left = h - y2;
                    pic.top = x1;
                    pic.right = h - y1;
                    pic.bottom = x2;
                } else if (pic.coordOri == 1) {
                    pic.left = h - x2;
                    pic.top = w - y2;
                    pic.right = h - x1;
                    pic.bottom = w - y1;
                }
                break;
        }

        // Any pairing not matched above leaves the bounds unchanged but still records the new
        // system.
        pic.coordOri = coordOri;
    }

    /**
     * @return 图片列表中Bitmap的总字节数
     */
    public static int getTotalByteCount(List<PicInfo> pics) {
        // A null or empty list, and any picture without a Bitmap, adds 0 bytes to the total.
        if (pics == null || pics.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (PicInfo pic : pics) {
            if (pic.bitmap != null) {
                count += pic.bitmap.getByteCount();
            }
        }
        return count;
    }

    public void addPic(PicInfo pic) {
        if (pic == null) {
            return;
        }

        if (mPics == null) {
            mPics = new ArrayList<>();
        }

        // indexOf matches by id only. A stored picture with the same id but a different md5 goes
        // through removePic, so its resource is recorded as deleted; one with the same md5 is
        // simply replaced below.
        int index = mPics.indexOf(pic);
        if (index != -1) {
            PicInfo tmp = mPics.get(index);
            if (!tmp.md5.equals(pic.md5)) {
                removePic(tmp);
            }
        }

        // If the new picture's md5 matches a resource queued for deletion, that entry is taken off
        // the list, since the picture now uses that resource again.
        Iterator<PicInfo> iterator = mDeletedPicRes == null ? null : mDeletedPicRes.iterator();
        while (iterator != null && iterator.hasNext()) {
            PicInfo del = iterator.next();
            if (del.md5.equals(pic.md5)) {
                iterator.remove();
            }
        }

        // Removing by id and then appending keeps one entry per id and moves the picture to the
        // end of the list.
        mPics.remove(pic);
        mPics.add(pic);
        mHasChanged = true;
    }

    /**
     * Hands the whole inserted list to the caller and detaches it from the page, also queuing
     * every picture with a resource name for deletion. With no list it returns null and leaves
     * mHasChanged as it was.
     */
    public List<PicInfo> takeInsertedPics() {
        List<PicInfo> pics = mPics;
        if (pics != null) {
            for (PicInfo pic : pics) {
                if (!TextUtils.isEmpty(pic.resName)) {
                    if (mDeletedPicRes == null) {
                        mDeletedPicRes = new ArrayList<>();
                    }
                    mDeletedPicRes.add(pic);
                }
            }
            mPics = null;
            mHasChanged = true;
        }

        return pics;
    }

    /**
     * Queues the content picture for deletion if it has a resource name, and every named inserted
     * picture too; content without a resource name is kept. mHasChanged is set even when nothing
     * was removed.
     */
    public void delete() {
        if (mContent != null && !TextUtils.isEmpty(mContent.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(mContent);
            mContent = null;
        }

        takeInsertedPics();
        mHasChanged = true;
    }

    public void removePic(PicInfo pic) {
        if (pic == null) {
            return;
        }

        if (mPics != null) {
            mPics.remove(pic);
        }

        // Only pictures backed by a named resource are queued; the picture is dropped from mPics
        // either way.
        if (!TextUtils.isEmpty(pic.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(pic);
        }

        mHasChanged = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || NotePage.class != o.getClass()) {
            return false;
        }

        NotePage notePage = (NotePage) o;

        // Both branches compare the name, but only from KitKat on is the page number included,
        // matching the split in hashCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return mPageNum == notePage.mPageNum && Objects.equals(mPageName, notePage.mPageName);
        } else {
            return mPageName != null && mPageName.equals(notePage.mPageName);
        }
    }

    public boolean isHasChanged() {
        return mHasChanged;
    }

    public PicInfo getBackground() {
        return mBackground;
    }

    public int getBackgroundColor() {
        return mBGColor;
    }

    public PicInfo getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public List<PicInfo> getDeletedPics() {
        return mDeletedPicRes;
    }

    public int getHeight() {
        return mHeight;
    }

    public List<PicInfo> getInsertedPics() {
        return mPics;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(mPageName, mPageNum);
        } else {
            return mPageName.hashCode();
        }
    }

    /**
     * Unlike the size and content setters, this does not mark the page changed.
     */
    public void setBackground(PicInfo bg) {
        mBackground = bg;
    }

    public void setBackgroundColor(int bgColor) {
        mBGColor = bgColor;
        // Clearing the picture leaves the plain color as the background.
        mBackground = null;
    }

    public void setContent(PicInfo mContent) {
        mHasChanged = true;

        // The old content is queued for deletion only if it has a resource name and the new
        // content has a different md5, so setting the same image again keeps its resource.
        if (this.mContent != null && !this.mContent.md5.equals(mContent.md5) &&
                !TextUtils.isEmpty(this.mContent.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(this.mContent);
        }

        this.mContent = mContent;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setHasChanged(boolean mHasChanged) {
        this.mHasChanged = mHasChanged;
    }

    public void setHeight(int height) {
        // The page is marked changed only when the value actually differs, so repeated calls with
        // the same size do not force a save.
        if (mHeight != height) {
            mHeight = height;
            mHasChanged = true;
        }
    }

    public void setWidth(int width) {
        if (mWidth != width) {
            mWidth = width;
            mHasChanged = true;
        }
    }

    @Override
    public String toString() {
        return mPageName + "_" + mPageNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in NotePage(Parcel); adding or
        // reordering a field on one side alone shifts every field read after it.
        dest.writeString(mPageName);
        dest.writeInt(mPageNum);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mBGColor);
        dest.writeParcelable(mBackground, flags);
        dest.writeParcelable(mContent, flags);
        // A null list is written as null and read back as null by createTypedArrayList.
        dest.writeTypedList(mPics);
        dest.writeTypedList(mDeletedPicRes);
        dest.writeByte(mHasChanged ? (byte) 1 : (byte) 0);
        dest.writeString(mResName);
        dest.writeLong(mCreateTime);
    }

    public NotePage(Parcel in) {
        // Fields are read back in the order writeToParcel wrote them, so mBGColor comes from the
        // parcel rather than the white default.
        mPageName = in.readString();
        mPageNum = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mBGColor = in.readInt();
        mBackground = in.readParcelable(PicInfo.class.getClassLoader());
        mContent = in.readParcelable(PicInfo.class.getClassLoader());
        mPics = in.createTypedArrayList(PicInfo.CREATOR);
        mDeletedPicRes = in.createTypedArrayList(PicInfo.CREATOR);
        mHasChanged = in.readByte() != 0;
        mResName = in.readString();
        mCreateTime = in.readLong();
    }

    public static final Creator<NotePage> CREATOR = new Creator<NotePage>() {
        @Override
        public NotePage createFromParcel(Parcel in) {
            return new NotePage(in);
        }

        @Override
        public NotePage[] newArray(int size) {
            return new NotePage[size];
        }
    };

    /**
     * A picture on the page: bounds in the coordinate system named by coordOri, plus a Bitmap or
     * text settings, an md5 that tells images apart and an optional resource name that decides
     * whether removal queues it for deletion.
     */
    public static class PicInfo implements Parcelable {

        /**
         * 图片ID，用来区分图片
         */
        public long id;

        /**
         * Compared by addPic, setContent and the deleted-list cleanup to decide whether two
         * pictures hold the same image.
         */
        public String md5;

        /**
         * 图片的Bound (left, top, right, bottom)
         */
        public int left;
        public int top;
        public int right;
        public int bottom;

        public int picOri; //图片方向

        /**
         * Takes the values 0, 1 or 2 as handled by transformCoord; the bounds are only meaningful
         * together with this value.
         */
        public int coordOri; //图片坐标系
        /**
         * 图片数据
         */
        public Bitmap bitmap;

        /**
         * 如果内容是文字，则保存文字相关属性
         */
        public TextInfo textInfo;

        /**
         * 资源索引
         */
        public String resName;

        public PicInfo() {
        }

        /**
         * Shallow copy: the bitmap and textInfo references are shared with the source, so changes
         * to those objects are seen through both pictures.
         */
        public void copyFrom(PicInfo pic) {
            if (pic == null) {
                return;
            }

            id = pic.id;
            md5 = pic.md5;
            left = pic.left;
            top = pic.top;
            right = pic.right;
            bottom = pic.bottom;
            bitmap = pic.bitmap;
            textInfo = pic.textInfo;
            resName = pic.resName;
            picOri = pic.picOri;
            coordOri = pic.coordOri;
        }

        /**
         * Converting between systems 0 and 1, or 0 and 2, swaps the results of getHeight and
         * getWidth.
         */
        public int getHeight() {
            return bottom - top;
        }

        public boolean hasTextInfo() {
            return textInfo != null;
        }

        public int getWidth() {
            return right - left;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || PicInfo.class != o.getClass()) {
                return false;
            }
            PicInfo picInfo = (PicInfo) o;
            // Identity is the id alone, so two PicInfo objects with different md5, bounds or
            // bitmap still count as equal; the list lookups in NotePage rely on this.
            return id == picInfo.id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
            // consistent with equals.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(md5);
            dest.writeInt(left);
            dest.writeInt(top);
            dest.writeInt(right);
            dest.writeInt(bottom);
            // The Bitmap itself is written into the parcel, so a large bitmap adds directly to the
            // parcel's size.
            dest.writeParcelable(bitmap, flags);
            dest.writeParcelable(textInfo, flags);
            dest.writeString(resName);
            dest.writeInt(picOri);
            dest.writeInt(coordOri);
        }

        public PicInfo(Parcel in) {
            // Fields are read in exactly the order writeToParcel wrote them.
            id = in.readLong();
            md5 = in.readString();
            left = in.readInt();
            top = in.readInt();
            right = in.readInt();
            bottom = in.readInt();
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            textInfo = in.readParcelable(TextInfo.class.getClassLoader());
            resName = in.readString();
            picOri = in.readInt();
            coordOri = in.readInt();
        }

        public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
            @Override
            public PicInfo createFromParcel(Parcel in) {
                return new PicInfo(in);
            }

            @Override
            public PicInfo[] newArray(int size) {
                return new PicInfo[size];
            }
        };
    }

    /**
     * Text layout settings for a picture whose content is text, parceled field by field in a fixed
     * order.
     */
    public static class TextInfo implements Parcelable {
        public String text;

        public int color;
        public float fontSize;
        public float lineSpacing;
        public float lineSpacingExtra;
        public float lineHeight;

        public int gravity;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;

        public TextInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeInt(color);
            dest.writeFloat(fontSize);
            dest.writeFloat(lineSpacing);
            dest.writeFloat(lineSpacingExtra);
            dest.writeFloat(lineHeight);
            dest.writeInt(gravity);
            dest.writeInt(paddingLeft);
            dest.writeInt(paddingRight);
            dest.writeInt(paddingTop);
            dest.writeInt(paddingBottom);
        }

        public TextInfo(Parcel in) {
            // This order mirrors writeToParcel exactly; a mismatch would shift every later value.
            text = in.readString();
            color = in.readInt();
            fontSize = in.readFloat();
            lineSpacing = in.readFloat();
            lineSpacingExtra = in.readFloat();
            lineHeight = in.readFloat();
            gravity = in.readInt();
            paddingLeft = in.readInt();
            paddingRight = in.readInt();
            paddingTop = in.readInt();
            paddingBottom = in.readInt();
        }

        public static final Creator<TextInfo> CREATOR = new Creator<TextInfo>() {
            @Override
            public TextInfo createFromParcel(Parcel in) {
                return new TextInfo(in);
            }

            @Override
            public TextInfo[] newArray(int size) {
                return new TextInfo[size];
            }
        };
    }
}
