package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.torbedor.iReader.app.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tells what a scanned code is and reads the server's answer to a QR code of its own (Action with
 * Data: QRDownload books, QRLink link, QRError message).
 */
public class QrParser {
    public static final String WIFI_TRANSFER_PATH = "/wifisend";

    /** A one-dimensional product code, i.e. a book's ISBN. */
    public static boolean isBarcode(BarcodeFormat format) {
        return format == BarcodeFormat.EAN_13 || format == BarcodeFormat.EAN_8 || format == BarcodeFormat.UPC_A
                || format == BarcodeFormat.UPC_E;
    }

    public static boolean isQrCode(BarcodeFormat format) {
        return format == BarcodeFormat.QR_CODE;
    }

    public static boolean isWebUrl(String text) {
        return URL.isHttpHttps(text);
    }

    /** A code of the app's own server, whose answer is read by the scanner. */
    public static boolean isServerQrUrl(String text) {
        return URL.isIreaderHost(text);
    }

    /** The page of the Wi-Fi book transfer that the desktop shows. */
    public static boolean isWifiTransferUrl(String text) {
        if (!isWebUrl(text)) {
            return false;
        }
        String path = Uri.parse(text).getPath();
        return path != null && path.startsWith(WIFI_TRANSFER_PATH);
    }

    public static ArrayList<QrBookItem> parseBookItems(JSONObject data) {
        ArrayList<QrBookItem> items = new ArrayList<>();
        JSONArray books = data == null ? null : data.optJSONArray("Books");
        if (books == null) {
            return items;
        }
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (book == null) {
                continue;
            }
            QrBookItem item = new QrBookItem();
            item.data = book;
            item.bookName = book.optString("BookName");
            item.fileName = book.optString("FileName");
            item.downloadUrl = book.optString("DownloadUrl");
            item.type = book.optInt("Type");
            item.sourceType = book.optInt("SourceType");
            item.formatType = book.optInt("FormatType");
            item.resourceId = book.optString("ResourceId");
            item.resourceName = book.optString("ResourceName");
            item.resourceType = book.optString("ResourceType");
            item.resourceVersion = book.optString("ResourceVersion");
            items.add(item);
        }
        return items;
    }

    public static QrLinkInfo parseLinkInfo(JSONObject data) {
        if (data == null || TextUtils.isEmpty(data.optString("Url"))) {
            return null;
        }
        QrLinkInfo info = new QrLinkInfo();
        info.openType = data.optString("OpenType");
        info.url = data.optString("Url");
        return info;
    }

    public static ResultInfo parseErrorInfo(JSONObject data) {
        if (data == null) {
            return null;
        }
        ResultInfo info = new ResultInfo();
        info.code = data.optInt("Code");
        info.message = data.optString("Message");
        return info;
    }
}
