package app.core;

public class DebugSwitch {
}
