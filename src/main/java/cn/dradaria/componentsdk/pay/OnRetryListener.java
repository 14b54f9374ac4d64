/*
 * Callback invoked on retry with two int arguments.
 */
package cn.dradaria.componentsdk.pay;

public abstract interface OnRetryListener
{
  public abstract void onRetry(int paramInt1, int paramInt2);
}
