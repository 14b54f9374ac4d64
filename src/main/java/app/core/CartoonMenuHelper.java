package app.core;

public class CartoonMenuHelper {
}
