package app.core;

public class ChapPageAdvInserter {
}
