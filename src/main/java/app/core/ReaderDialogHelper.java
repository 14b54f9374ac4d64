package app.core;

public class ReaderDialogHelper {
}
