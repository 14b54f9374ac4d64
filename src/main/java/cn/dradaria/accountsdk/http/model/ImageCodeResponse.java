/*
 * Wraps raw image bytes from a reply as a decoded Bitmap, with code 0 when any bytes arrived and
 * -1 for null or empty data.
 */
package cn.dradaria.accountsdk.http.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCodeResponse extends BaseResponse {
  public Bitmap mImage;

  public ImageCodeResponse(int errorCode) {
    super(errorCode);
  }

  public ImageCodeResponse(int errorCode, String msg) {
    super(errorCode, msg);
  }

  private void setImage(byte[] data) {
    // 将bite转化为bitmap
    try {
      // decodeByteArray returns null for bytes that are not an image, so a code-0 response can
      // still have a null image.
      mImage = BitmapFactory.decodeByteArray(data, 0, data.length);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Bitmap getImage() {
    return mImage;
  }

  public static ImageCodeResponse parse(byte[] data) {
    ImageCodeResponse imageResp = null;
    if (data != null && data.length > 0) {
      imageResp = new ImageCodeResponse(0);
      imageResp.setImage(data);
    } else {
      imageResp = new ImageCodeResponse(-1);
    }

    return imageResp;
  }
}
