package app.core;

public class ShelfItem {
    public Object shelfItemType;
    public Object shelfItemId;
    public Object shelfItemOrder;
    public Object shelfItemOrderInFolder;
    public Object shelfItemClass;
    public int type;
    public String folderName;
}
