/*
 * Holds request parameter names in lowercase snake case and pay channel names in camel case, all
 * as compile-time string constants.
 */
package cn.dradaria.componentsdk.pay;

public class PayParamNames {
    /**
     * These are inlined into callers at compile time, so changing a value needs every caller
     * rebuilt.
     */
    public static final String tokenIdParam = "token_id";
    public static final String uidParam = "uid";
    public static final String appIdParam = "app_id";
    public static final String appKeyParam = "app_key";
    public static final String appVersionParam = "app_version";
    public static final String amountParam = "amount";
    public static final String priceParam = "price";
    public static final String numberParam = "number";
    public static final String productNameParam = "product_name";
    public static final String productDesParam = "product_des";
    public static final String productIdParam = "product_id";
    public static final String productUnitParam = "product_unit";
    public static final String cpOrderIdParam = "cp_order_id";
    public static final String signParam = "sign";
    public static final String channelDisParam = "channel_dis";
    public static final String screenOrientParam = "screen_orient";
    public static final String payResultComponentParam = "pay_result_component";
    /**
     * From here on the values are pay channel names, not parameter keys, and they follow a
     * different naming style.
     */
    public static final String aliPhonePayName = "AliPhonePay";
    public static final String weiXinAppPayName = "WeiXinAppPay";
    public static final String unionPayName = "UnionPay";
    public static final String suningWapPayName = "SuningWapPay";
    public static final String qqWalletPayName = "QqWalletPay";

}
