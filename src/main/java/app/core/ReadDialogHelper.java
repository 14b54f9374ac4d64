package app.core;

public class ReadDialogHelper {
}
