package app.core;

public class IdeaBean {
}
