/*
 * Interface with one method that supplies a list of BookUpdateItem for an int argument.
 */
package app.core;

import com.torbedor.iReader.read.chap.BookUpdateItem;

import java.util.ArrayList;

public interface BookUpdateSource {
    /**
     * 读取BookUpdate信息
     */
    public ArrayList<BookUpdateItem> getUpdateItems(int what);
}
