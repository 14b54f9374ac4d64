package app.core;

public class ConfirmDialogHelper {
}
