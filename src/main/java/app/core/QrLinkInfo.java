package app.core;

/**
 * A link a QR code hands over: its url and where to open it ("inside" the app, else a browser).
 */
public class QrLinkInfo {
    public String openType;
    public String url;
}
