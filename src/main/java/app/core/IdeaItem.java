package app.core;

public class IdeaItem {
}
