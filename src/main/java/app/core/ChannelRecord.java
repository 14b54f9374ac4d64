package app.core;

/**
 * The user's channels of the book library, as stored (ChannelDao) and synchronised with the
 * server: JSON lists of the channels shown, the others and the activities, the activities the user
 * removed, the order (navList), and the times of the last local change and last sync, in seconds.
 */
public class ChannelRecord {
    public String myChannels;
    public String moreChannels;
    public String activityChannels;
    public String deletedActivities;
    public String navList;
    public String preferenceKey;
    public long modifyTime;
    public long syncTime;
}
