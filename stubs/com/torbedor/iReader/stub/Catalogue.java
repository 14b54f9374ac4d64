package com.torbedor.iReader.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store of the app's server stand-in: the books of catalogue.txt beside this class, with their
 * chapters as plain text.
 */
final class Catalogue {

    static final class Book {
        int id;
        String name;
        String author;
        int category;
        String isbn;
        int freeChapters;
        int price;
        final List<String[]> chapters = new ArrayList<>();

        /** Chapter cid (from 1) as {title, text}, or null. */
        String[] chapter(int cid) {
            return cid >= 1 && cid <= chapters.size() ? chapters.get(cid - 1) : null;
        }

        boolean isFree(int cid) {
            return cid <= freeChapters;
        }
    }

    final List<Book> books;

    private Catalogue(List<Book> books) {
        this.books = Collections.unmodifiableList(books);
    }

    static Catalogue load() throws IOException {
        List<Book> books = new ArrayList<>();
        InputStream in = Catalogue.class.getResourceAsStream("catalogue.txt");
        if (in == null) {
            throw new IOException("catalogue.txt is not on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Book book = null;
            StringBuilder text = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#") && !line.startsWith("##")) {
                    continue;
                }
                if (line.startsWith("book ")) {
                    String[] f = line.substring(5).split("\\|");
                    book = new Book();
                    book.id = Integer.parseInt(f[0]);
                    book.name = f[1];
                    book.author = f[2];
                    book.category = Integer.parseInt(f[3]);
                    book.isbn = f[4];
                    book.freeChapters = Integer.parseInt(f[5]);
                    book.price = Integer.parseInt(f[6]);
                    books.add(book);
                } else if (line.startsWith("## ") && book != null) {
                    text = new StringBuilder();
                    book.chapters.add(new String[] {line.substring(3), ""});
                } else if (text != null) {
                    text.append(line).append('\n');
                    String[] chapter = book.chapters.get(book.chapters.size() - 1);
                    chapter[1] = text.toString();
                }
            }
        }
        return new Catalogue(books);
    }

    Book book(int id) {
        for (Book book : books) {
            if (book.id == id) {
                return book;
            }
        }
        return null;
    }

    static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
