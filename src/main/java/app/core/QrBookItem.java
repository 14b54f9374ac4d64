package app.core;

import org.json.JSONObject;

/**
 * A book a QR code hands over for download.
 */
public class QrBookItem {
    public String bookName;
    public String fileName;
    public String downloadUrl;
    public int type;
    public int sourceType;
    public int formatType;
    public String resourceId;
    public String resourceName;
    public String resourceType;
    public String resourceVersion;
    /** The book's entry as the server sent it. */
    public JSONObject data;
}
