package app.core;

public class IdeaSyncManager {
}
