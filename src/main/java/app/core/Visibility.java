/*
 * Lets an object store and report an integer visibility state.
 */
package app.core;

/**
 * Visibility, 表示可控制显示与隐藏。
 */
public interface Visibility {

    void setInVisible(int inVisible);

    int getInVisible();

}
