package app.core;

public class CartoonSetting {
    public int openType;
    public int currentOpenType;
    public int readType;
}
