package com.torbedor.iReader.idea.bean;

import android.text.TextUtils;

/**
 * A highlight or note of a book, kept in the local database. positionS and positionE are the
 * engine's positions of its first and last character.
 */
public class LocalIdeaBean extends app.core.IdeaItem implements app.core.IdeaListRow {
    public long id;
    public long bookId;
    public String unique;
    public String positionS;
    public String positionE;
    public String summary;
    public String remark;
    public CharSequence remarkSimpleFormat;
    /** The time the idea was made, in milliseconds. */
    public long style;
    public String circle_id;
    public boolean isItemChecked;
    public boolean isGroupChecked;
    public boolean showCheckBox;
    public boolean showHeader;
    public boolean sortByChap;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public String getUnique() {
        return unique;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    /**
     * A highlight is placed by its positions; only a percent idea knows its chapter.
     */
    public int getChapterId() {
        return 0;
    }

    public boolean isPercent() {
        return false;
    }

    /**
     * Not published to any circle, so only its writer sees it.
     */
    public boolean isPrivate() {
        return TextUtils.isEmpty(circle_id);
    }

    /** A bare highlight (no remark) or a highlight with a note: IdeaAdapter types 2 and 3. */
    @Override
    public int getUIType() {
        return TextUtils.isEmpty(remark) ? 2 : 3;
    }
}
