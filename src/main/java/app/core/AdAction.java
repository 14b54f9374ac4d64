package app.core;

public class AdAction {
}
