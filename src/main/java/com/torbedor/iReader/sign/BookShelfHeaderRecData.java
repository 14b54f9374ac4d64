package com.torbedor.iReader.sign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommendation card of the bookshelf header: one book, or a list of them, and the reason
 * shown with it.
 */
public class BookShelfHeaderRecData {
    public String id;
    public String name;
    public String type;
    public Book book;
    public List<Book> books;

    public static BookShelfHeaderRecData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        BookShelfHeaderRecData data = new BookShelfHeaderRecData();
        data.id = json.optString("id");
        data.name = json.optString("name");
        data.type = json.optString("type");
        data.book = Book.parse(json.optJSONObject("book"));
        JSONArray array = json.optJSONArray("books");
        if (array != null) {
            data.books = new ArrayList<Book>();
            for (int i = 0; i < array.length(); i++) {
                Book book = Book.parse(array.optJSONObject(i));
                if (book != null) {
                    data.books.add(book);
                }
            }
        }
        return data;
    }

    public static class Book {
        public int id;
        public String bookName;
        public String pic;

        static Book parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            Book book = new Book();
            book.id = json.optInt("id");
            book.bookName = json.optString("bookName");
            book.pic = json.optString("pic");
            return book;
        }
    }
}
