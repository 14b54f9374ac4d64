package app.core;

public class CartoonLaunchParams {
    public static class Action {
    }
}
