package app.core;

public class AdDecision {
}
