package app.core;

public class CartoonTaskManager {
}
