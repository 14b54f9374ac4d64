/*
 * Callback receiving a page id and position when a page is selected.
 */
package cn.dradaria.componentsdk.pay;

public interface OnPageSelectedListener {
  public void onPageSelected(int pageId, int position);
}
