package app.core;

public class CartoonSetting {
}
