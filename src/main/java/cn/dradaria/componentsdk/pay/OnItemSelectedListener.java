/*
 * Callback notified with an item id and its position on selection.
 */
package cn.dradaria.componentsdk.pay;

/**
 * 选择对象
 * 
 *
 */
public interface OnItemSelectedListener {
  public void onItemSelected(int itemId, int position);
}
