package app.core;

public class CartoonController {
}
