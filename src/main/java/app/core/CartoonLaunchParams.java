package app.core;

public class CartoonLaunchParams {
    public int orientation;
    public Object chapterId;
    public int feeType;
    public Object action;

    public CartoonLaunchParams(String arg0) {
    }

    public static class Action {
    }
}
