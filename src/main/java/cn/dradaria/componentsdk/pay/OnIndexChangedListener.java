/*
 * Callback notified with a single int when an index changes.
 */
package cn.dradaria.componentsdk.pay;

public interface OnIndexChangedListener {
  public void onIndexChanged(int paramInt);
  
}
