package app.core;

public class TwsDialogManager {
}
