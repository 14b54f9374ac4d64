package app.core;

/**
 * Taps on a book of the main shelf grid.
 */
public interface BookClickListener extends BookItemClickListener {
}
