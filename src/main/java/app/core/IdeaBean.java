package app.core;

/** An idea (reader's note) as the server lists it. */
public class IdeaBean {
    public String id;
    public String content;
    public String userName;
    public String nickName;
    public String avatar;
    public int likeNum;
    public long createTime;
}
