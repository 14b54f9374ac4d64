/*
 * Holds shared protocol settings: map key names, timeouts, state codes, the charset, key strings
 * and app identifiers. The final primitives and strings are compile-time constants inlined into
 * callers. The non-final statics can be reassigned at runtime and are read at each use.
 */
package cn.dradaria.componentsdk.pay;

/**
 * 常量类
 */
public class PayConstants {
    /**
     * These four keys are non-final, unlike the keys below, so they are not inlined and can be
     * reassigned.
     */
    public static String timeStampKey = "timeStamp";
    public static String bargainorIdKey = "bargainorId";
    public static String sigKey = "sig";
    public static String sigTypeKey = "sigType";

    public static final String dataKey = "data";
    public static final String nameKey = "name";
    public static final String contentKey = "content";
    public static final String rulesKey = "rules";
    public static final String requestTypeKey = "request_type";
    public static final String requestTypeContractKey = "request_type_contract";
    public static final String requestTypeUnContractKey = "request_type_unContract";
    public static final String requestTypeQueryUnContractKey = "request_type_query_unContract";

    /**
     * These timeouts are non-final, so callers can change them at runtime.
     */
    public static int connectTimeout = 15000;
    public static int readTimeout = 20000;

    /**
     * Five distinct states, numbered 0 to 4.
     */
    public static final int stateIdle = 0;
    public static final int stateBusy = 1;
    public static final int stateDone = 2;
    public static final int stateFailed = 3;
    public static final int stateCancelled = 4;

    public static final String charsetName = "utf-8";

    /**
     * Stays null until some caller assigns it.
     */
    public static byte[] keyData;

    public static final String rsaPublicExponent = "10001";

    public static final short protocolVersion = 1;

    public static byte modeFlag = (byte)0;

    public static final String rsaKeyOne =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrmav30i8/RSX1+uxrOtVXa" +
                    "368s6tuY1aG166qqdVdYwEEt2zqWiidl/G9m8XBP321NvuWpgtiPB+rTd18PtUK" +
                    "eG1GT2O8lA27GrJFHgGWiqk30C4AGS9GXk7lED3d/gcnjWrUG2jY4JutqdAVm1H" +
                    "B7Y5sV50ZrAuCwhcvvZpXsQIDAQAB";
    public static final String rsaKeyTwo =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrmav30i8/RSX1+uxrOtVXa" +
                    "368s6tuY1aG166qqdVdYwEEt2zqWiidl/G9m8XBP321NvuWpgtiPB+rTd18PtUK" +
                    "eG1GT2O8lA27GrJFHgGWiqk30C4AGS9GXk7lED3d/gcnjWrUG2jY4JutqdAVm1H" +
                    "B7Y5sV50ZrAuCwhcvvZpXsQIDAQAB";
    /**
     * Unlike rsaKeyOne and rsaKeyTwo, this field is non-final and can be replaced at runtime.
     */
    public static String rsaKeyThree =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrmav30i8/RSX1+uxrOtVXa" +
                    "368s6tuY1aG166qqdVdYwEEt2zqWiidl/G9m8XBP321NvuWpgtiPB+rTd18PtUK" +
                    "eG1GT2O8lA27GrJFHgGWiqk30C4AGS9GXk7lED3d/gcnjWrUG2jY4JutqdAVm1H" +
                    "B7Y5sV50ZrAuCwhcvvZpXsQIDAQAB";
    public static final short typeOne = 0x01;
    public static final short typeTwo = 0x02;
    public static final short typeThree = 0x03;

    /**
     * These are non-final; qwalletScheme below copies qqAppId only once.
     */
    public static String wechatAppId = "WECHAT_APP_ID";
    public static String qqAppId = "QQ_APP_ID";

    public static String serialNumberKey = "serialNumber";
    public static String tokenIdKey = "tokenId";
    public static String pubAccKey = "pubAcc";
    public static String pubAccHintKey = "pubAccHint";
    public static String nonceKey = "nonce";
    /**
     * Built once during class initialization from the value qqAppId has then, so it equals
     * qwalletQQ_APP_ID and does not follow later changes to qqAppId.
     */
    public static String qwalletScheme = "qwallet" + qqAppId;

}
