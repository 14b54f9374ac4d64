/*
 * Callback reporting progress for a request id as dividend and divisor.
 */
package cn.dradaria.componentsdk.pay;

/**
 * 进展监听
 * 
 *
 */
public abstract interface OnProgressListener {
  public abstract void onProgress(int id, long dividend, long divisor);
}
