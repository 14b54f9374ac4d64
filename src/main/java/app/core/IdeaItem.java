package app.core;

/**
 * An idea shown in the reader's idea lists: the user's own highlight or note, or another reader's
 * published idea. The accessors answer for an own idea; other readers' ideas override them.
 */
public class IdeaItem {
    public String userVipStatus;
    public int level;
    public boolean isAuthor;
    public boolean liked;
    public int likeNum;

    public String getId() {
        return "";
    }

    public long getGroupId() {
        return 0;
    }

    public String getUnique() {
        return "";
    }

    public String getRemark() {
        return "";
    }

    public CharSequence getRemarkFormat() {
        return getRemark();
    }

    public String getSummary() {
        return "";
    }

    public boolean isOrthersIdea() {
        return false;
    }

    public boolean isPrivate() {
        return true;
    }

    public boolean isPercent() {
        return false;
    }

    public String getCycleId() {
        return "";
    }

    public String getTopicId() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getNickName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserAvatarUrl() {
        return "";
    }
}
