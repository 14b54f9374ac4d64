package app.core;

public class ReadSettingHelper {
}
