package app.core;

public class CartoonRotateReporter {
}
