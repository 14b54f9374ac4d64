package app.core;

/**
 * Whether the dialog about a wrong phone time is showing.
 */
public class PhoneTimeDialogState {
    public static boolean showing = false;
}
