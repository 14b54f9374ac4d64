package app.core;

public class BitmapHelper {
}
