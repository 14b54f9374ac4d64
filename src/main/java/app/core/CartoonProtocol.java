package app.core;

public class CartoonProtocol {
    public static class Header {
        public Object code;
    }
}
