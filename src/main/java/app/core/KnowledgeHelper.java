package app.core;

public class KnowledgeHelper {
}
