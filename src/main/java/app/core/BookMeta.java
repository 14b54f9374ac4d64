package app.core;

import java.util.List;

/**
 * The meta file of a handwritten notebook: its format version, id, author, the page files in
 * order and the files of its resources, background and template (relative to the notebook's
 * directory), and its creation and last-change times.
 */
public class BookMeta {
    public int version;
    public String id;
    public String name;
    public String label;
    public String description;
    public String author;
    public String creator;
    public long startTime;
    public long endTime;
    public List<String> pages;
    public String resourcesPath;
    public String backgroundPath;
    public String templatePath;
}
