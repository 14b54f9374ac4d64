package app.core;

public class CartoonSettingManager {
}
