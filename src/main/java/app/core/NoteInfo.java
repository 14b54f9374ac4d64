package app.core;

public class NoteInfo {
    public int type;
    public Object path;
    public String name;
}
