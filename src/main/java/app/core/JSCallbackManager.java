package app.core;

public class JSCallbackManager {
}
