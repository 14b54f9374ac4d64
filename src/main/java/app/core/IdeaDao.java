package app.core;

public class IdeaDao {
}
