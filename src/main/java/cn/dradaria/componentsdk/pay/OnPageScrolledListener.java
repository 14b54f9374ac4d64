/*
 * Callback receiving a page id and position when a page scrolls.
 */
package cn.dradaria.componentsdk.pay;

public interface OnPageScrolledListener {
  public void onPageScrolled(int pageId, int position);
}
