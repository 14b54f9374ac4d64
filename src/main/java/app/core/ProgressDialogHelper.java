package app.core;

public class ProgressDialogHelper {
}
