package app.core;

public class GiftHelper {
}
