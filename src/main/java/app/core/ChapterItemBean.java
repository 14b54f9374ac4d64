/*
 * Copies one parser chapter entry into a plain, comparable value together with tree-view state
 * (whether it has children and is expanded), so lists of chapters can be compared and hashed by
 * content.
 */
package app.core;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;

import java.util.Objects;

public class ChapterItemBean {
    public int id;
    public String name;
    public int wordCount;
    public int length;
    public int level;
    public boolean dimmed;
    public boolean serializedEpub;
    public boolean expanded;
    public boolean hasChildren;

    /**
     * Reads every field from the parser item once; dimmed mirrors the item's missing flag, and
     * serializedEpub is true only when the item is a SerialEpubChapterItem.
     */
    public ChapterItemBean(ChapterItem c, boolean hasChildren, boolean expand) {
        this.id = c.getId();
        this.name = c.mName;
        this.wordCount = c.mWordCount;
        this.length = c.mLen;
        this.level = c.mLevel;
        this.dimmed = c.mMissing;
        this.expanded = expand;
        this.hasChildren = hasChildren;
        if (c instanceof SerialEpubChapterItem) {
            serializedEpub = true;
        } else {
            serializedEpub = false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChapterItemBean)) return false;
        ChapterItemBean that = (ChapterItemBean) o;
        // Equality covers id, counts, length, level, dimmed, expanded and name, but not
        // serializedEpub or hasChildren; name is dereferenced, so it must not be null here.
        return id == that.id &&
                wordCount == that.wordCount &&
                length == that.length &&
                level == that.level &&
                dimmed == that.dimmed &&
                expanded == that.expanded &&
                name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping equal beans in the same bucket.
        return Objects.hash(id, name, wordCount, length, level, dimmed, expanded);
    }

    @Override
    public String toString() {
        return "ChapterItemBean{" +
                "mId=" + id +
                ", mName='" + name + '\'' +
                ", mWordCount=" + wordCount +
                ", mLen=" + length +
                ", mLevel=" + level +
                ", mMissing=" + dimmed +
                ", isSerializeEpub=" + serializedEpub +
                ", isExpand=" + expanded +
                ", hasChildren=" + hasChildren +
                '}';
    }

}
