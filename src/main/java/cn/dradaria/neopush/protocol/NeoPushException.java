package cn.dradaria.neopush.protocol;

public class NeoPushException extends Exception {
    public NeoPushException(String message) {
        super(message);
    }
}
