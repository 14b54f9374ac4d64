package app.core;

public class ThemeUtil2 {
}
