/*
 * Holds the SDK version string, the paid and unpaid status values, and the key names used for
 * fields of user, game and order data.
 */
package cn.dradaria.componentsdk.constant;

public class ConstantProgram {

    /**
     * Returns the same fixed literal on every call.
     */
    public final static String getSDKVersion() {
        return "V1.1.4.07091";
    }
    /**
     * 支付状态
     */
    public static final int PAYED  = 1; // 支付完成
    public static final int UNPAY  = 0; // 没有支付
    


    /**
     * 数据节点名
     */
    public static final String UID        = "uid";            // [用户uid]
    public static final String TOKEN_ID   = "token_id";       // [会话]
    public static final String GAME_ID    = "game_id";        // [游戏编号]
    public static final String APP_ID     = "app_id";         // [游戏app编号]
    public static final String AMOUNT     = "amount";     // [订单金额]
    public static final String CHANNEL_DIS = "channel_dis"; // 计费方式
    public static final String NUMBER = "number";//购买数量
    public static final String PRICE = "price";//产品价格
    public static final String PRODUCT_ID = "product_id";     // [商品Id]
    public static final String PRODUCT_UNIT = "product_unit"; // [商品单位]
    public static final String PRODUCT_NAME = "product_name"; // [商品名]
    public static final String PRODUCT_DES  = "product_des";  // [商品描述]
    public static final String APP_KEY = "app_key";//游戏key
    public static final String CP_ORDER_ID = "cp_order_id";//CP的订单id
    public static final String SIGN = "cp_order_sign";//CP的订单签名
    public static final String SCREEN_ORIENT = "screen_orient";//游戏横竖屏
    public static final String DATA_TIMESTAMP = "data_timestamp";//时间戳
    
}
