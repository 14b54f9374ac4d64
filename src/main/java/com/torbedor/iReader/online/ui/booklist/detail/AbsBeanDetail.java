package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * An entry of a book list's detail: a book or another kind of row.
 */
public abstract class AbsBeanDetail {
}
