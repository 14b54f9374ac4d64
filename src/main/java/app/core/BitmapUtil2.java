package app.core;

public class BitmapUtil2 {
}
