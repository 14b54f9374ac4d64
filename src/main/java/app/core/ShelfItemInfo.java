package app.core;

public class ShelfItemInfo {
    public int type;
    public String name;
    public String path;
}
