package app.core;

/**
 * A book list of the user (made or collected), as the server describes it.
 */
public class BookListInfo {
    public String id;
    public String name;
    public String description;
    public String cover;
    public String type;
    public String isPublic;
    public String createBy;
    public String createTime;
    public String updateTime;
    public String favoriteTime;
    public int bookCount;
    public int favNum;
    public int likeNum;
    public int commentNum;
}
