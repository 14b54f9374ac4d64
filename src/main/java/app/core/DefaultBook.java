/*
 * Marks a book as the built-in default book of type 2, with the rest of its behaviour from
 * ChapterEndAdBase.
 */
package app.core;

/**
 * default book
 */
public class DefaultBook extends ChapterEndAdBase {
	public DefaultBook(String path) {
		super(path);
	}

	@Override
	public boolean isDefaultBook() {
		return true;
	}

	@Override
	public int getDefaultBookType() {
		return 2;
	}
}
