package app.core;

/** An entry of an ItemList: its id and name. */
public class ListItem {
    public int id;
    public String name;
}
