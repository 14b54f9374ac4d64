/*
 * Callback receiving an error type, error code and causing exception.
 */
package cn.dradaria.componentsdk.pay;

public abstract interface OnErrorListener
{
  public abstract void onError(int errorType, int errorCode, Exception e);
}
