package cn.dradaria.componentsdk.pay;

/**
 * 支付占位
 *
 */
class PayPlaceholder {
}
