/*
 * Plain holder for a book's id and name, a result code and a message.
 */
package app.core;

public class ChapterPatchInfo {

    public int bookId;
    public  String bookName;
    public int code;
    public String msg;
}
