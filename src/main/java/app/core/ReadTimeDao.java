package app.core;

public class ReadTimeDao {
}
