package app.core;

public class ReadTimeRecord {
}
