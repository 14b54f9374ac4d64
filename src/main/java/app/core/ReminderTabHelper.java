package app.core;

public class ReminderTabHelper {
}
