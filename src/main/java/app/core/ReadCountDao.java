package app.core;

public class ReadCountDao {
}
