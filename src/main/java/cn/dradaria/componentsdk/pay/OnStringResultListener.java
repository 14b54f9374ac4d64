/*
 * Callback delivering a string result tagged with a request id.
 */
package cn.dradaria.componentsdk.pay;

/**
 * 结果
 * 
 *
 */
public abstract interface OnStringResultListener {
  public abstract void onResult(int id, String result);
}
