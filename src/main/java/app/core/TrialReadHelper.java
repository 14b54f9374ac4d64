package app.core;

public class TrialReadHelper {
}
