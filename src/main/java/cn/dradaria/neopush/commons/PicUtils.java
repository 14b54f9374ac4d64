/*
 * Downloads an image with an HTTP GET and decodes it into a Bitmap, giving null instead of
 * throwing on any failure. getImage fetches with 3-second connect and read timeouts, readStream
 * buffers the body into a byte array, getBitmapWithUrl(String) decodes it, and the two-argument
 * overload retries that call on null.
 */
package cn.dradaria.neopush.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicUtils {
    public static Bitmap getBitmapWithUrl(String url){
        Bitmap icon = null;
        try {
            byte[] bytes = getImage(url);
            // A non-200 reply makes getImage return null, so bytes.length throws
            // NullPointerException, which the catch turns into a null icon.
            icon = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 根据url下载图片
     * @param path 图片的url
     * @return 图片的二进制流
     * @throws Exception
     */
    public static byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(3*1000);
        conn.setReadTimeout(3*1000);
        conn.setRequestMethod("GET");
        // getInputStream throws for 4xx and 5xx replies before the code is checked.
        InputStream inputStream = conn.getInputStream();
        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return readStream(inputStream);
            }
        } finally {
            inputStream.close();
            conn.disconnect();
        }
        return null;
    }

    /**
     * 读取输入流的全部内容
     * @param inStream 输入流
     * @return 图片的二进制流
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) !=-1){
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * 拉取图片，失败时最多再重试round次
     */
    public static Bitmap getBitmapWithUrl(String url, int round){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        Bitmap bitmap = getBitmapWithUrl(url);
        if (bitmap == null) {
            // round counts extra tries: round 2 gives at most 3 downloads, each recursion lowering
            // it by one; 0 or less gives one try.
            if (round >= 1) {
                bitmap = getBitmapWithUrl(url, round-1);
            } else {
                return null;
            }
        }
        return bitmap;
    }
}
