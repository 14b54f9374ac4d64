package app.core;

public class DateUtil {
}
