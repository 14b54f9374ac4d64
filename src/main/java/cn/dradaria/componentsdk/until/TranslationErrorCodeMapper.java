/*
 * Converts internal error codes to a smaller public set. 0 stays 0, listed codes are grouped into
 * 10001 to 10009, and every other code becomes -1.
 */
package cn.dradaria.componentsdk.until;

/**
 * 将错误码统一映射为客户需要的错误码
 */
public class TranslationErrorCodeMapper {

  public static int toTranslationErrorCode(int originErrorCode) {
    // The original code is logged only when LogUtil.DebugEnabled is true.
    LogUtil.debug("TranslationErrorCode", "origin errorCode:" + originErrorCode);
    int errorCode;
    if (originErrorCode == 0) {
      errorCode = 0;
    } else if (originErrorCode == 104) {
      errorCode = 10001;
    } else if (originErrorCode == 110 || originErrorCode == 120 || originErrorCode == 122) {
      errorCode = 10002;
    } else if (originErrorCode == 106) {
      errorCode = 10003;
    } else if (originErrorCode == 41 || originErrorCode == 51) {
      errorCode = 10004;
    } else if (originErrorCode == -104
        || originErrorCode == -108
        || originErrorCode == -106
        || originErrorCode == -110) {
      errorCode = 10005;
    } else if (originErrorCode == -102 || originErrorCode == 112) {
      errorCode = 10006;
    } else if (originErrorCode == 126) {
      errorCode = 10007;
    } else if (originErrorCode == 127) {
      errorCode = 10008;
    } else if (originErrorCode == 128) {
      errorCode = 10009;
    } else {
      // Any code not listed, positive or negative, maps to -1.
      errorCode = -1;
    }
    return errorCode;
  }
}
