package app.core;

public class GraphKeywordConfig {
}
