package app.core;

/**
 * A file a channel downloaded: where it was saved and the server's Last-Modified of it.
 */
public class AvatarResult {
    public String path;
    public String lastModified;
}
