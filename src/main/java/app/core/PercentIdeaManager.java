package app.core;

public class PercentIdeaManager {
}
